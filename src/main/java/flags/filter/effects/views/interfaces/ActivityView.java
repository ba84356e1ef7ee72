/*
 * Callbacks a screen offers to the code that loads its effects: context, effect list, loading
 * indicator, and messages.
 */
package flags.filter.effects.views.interfaces;

import android.content.Context;

import flags.filter.effects.model.Effect;

import java.util.ArrayList;

public interface ActivityView {
    public Context getContext();
    public void setEfectos(ArrayList<Effect> efectos);
    public void showLoading();
    public void hideLoading();
    public void showError(String err);
    public void showInfo(String info);
}
