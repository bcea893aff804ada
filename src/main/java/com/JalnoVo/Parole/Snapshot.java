/*
 * Pairs a lazily loaded MIME content holder with a session reference to a segment; both are marked
 * as stored fields. The segment can be given directly or as a reference. Either way only the
 * reference is kept, and getWrapped and getSubWrapper dereference it on each call.
 */
package com.JalnoVo.Parole;

import app.serial.ChunkedBuffer;
import app.serial.LazyValue;
import app.serial.Segment;
import app.serial.Session;
import app.serial.StoreTag;
import annotations.FieldSpec;

public class Snapshot {

	@FieldSpec(3) 
	Session.Ref<Segment> wrapper; 
	
	@FieldSpec(3) 
	LazyValue<MimeContent> holder;
	

	public Snapshot(LazyValue<MimeContent> holder, Session.Ref<Segment> wrapper) {
		
		this.holder = holder;
		this.wrapper = wrapper;
	}


	public Segment getWrapped() {

		return Session.deref(wrapper);
	}


	public Session.Ref<Segment> getWrapper() {
	
		return wrapper;
	}


	public MimeContent getHolderValue() {
		
		return holder.load();
	}


	public LazyValue<MimeContent> getHolder() {
	
		return holder;
	}


	public Session.Ref<ChunkedBuffer> getSubWrapper() {
		
		Segment wrapped = Session.deref(wrapper);
		
		// When the reference resolves to no segment, the result is null instead of the chunk
		// reference.
		return wrapped == null ? null : wrapped.getChunkRef();
	}


	public Snapshot(LazyValue<MimeContent> holder, Segment wrapper) {
		
		this.holder = holder;
		this.wrapper = Session.toRef(wrapper);
	}


	boolean setHolder(LazyValue<MimeContent> holder) {
		
		// A null holder is refused with false, and the current holder is kept.
		if (holder == null)
			return false;
		
		this.holder = holder;
		return true;
	}


	public Snapshot copy() {

		Segment existing = Session.deref(wrapper);
		// A new segment over the same filter and chunk is built only when the current segment
		// exists and reports itself released; otherwise the copy's reference is made from null.
		// The copy shares the same holder object.
		Segment duplicate = existing != null && existing.isReleased()
				? new Segment(existing.getFilter(), Session.deref(existing.getChunkRef()))
				: null;
		
		return new Snapshot(holder, Session.toRef(duplicate));
	}
	
	
	protected Snapshot(StoreTag tag) {
		
	}
}
