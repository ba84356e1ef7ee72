package flags.filter.effects.model;

import java.io.Serializable;

/**
 * One entry of fonts/fonts.json: the asset path of the font file.
 */
public class Font implements Serializable {
    /**
     * Path inside the assets, as in fonts/DejaVuSerif.ttf.
     */
    private String file;

    public String getFile() {
        return file;
    }
}
