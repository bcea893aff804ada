/*
 * Parses the values of a Range header into byte ranges and, once the total resource length is
 * known, resolves each range into absolute start and end offsets. getRanges parses lazily and
 * caches the list. Each ByteRange reads the enclosing header's totalLength and recomputes its
 * offsets only when that length has changed. Call setTotalLength before isSatisfiable,
 * getByteCount or toContentRange to get absolute offsets; until then a range reports its bounds as
 * written.
 */
package com.JalnoVo.MiniWeb;

import com.JalnoVo.MiniWeb.resource.Header;

import java.util.ArrayList;
import java.util.Collections;

public class RangeHeader extends Header {

	private ArrayList<ByteRange> ranges;	
	/**
	 * -1 until setTotalLength is called; that method rejects negatives, so once set the value is
	 * never negative.
	 */
	private long totalLength = -1;
		
	public RangeHeader(HttpHeaders owner) {
		super("Range", owner);
	}
	
	
	public class ByteRange {
		
		private long start, end;
		private long resolvedTotal;
		/**
		 * Bounds as parsed, each -1 when absent: "500-" has last -1, and "-500" has first -1 and
		 * last 500.
		 */
		private long first, last;
		
		ByteRange(long first, long last) {
			this.first = first;
			this.last = last;
		}
		
		ByteRange() {
			this(-1, -1);
		}
		
		
		private String formatBound(long bound) {
			return bound < 0 ? "" : Long.toString(bound);
		}

		// Recomputes start and end whenever the total length has changed.
		private void resolve() {
			
			if (resolvedTotal == totalLength)
				return;
			
			resolvedTotal = totalLength;
			
			if (totalLength < 0) {
				start = first;
				end = last;
			}
			else {
				// With total 1000, the suffix form "-500" resolves to 500..999 and "200-" resolves
				// to 200..999.
				if (first < 0) {
					end = totalLength - 1;
					start = totalLength - last;
				}
				else {
					start = Math.max(0, first);
					end = last < 0 ? totalLength - 1 : last;
				}
				
			}
		}

		public String toContentRange() {
			resolve();
			return String.format("bytes %d-%d/%d", start, end, totalLength);
		}
		
		
		public boolean isValid() {
			
			// A range with neither bound, which is what empty or malformed input produces, is
			// never valid. While the length is unknown, any other range is accepted.
			if (first < 0 && last < 0)
				return false;
			else if (totalLength < 0)
				return true;
			
			resolve();
			return start >= 0 && end < totalLength && start <= end;
		}
		
		
		public long length() {
			resolve();
			return end - start + 1;
		}
		
		
		public long getStart() {
			resolve();
			return start;
		}


		@Override
		public String toString() {
			// Before the length is known this prints the range as written, such as "200-".
			// Afterwards it prints a Content-Range value, such as "bytes 200-999/1000".
			return totalLength < 0 ? toRangeSpec() : toContentRange();
		}


		public String toRangeSpec() {
			if (first < 0 && last < 0)
				return "";
			
			return formatBound(first) + "-" + formatBound(last);
		}		
	}


	public void setTotalLength(long length) {
		
		if (length < 0)
			throw new IllegalArgumentException();
		
		totalLength = length;
	}
	
	
	public boolean isSatisfiable() {
		
		// True for an empty list; false as soon as one range fails isValid.
		boolean result = true;
		
		for (ByteRange range : getRanges())
			if (!range.isValid()) {
				result = false;
				break;
			}
		
		return result;
	}	
	

	public long getByteCount() {
		
		long count = 0;
		
		// Reads the field that getRanges fills, so getRanges must have run first.
		for (ByteRange range : ranges)
			count += range.length();
		
		return count;

	}
	
	
	private long parseBound(String part) {
		
		part = part.trim();
		return StringUtils.isNullOrEmpty(part) ? -1 : Long.parseLong(part); 		
	}
	
	
	public Iterable<ByteRange> getRanges() {
		
		if (ranges != null)
			return ranges;
		
		ranges = new ArrayList<ByteRange>();
		
		for(String value : getValues())
			ranges.add(parseRange(value));
		
		return Collections.unmodifiableCollection(ranges);
	}

	

	private ByteRange parseRange(String value) {

		if (StringUtils.isNullOrEmpty(value))
			return new ByteRange();
		
		if (value.startsWith("bytes="))
			value = value.substring(6);
		
		int split = value.indexOf('-');
		ByteRange result;
		
		try {
			// A value without a dash is read as an end bound counted from 0, so "99" becomes 0-99.
			// Any parse error yields a range with no bounds, which isValid rejects.
			result = split < 0 ? new ByteRange(0, Long.parseLong(value)) : 
				new ByteRange(parseBound(value.substring(0, split)),
						parseBound(value.substring(++split)));
		} 
		catch (Exception e) {
			result = new ByteRange();
		} 

		return result;
	}
}
