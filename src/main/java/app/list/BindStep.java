/*
 * Performs a deferred bind by linking the owner's source and target both ways with its two
 * converters.
 */
package app.list;

import app.callback.Completion;

class BindStep implements Completion {
	final DeferredBind owner;

	BindStep(DeferredBind owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Link.linkBidirectional(owner.source, owner.target,
		                       owner.forwardConverter,
		                       owner.backwardConverter);
	}
}
