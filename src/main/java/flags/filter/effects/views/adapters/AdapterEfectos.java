/*
 * Shows a list of effects as a grid of four row kinds: effect thumbnails, search entries,
 * full-width spacers and ad rows. Callers pass the full list to setEfectos and may set a keyword
 * with setFilterClave. Both rebuild effectsFiltered, wrapping each kept Effect in an InfoHolder
 * that fixes its row kind. getItemViewType, getItemSpan, getEffect and the bind step all read
 * effectsFiltered by position. Clicks on effect and search rows go to the listener given at
 * construction.
 */
package flags.filter.effects.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import flags.filter.effects.R;
import flags.filter.effects.model.Effect;
import flags.filter.effects.utils.Constants.EFFECT_TYPE;
import flags.filter.effects.views.utils.RoundedTransformation;

import java.util.ArrayList;

public class AdapterEfectos extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context ctx;
    /**
     * Unfiltered source list, held as the same object passed to setEfectos, so setFilterClave can
     * refilter it without the caller passing it again.
     */
    private ArrayList<Effect> effects;
    /**
     * Rows actually shown; every position-based method indexes into this list, so it must only
     * change together with a notifyDataSetChanged call.
     */
    private ArrayList<InfoHolder> effectsFiltered;
    private View.OnClickListener listener;
    private final int TYPE_EFFECT = 0;
    private final int TYPE_AD = 1;
    private final int TYPE_SALTO = 2;
    private final int TYPE_SEARCH = 3;
    private static final int AD_POSITION = 7;
    /**
     * Keyword for filtering; null or empty turns filtering off and shows every effect.
     */
    private String filterClave;

    public AdapterEfectos(Context ctx, View.OnClickListener listener) {
        this.ctx = ctx;
        this.effects = new ArrayList<>();
        this.effectsFiltered = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Rebuilds the shown rows from scratch in source order, then tells the RecyclerView that the
     * whole data set changed.
     */
    public void setEfectos(ArrayList<Effect> effects) {
        this.effects = effects;
        effectsFiltered.clear();
        for (Effect eff : effects) {
            if (filterClave != null && filterClave.length() > 0) {
                // With a keyword set, an effect is kept only if its keywords contain the keyword
                // and it is not of the search type, so search rows disappear while filtering.
                if (eff.getPalabras_clave().contains(filterClave)
                        && !eff.getTipo().equals(EFFECT_TYPE.BUSQUEDA)) {
                    effectsFiltered.add(new InfoHolder(eff));
                }
            } else {
                effectsFiltered.add(new InfoHolder(eff));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Refilters the current source list under the new keyword; passing null or "" restores the
     * unfiltered list.
     */
    public void setFilterClave(String filterClave) {
        effectsFiltered.clear();
        this.filterClave = filterClave;
        setEfectos(effects);
    }

    public String getFilterClave() {
        return filterClave;
    }

    /**
     * Returns null past the end of the shown rows instead of throwing; a negative position still
     * throws from get.
     */
    public Effect getEffect(int position) {
        if (position < effectsFiltered.size()) {
            return effectsFiltered.get(position).effect;
        }
        else
            return null;
    }

    /**
     * Pairs an effect with its row type; the no-argument form leaves effect null and type set to
     * the ad row.
     */
    public class InfoHolder {
        public int type = TYPE_AD;
        public Effect effect = null;

        public InfoHolder() {

        }

        public InfoHolder(Effect effect) {
            // The spacer check comes first, so a line-break effect that also has search text still
            // renders as a spacer rather than a search row.
            if (effect.getTipo().equals(EFFECT_TYPE.SALTO_LINEA)) {
                type = TYPE_SALTO;
            }
            else if (effect.getBusqueda() != null && effect.getBusqueda().length() > 0) {
                type = TYPE_SEARCH;
            } else {
                type = TYPE_EFFECT;
            }

            this.effect = effect;
        }

    }

    @Override
    public int getItemViewType(int position) {
        return effectsFiltered.get(position).type;
    }

    /**
     * Ad and spacer rows report a span of 3 and all other rows report 1, so full-width rows cover
     * three single cells.
     */
    public int getItemSpan(int position) {
        InfoHolder ih = effectsFiltered.get(position);
        if (ih.type == TYPE_AD)
            return 3;
        else if (ih.type == TYPE_SALTO) {
            return 3;
        } else if (ih.type == TYPE_SEARCH) {
            return 1;
        }
        return 1;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType comes from getItemViewType, so each holder class matches the cast done
        // later in onBindViewHolder.
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ad, parent, false);
            holder = new ViewHolderAd(v);
        } else if (viewType == TYPE_SALTO) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_space, parent, false);
            // The spacer background is set once here and is not touched again when the holder is
            // rebound.
            holder = new ViewHolderSpace(v, Color.TRANSPARENT);
        } else if (viewType == TYPE_SEARCH) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search, parent, false);
            // Only search and effect rows get the click listener; ads and spacers do not react to
            // taps.
            v.setOnClickListener(listener);
            holder = new ViewHolderSearch(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_efecto, parent, false);
            v.setOnClickListener(listener);
            holder = new ViewHolderEffect(v);
        }
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get element from your dataset at this position
        // Replace the contents of the view with that element
        InfoHolder ih = effectsFiltered.get(position);

        if (ih.type == TYPE_AD) {
            ViewHolderAd vha = (ViewHolderAd) holder;
            AdRequest adRequest = new AdRequest.Builder().build();
            // A new ad request is issued every time the row is bound, including when a recycled
            // holder scrolls back into view.
            vha.mAd.loadAd(adRequest);
        } else if (ih.type == TYPE_SALTO) {
            // spacers need no binding
        } else if (ih.type == TYPE_SEARCH) {
            Effect ef = ih.effect;
            ViewHolderSearch vhs = (ViewHolderSearch) holder;
            // Looks up a drawable by the effect's thumbnail name; getIdentifier returns 0 when no
            // drawable has that name.
            int id = ctx.getResources().getIdentifier(ef.getImagen_mini(), "drawable", ctx.getPackageName());
            if (id != 0) {
                // Visibility is set back to visible because a recycled holder may still be
                // invisible from an earlier row that had no thumbnail.
                vhs.mImage.setVisibility(View.VISIBLE);
                Picasso.with(ctx)
                        .load(id)
                        .transform(new RoundedTransformation(10, 0, RoundedTransformation.CornerType.ALL))
                        .into(vhs.mImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {
                // INVISIBLE rather than GONE keeps the cell's size, so the row layout does not
                // collapse.
                vhs.mImage.setVisibility(View.INVISIBLE);
            }

            // Search rows show the effect's search text next to the thumbnail.
            vhs.mText.setText(ef.getBusqueda());
        } else {
            Effect ef = ih.effect;
            ViewHolderEffect vhe = (ViewHolderEffect) holder;
            int id = ctx.getResources().getIdentifier(ef.getImagen_mini(), "drawable", ctx.getPackageName());
            if (id != 0) {
                vhe.mImage.setVisibility(View.VISIBLE);
                Picasso.with(ctx)
                        .load(id)
                        .transform(new RoundedTransformation(10, 0, RoundedTransformation.CornerType.ALL))
                        .into(vhe.mImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {
                vhe.mImage.setVisibility(View.INVISIBLE);
            }


        }
    }

    @Override
    public int getItemCount() {
        // Counts only the filtered rows, so positions here match effectsFiltered and not the full
        // source list.
        return effectsFiltered.size();
    }

    /**
     * Holds a spacer row whose inner layout is painted with the color given at creation.
     */
    public static class ViewHolderSpace extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public int color;

        public ViewHolderSpace(View v, int color) {
            super(v);
            linearLayout = v.findViewById(R.id.spacer);
            linearLayout.setBackgroundColor(color);
        }

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolderEffect extends RecyclerView.ViewHolder {
        public ImageView mImage;

        public ViewHolderEffect(View v) {
            super(v);
            mImage = v.findViewById(R.id.img_efecto);
        }

    }

    /**
     * Holds the ad view that onBindViewHolder loads with a fresh request.
     */
    public static class ViewHolderAd extends RecyclerView.ViewHolder {
        public AdView mAd;
        public ViewHolderAd(View v) {
            super(v);
            mAd = v.findViewById(R.id.adView);
        }
    }

    public static class ViewHolderSearch extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public TextView mText;
        public ViewHolderSearch(View v) {
            super(v);
            mImage = v.findViewById(R.id.img_search);
            mText = v.findViewById(R.id.text_search);
        }
    }

}
