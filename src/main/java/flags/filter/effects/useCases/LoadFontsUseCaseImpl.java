/*
 * Reads the fonts JSON asset into a string on the calling thread. It then parses that string into
 * a list of Font on a background AsyncTask and passes the list to the listener on the UI thread.
 */
package flags.filter.effects.useCases;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import flags.filter.effects.model.Font;
import flags.filter.effects.useCases.interfaces.LoadFontsUseCase;
import flags.filter.effects.useCases.interfaces.OnLoadFontsFinished;
import flags.filter.effects.utils.Constants.FILE_CONFIG;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class LoadFontsUseCaseImpl implements LoadFontsUseCase {

    @Override
    public void loadFonts(Context ctx, OnLoadFontsFinished listener) {
        // The path points into the fonts subfolder of assets; unlike the effect list, no locale
        // fallback is tried.
        String jsonText = this.loadJSONFromAsset(ctx, FILE_CONFIG.FONTS);
        FontsLoader loader = new FontsLoader(listener, jsonText);
        loader.execute();
    }

    /**
     * Sizes the buffer from available(), fills it with a single read and decodes it as UTF-8; on
     * IOException it prints the stack trace and returns null.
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

    private class FontsLoader extends AsyncTask<Void, Void, ArrayList<Font>> {

        private OnLoadFontsFinished listener;
        private String jsonInfo;

        public FontsLoader(OnLoadFontsFinished listener, String jsonInfo) {
            this.listener = listener;
            this.jsonInfo = jsonInfo;
        }

        @Override
        protected ArrayList<Font> doInBackground(Void... params) {
            // The anonymous TypeToken keeps ArrayList<Font> as Gson's target type, so elements
            // become Font objects.
            Type listType = new TypeToken<ArrayList<Font>>() {
            }.getType();
            ArrayList<Font> fonts = new GsonBuilder().create().fromJson(this.jsonInfo, listType);
            return fonts;
        }

        @Override
        protected void onPostExecute(ArrayList<Font> fonts) {
            // Delivered on the UI thread after doInBackground returns.
            super.onPostExecute(fonts);
            this.listener.loadFontsCompleted(fonts);
        }
    }
}
