/*
 * Callbacks of the add-text screen for the code that loads its fonts: context, font list,
 * messages.
 */
package flags.filter.effects.views.interfaces;

import android.content.Context;

import flags.filter.effects.model.Font;

import java.util.ArrayList;

public interface AddTextView {
    public Context getContext();
    public void setFonts(ArrayList<Font> fonts);
    public void showError(String err);
    public void showInfo(String info);
}
