/*
 * Declares loadFonts, taking a context and a completion listener.
 */
package flags.filter.effects.useCases.interfaces;

import android.content.Context;

public interface LoadFontsUseCase {
    public void loadFonts(Context ctx, OnLoadFontsFinished listener);
}
