package app.serial;

import app.util.WrappedException;

/**
 * reference to a chunk of bytes, optionally encoded by a filter.
 */
public final class Segment extends Persistent 
{

	public Segment(Session context, Filter filter, ByteSource data) {
		// null filter means the data is stored as is
		
		super(context, true);
		this.filterRef = Session.ref(filter);

		// The length is the size before encoding. It is recorded only when the encoded chunk is
		// not empty.
		int originalLength = data.available();
		
		ByteSource inputSource = data;
		if (filter != null)
			inputSource = filter.transform(data,true);
		
		ChunkedBuffer chunkBuffer = new ChunkedBuffer(getContext(), inputSource,0);
		
			
		// An empty chunk is discarded, and this segment keeps null refs and a length of 0.
		if (chunkBuffer.getTotalSize() <= 0) {
			chunkBuffer.markDirty();
			return;
		}
		
		chunkBuffer.releaseRef(this);
		this.chunkRef = chunkBuffer.getRef();
		this.length = originalLength;
	}
	
	public Segment(Filter filter, ChunkedBuffer chunkBuffer) {
		super(chunkBuffer.getContext(),true);
		this.chunkRef = Session.ref(chunkBuffer);

		if (filter == null)
			this.length = chunkBuffer.getTotalSize();
		else {
			ByteSource output = 
				filter.transform(chunkBuffer.openStream(),false);
			if (output != null)
				this.length = output.available();
		}
		
		this.filterRef = Session.ref(filter);
		
		chunkBuffer.releaseRef(this);
	}

	public Segment(Filter filter, ChunkedBuffer chunk, int length) {
		this(Session.ref(filter),chunk,length);
	}


	public Segment(	Session.Ref<Filter> inputRef, 
					ChunkedBuffer inputChunk,
					int inputSize)
	{
		super(inputChunk.getContext(), true);
		this.chunkRef = Session.ref(inputChunk);
		this.filterRef = inputRef;
		
		// a negative size is computed from the chunk,
		// decoded through the filter if one is set
		this.length = inputSize;
		// A negative size means the length is worked out here rather than trusted from the caller.
		if (this.length < 0) {
			if (Session.isNull(inputRef))
				this.length = inputChunk.getTotalSize();
			else {
				ByteSource output = 
					Session.deref(inputRef).transform(inputChunk.openStream(),false);
				if (output != null)
					this.length = output.available();
			}
		}

		inputChunk.releaseRef(this);
	}
	

	@SuppressWarnings("unchecked")
	static class Serializer extends Property<Segment> {
		private Property<?> valueSerializer;

		Serializer() {
			setMode(FieldKind.REFERENCE);
			setValueType(Segment.class);
		}

		private void updateAccessors()
		{
			if (valueSerializer == null)
				this.valueSerializer = 
					metadata.serializerFor(Session.Ref.class);
		}
		
		@Override
		public void writeValue(ByteWriter writer, Segment container) {	
			updateAccessors();
			if (container == null) {
				// -1 marks a null segment. assignValue stops at any negative length and reads no
				// refs.
				writer.writeInt(-1);
				return;
			}
			
			// The field order is length, then the filter ref, then the chunk ref. assignValue must
			// read them in the same order.
			writer.writeInt(container.length);
			valueSerializer.writeObject(writer,container.filterRef);
			valueSerializer.writeObject(writer, container.chunkRef);
		}
		
		@Override
		protected void assignValue(BinaryReader reader, Segment segmentInstance) {
			updateAccessors();

			int length = reader.readInt();
			if (length < 0)
				// read symmetry with writeValue()
				return;
			
			// segment exists, decode the filter
			segmentInstance.length = length;
			segmentInstance.filterRef = 
				(Session.Ref<Filter>)valueSerializer.readValue(reader);
			segmentInstance.chunkRef = 
				(Session.Ref<ChunkedBuffer>)valueSerializer.readValue(reader);
		}
		
		@Override
		protected Segment decodeValue(BinaryReader reader) {
			
			return new Segment(reader.options);
		}

	}
	
	protected Segment(StoreTag initializer) {
		super(initializer, true);
	}


	private int chunkSize() {
		ChunkedBuffer buf = Session.deref(chunkRef);
		if (buf == null)
			return 0;
		return buf.getTotalSize();
	}

	public boolean isReleased() {
		// This is true while a chunk ref is still held.
		return ! Session.isNull(chunkRef);
	}
	
	
	@Override
	public void markDirty()
	{
		ChunkedBuffer buf = Session.deref(chunkRef);
		
		// the chunk is marked dirty once no references remain
		if (buf != null) {
			buf.removeRef(this);
			if (buf.getRefCount() < 1)
				buf.markDirty();
		}
			
		
		super.markDirty();
	}
	
	/**
	 * passes this segment to its chunk's releaseRef()
	 */
	public void attach()
	{
		ChunkedBuffer buf = Session.deref(chunkRef);
		if (buf != null)
			buf.releaseRef(this);
	}
	
	public int getLength() {
		return length;
	}

	public ByteSource getBytes() {
		// A zero length or a missing chunk yields an empty source, even when a filter is set.
		if ((length < 1) || Session.isNull(chunkRef)) {
			// don't bother decoding
			return new EmptyStream();
		}
		ChunkedBuffer buf = Session.deref(chunkRef);
		if (buf == null)
			return null;
		SkipSource parity = buf.openStream();
		if (parity == null)
			return null;
		if (Session.isNull(filterRef))
			return parity;
		Filter filter = Session.deref(filterRef);
		// A filter ref that is set but no longer resolves gives a source of the recorded length
		// that fails when read. It is not passed through as raw bytes.
		if (filter == null) 
			return new ByteSources.FailingSource(length);
		return filter.transform(
				new BufferedStream(parity),false);
	}

	public byte[] toByteArray() throws WrappedException {
		return ByteSources.readAll(getBytes());
	}

	public ChunkedBuffer getChunk() {
		return Session.deref(chunkRef);
	}

	public Session.Ref<ChunkedBuffer> getChunkRef() {
		return chunkRef;
	}
	
	public Filter getFilter() {
		return Session.deref(filterRef);
	}

	public Session.Ref<Filter> getFilterRef() {
		return filterRef;
	}

	private Session.Ref<ChunkedBuffer> chunkRef;
	/**
	 * filter applied to the chunk data
	 */
	private Session.Ref<Filter> filterRef;
	/**
	 * length of the decoded data.
	 */
	private int length;


	/**
	 * sets the length to the chunk size minus the offset, but not below 0.
	 * @param offset number of bytes to remove from the chunk size
	 * @return computed length of this segment after truncate
	 */
	public int truncate(int offset) {
		
		// The length is measured from the stored chunk size, not the decoded length. For example,
		// a chunk of 100 and an offset of 30 gives 70, and an offset of 120 gives 0.
		int clipped = Math.max(0,chunkSize()-offset);
		if (length == clipped)
			return length;
		
		length = clipped;
		// This marks the segment persisted only when the length actually changed.
		setPersisted();
		return length;
	}
	
	/**
	 * for parity update; passes through to the chunk.
	 * @param parityOffset
	 * @param parity
	 * @return the chunk's result, or parityOffset if there is no chunk
	 */
	public int readInto(byte[] parity, int parityOffset) 
	{
		ChunkedBuffer chunk = Session.deref(chunkRef);
		if (chunk == null)
			return parityOffset;
		return chunk.computeParity(parity, parityOffset);
	}
	

	public Session.Ref<ChunkedBuffer> getBufferRef() {
		return getChunkRef();
	}
}
