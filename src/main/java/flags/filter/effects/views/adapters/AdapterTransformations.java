package flags.filter.effects.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flags.filter.effects.R;
import flags.filter.effects.utils.Constants.TRANSFORMATIONS;
import flags.filter.effects.views.interfaces.OnTransformationSelectedListener;

import java.util.ArrayList;

/**
 * The adapter is itself the click listener for every image. It forwards the clicked image's tag,
 * which holds the transformation id, to the selection callback.
 */
public class AdapterTransformations extends RecyclerView.Adapter<AdapterTransformations.ViewHolder>
        implements View.OnClickListener {

    private Context ctx;
    private ArrayList<InfoHolder> transformations;
    private String filterClave;
    private OnTransformationSelectedListener listener;

    public AdapterTransformations(Context ctx, OnTransformationSelectedListener listener) {
        this.ctx = ctx;
        this.listener = listener;
        // loadInfo fills transformations, which getItemCount and onBindViewHolder read.
        loadInfo();
    }

    public static class InfoHolder {
        public int transformationImage;
        public int transformationId;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transformation, parent, false);
        return new ViewHolder(v, this);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Get element from your dataset at this position
        // Replace the contents of the view with that element
        InfoHolder info = transformations.get(position);
        holder.mImage.setVisibility(View.VISIBLE);
        holder.mImage.setImageResource(info.transformationImage);
        // The tag must be an Integer, because onClick unboxes it with an int cast.
        holder.mImage.setTag(info.transformationId);

    }

    public void loadInfo() {
        int[][] info = {
                {TRANSFORMATIONS.FILTER_NONE, R.drawable.filter_none},
                {TRANSFORMATIONS.FILTER_COLOR, R.drawable.filter_color},
                {TRANSFORMATIONS.FILTER_GRAYSCALE, R.drawable.filter_grayscale},
                {TRANSFORMATIONS.FILTER_BLUR, R.drawable.filter_blur},
                {TRANSFORMATIONS.FILTER_MASK, R.drawable.filter_mask},
                {TRANSFORMATIONS.FILTER_TOON, R.drawable.filter_toon},
                {TRANSFORMATIONS.FILTER_SEPIA, R.drawable.filter_sepia},
                {TRANSFORMATIONS.FILTER_CONTRAST, R.drawable.filter_contrast},
                {TRANSFORMATIONS.FILTER_INVERT, R.drawable.filter_invert},
                {TRANSFORMATIONS.FILTER_PIXELATION, R.drawable.filter_pixelation},
                {TRANSFORMATIONS.FILTER_SKETCH, R.drawable.filter_sketch},
                {TRANSFORMATIONS.FILTER_SWIRL, R.drawable.filter_swirl},
                {TRANSFORMATIONS.FILTER_BRIGHTNES, R.drawable.filter_brightnes},
                {TRANSFORMATIONS.FILTER_KUWAHARA, R.drawable.filter_kuwahara},
                {TRANSFORMATIONS.FILTER_VIGNETTE, R.drawable.filter_vignette}};
        transformations = new ArrayList<>();
        for (int[] row : info) {
            InfoHolder holder = new InfoHolder();
            holder.transformationId = row[0];
            holder.transformationImage = row[1];
            transformations.add(holder);
        }
    }

    @Override
    public int getItemCount() {
        return transformations.size();
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public ImageView mImage;

        public ViewHolder(View v, View.OnClickListener listener) {
            super(v);

            mImage = v.findViewById(R.id.img_transformation);
            mImage.setOnClickListener(listener);
        }

    }

    @Override
    public void onClick(View v) {
        listener.selectTransformation((int) v.getTag());
    }
}
