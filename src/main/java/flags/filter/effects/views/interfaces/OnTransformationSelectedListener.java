/*
 * Receives the id of the transformation picked from a list.
 */
package flags.filter.effects.views.interfaces;

public interface OnTransformationSelectedListener {
    public void selectTransformation(int id);
}
