/*
 * Callback that receives the Effect list when config loading finishes.
 */
package flags.filter.effects.useCases.interfaces;

import flags.filter.effects.model.Effect;

import java.util.ArrayList;

public interface OnLoadConfigFinished {
    public void loadCompleted(ArrayList<Effect> listEffects);
}
