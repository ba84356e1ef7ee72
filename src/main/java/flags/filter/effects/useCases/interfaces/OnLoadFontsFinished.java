/*
 * Callback that receives the Font list when font loading finishes.
 */
package flags.filter.effects.useCases.interfaces;

import flags.filter.effects.model.Font;

import java.util.ArrayList;

public interface OnLoadFontsFinished {
    public void loadFontsCompleted(ArrayList<Font> fonts);
}
