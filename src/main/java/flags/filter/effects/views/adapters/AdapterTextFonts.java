/*
 * Fills a spinner-style list with fonts, rendering each entry as the same sample text in that
 * entry's own typeface. For each position it takes the row the base ArrayAdapter builds, loads the
 * font file from the app's assets and applies it as a span over the sample string. The closed view
 * and the drop-down list are built the same way. Each entry's own text is replaced by the sample,
 * so entries are told apart only by how the sample looks.
 */
package flags.filter.effects.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import flags.filter.effects.model.Font;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class AdapterTextFonts extends ArrayAdapter<Font> {

    public AdapterTextFonts(Context context, int resource) {
        super(context, resource);
    }

    public AdapterTextFonts(Context context, int resource, List<Font> objects) {
        super(context, resource, objects);
    }

    public AdapterTextFonts(Context context, int resource, int textViewResourceId, List<Font> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the row layout given to the constructor produces a TextView.
        TextView lbl = (TextView) super.getView(position, convertView, parent);

        Font font = getItem(position);
        // Loads the typeface from the asset path stored in the Font.
        Typeface t = TypefaceUtils.load(this.getContext().getAssets(), font.getFile());
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(t);
        SpannableStringBuilder sBuilder = new SpannableStringBuilder();
        String str = "ABCdef 123";
        sBuilder.append(str);
        // The span covers all 10 characters of the sample, index 0 up to str.length(), so every
        // character uses the loaded typeface.
        sBuilder.setSpan(typefaceSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lbl.setText(sBuilder, TextView.BufferType.SPANNABLE);

        return lbl;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down entries are built through getView, so they use the same row layout and sample
        // rendering as the closed view.
        TextView lbl = (TextView) super.getView(position, convertView, parent);

        Font font = getItem(position);
        Typeface t = TypefaceUtils.load(this.getContext().getAssets(), font.getFile());
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(t);
        SpannableStringBuilder sBuilder = new SpannableStringBuilder();
        String str = "ABCdef 123";
        sBuilder.append(str);
        sBuilder.setSpan(typefaceSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lbl.setText(sBuilder, TextView.BufferType.SPANNABLE);

        return lbl;
    }
}
