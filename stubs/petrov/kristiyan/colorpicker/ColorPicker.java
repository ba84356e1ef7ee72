// Stand-in for the ColorPicker library's ColorPicker (petrov.kristiyan, not served by any registry):
// written for this project; a dialog with a grid of colour buttons, one tap picks a colour.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ScrollView;

public class ColorPicker {

    public interface OnFastChooseColorListener {
        void setOnFastChooseColorListener(int position, int color);

        void onCancel();
    }

    private static final int BUTTON_DP = 40;
    private static final int MARGIN_DP = 6;
    private static final int BORDER_DP = 4;

    private final Activity activity;
    private int[] colors = new int[0];
    private boolean hasDefaultColor;
    private int defaultColor;
    private int columns = 5;
    private String title;
    private boolean roundButtons;
    private OnFastChooseColorListener listener;
    private AlertDialog dialog;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    /** Colours from an array resource of colour literals. */
    public ColorPicker setColors(int resId) {
        TypedArray array = activity.getResources().obtainTypedArray(resId);
        colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, 0);
        }
        array.recycle();
        return this;
    }

    public ColorPicker setDefaultColorButton(int color) {
        hasDefaultColor = true;
        defaultColor = color;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = Math.max(1, columns);
        return this;
    }

    public ColorPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPicker setRoundColorButton(boolean round) {
        roundButtons = round;
        return this;
    }

    public ColorPicker setOnFastChooseColorListener(OnFastChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        int size = Math.round(BUTTON_DP * density);
        int margin = Math.round(MARGIN_DP * density);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        grid.setPadding(margin, margin, margin, margin);
        for (int i = 0; i < colors.length; i++) {
            final int position = i;
            final int color = colors[i];
            GradientDrawable background = new GradientDrawable();
            background.setShape(roundButtons ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            background.setColor(color);
            if (hasDefaultColor && color == defaultColor) {
                background.setStroke(Math.round(BORDER_DP * density), contrast(color));
            }
            View button = new View(activity);
            button.setBackground(background);
            button.setTag(position);
            button.setClickable(true);
            button.setOnClickListener(v -> {
                dismissDialog();
                if (listener != null) {
                    listener.setOnFastChooseColorListener(position, color);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(button, params);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(scroll)
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Black border on light colours, white on dark ones.
    private static int contrast(int color) {
        int luma = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return luma > 128 ? Color.BLACK : Color.WHITE;
    }
}
