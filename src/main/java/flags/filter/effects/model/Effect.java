package flags.filter.effects.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of the effects config. Gson fills the fields by name; the coordinates of a frame's
 * transparent hole come as strings.
 */
public class Effect implements Serializable {
    private String id;
    private String tipo;
    private String imagen_mini;
    private String imagen_png;
    /**
     * Keywords are matched whole by the adapter's filter: "marcos" finds an entry, "marc" does
     * not.
     */
    private ArrayList<String> palabras_clave;
    private String busqueda;
    /**
     * (x1, y1) is the hole's top-left corner in pixels of the full-size image, not of the view;
     * ImageUtils.resizeAndPositionImageView scales that corner by the fit factor.
     */
    private String x1;
    private String y1;
    private String x2;
    private String y2;

    public String getId() {
        return id;
    }

    public String getTipo() {
        return tipo;
    }

    public String getImagen_mini() {
        return imagen_mini;
    }

    public String getImagen_png() {
        return imagen_png;
    }

    public ArrayList<String> getPalabras_clave() {
        return palabras_clave;
    }

    public String getBusqueda() {
        return busqueda;
    }

    public String getX1() {
        return x1;
    }

    public String getY1() {
        return y1;
    }

    public String getX2() {
        return x2;
    }

    public String getY2() {
        return y2;
    }
}
