/*
 * Picks a JSON asset for the given language and country and reads it into a string on the calling
 * thread. It then parses that string into a list of Effect on a background AsyncTask and hands the
 * list to the listener. The lookup falls back from the most specific name to a language-only name
 * and then to the default file, so a filename is always chosen even if it cannot be read.
 */
package flags.filter.effects.useCases;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import flags.filter.effects.model.Effect;
import flags.filter.effects.useCases.interfaces.LoadConfigUseCase;
import flags.filter.effects.useCases.interfaces.OnLoadConfigFinished;
import flags.filter.effects.utils.Constants.FILE_CONFIG;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class LoadConfigUseCaseImpl implements LoadConfigUseCase {

    @Override
    public void loadConfig(Context ctx, String country, String language, OnLoadConfigFinished listener) {
        // Example: language "es" and country "MX" try "es_MX.json", then "es_.json", then
        // "default.json".
        String filename = language + "_" + country + FILE_CONFIG.EXTENSION;
        if (!this.fileExistInAssets(ctx, filename)) {
            filename = language + "_" + FILE_CONFIG.EXTENSION;
            if (!this.fileExistInAssets(ctx, filename)) {
                filename = FILE_CONFIG.DEFAULT;
            }
        }

        // The read happens before the task starts, on the caller's thread; if it fails, null is
        // passed on as the JSON text.
        String jsonText = this.loadJSONFromAsset(ctx, filename);
        InfoLoader loader = new InfoLoader(listener, jsonText);
        loader.execute();
    }

    /**
     * Only names directly in the assets root are compared, by exact match; an exception while
     * listing counts as not found.
     */
    private boolean fileExistInAssets(Context ctx, String filename) {
        boolean exist = false;
        try {
            for (String file : ctx.getAssets().list("")) {
                if (file.equals(filename)) {
                    exist = true;
                }
            }
        } catch (Exception e) {
            exist = false;
        }
        return exist;
    }

    /**
     * Sizes the buffer from available(), fills it with one read and decodes it as UTF-8.
     */
    public String loadJSONFromAsset(Context ctx, String filename) {
        String json = null;
        try {

            InputStream is = ctx.getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**************** THREADS *****************/

    private class InfoLoader extends AsyncTask<Void, Void, ArrayList<Effect>> {

        private OnLoadConfigFinished listener;
        private String jsonInfo;

        public InfoLoader(OnLoadConfigFinished listener, String jsonInfo) {
            this.listener = listener;
            this.jsonInfo = jsonInfo;
        }

        @Override
        protected ArrayList<Effect> doInBackground(Void... params) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Effect objects rather than untyped maps.
            Type listType = new TypeToken<ArrayList<Effect>>() {
            }.getType();
            ArrayList<Effect> effects = new GsonBuilder().create().fromJson(this.jsonInfo, listType);
            return effects;
        }

        /**
         * Runs on the UI thread, so the listener is called there.
         */
        @Override
        protected void onPostExecute(ArrayList<Effect> effects) {
            super.onPostExecute(effects);
            this.listener.loadCompleted(effects);
        }
    }
}
