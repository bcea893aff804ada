/*
 * Reads its elements through a link, converting the source element at each index; until linked, it
 * reads an empty private PlainList.
 */
package app.list;

public abstract class ShadowList<T> extends AbstractObjectList<T> {
	private Link<?, T> link = new IdentityLink();

	@Override
	void setLink(Link<?, T> link) {
		// Keeps a private copy and turns the passed link's converter into one returning null.
		this.link = link.reversed();
		link.resetConverter();
	}

	@Override
	protected T getAt(int index) {
		return link.convertAt(index);
	}

	@Override
	protected int count() {
		return link.source.size();
	}

	private class IdentityLink extends Link<T, T> {
		private PlainList<T> list = new PlainList<>();

		public IdentityLink() {
			source = target = list;
			converter = new Converter<T, T>() {
				@Override
				public T get(T source) {
					return source;
				}
			};
			twin = this;
		}
	}
}
