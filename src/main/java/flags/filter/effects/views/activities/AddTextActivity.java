/*
 * Lets the user lay styled text over an image given by URI, then bakes that text into the image
 * and returns the saved file to the caller. onCreate reads the URI and screen size from the
 * intent, wires the toolbar buttons, panels and listeners, loads the image and asks the presenter
 * for fonts. Once fonts arrive in setFonts, typing, font choice, the size bar and the color picker
 * all restyle one TextView that touch can move over the image. Done runs CreateImageTask, which
 * snapshots the view on the UI thread, composites in the background and sets the result on the UI
 * thread.
 */
package flags.filter.effects.views.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import flags.filter.effects.R;
import flags.filter.effects.model.Font;
import flags.filter.effects.presenters.TextPresenterImpl;
import flags.filter.effects.presenters.interfaces.TextPresenter;
import flags.filter.effects.utils.BitmapUtils;
import flags.filter.effects.utils.EfectosApplication;
import flags.filter.effects.views.TouchListeners.TextTouchListener;
import flags.filter.effects.views.adapters.AdapterTextFonts;
import flags.filter.effects.views.interfaces.AddTextView;
import flags.filter.effects.views.interfaces.OnColorSelectedListener;
import flags.filter.effects.views.utils.DialogUtils;
import flags.filter.effects.views.utils.ImageUtils;
import flags.filter.effects.views.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import petrov.kristiyan.colorpicker.ColorPicker;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class AddTextActivity extends AppCompatActivity implements View.OnClickListener, AddTextView, OnColorSelectedListener, SeekBar.OnSeekBarChangeListener, TextWatcher, AdapterView.OnItemSelectedListener {
    /**
     * Extra key under which the saved image's Uri is returned with RESULT_OK.
     */
    public static final String IMG_PATH = "path";
    private DialogUtils dialogUtils;
    private ImageUtils imageUtils;
    private ImageView principalImg;
    private Uri uriResult;
    private TextView textView;
    private TextPresenter presenter;
    private LinearLayout layoutInput;
    private RelativeLayout layoutFont;
    private AdapterTextFonts adapterFonts;
    private AppCompatSpinner fontType;
    private AppCompatSeekBar size;
    private AppCompatEditText textInput;
    /**
     * Screen size comes from the "width" and "height" extras, which default to -1 when absent;
     * margin is five percent of the width and is used to size the title and the image view.
     */
    private int screenWidth, screenHeight, margin;
    private Tracker mTracker;
    /**
     * Font used by setText; it must be non-null before any text change or spinner selection
     * reaches setText, and setFonts replaces any restored value with the first font.
     */
    private Font fontSelected;
    /**
     * Current text color as ARGB, black until the user picks one; it is also the picker's
     * preselected button.
     */
    private int selectedColor;


    /**
     * Kept so hideAll can dismiss an open color dialog when another panel opens.
     */
    private ColorPicker colorPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        Intent intInfo = getIntent();
        if (intInfo != null) {
            uriResult = intInfo.getParcelableExtra("uri");
            screenHeight = intInfo.getIntExtra("height", -1);
            screenWidth = intInfo.getIntExtra("width", -1);
            // Integer division truncates first: width 1080 gives 10 * 5 = 50, 1079 also gives 50,
            // and a missing width (-1) gives 0.
            margin = (screenWidth / 100) * 5;
        } else {
            finish();
        }

        if (savedInstanceState != null) {
            // Restores the font chosen before a configuration change.
            fontSelected = (Font) savedInstanceState.getSerializable("font");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        dialogUtils = new DialogUtils(this);
        imageUtils = new ImageUtils(this);
        RelativeLayout mainLayout = findViewById(R.id.main_text_layout);
        principalImg = findViewById(R.id.img_principal);
        textView = findViewById(R.id.add_text_text_image);
        FrameLayout layoutTouch = findViewById(R.id.text_layout_layout);


        findViewById(R.id.done).setOnClickListener(this);
        findViewById(R.id.back_text).setOnClickListener(this);
        findViewById(R.id.spinner_arrow).setOnClickListener(this);
        findViewById(R.id.add_text_text).setOnClickListener(this);
        findViewById(R.id.add_text_font).setOnClickListener(this);
        findViewById(R.id.add_text_size).setOnClickListener(this);
        findViewById(R.id.add_text_color).setOnClickListener(this);


        size = findViewById(R.id.seek_size);
        textInput = findViewById(R.id.text_input);
        fontType = findViewById(R.id.spinner_fonttype);
        layoutInput = findViewById(R.id.text_layout_input);
        layoutFont = findViewById(R.id.spinner_fonts_layout);

        size.setOnSeekBarChangeListener(this);
        textInput.addTextChangedListener(this);
        fontType.setOnItemSelectedListener(this);

        // Touches anywhere on the frame go to TextTouchListener with the text view and frame;
        // CreateImageTask later reads the view's position and rotation.
        TextTouchListener listener = new TextTouchListener(textView, layoutTouch);
        layoutTouch.setOnTouchListener(listener);

        presenter = new TextPresenterImpl(this);

        mainLayout.requestFocus();

        EfectosApplication application = (EfectosApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("AddTextActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The size bar and color must be set before the fonts load, because setFonts immediately
        // opens the text input.
        initializeComponents();
        presenter.loadFonts();
    }

    private void setupToolbar(Toolbar toolbar) {
        TextView titleEffect = findViewById(R.id.title_text);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // The title gets the screen width minus eight margins, e.g. 1080 - 8 * 50 = 680 px.
        Utils.adaptTextViewLength(titleEffect, screenWidth - (margin * 8));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the first permission in the result is checked; a denial or any other permission
        // does nothing, so the user must press done again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new CreateImageTask().execute();
            }
        }
    }

    private void initializeComponents() {
        // Setting progress to 20 reaches onProgressChanged, so the text starts at size 20.
        size.setProgress(20);
        size.refreshDrawableState();
        selectedColor = ContextCompat.getColor(this, R.color.md_black);
        // The text view's drawing cache is turned on before any capture of it into a bitmap.
        textView.setDrawingCacheEnabled(true);
        findViewById(R.id.scrollView_show_keyboard_resize).setEnabled(false);
        loadImage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Leaving without done always reports RESULT_CANCELED after hiding the keyboard.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                onBackPressed();
                break;
            case R.id.done:
                // When read access is already granted the task starts at once; otherwise request
                // code 0 is sent and onRequestPermissionsResult starts the task after a grant.
                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    new CreateImageTask().execute();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
                break;
            case R.id.spinner_arrow:
                fontType.performClick();
                break;
            case R.id.add_text_text:
                // Toggles the text input panel: opening it focuses the EditText and shows the
                // keyboard, closing it hides the keyboard before the panel slides away.
                if (layoutInput.getVisibility() == View.INVISIBLE) {
                    showViewTextFormat(layoutInput);
                    textInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    hideView(layoutInput);
                }

                break;
            case R.id.add_text_font:
                if (layoutFont.getVisibility() == View.INVISIBLE) {
                    showViewTextFormat(layoutFont);
                } else {
                    hideView(layoutFont);
                }
                break;
            case R.id.add_text_size:
                if (size.getVisibility() == View.INVISIBLE) {
                    showViewTextFormat(size);
                } else {
                    hideView(size);
                }
                break;
            case R.id.add_text_color:
                // Closes every panel and any previous color dialog first, so only the new dialog
                // is showing.
                hideAll();
                chooseColor();
                break;
            default:
                break;

        }
    }

    /**
     * Closes all other panels, then slides this one to an absolute translation of minus its height
     * over 500 ms, making it visible as the slide starts.
     */
    private void showViewTextFormat(final View v) {
        hideAll();
        v.animate()
                .translationY(-v.getHeight())
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        v.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

    }

    /**
     * Hides the keyboard, slides away all three format panels and dismisses the color dialog if
     * one was created.
     */
    private void hideAll() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        hideView(layoutInput);
        hideView(layoutFont);
        hideView(size);
        if (colorPicker != null) {
            colorPicker.dismissDialog();
        }
    }

    private void hideView(final View v) {
        // Hidden panels are skipped; a visible one slides to plus its height and becomes INVISIBLE
        // only when the slide ends, so during those 500 ms a toggle still sees it as visible.
        if (v.getVisibility() != View.INVISIBLE) {
            v.animate()
                    .translationY(v.getHeight())
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            v.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek_size:
                // The bar's progress is used directly as the text size in sp, e.g. progress 20
                // gives 20 sp.
                textView.setTextSize(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void chooseColor() {
        // A new picker is built on each call and stored so hideAll can dismiss it; a fast choice
        // recolors the text at once and becomes the next default button.
        colorPicker = new ColorPicker(this);
        colorPicker.setColors(R.array.ticket_colors)
                .setDefaultColorButton(selectedColor)
                .setColumns(5)
                .setTitle("Select color")
                .setRoundColorButton(true)
                .setOnFastChooseColorListener(new ColorPicker.OnFastChooseColorListener() {
                    @Override
                    public void setOnFastChooseColorListener(int position, int color) {
                        selectedColor = color;
                        textView.setTextColor(selectedColor);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    @Override
    public void onColorSelected(int color, int opacity) {
        // Rebuilds the color with the given alpha, e.g. color 0xFF3366CC with opacity 128 becomes
        // 0x803366CC.
        selectedColor = Color.argb(opacity, Color.red(color), Color.green(color), Color.blue(color));
        textView.setTextColor(selectedColor);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Pads the typed text with one space on each side, e.g. "hi" shows as " hi ";
        // CreateImageTask trims this padding off before checking for empty text.
        setText(" " + s.toString() + " ");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Re-applies the already padded text so the new font shows; no extra spaces are added
        // here.
        fontSelected = adapterFonts.getItem(position);
        setText(textView.getText().toString());

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void setText(String text) {
        // Loads the selected font's file from assets and spans the whole string with it, replacing
        // any earlier span along with the text.
        Typeface typeface = TypefaceUtils.load(getContext().getAssets(), fontSelected.getFile());
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(typeface);
        SpannableStringBuilder sBuilder = new SpannableStringBuilder();
        sBuilder.append(text);
        sBuilder.setSpan(typefaceSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the font so onCreate can restore it.
        outState.putSerializable("font", fontSelected);
    }

    private void loadImage() {
        // A bounds-only decode reads the image's width and height without loading pixels, so the
        // image view can be sized before Picasso loads the image.
        File imageFileUser = new File(uriResult.getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uriResult.getPath(), options);
        int bitMapUserWidth = options.outWidth;
        int bitMapUserHeight = options.outHeight;

        imageUtils.adaptImageView(principalImg, bitMapUserHeight, bitMapUserWidth, screenHeight, screenWidth, margin);
        // The file's cache entry is dropped first, so an image rewritten at the same path is
        // loaded again rather than taken from memory.
        Picasso.with(this).invalidate(imageFileUser);
        Picasso.with(this).load(imageFileUser).noFade().fit().into(principalImg);
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setFonts(ArrayList<Font> fonts) {
        adapterFonts = new AdapterTextFonts(this, R.layout.spinner_fonts_text, fonts);
        fontType.setAdapter(adapterFonts);
        // The fonts list must be non-empty; the first font becomes the default, and the text input
        // opens as if its toolbar button had been pressed.
        fontSelected = fonts.get(0);
        onClick(findViewById(R.id.add_text_text));
    }

    @Override
    public void showError(String err) {
        dialogUtils.showError(this, err);
    }

    @Override
    public void showInfo(String info) {
        dialogUtils.showMessage(this, info);
    }

    /**
     * Builds the final image: onPreExecute captures view geometry and a bitmap of the text on the
     * UI thread, doInBackground maps them into image pixels and saves the overlay, and
     * onPostExecute returns the file or shows an error.
     */
    private class CreateImageTask extends AsyncTask<Void, Void, File> {

        /**
         * Snapshot of the text view's geometry taken in onPreExecute, so the background thread
         * never reads views.
         */
        private float rotation;
        private int widthView;
        private float centralPositionX;
        private float centralPositionY;
        private String text;
        private Bitmap bmpText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogUtils.showLoading();
            // The text view's background is cleared so it is not part of the captured bitmap.
            textView.setBackground(null);
            rotation = textView.getRotation();
            widthView = principalImg.getWidth();
            // Center of the text relative to the image view's top-left corner, e.g. x 300 + width
            // 200 / 2 - image x 40 = 360.
            centralPositionX = textView.getX() + (textView.getWidth() / 2) - principalImg.getX();
            centralPositionY = textView.getY() + (textView.getHeight() / 2) - principalImg.getY();
            // Trimming removes the padding spaces, so text that is only whitespace counts as empty
            // and cancels.
            text = textView.getText().toString().trim();
            // Drawn here for the same reason.
            if (text.length() > 0) {
                bmpText = BitmapUtils.getBitmapFromTextView(textView);
            }
        }

        @Override
        protected File doInBackground(Void... params) {
            File f = null;
            if (text.length() > 0) {
                Bitmap bmpImage = BitmapUtils.loadImage(uriResult.getPath());

                float width = bmpImage.getWidth();
                // Ratio of image pixels to on-screen pixels, e.g. a 3000 px wide bitmap shown at
                // 1000 px gives 3.
                float scaled = width / widthView;

                Matrix matrix = new Matrix();
                // Rotates about the text bitmap's center, then scales it into image pixels.
                matrix.postRotate(rotation, bmpText.getWidth() / 2, bmpText.getHeight() / 2);
                matrix.postScale(scaled, scaled);


                // Moves the on-screen center into image pixels, e.g. 360 * 3 = 1080.
                centralPositionX *= scaled;
                centralPositionY *= scaled;

                bmpText = Bitmap.createBitmap(bmpText, 0, 0, bmpText.getWidth(), bmpText.getHeight(), matrix, true);


                // Rotation enlarges the bounding box, so the transformed bitmap's own size is used
                // to get the top-left corner, e.g. 1080 - 640 / 2 = 760.
                centralPositionX -= bmpText.getWidth() / 2;
                centralPositionY -= bmpText.getHeight() / 2;

                Bitmap overlay = BitmapUtils.overlay(bmpImage, bmpText, centralPositionX, centralPositionY);

                if (overlay != null) {
                    // An empty path from the presenter means saving failed, and the task then
                    // returns null.
                    String path = presenter.saveImage(overlay, uriResult.getPath());
                    if (path.length() > 0) {
                        f = new File(path);
                    }
                }

            }
            return f;


        }

        @Override
        protected void onPostExecute(File f) {
            // Empty text closes the screen with RESULT_CANCELED and saves nothing.
            if (text.length() == 0) {
                setResult(RESULT_CANCELED);
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
            } else if (f != null && f.exists()) {
                mTracker.setScreenName("ResultText");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                uriResult = Uri.fromFile(f);
                Intent intResult = new Intent();
                intResult.putExtra(IMG_PATH, uriResult);
                setResult(RESULT_OK, intResult);
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
            } else {
                // On failure the activity stays open with an error so the user can retry.
                dialogUtils.showError(AddTextActivity.this, getString(R.string.photo_error));
            }
            // The loading dialog is hidden on every path, including after finish().
            dialogUtils.hideLoading();
        }
    }

}
