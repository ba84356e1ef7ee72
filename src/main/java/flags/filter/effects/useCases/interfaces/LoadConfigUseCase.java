/*
 * Declares loadConfig, taking context, country, language and a completion listener.
 */
package flags.filter.effects.useCases.interfaces;

import android.content.Context;

public interface LoadConfigUseCase {
    public void loadConfig(Context ctx, String country, String language, OnLoadConfigFinished listener);
}
