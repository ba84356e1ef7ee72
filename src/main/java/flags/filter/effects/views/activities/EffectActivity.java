/*
 * Shows one photo combined with one chosen effect, which is a MARCO, PEGATINA or MASCARA drawable,
 * and saves the combined picture. onCreate reads the effect id, the photo path and the screen size
 * from the launching intent, then builds the presenter. In setEfectos the effect is looked up by
 * id and its drawable is decoded into bitMapEffect. loadImage then places the photo and the effect
 * in the views for that type and attaches touch handling. The "done" button runs CreateImageTask,
 * which captures effectSurface on the UI thread, has the presenter save it off that thread, then
 * shows the saved file with share and add-text actions.
 */
package flags.filter.effects.views.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import flags.filter.effects.R;
import flags.filter.effects.model.Effect;
import flags.filter.effects.presenters.MainPresenterImpl;
import flags.filter.effects.presenters.interfaces.MainPresenter;
import flags.filter.effects.utils.BitmapUtils;
import flags.filter.effects.utils.Constants.EFFECT_TYPE;
import flags.filter.effects.utils.EfectosApplication;
import flags.filter.effects.views.TouchListeners.MascaraTouchListener;
import flags.filter.effects.views.TouchListeners.PegatinaTouchListener;
import flags.filter.effects.views.interfaces.ActivityView;
import flags.filter.effects.views.utils.DialogUtils;
import flags.filter.effects.views.utils.ImageUtils;
import flags.filter.effects.views.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class EffectActivity extends AppCompatActivity implements View.OnClickListener, ActivityView {

    //Editores
    private DialogUtils dialogUtils;
    private ImageUtils imageUtils;
    /**
     * Zoom and pan handler for marcoUserImg; it is created only in the MARCO branch of setEfectos,
     * and only the MARCO load path uses it.
     */
    private PhotoViewAttacher mAttacher;
    //Variables
    private Uri uriResult;
    /**
     * Decoded effect drawable; its width and height drive view sizing for MARCO and MASCARA and
     * the capture size for both; it stays null when the drawable is missing.
     */
    private Bitmap bitMapEffect;
    /**
     * Request code for AddTextActivity, matched again in onActivityResult.
     */
    private final int ADD_TEXT = 1;
    //Controles del layout
    private LinearLayout effectToolbar, endToolbar;
    private RelativeLayout effectSurface;
    private PhotoView marcoUserImg;
    private ImageView mascaraImg;
    private ImageView pegatinaImg;
    private ImageView principalImg;
    private FrameLayout pegatinaTouchLayout, mascaraLayout;
    private FloatingActionButton addText;
    private AdView mAdView;
    private ImageView resultImg;
    //Variables
    private MainPresenter presenter;
    private Effect effectSelected = null;
    private ArrayList<Transformation> transformations;
    //Imagenes variables
    private Bitmap bitmapUsed;
    private int selectedColor, selectedBrightness, selectedContrast;
    private Tracker mTracker;
    /**
     * Photo size read by a bounds-only decode, so no pixels are loaded; PEGATINA also uses it as
     * the capture size.
     */
    private int bitMapUserHeight, bitMapUserWidth;
    /**
     * margin is 5% of the screen width, rounded down in two integer steps, and is taken off the
     * available screen space in every sizing step.
     */
    private int idEffectResource, screenHeight, screenWidth, margin;
    /**
     * Target pixel size the photo is resized to for MARCO and MASCARA.
     */
    private int finalHeight, finalWidth;
    private File imageFileUser;
    private String idEffect;
    private String pathImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        Intent intInfo = getIntent();
        if (intInfo != null) {
            idEffect = intInfo.getStringExtra("effect");
            pathImage = intInfo.getStringExtra("uri");
            screenHeight = intInfo.getIntExtra("height", -1);
            screenWidth = intInfo.getIntExtra("width", -1);
            // Integer division runs first: width 1080 gives 1080/100 = 10, then 10*5 = 50; a
            // missing width (-1) gives a margin of 0.
            margin = (screenWidth / 100) * 5; //Establecemos un margen equivalente al 5% del ancho de la pantalla.
        } else {
            finish();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        dialogUtils = new DialogUtils(this);
        imageUtils = new ImageUtils(this);
        RelativeLayout mainLayout = findViewById(R.id.main_effect_layout);
        principalImg = findViewById(R.id.img_principal);
        effectSurface = findViewById(R.id.layout_effect_surface);
        resultImg = findViewById(R.id.img_result);
        marcoUserImg = findViewById(R.id.img_secundaria);
        pegatinaImg = findViewById(R.id.img_pegatina);
        pegatinaTouchLayout = findViewById(R.id.img_pegatina_layout);
        mascaraImg = findViewById(R.id.img_mascara);
        mascaraLayout = findViewById(R.id.img_mascara_layout);
        findViewById(R.id.done).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.back_effect).setOnClickListener(this);
        findViewById(R.id.back_end).setOnClickListener(this);
        addText = findViewById(R.id.add_text);
        addText.setOnClickListener(this);
        mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);
        // Effect lookup and image loading do not start here; they continue in setEfectos, which
        // receives the effect list through the ActivityView interface.
        presenter = new MainPresenterImpl(this);
        presenter.loadConfig();
        mainLayout.requestFocus();
        // Obtain the shared Tracker instance.
        EfectosApplication application = (EfectosApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }


    private void setupToolbar(Toolbar toolbar) {
        effectToolbar = findViewById(R.id.effect_toolbar);
        endToolbar = findViewById(R.id.end_toolbar);
        TextView titleEnd = findViewById(R.id.end_toolbar_title);
        TextView titleEffect = findViewById(R.id.title_effect);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // Both titles get the screen width less eight margins, for example 1080 - 8*50 = 680
        // pixels.
        Utils.adaptTextViewLength(titleEffect, screenWidth - margin * 8);
        Utils.adaptTextViewLength(titleEnd, screenWidth - margin * 8);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry is checked and requestCode is ignored; if the permission is denied,
        // nothing happens and the user has to press "done" again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE))
                new CreateImageTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                // If the read permission is granted, the image is built at once; otherwise the
                // image is built later from onRequestPermissionsResult once the grant arrives.
                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permission == PackageManager.PERMISSION_GRANTED)
                    new CreateImageTask().execute();
                else
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                break;
            case R.id.back_effect:
            case R.id.back_end:
                finish();
                break;
            case R.id.share:
                // Shares the saved result through uriResult, which CreateImageTask sets once the
                // save succeeds. The read-grant flag lets the receiving app open the file.
                String text = getString(R.string.compartir_texto);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_STREAM, uriResult);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.photo_share)));
                break;
            case R.id.add_text:
                // Passes the saved result and the screen size on; the edited image comes back in
                // onActivityResult under ADD_TEXT.
                Intent intText = new Intent(this, AddTextActivity.class);
                intText.putExtra("uri", uriResult);
                intText.putExtra("height", screenHeight);
                intText.putExtra("width", screenWidth);
                startActivityForResult(intText, ADD_TEXT);
                break;
        }
    }

    /**
     * Needs effectSelected and pathImage to be set; an effect type other than the three listed
     * loads nothing.
     */
    private void loadImage() {
        imageFileUser = new File(pathImage);
        switch (effectSelected.getTipo()) {
            case EFFECT_TYPE.PEGATINA:
                loadPegatina();
                break;
            case EFFECT_TYPE.MARCO:
                loadMarco();
                break;
            case EFFECT_TYPE.MASCARA:
                loadMascara();
                break;
        }
    }


    /**
     * PEGATINA keeps the photo as the main image and sizes principalImg from the photo's own
     * proportions; the effect is drawn in pegatinaImg by setEfectos.
     */
    private void loadPegatina() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no bitmap is
        // returned, so inPreferredConfig has no effect here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathImage, options);
        bitMapUserWidth = options.outWidth;
        bitMapUserHeight = options.outHeight;
        imageUtils.adaptImageView(principalImg, bitMapUserHeight, bitMapUserWidth, screenHeight, screenWidth, margin);
        Picasso.with(this)
                .load(imageFileUser)
                .noFade()
                .fit()
                .into(principalImg, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The cast needs Picasso to have set a BitmapDrawable on the view.
                        bitmapUsed = ((BitmapDrawable) principalImg.getDrawable()).getBitmap();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * MARCO shows the effect drawable in principalImg and places the photo in marcoUserImg, sized
     * and positioned over the effect's transparent area.
     */
    private void loadMarco() {
        imageUtils.adaptImageView(principalImg, bitMapEffect.getHeight(), bitMapEffect.getWidth(), screenHeight, screenWidth, margin);
        Picasso.with(this)
                .load(idEffectResource)
                .noFade()
                .fit()
                .into(principalImg, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        bitmapUsed = ((BitmapDrawable) principalImg.getDrawable()).getBitmap();
                    }

                    @Override
                    public void onError() {
                    }
                });
        // Fits the effect inside the screen less one margin using the smaller scale factor. Effect
        // 1000x800 on 1080x1920 with margin 50 gives factors 1030/1000 = 1.03 and 1870/800 = 2.34,
        // so 1.03 is used and the view is 1030x824.
        int maxWidthScreen = screenWidth - margin;
        int maxHeightScreen = screenHeight - margin;
        float factorWidth = (float) maxWidthScreen / bitMapEffect.getWidth();
        float factorHeight = (float) maxHeightScreen / bitMapEffect.getHeight();
        int finalWidthImgView = bitMapEffect.getWidth();
        int finalHeightImgView = bitMapEffect.getHeight();
        if (factorWidth < factorHeight) {
            finalWidthImgView = (int) (finalWidthImgView * factorWidth);
            finalHeightImgView = (int) (finalHeightImgView * factorWidth);
        } else {
            finalWidthImgView = (int) (finalWidthImgView * factorHeight);
            finalHeightImgView = (int) (finalHeightImgView * factorHeight);
        }
        // The transparent area comes from the effect's coordinate strings; Integer.parseInt throws
        // if any of them is not a plain integer.
        int heightTransparentArea = Integer.parseInt(effectSelected.getY2()) - Integer.parseInt(effectSelected.getY1());
        int widthTransparentArea = Integer.parseInt(effectSelected.getX2()) - Integer.parseInt(effectSelected.getX1());
        imageUtils.resizeAndPositionImageView(marcoUserImg, bitMapEffect.getHeight(), bitMapEffect.getWidth(), finalHeightImgView, finalWidthImgView, heightTransparentArea, widthTransparentArea, Integer.parseInt(effectSelected.getY1()), Integer.parseInt(effectSelected.getX1()));
        // The hole size is converted from effect pixels to on-screen pixels with the same scale
        // that imageUtils uses for the resized view.
        float scaleFactor = imageUtils.scaleSize(bitMapEffect.getHeight(), bitMapEffect.getWidth(), finalHeightImgView, finalWidthImgView);
        int heightTransparentAreaScaled = Math.round(heightTransparentArea * scaleFactor);
        int widthTransparentAreaScaled = Math.round(widthTransparentArea * scaleFactor);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathImage, options);
        bitMapUserWidth = options.outWidth;
        bitMapUserHeight = options.outHeight;

        float scaleFactorWidth = (float) widthTransparentAreaScaled / bitMapUserWidth;
        float scaleFactorHeight = (float) heightTransparentAreaScaled / bitMapUserHeight;
        finalWidth = bitMapUserWidth;
        finalHeight = bitMapUserHeight;
        // The photo is scaled by the larger factor so that it covers the whole hole. A 400x300
        // hole and a 2000x1000 photo give 0.2 and 0.3, so 0.3 is used and the photo is 600x300;
        // the int cast truncates.
        if (scaleFactorWidth > scaleFactorHeight) {
            finalWidth = (int) (finalWidth * scaleFactorWidth);
            finalHeight = (int) (finalHeight * scaleFactorWidth);
        } else {
            finalWidth = (int) (finalWidth * scaleFactorHeight);
            finalHeight = (int) (finalHeight * scaleFactorHeight);
        }
        Picasso.with(this)
                .load(imageFileUser)
                .noFade()
                .resize(finalWidth, finalHeight)
                .into(marcoUserImg, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The attacher must recompute its matrix once the view was resized and
                        // given the new picture, or zoom and pan still use the old bounds.
                        // mAttacher is created only for "marco" in setEfectos, before loadImage
                        // runs.
                        mAttacher.update();
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * MASCARA shows the effect in principalImg and the photo in mascaraImg, with the photo scaled
     * to fit inside the fitted effect view.
     */
    private void loadMascara() {
        // Same screen fit as in loadMarco: the smaller of the two factors decides the view size.
        int maxWidthScreen = screenWidth - margin;
        int maxHeightScreen = screenHeight - margin;
        float factorWidth = (float) maxWidthScreen / bitMapEffect.getWidth();
        float factorHeight = (float) maxHeightScreen / bitMapEffect.getHeight();
        int finalWidthImgView = bitMapEffect.getWidth();
        int finalHeightImgView = bitMapEffect.getHeight();
        if (factorWidth < factorHeight) {
            finalWidthImgView = (int) (finalWidthImgView * factorWidth);
            finalHeightImgView = (int) (finalHeightImgView * factorWidth);
        } else {
            finalWidthImgView = (int) (finalWidthImgView * factorHeight);
            finalHeightImgView = (int) (finalHeightImgView * factorHeight);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathImage, options);
        bitMapUserWidth = options.outWidth;
        bitMapUserHeight = options.outHeight;

        float multFactorWidth = (float) finalWidthImgView / bitMapUserWidth;
        float multFactorHeight = (float) finalHeightImgView / bitMapUserHeight;
        finalWidth = bitMapUserWidth;
        finalHeight = bitMapUserHeight;
        // This picks the smaller factor so that the photo fits inside, not covers. A 1030x824 view
        // and a 2000x1000 photo give 0.515 and 0.824, so 0.515 is used and the photo is 1030x515.
        if (multFactorWidth > multFactorHeight) {
            finalWidth = (int) (finalWidth * multFactorHeight);
            finalHeight = (int) (finalHeight * multFactorHeight);
        } else {
            finalWidth = (int) (finalWidth * multFactorWidth);
            finalHeight = (int) (finalHeight * multFactorWidth);
        }
        imageUtils.adaptImageView(principalImg, bitMapEffect.getHeight(), bitMapEffect.getWidth(), screenHeight, screenWidth, margin);
        Picasso.with(this)
                .load(idEffectResource)
                .noFade()
                .fit()
                .into(principalImg, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        bitmapUsed = ((BitmapDrawable) principalImg.getDrawable()).getBitmap();
                    }

                    @Override
                    public void onError() {

                    }
                });

        // marcoUserImg is set to GONE for MASCARA in setEfectos; only its size is adjusted here,
        // and the photo itself goes into mascaraImg.
        imageUtils.adaptImageView(marcoUserImg, bitMapEffect.getHeight(), bitMapEffect.getWidth(), screenHeight, screenWidth, margin);
        Picasso.with(this)
                .load(imageFileUser)
                .noFade()
                .resize(finalWidth, finalHeight)
                .into(mascaraImg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_TEXT:
                if (resultCode == RESULT_OK) {
                    // Needs a non-null data intent carrying a Uri under IMG_PATH; the result view
                    // changes only if that file exists, and any other result code is ignored.
                    Uri uri = data.getParcelableExtra(AddTextActivity.IMG_PATH);
                    File f = new File(uri.getPath());
                    if (f.exists()) {
                        resultImg.setImageBitmap(BitmapUtils.loadImage(uri.getPath()));
                    }
                }
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setEfectos(ArrayList<Effect> efs) {
        // The first effect whose id matches wins; if none matches, effectSelected stays null and
        // the activity is finished.
        for (Effect ef : efs) {
            if (ef.getId().equals(idEffect)) {
                effectSelected = ef;
                break;
            }
        }
        if (effectSelected != null) {
            // Logs a screen view, then an event labelled with the effect's drawable name.
            mTracker.setScreenName("EffectActivity");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Effect")
                    .setAction("Image")
                    .setLabel(effectSelected.getImagen_png())
                    .build());
            // The drawable name is resolved at run time; getIdentifier returns 0 when no drawable
            // has that name.
            idEffectResource = getResources().getIdentifier(effectSelected.getImagen_png(), "drawable", getPackageName());
            Drawable d = ResourcesCompat.getDrawable(getResources(), idEffectResource, null);
            // The cast needs a bitmap-backed drawable; if the drawable is null, bitMapEffect stays
            // null and the MARCO and MASCARA loads are skipped.
            if (d != null) bitMapEffect = ((BitmapDrawable) d).getBitmap();
            switch (effectSelected.getTipo()) {
                case EFFECT_TYPE.MARCO:
                    // The attacher has to exist before loadImage, because the resize callback in
                    // loadMarco calls mAttacher.update().
                    mAttacher = new PhotoViewAttacher(marcoUserImg);
                    mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    marcoUserImg.setVisibility(View.VISIBLE);
                    pegatinaTouchLayout.setVisibility(View.GONE);
                    mascaraLayout.setVisibility(View.GONE);
                    if (bitMapEffect != null) {
                        loadImage();
                    }
                    break;
                case EFFECT_TYPE.PEGATINA:
                    marcoUserImg.setVisibility(View.GONE);
                    pegatinaTouchLayout.setVisibility(View.VISIBLE);
                    mascaraLayout.setVisibility(View.GONE);
                    //Carga de imagen previa al evento.
                    loadImage();
                    if (bitMapEffect != null) {
                        pegatinaImg.setImageResource(idEffectResource);
                        pegatinaTouchLayout.setOnTouchListener(new PegatinaTouchListener(pegatinaImg, pegatinaTouchLayout, bitMapEffect));

                    }

                    break;
                case EFFECT_TYPE.MASCARA:
                    marcoUserImg.setVisibility(View.GONE);
                    pegatinaTouchLayout.setVisibility(View.GONE);
                    mascaraLayout.setVisibility(View.VISIBLE);
                    if (bitMapEffect != null) {
                        loadImage();
                        // For MASCARA, touches anywhere on effectSurface are handled, not just
                        // touches on the mask view.
                        effectSurface.setOnTouchListener(new MascaraTouchListener(mascaraImg, effectSurface, bitMapEffect, principalImg));
                    }
                    break;

            }
        } else
            finish();
    }

    /**
     * The four view callbacks pass straight through to dialogUtils, with this activity as the
     * context for errors and messages.
     */
    @Override
    public void showLoading() {
        dialogUtils.showLoading();
    }

    @Override
    public void hideLoading() {
        dialogUtils.hideLoading();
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
     * Captures effectSurface, saves the capture and switches the screen into result mode. A new
     * instance is made for each run, since an AsyncTask runs only once.
     */
    private class CreateImageTask extends AsyncTask<Void, Void, File> {
        /**
         * The captured bitmap is handed from onPreExecute to doInBackground; it stays null for an
         * unknown effect type, and then nothing is saved.
         */
        private Bitmap b;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogUtils.showLoading();
            // The surface background is swapped before capture so that the usual background is not
            // in the saved picture; onPostExecute puts it back whether or not the save worked.
            effectSurface.setBackgroundResource(R.color.tranparent);
            // Views are drawn on the UI thread only, so the capture is taken here.
            switch (effectSelected.getTipo()) {
                case EFFECT_TYPE.MARCO:
                    // MARCO and MASCARA are captured at the effect's own pixel size, and PEGATINA
                    // at the photo's pixel size.
                    b = BitmapUtils.getBitmapFromView(effectSurface, bitMapEffect.getWidth(), bitMapEffect.getHeight());
                    break;
                case EFFECT_TYPE.PEGATINA:
                    b = BitmapUtils.getBitmapFromView(effectSurface, bitMapUserWidth, bitMapUserHeight);
                    break;
                case EFFECT_TYPE.MASCARA:
                    b = BitmapUtils.getBitmapFromView(effectSurface, bitMapEffect.getWidth(), bitMapEffect.getHeight());
                    break;
            }
        }

        @Override
        protected File doInBackground(Void... params) {
            File f = null;
            if (b != null) {
                // The save runs on the worker thread; an empty path means it failed, and a null
                // result leads to the error dialog.
                String path = presenter.saveImage(b);
                if (path.length() > 0) {
                    f = new File(path);
                }
            }
            return f;
        }

        @Override
        protected void onPostExecute(File f) {
            effectSurface.setBackgroundResource(R.drawable.transparent_background);
            // On success the editing surface is hidden and the saved file is shown in resultImg.
            // The end toolbar, the add-text button and the ad then appear, and uriResult is set
            // for share and add-text.
            if (f != null && f.exists()) {
                mTracker.setScreenName("ResultEffect");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                resultImg.setVisibility(View.VISIBLE);
                effectSurface.setVisibility(View.INVISIBLE);
                uriResult = Uri.fromFile(f);
                resultImg.setImageURI(uriResult);
                effectToolbar.setVisibility(View.GONE);
                endToolbar.setVisibility(View.VISIBLE);
                addText.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
            } else {
                dialogUtils.showError(EffectActivity.this, getString(R.string.photo_error));
            }
            // Runs on both the success and the failure path, so the loading dialog from
            // onPreExecute always closes.
            dialogUtils.hideLoading();
        }

    }

}
