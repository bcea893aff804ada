/*
 * Builds a clamped index range within a list of size elements. create returns null when the list
 * is empty or start lies outside it.
 */
package app.list;

public class IndexRange {
	public final int end;
	public final boolean forward;

	private IndexRange(int start, int end, boolean forward) {
		this.end = end;
		this.forward = forward;
	}

	public static IndexRange create(int size, int start, int end, boolean forward) {
		if(size < 1) return null;
		int lastIndex = size -1;
		if(start < 0 || start > lastIndex) {
			return null;
		}

		int target = end;
		if(end >= lastIndex) { // 'end' darf nicht größer als die letzt mögliche Stelle sein
			target = lastIndex;
			forward = true;
		}
		else if(end <= 0) {
			target = 0;
			forward = false;
		}
		// Compares with the original end, not target. Example: size 5, start 2, end 1, forward
		// true: target steps to 0, and the range stores end 0 with forward false, the negated
		// flag.
		if(forward && start >= end) target--;
		if(!forward && start <= end) target++;

		target = Math.max(0, Math.min(target, lastIndex));
		start = Math.max(0, Math.min(start, lastIndex));
		return new IndexRange(start, target, !forward);
	}
}
