/*
 * Abstract callback whose one method receives a Completion result for a color.
 */
package app.callback;

public abstract class ColorListener {

    public abstract void onColor(Completion result);

}
