/*
 * Spreads a change from its source list over each link except the one back to notify; each link
 * converts the change for its target and continues from there.
 */
package app.list;

import app.callback.Completion;

abstract class SyncNode<T> implements Completion {
	@Override
	public final void run() {
		propagate(null);
	}

	final void propagate(AbstractObjectList<?> notify) {
		AbstractObjectList<T> list = getSource();
		if(list == null) return;
		for(Link<T, ?> link : list.links) {
			if(link.target == notify) continue;
			link.propagate(this, list);
		}
	}

	public abstract <U> SyncNode<U> linkTo(AbstractObjectList<U> list, Converter<T, U> converter);

	abstract AbstractObjectList<T> getSource();
}
