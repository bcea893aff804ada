package app.serial;

/**
 * A stored object that codecs reference (Session.Ref&lt;AppendOnlyList2&gt;); the code has no
 * members of it besides being stored.
 */
public class AppendOnlyList2 extends Persistent {

	protected AppendOnlyList2(StoreTag tag) {
		super(tag);
	}
}
