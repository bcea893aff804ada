/*
 * Joins lists for synchronisation. Each Link is one directed edge from source to target with a
 * converter, paired with a twin for the reverse way, and each list holds its outgoing links.
 * Linked lists share one SyncDomain. bindSync leads through DeferredBind and BindStep to
 * linkBidirectional, which merges the domains and adds the pair. attachDomain adds NullLinks that
 * pass on no changes, and detach removes a pair and gives one side a new domain.
 */
package app.list;

import app.callback.Completion;
import app.callback.ValueCallback;
import app.util.Holder;

class Link<S, D> {
	Link<D, S> twin;
	AbstractObjectList<S> source;
	AbstractObjectList<D> target;
	Converter<S, D> converter;

	/**
	 * Erzeugt einen bidirektionale Sychronisation mit der Liste <i>b</i> und
	 * konvertiert Objekte vom Typ <i>S</i> nach <i>D</i> ( und umgekehrt ) anhand der
	 * SyncConverter <i>forward</i> und <i>reverse</i>. Beim Hinzufügen, Löschen, Ersetzen,
	 * Bewegen oder Austauschen von Elementen in gekoppelten Listen wird immer versucht
	 * die Aktion in den verbundenen Listen durchzuführen. Dies gilt auch, wenn mehr als
	 * zwei Listen über bidirektionale SyncConnections assoziiert werden.
	 * <p>
	 * Der Befehl wird zusammen mit den restlichen Operation auf dem {@link SyncDomain}
	 * ausgeführt.
	 */
	public static <S, D> void bindSync(AbstractObjectList<S> a, AbstractObjectList<D> b,
	                                   Converter<S, D> forward, Converter<D, S> reverse) {
		if(a == null) throw new NullPointerException();
		if(b == null) throw new NullPointerException();
		if(forward == null) throw new NullPointerException("SyncConverter");

		// When a is a ShadowList, b must be one too; a plain a with a ShadowList b is allowed.
		if(a instanceof ShadowList && !(b instanceof ShadowList)) {
			throw new IllegalStateException(
					"Mit einer ShadowList kann nur eine ShadowList gesynct " +
					"werden");
		}

		a.domain.removeAction(new DeferredBind(b, a, forward, reverse));
	}

	static <S, D> void linkBidirectional(AbstractObjectList<S> a,
	                                     AbstractObjectList<D> b,
	                                     Converter<S, D> forward,
	                                     Converter<D, S> reverse) {
		SyncDomain domainA = a.domain;
		SyncDomain domainB = b.domain;
		// Lists already sharing a domain cannot be bound again. forEachLinked only skips the list
		// it came from, so a second path between two lists would make it loop.
		if(domainA == domainB) throw new IllegalStateException("schon in der gleichen " +
		                                                       "SyncDomain");
		// Every list reachable from b's domain root is moved into a's domain.
		domainB.merge(domainA);
		final Link<S, D> asb = new Link<>();
		final Link<D, S> bsa = new Link<>();

		asb.twin = bsa;
		bsa.twin = asb;

		asb.source = a;
		asb.target = b;
		asb.converter = forward;

		bsa.source = b;
		bsa.target = a;
		bsa.converter = reverse;
		a.links.add(asb);
		b.links.add(bsa);
		// b is told of the a-to-b link; ShadowList uses it to read its elements from a.
		b.setLink(asb);
	}

	/**
	 * Hängt die übergebene Liste <i>destination</i> an die {@link SyncDomain} von
	 * <i>source</i> an. Die Liste <i>destination</i> darf zuvor nicht mit einer
	 * {@link SyncDomain} assoziiert worden sein.
	 */
	public static <S, D> void attachDomain(AbstractObjectList<S> source,
	                                       final AbstractObjectList<D> destination) {
		if(source == null) throw new NullPointerException("source");
		if(destination == null) throw new NullPointerException("destination");
		// Checked at call time; connect itself runs as a Completion through removeAction.
		if(destination.domain != null)
			throw new IllegalStateException("destination schon in einer Domain");
		source.domain.removeAction(new Completion() {
			@Override
			public void run() {
				connect(source, destination);
			}
		});
	}

