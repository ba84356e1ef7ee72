/*
 * Receives a picked colour together with a separate opacity value.
 */
package flags.filter.effects.views.interfaces;

public interface OnColorSelectedListener {
    public void onColorSelected(int color, int opacity);
}
