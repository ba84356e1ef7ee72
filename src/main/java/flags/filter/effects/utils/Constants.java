/*
 * Groups fixed asset names, effect type keys, size limits and integer filter codes. It also offers
 * two static helpers that read the device's country and language, which the config loader combines
 * into localized asset names.
 */
package flags.filter.effects.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Constants {

    public class FILE_CONFIG{
        /**
         * Asset paths are relative to the assets root; EXTENSION is appended to locale-based
         * names.
         */
        public static final String FONTS = "fonts/fonts.json";
        public static final String DEFAULT = "default.json";
        public static final String EXTENSION = ".json";
    }

    public class EFFECT_TYPE {
        public static final String MASCARA = "mascara";
        public static final String PEGATINA = "pegatina";
        public static final String MARCO = "marco";
        public static final String BUSQUEDA = "busqueda";
        public static final String SALTO_LINEA = "salto_linea";
    }

    public class SIZES {
        public static final int MAX_SIZE = 3072;
        public static final int MAX_SIZE_PEGATINA = 3072;
    }

    /*Estos números se utilizan en el switch con el método que se desea utilizar.*/
    public class TRANSFORMATIONS {
        /**
         * FILTER_NONE sits outside the 0 to 13 range that the other filter codes use.
         */
        public static final int FILTER_NONE = -1;
        public static final int FILTER_COLOR = 0;
        public static final int FILTER_GRAYSCALE = 1;
        public static final int FILTER_BLUR = 2;
        public static final int FILTER_MASK = 3;
        public static final int FILTER_TOON = 4;
        public static final int FILTER_SEPIA = 5;
        public static final int FILTER_CONTRAST = 6;
        public static final int FILTER_INVERT = 7;
        public static final int FILTER_PIXELATION = 8;
        public static final int FILTER_SKETCH = 9;
        public static final int FILTER_SWIRL = 10;
        public static final int FILTER_BRIGHTNES = 11;
        public static final int FILTER_KUWAHARA = 12;
        public static final int FILTER_VIGNETTE = 13;
    }

    /**
     * Prefers the mobile network's country code and falls back to the configuration locale's
     * country, uppercasing either one; for example, "us" becomes "US".
     */
    public static String getCountry(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getNetworkCountryIso();
        String country;
        if (countryCodeValue != null && countryCodeValue.length() > 0) {
            country = countryCodeValue.toUpperCase();
        } else {
            countryCodeValue = ctx.getResources().getConfiguration().locale.getCountry();
            if (countryCodeValue != null && countryCodeValue.length() > 0) {
                country = countryCodeValue.toUpperCase();
            } else {
                // With an empty country, loadConfig's first candidate becomes, for example,
                // "es_.json", the same as its second.
                country = "";
            }
        }
        return country;
    }

    /**
     * Lowercased to match asset names, for example "en" in "en_US.json".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }
}