	private static <S, D> void connect(AbstractObjectList<S> s, AbstractObjectList<D> d) {
		d.domain = s.domain;

		// NullLinks have no converter and propagate nothing, yet forEachLinked still walks them,
		// so domain changes reach d.
		final Link<S, D> sd = new NullLink<>();
		final Link<D, S> ds = new NullLink<>();

		sd.twin = ds;
		ds.twin = sd;

		sd.source = s;
		sd.target = d;
		ds.source = d;
		ds.target = s;

		s.links.add(sd);
		d.links.add(ds);
	}

	public static <S, D> void detach(final AbstractObjectList<S> a, final AbstractObjectList<D> b) {
		if(a == null || b == null) return;
		a.domain.removeAction(new Completion() {
			@Override
			public void run() {
				// Only a's first link whose target is b is removed, together with its twin.
				if(b.domain != a.domain) return;
				Link<S, D> link = null;
				for(Link<?, ?> any : a.links) {
					if(any.target == b) {
						link = (Link<S, D>) any;
						break;
					}
				}

				if(link != null) link.syncDomains();
			}
		});
	}

	/**
	 * The twin is not copied.
	 */
	private Link<S, D> copy() {
		Link<S, D> copy = new Link<>();
		copy.target = target;
		copy.source = source;
		copy.converter = converter;
		return copy;
	}

	private void dispose() {
		source.links.remove(this);

		// weakling Cleanup!
		source = null;
		target = null;
		converter = null;
		twin = null;
	}

	/**
	 * The walk from source that skips target covers source's side. If the old domain root is
	 * there, root.value becomes target and target's side gets the new domain; otherwise source's
	 * side does. The side holding the old root keeps its domain.
	 */
	private void syncDomains() {
		final Holder<AbstractObjectList<?>> root = new Holder<>();
		root.value = source;
		forEachLinked(source, target, new ValueCallback<AbstractObjectList<?>>() {
			@Override
			public void handle(AbstractObjectList<?> list) {
				if(list == source.domain.root) root.value = target;
			}
		});

		twin.dispose();
		dispose();

		final SyncDomain domain = new SyncDomain();
		domain.root = root.value;
		forEachLinked(root.value, null, new ValueCallback<AbstractObjectList<?>>() {
			@Override
			public void handle(AbstractObjectList<?> list) {
				list.domain = domain;
			}
		});
	}

	public void propagate(SyncNode<S> parent, AbstractObjectList<S> notify) {
		// The node converted for target continues from there; passing source stops it from coming
		// back over the twin.
		parent.linkTo(target, converter).propagate(notify);
	}

	void enqueue() {
		source.attachLink(this);
	}

	/**
	 * Depth-first, visiting list before its linked lists; skipping parent keeps the walk from
	 * returning along the twin link.
	 */
	static void forEachLinked(AbstractObjectList<?> list,
	                          AbstractObjectList<?> parent,
	                          ValueCallback<AbstractObjectList<?>> handler) {
		if(list == null) return;
		handler.handle(list);
		for(Link<?, ?> link : list.links) {
			AbstractObjectList<?> l = link.target;
			if(l == parent) continue;
			forEachLinked(l, list, handler);
		}
	}

	void resetConverter() {
		// From now on the link converts every element to null.
		converter = new Converter<S, D>() {
			@Override
			public D get(S source) {
				return null;
			}
		};
	}

	D convertAt(int index) {
		return converter.get(source.get(index));
	}

	/**
	 * Returns a fresh pair with the same source, target and converters, linked only to each other
	 * and added to no links list.
	 */
	Link<S, D> reversed() {
		Link<S, D> rev = copy();
		rev.twin = twin.copy();
		rev.twin.twin = rev;
		return rev;
	}

	private static class NullLink<SC, DC> extends Link<SC, DC> {
		/**
		 * Propagation stops at this link.
		 */
		@Override
		public void propagate(SyncNode<SC> parent, AbstractObjectList<SC> notify) {

		}
	}
}
