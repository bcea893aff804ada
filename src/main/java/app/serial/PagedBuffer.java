package app.serial;

import java.io.IOException;
import java.util.ArrayList;

/**
 * growable byte buffer with random access reads and writes,
 * stored as a list of fixed-size pages.
 */
public class PagedBuffer extends RandomAccessStream {

	private static final int PAGE_SIZE = 1024;
	
	/**
	 * write data starting from the current position, growing the buffer as needed.
	 *
	 * @param b buffer
	 * @param off start pos in buffer
	 * @param len # of bytes to write
	 * @exception IOException if the buffer is closed
	 * @exception IndexOutOfBoundsException offset or length are invalid
	 */
	@Override
	protected void writeData(byte b[], int off, int len)
			throws IOException
	{
		checkOpen();
		
		if (b == null)
		    throw new NullPointerException();
		
		// The sum off + len is int, so it can overflow and pass this check on very large values.
		if ((off < 0) || (len < 0) || (off + len > b.length))
		    throw new IndexOutOfBoundsException();
		if (len < 1) return;
		
		// write it
		long newLength = Math.max(length, position+len);
		// A gap left by a seek past the end is cleared of stale bytes in the partly used last page;
		// pages added here are freshly allocated and already zero.
		if (newLength > length)
			extend(newLength,position > length);
		
		Cursor2 cursor = new Cursor2(position);
		while (len > 0) {
			// The inner loop advances offset up to PAGE_SIZE, and normalize() then moves the
			// cursor to the next page. For example, writing 10 bytes at position 1020 copies 4
			// bytes, then 6.
			int pageLen = cursor.remainingInPage(len);
			byte[] dest = pages.get(cursor.pageIndex);
			len -= pageLen;
			while (pageLen-->0)
				dest[cursor.offset++] = b[off++];
			cursor.normalize();
		}
		// The position can lie beyond the old length after a seek. The gap was covered by extend()
		// above.
		position = cursor.toPosition();
		length = newLength;
	}


	/**
	 * read bytes from the buffer and advance the position.
	 * if there are no more bytes to read then return 0
	 * 
	 * @param b buffer for result 
	 * @param off start in buffer to place bytes
	 * @param len max number of bytes to read
	 * @return actual number of bytes read, or 0 if at eof
	 * @exception IOException if the buffer is closed
	 * @exception NullPointerException is b is null
	 * @exception IndexOutOfBoundsException b start/length invalid
	 */
	@Override
	public int read(byte b[], int off, int len)
	        throws IOException
	{
		checkOpen();
		
	    if (b == null)
	        throw new NullPointerException();
	    
	    if ((off < 0) || (len < 0) || (off + len > b.length))
	        throw new IndexOutOfBoundsException();
	    
	    return readBytes(b, off, len);
	}

	
	private int readBytes(byte b[], int off, int len)
	{
		// A position past the end after seek() gives 0, not -1. Callers must treat 0 as end of
		// data.
		if (len < 1)
			return 0;
		if (position >= length)
			return 0;
		
		// This clamps the read to the bytes left. The cast is safe because the result is at most
		// len.
		len = (int)Math.min(length-position, len);
		int outLen = len;
		
		Cursor2 cursor = new Cursor2(position);
		while (len > 0) {
			int pageLen = cursor.remainingInPage(len);
			byte[] src = pages.get(cursor.pageIndex);
			len -= pageLen;
			while (pageLen-->0)
				b[off++] = src[cursor.offset++];
			cursor.normalize();
		}
		position += outLen;
		return outLen;
	}
	
	
    private void checkOpen()
    	throws IOException
    {
    	if (closed)
    		throw new IOException("closed");
    }
    
    
	private ArrayList<byte[]> pages = new ArrayList<byte[]>();
	private boolean closed;
	private long position=0;
	private long length=0;

	
    private void shrink(long newLength) {
    	// pageCount() rounds up. For example, a length of 2049 keeps 3 pages and a length of 2048
    	// keeps 2. Stale bytes beyond newLength stay in the last page.
    	Cursor2 lastPage = new Cursor2(newLength);
    	int pagesToRemove = pages.size() - lastPage.pageCount();
    	while ( pagesToRemove-- > 0 )
    		pages.remove(pages.size() - 1);
    	length = newLength;
    }
    
    
    private void extend(long targetLength, boolean clear) {
    	Cursor2 existing = new Cursor2(length);
    	
    	// clear partially used page
    	if (clear && length > 0 && existing.offset > 0) {
    		byte[] lastPage = pages.get(existing.pageIndex);
    		for (int start=existing.offset; start<PAGE_SIZE; ++start)
    			lastPage[start] = 0;
    	}
    	// The count is taken from the current length, not from pages.size(). This relies on pages
    	// always matching the length.
    	int pagesNeeded = new Cursor2(targetLength).pageCount() - existing.pageCount();
    	while (pagesNeeded-->0)
    		pages.add(new byte[PAGE_SIZE]);
    }

    
	@Override
	public void close() throws IOException {
		checkOpen();
		closed = true;
	}


	@Override
	public long getLength() throws IOException {
		checkOpen();
		return length;
	}


	@Override
	public long getPosition() throws IOException {
		checkOpen();
		return position;
	}


	@Override
	public void seek(long pos) throws IOException {
		checkOpen();
		if (pos < 0)
			throw new IOException();
		position = pos;
	}


	@Override
	protected void truncate(long newLength) throws IOException {
		checkOpen();
		if (newLength < 0)
			throw new IOException();
		if (newLength > length) {
			// Regrowth must be zero-filled, so clear is true here. writeData passes true only when a
			// seek left a gap.
			extend(newLength,true);
			length = newLength;
		}
		else if (newLength < length)
			shrink(newLength);
	}
	
	
	/**
	 * This is a position split into page index and offset within the page. Its offset may briefly
	 * equal PAGE_SIZE until normalize() runs.
	 */
	private class Cursor2 {
		public Cursor2(long position) {
			pageIndex = (int)(position / PAGE_SIZE);
			offset=(int)(position % PAGE_SIZE);
		}
		public int remainingInPage(int dataLen) {
			return Math.min(dataLen, PAGE_SIZE - offset);
		}
		public void normalize() {
			int quot = offset / PAGE_SIZE;
			offset %= PAGE_SIZE;
			pageIndex += quot;
		}
		public long toPosition() {
			// The int product is computed before widening to long, so it overflows past 2^31
			// bytes.
			return pageIndex * PAGE_SIZE + offset;
		}
		public int pageCount() {
			return offset > 0 ? pageIndex +1 : pageIndex; 
		}
		public int pageIndex;
		public int offset;	
	}
}
