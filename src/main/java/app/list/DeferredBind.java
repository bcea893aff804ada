/*
 * Holds the arguments of a bind request; running it passes a BindStep for them to removeAction on
 * the target list's domain.
 */
package app.list;

import app.callback.Completion;

final class DeferredBind implements Completion {
	final AbstractObjectList target, source;
	final Converter forwardConverter, backwardConverter;

	DeferredBind(AbstractObjectList target, AbstractObjectList source,
	             Converter forwardConverter, Converter backwardConverter) {
		this.target = target;
		this.source = source;
		this.forwardConverter = forwardConverter;
		this.backwardConverter = backwardConverter;
	}

	@Override
	public void run() {
		target.domain.removeAction(new BindStep(this));
	}
}
