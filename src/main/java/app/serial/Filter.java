/*
 * Base for filters that encode and decode bytes and can build a Transform from this filter's
 * encoding to another filter's. getTransformTo first checks a per-instance cache keyed by the
 * destination filter. It then tries this filter's createTransform, then the destination's
 * createTransform wrapped in Inverse, and caches whichever succeeds. Inverse flips the direction
 * of a wrapped transform, and Chain runs two transforms in sequence.
 */
package app.serial;

import annotations.Keyed;
import app.util.WrappedException;
import java.util.HashMap;

/**
 * factory for creating codecs of various types.
 * also a way to nest one or more other filter objects.
 */
public abstract class Filter extends Persistent implements Transform {

	@Override
	public abstract byte[] transform(byte[] b, boolean forward);
	
	protected Filter(StoreTag input, boolean update) {
		super(input, update);
	}
	
	protected Filter(Session context, boolean create) {
		super(context, create);
	}

	protected abstract Transform createTransform(Filter targetFilter);
	
	public Filter getParent() {
		return null;
	}

	public Transform getTransformTo(Filter destFilter) {
		
		if (destFilter == null)
			return null;
		
		Transform t = cachedTransform(destFilter);
		if (t != null)
			return t;
		
		// forward case
		t = createTransform(destFilter);
		if (t != null)
			return cacheTransform(destFilter,t);
		
		// backward/inverse case
		t = destFilter.createTransform(this);
		// When both createTransform calls return null nothing is cached, so every later call with
		// this destination repeats both attempts.
		if (t == null)
			return null;
		
		// t converts from destFilter toward this filter, so Inverse runs it with the direction
		// negated: inv.transform(x, true) calls t.transform(x, false).
		Inverse inv = new Inverse(t);
		cacheTransform(destFilter,inv);
		return inv;
	}
	

	private final Transform cacheTransform(Filter targetFilter, 
			Transform t) 
	{
		// The map is created on the first store, so lookups made before any store return null.
		if (transformCache == null)
			transformCache = new HashMap<Filter, Transform>();
		transformCache.put(targetFilter, t);
		return t;
	}
	
	

	private final Transform cachedTransform(Filter destFilter) {
		if (transformCache == null)
			return null;
		Transform t = transformCache.get(destFilter);
		if (t == null)
			return null;
		// Only forward validity is checked; a cached entry that fails it is evicted, and the
		// caller then builds a new transform.
		if (! t.isValid(true)) {
			transformCache.remove(destFilter);
			return null;
		}
		return t;
	}

	/**
	 * Requires destFilter to be valid for decoding and this filter for encoding; any exception
	 * from either step, runtime ones included, is rethrown as TransformException.
	 */
	public byte[] transformWith(Filter destFilter, byte[] a) {
		// decode with destFilter, then encode with this filter
		
		if ((destFilter == null) 
		|| ( ! destFilter.isValid(false)) 
		|| ( ! isValid(true)))
			throw new TransformException("invalid Transformer");
		
		
		try {
			byte[] b = destFilter.transform(a,false);
			return transform(b,true);
		} catch (Exception ex) {
			throw new TransformException(ex);
		}
	}

	public Filter last() {
		// null when there is no parent
		Filter f = this.getParent();
		if (f == null)
			return null;
		// Walks up until getParent returns null and returns the topmost ancestor; with parents
		// a->b->c, a.last() returns c. The base getParent returns null, so this returns null
		// unless a subclass overrides it.
		Filter newFilter = f.getParent();
		
		while (newFilter != null) {
			f = newFilter;
			newFilter = newFilter.getParent();
		}
		return f;
	}


	/**
	 * apply the transform in the given direction after checking isValid()
	 * @param trs
	 * @param a
	 * @return
	 */
	public static byte[] applyTransform(Transform trs,  byte[] a, boolean forward) {
		// The array is wrapped as a ByteArraySource, run through trs and drained with readAll; a
		// WrappedException on the way is rewrapped as TransformException.
		if (! trs.isValid(forward)) {
			throw new TransformException("data");
		}
		
		try {
			ByteSource result = trs.transform(new ByteSources.ByteArraySource(a,false), forward);
			return ByteSources.readAll(result);
		} catch (WrappedException ex) {
			throw new TransformException(ex);
		}
	}

    @SuppressWarnings("unchecked")
	static Property<Filter>  serializer = 
    		new Property() {
    			{
    				// The property works in PARENT mode; its assign and write hooks do nothing,
    				// and decoding a value throws SerializationException.
    				setMode(FieldKind.PARENT);
    			}
    			
    			@Override
    			protected Object decodeValue(BinaryReader reader) {
    				return createInstance(reader);
    			}
    			
				@Override
				protected void assignValue(BinaryReader reader, Object fieldValue) {
					assignFilter(reader, (Filter)fieldValue);
				}
				
				@Override
				public void writeValue(ByteWriter writer, Object filter) {
					writeFilter(writer, (Filter)filter);
				}

				protected void assignFilter(BinaryReader reader, Filter filter) {
					// override me
				}

				public void writeFilter(ByteWriter writer, Filter filter) {}

    			protected Filter createInstance(BinaryReader reader) {

    				throw new SerializationException("cannot create Persistant");
    			}
    			
			};
	
	/**
	 * <p>allows similar filters to maintain a {Filter=>Transform} map to
	 * avoid re-creating potentially large objects.
	 * </p>
	 * <p>
	 * entries that are no longer valid are removed on lookup.
	 * </p>
	 */
	@Keyed  
	private HashMap<Filter, Transform> transformCache;



	/**
	 * runs another transform in the opposite direction
	 */
	protected static class Inverse implements Transform {
		
		private Transform inner;

		public Inverse(Transform inner) {
			if (inner == null) throw new NullPointerException();
			this.inner = inner;
		}

		@Override
		public byte[] transform(byte[] a, boolean forward) {
			// All three methods negate the direction, so isValid(true) reports whether the inner
			// transform can run backward.
			return inner.transform(a, ! forward);
		}

		@Override
		public boolean isValid(boolean forward) {
			return inner.isValid(! forward);
		}

		@Override
		public ByteSource transform(ByteSource data, boolean encode) {
			return inner.transform(data, !encode);
		}
		
	}
	
	/*
	 * chained forward transforms.
	 */
	public static class Chain implements Transform {
		private Transform first;
		private Transform second;

		public Chain(Transform a, Transform b) {
			if (a == null || b == null)
				throw new NullPointerException();
			first = a;
			second = b;
		}
		
		@Override
		public byte[] transform(byte[] a, boolean forward) {
			// Forward runs first and then second; backward runs them in reverse order, so decoding
			// undoes the last encoding step first.
			if (forward)
				return second.transform(first.transform(a, forward), forward);
			else 
				return first.transform(second.transform(a, forward), forward);
		}

		@Override
		public boolean isValid(boolean forward) {
			// Both transforms must accept the same direction.
			return first.isValid(forward) && second.isValid(forward);
		}

		@Override
		public ByteSource transform(ByteSource data, boolean encode) {
			if (encode)
				return second.transform(first.transform(data, encode), encode);
			else 
				return first.transform(second.transform(data, encode), encode);
		}
	}

	/**
	 * isValid under the names callers ask it by.
	 */
	public boolean canAccess(boolean forward) {
		// canAccess, isOpen and check all just return isValid for the given direction.
		return isValid(forward);
	}

	public boolean isOpen(boolean forward) {
		return isValid(forward);
	}

	public boolean check(boolean forward) {
		return isValid(forward);
	}
}
