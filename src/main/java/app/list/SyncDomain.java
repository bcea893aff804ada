/*
 * Groups linked lists under one PriorityLock: postAction and evaluate use its read calls, while
 * removeAction, evaluateNow and removeSyncNode use its write calls. A DomainWatcher set as release
 * callback refreshes the root list.
 */
package app.list;

import app.callback.Completion;
import app.callback.Supplier;
import app.callback.ValueCallback;

import java.lang.ref.WeakReference;

public class SyncDomain {
	private PriorityLock scheduler;

	/**
	 * Start of the link walks in merge and in the release refresh.
	 */
	AbstractObjectList<?> root;
	// Above zero while a storage hook of one of its lists runs.
	int applying;

	SyncDomain() {
		this.root = null;
		scheduler = new PriorityLock();
		scheduler.setReleaseCallback(new DomainWatcher(this));
	}

	<T> T evaluate(Supplier<T> fx) {
		return scheduler.readWith(fx);
	}

	<T> T evaluateNow(Supplier<T> fx) {
		return scheduler.writeWith(fx);
	}

	void postAction(Completion value) {
		scheduler.readRun(value);
	}

	void removeAction(Completion value) {
		scheduler.writeRun(value);
	}

	<T> void removeSyncNode(SyncNode<T> node) {
		scheduler.writeRun(node);
	}

	/**
	 * After this scheduler adopts the other one, every list reachable from this domain's root is
	 * moved into domain.
	 */
	void merge(final SyncDomain domain) {
		if(this == domain) throw new IllegalStateException("gleiche SyncDomain");
		if(domain == null) throw new NullPointerException("domain");
		scheduler.adoptOwner(domain.scheduler);
		Link.forEachLinked(root, null, new ValueCallback<AbstractObjectList<?>>() {
			@Override
			public void handle(AbstractObjectList<?> list) {
				list.domain = domain;
			}
		});
	}

	private static class DomainWatcher implements Completion {
		// Der Watcher muss garbage-collectable sein, sonst wird die Domain nie weggeschmissen.
		private final WeakReference<SyncDomain> domainRef;

		public DomainWatcher(SyncDomain domain) {
			this.domainRef = new WeakReference<>(domain);
		}

		@Override
		public void run() {
			SyncDomain domain = domainRef.get();
			// Does nothing once the domain has been collected or while it has no root.
			if(domain == null) return;
			AbstractObjectList<?> root = domain.root;
			if(root == null) return;
			root.refresh();
		}
	}
}
