/*
 * Lets the user pick an effect from a grid, optionally narrowed by a keyword filter, then choose a
 * photo from the gallery or camera, crop it, and pass the effect id, the cropped file path and the
 * measured size of size_layout to EffectActivity. The screen switches between two states, the
 * effect grid and the choose-image panel, by fading layouts in and out. isEffectSelected and the
 * adapter's filter key together decide what back does. setEfectos fills both the grid and the
 * search suggestions. The chosen effect and the measured size are kept across recreation through
 * the saved-instance bundle.
 */
package flags.filter.effects.views.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.theartofdev.edmodo.cropper.CropImage;

import flags.filter.effects.R;
import flags.filter.effects.model.Effect;
import flags.filter.effects.presenters.MainPresenterImpl;
import flags.filter.effects.presenters.interfaces.MainPresenter;
import flags.filter.effects.utils.Constants.SIZES;
import flags.filter.effects.utils.EfectosApplication;
import flags.filter.effects.views.adapters.AdapterEfectos;
import flags.filter.effects.views.interfaces.ActivityView;
import flags.filter.effects.views.utils.DialogUtils;
import flags.filter.effects.views.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the back, search and picker buttons, as the item listener for
 * search suggestions, and as the text watcher for the search field.
 */
public class MainActivity extends AppCompatActivity implements ActivityView, View.OnClickListener,
 AdapterView.OnItemClickListener, TextWatcher {

	/**
	 * Bundle keys used by onSaveInstanceState and read back in initializeFromParams.
	 */
	private static String EFFECT_SAVED = "effect_saved";
	private static String HEIGHT_SAVED = "height_saved";
	private static String WIDTH_SAVED = "width_saved";

	private MainPresenter presenter;

	private AutoCompleteTextView search;
	private ImageView clearSearch;
	private LinearLayout searchLayout;
	private RelativeLayout imgLayout, effectsLayout;
	/**
	 * URI of the cropped image taken from the crop result; launchEffect sends its path on.
	 */
	private Uri uriFileImage;
	private RecyclerView effectSelect;
	private AdapterEfectos mAdapterEffects;
	private ArrayList<Effect> effectsList;
	private ImageView effectSelected;
	/**
	 * True while the choose-image panel is showing, so back returns to the grid before anything
	 * else.
	 */
	private boolean isEffectSelected;
	private ArrayAdapter<String> mAdapterSearch;
	/**
	 * Effect tapped in the grid; it is saved across recreation and set to null after launch.
	 */
	private Effect effect;
	private LinearLayout backToolbar, backFilterToolbar;
	private TextView title, titleImage;
	private DialogUtils dialogUtils;
	private LinearLayout titleToolBar;
	private GridLayoutManager mLayoutManager;
	/**
	 * The adapter's getItemSpan decides how many of these columns each item occupies.
	 */
	private final int NUM_COLS = 3;
	/**
	 * Adapter position of the keyword item that applied the current filter; the grid scrolls back
	 * to it when the filter is cleared and after launch.
	 */
	private int positionBeforeFilter;
	/**
	 * Size of size_layout measured when an item is tapped, not the screen size; it is sent to
	 * EffectActivity as height and width.
	 */
	private int screenHeight, screenWidth;
	private AdView mAdView;
	private Tracker mTracker;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		EfectosApplication application = (EfectosApplication) getApplication();
		mTracker = application.getDefaultTracker();
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		dialogUtils = new DialogUtils(this);
		presenter = new MainPresenterImpl(this);
		presenter.loadConfig();
		setupToolbar(toolbar);
		CoordinatorLayout mainLayout = findViewById(R.id.main_layout);
		mAdView = findViewById(R.id.adView);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
		// Create an ad request. Check your logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();
		// A failed banner load only reaches the listener above, which defers to the base class.
		mAdView.loadAd(adRequest);

		search = findViewById(R.id.search);
		searchLayout = findViewById(R.id.search_layout);
		clearSearch = findViewById(R.id.clear_search);
		// AutoCompleteTextView treats a threshold below 1 as 1, so suggestions appear after the
		// first typed character.
		search.setThreshold(0);
		search.setOnItemClickListener(this);
		search.addTextChangedListener(this);
		searchLayout.setOnClickListener(this);
		clearSearch.setOnClickListener(this);
		findViewById(R.id.gallery).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
		imgLayout = findViewById(R.id.layout_img_select);
		effectsLayout = findViewById(R.id.layout_efects);
		titleToolBar = findViewById(R.id.title_toolbar);
		backToolbar = findViewById(R.id.back_toolbar);
		findViewById(R.id.back).setOnClickListener(this);
		backFilterToolbar = findViewById(R.id.back_filter_toolbar);
		findViewById(R.id.back_filter).setOnClickListener(this);
		effectsList = new ArrayList<>();
		effectSelected = findViewById(R.id.efect_selected);
		// configuración recycler view
		effectSelect = findViewById(R.id.efects_lists);
		effectSelect.setHasFixedSize(true);
		mAdapterEffects = new AdapterEfectos(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the tapped row view back to its adapter position.
				int position = effectSelect.getChildLayoutPosition(v);
				onClickItem(position);
			}
		});
		mLayoutManager = new GridLayoutManager(this, NUM_COLS);

		// The lookup reads the mAdapterEffects field each time it is called, so it uses whichever
		// adapter the field holds when the grid lays out.
		mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return mAdapterEffects.getItemSpan(position);
			}
		});

		effectSelect.setLayoutManager(mLayoutManager);
		// This instance is the one installed in the grid below and the one the rest of the class
		// works with.
		mAdapterEffects = new AdapterEfectos(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = effectSelect.getChildLayoutPosition(v);
				onClickItem(position);
			}
		});
		effectSelect.setAdapter(mAdapterEffects);
		// Starts in the grid state with the title or filter bar faded in.
		initialViewConfig();
		mainLayout.requestFocus();
		// After recreation, a saved effect sends the screen straight to the choose-image panel.
		if(savedInstanceState != null){
			initializeFromParams(savedInstanceState);
		}
	}

	private void setupToolbar(Toolbar toolbar){
		title = findViewById(R.id.title_main);
		titleImage = findViewById(R.id.title_image);
		// This local hides the screenWidth field; here it is the full screen width. For example,
		// 1080 gives margin 1080/100*5 = 50 with integer division, leaving 1080 - 400 = 680 for
		// each title.
		int screenWidth = Utils.getScreenWith(this);
		int margin = screenWidth / 100 * 5;
		Utils.adaptTextViewLength(title, screenWidth - (margin * 8));
		Utils.adaptTextViewLength(titleImage, screenWidth - (margin * 8));
	}

	private void initialViewConfig(){
		showEffects();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Both requests use code 0, so the permission name tells which chooser to open. Only the
		// first result is checked, and a denial does nothing.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			// permission was granted
			if(permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				openGalleryChooser();
			}else if(permissions[0].equals(Manifest.permission.CAMERA)){
				openCameraChooser();
			}
		}
	}

	private void initializeFromParams(Bundle savedInstanceState){
		// getInt returns 0 for a missing key, and effect is null when none was saved.
		effect = (Effect) savedInstanceState.getSerializable(EFFECT_SAVED);
		screenHeight = savedInstanceState.getInt(HEIGHT_SAVED);
		screenWidth = savedInstanceState.getInt(WIDTH_SAVED);

		if(effect != null){
			// Looks up the effect's mini image name as a drawable. A result of 0 means no such
			// drawable, and the grid stays shown.
			int id = getResources().getIdentifier(effect.getImagen_mini(),
					"drawable", getPackageName());
			if (id != 0){
				effectSelected.setImageResource(id);
				showChooseImage();
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null) {
			initializeFromParams(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored only when set, so a later restore reads null when no effect was chosen.
		if(effect != null){
			outState.putSerializable(EFFECT_SAVED, effect);
		}
		outState.putInt(HEIGHT_SAVED, screenHeight);
		outState.putInt(WIDTH_SAVED, screenWidth);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
			case R.id.back_filter:
				onBackPressed();
				break;
			case R.id.search_layout:
				search.requestFocus();
				break;
			case R.id.clear_search:
				// Emptying the text fires onTextChanged, which hides this button and empties any
				// active filter.
				search.setText("");
				break;
			case R.id.camera:
				// If permission is missing it is requested, and onRequestPermissionsResult opens
				// the camera chooser once it is granted.
				int permission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA);
				if(permission == PackageManager.PERMISSION_GRANTED){
					openCameraChooser();
				}else{
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CAMERA},
							0);
				}

				break;
			case R.id.gallery:
				permission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE);
				if(permission == PackageManager.PERMISSION_GRANTED){
					openGalleryChooser();
				}else{
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							0);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Fades out the image panel and back bar, then fades in the grid and either the filter back
	 * bar or the title. The listeners set the final visibility because AlphaAnimation alone
	 * changes only the drawn alpha, not the View visibility.
	 */
	private void showEffects() {
		mTracker.setScreenName("EffectsListActivity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		isEffectSelected = false;
		Animation animFadeIn = getFadeInAnimation();
		Animation animFadeOut = getFadeOutAnimation();
		animFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				effectsLayout.setVisibility(View.VISIBLE);
				// Rechecked at the end of the fade because the filter can change while it runs.
				if(mAdapterEffects.getFilterClave() != null) {
					backFilterToolbar.setVisibility(View.VISIBLE);
					titleToolBar.setVisibility(View.GONE);
				}else{
					backFilterToolbar.setVisibility(View.GONE);
					titleToolBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgLayout.setVisibility(View.GONE);
				backToolbar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// The same fade-in instance drives the grid and one toolbar, so its end listener runs the
		// visibility update for both.
		imgLayout.startAnimation(animFadeOut);
		effectsLayout.startAnimation(animFadeIn);
		backToolbar.startAnimation(animFadeOut);
		if(mAdapterEffects.getFilterClave() != null) {
			backFilterToolbar.startAnimation(animFadeIn);
		}else{
			titleToolBar.startAnimation(animFadeIn);
		}
	}

	/**
	 * Removes the keyword filter, swaps the filter back bar for the title, and scrolls so the
	 * keyword item that set the filter sits at the top.
	 */
	private void clearFilters(){
		mAdapterEffects.setFilterClave(null);
		Animation animFadeIn = getFadeInAnimation();
		Animation animFadeOut = getFadeOutAnimation();
		animFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				titleToolBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				backFilterToolbar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		backFilterToolbar.startAnimation(animFadeOut);
		titleToolBar.startAnimation(animFadeIn);
		mLayoutManager.scrollToPositionWithOffset(positionBeforeFilter, 0);
	}

	/**
	 * Reverse of clearFilters: the filter back bar fades in and the title fades out; the caller
	 * has already set the filter key.
	 */
	private void showFilter(){
		Animation animFadeIn = getFadeInAnimation();
		Animation animFadeOut = getFadeOutAnimation();
		animFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				backFilterToolbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				titleToolBar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		backFilterToolbar.startAnimation(animFadeIn);
		titleToolBar.startAnimation(animFadeOut);
	}

	/**
	 * Enters the choose-image state: the image panel and back bar fade in, and the grid and both
	 * toolbars fade out and end as GONE.
	 */
	private void showChooseImage() {
		mTracker.setScreenName("SelectImageActivity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		isEffectSelected = true;
		Animation animFadeIn = getFadeInAnimation();
		Animation animFadeOut = getFadeOutAnimation();
		animFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgLayout.setVisibility(View.VISIBLE);
				backToolbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				effectsLayout.setVisibility(View.GONE);
				titleToolBar.setVisibility(View.GONE);
				backFilterToolbar.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		imgLayout.startAnimation(animFadeIn);
		effectsLayout.startAnimation(animFadeOut);
		backToolbar.startAnimation(animFadeIn);
		titleToolBar.startAnimation(animFadeOut);
		backFilterToolbar.startAnimation(animFadeOut);
	}

	/**
	 * A new 300 ms animation is built on each call so every caller can attach its own listener.
	 */
	private Animation getFadeInAnimation() {
		Animation animFadeIn = new AlphaAnimation(0f, 1f);
		animFadeIn.setDuration(300);
		return animFadeIn;
	}

	private Animation getFadeOutAnimation() {
		Animation animFadeOut = new AlphaAnimation(1f, 0f);
		animFadeOut.setDuration(300);
		return animFadeOut;
	}

	/**
	 * Back unwinds one level at a time: choose-image panel to grid, then filtered grid to full
	 * grid, then the default action.
	 */
	@Override
	public void onBackPressed() {
		if(isEffectSelected){
			showEffects();
		}else if(mAdapterEffects.getFilterClave() != null){
			clearFilters();
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * Measures size_layout before acting. An effect with a non-empty busqueda works as a category:
	 * for example, a busqueda of "abc" at position 4 sets filter "abc" and records 4. Any other
	 * effect whose mini drawable exists moves to the image step.
	 */
	private void onClickItem(int position){
		LinearLayout sizeLayout = findViewById(R.id.size_layout);
		screenHeight = sizeLayout.getHeight();
		screenWidth = sizeLayout.getWidth();
		effect = mAdapterEffects.getEffect(position);
		if(effect != null) {
			if(effect.getBusqueda() != null && effect.getBusqueda().length() > 0){
				mAdapterEffects.setFilterClave(effect.getBusqueda());
				showFilter();
				// Recorded so clearFilters can scroll back to the keyword item that was tapped.
				positionBeforeFilter = position;
			}else{
				int id = getResources().getIdentifier(effect.getImagen_mini(),
						"drawable", getPackageName());
				if (id != 0) {
					effectSelected.setImageResource(id);
					showChooseImage();
				}
			}
		}
	}

	private void launchEffect(){
		Intent intEffect = new Intent(this, EffectActivity.class);
		// Only the effect id is sent, not the Effect object.
		intEffect.putExtra("effect", effect.getId());
		intEffect.putExtra("uri", uriFileImage.getPath());
		intEffect.putExtra("height", screenHeight);
		intEffect.putExtra("width", screenWidth);
		startActivity(intEffect);
		// Resets to the grid state while EffectActivity runs, so returning shows an unfiltered
		// grid with no effect selected.
		isEffectSelected = false;
		effect = null;
		clearFilters();
		showEffects();
		mLayoutManager.scrollToPositionWithOffset(positionBeforeFilter, 0);
	}

	private void showAd() {

	}

	private void requestNewInterstitial() {

	}

	/**
	 * On API 23 and above the target is an empty Intent and every gallery intent is offered as an
	 * extra. Below that, the last intent becomes the target and is removed from the list so it is
	 * not listed twice. The result arrives in onActivityResult under
	 * PICK_IMAGE_CHOOSER_REQUEST_CODE.
	 */
	private void openGalleryChooser(){
		List<Intent> allIntents = CropImage.getGalleryIntents(getPackageManager(),
				Intent.ACTION_GET_CONTENT, false);
		Intent target;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			target = new Intent();
		}else{
			// Relies on at least one intent being returned; get on an empty list throws.
			target = allIntents.get(allIntents.size() - 1);
			allIntents.remove(allIntents.size() - 1);
		}
		String titChooser = getString(R.string.photo_select);
		Intent chooserIntent = Intent.createChooser(target, titChooser);

		// Add the rest of the intents to the chooser
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				allIntents.toArray(new Parcelable[allIntents.size()]));
		startActivityForResult(chooserIntent,
				CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
	}

	/**
	 * Same chooser setup as openGalleryChooser, using the camera intents and the same request
	 * code, so both paths continue into the crop step.
	 */
	private void openCameraChooser(){
		PackageManager packageManager = getPackageManager();
		List<Intent> allIntents = CropImage
				.getCameraIntents(this, packageManager);
		Intent target;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			target = new Intent();
		}else{
			target = allIntents.get(allIntents.size() - 1);
			allIntents.remove(allIntents.size() - 1);
		}
		String titChooser = getString(R.string.photo_select);
		Intent chooserIntent = Intent.createChooser(target, titChooser);

		// Add the rest of the intents to the chooser
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				allIntents.toArray(new Parcelable[allIntents.size()]));
		startActivityForResult(chooserIntent,
				CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hides the keyboard before the grid is refiltered.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		mAdapterEffects.setFilterClave(mAdapterSearch.getItem(position));
		// When only one effect matches, it is tapped automatically, so a unique keyword goes
		// straight to the image step, or to a further filter if that effect has a busqueda.
		if(mAdapterEffects.getItemCount() == 1){
			onClickItem(0);
		}
	}

	private void loadAutocompleteSearch(){
		// Collects each keyword once, in first-seen order; contains is a linear scan per keyword.
		ArrayList<String> listSuggestions = new ArrayList<>();
		for(Effect eff : effectsList){
			for(String clave : eff.getPalabras_clave()){
				if(!listSuggestions.contains(clave)){
					listSuggestions.add(clave);
				}
			}
		}
		mAdapterSearch = new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_1,
				listSuggestions);
		search.setAdapter(mAdapterSearch);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the text empties an active filter, which back then clears; with no filter the
		// grid is left unfiltered, so back still leaves the screen.
		if(s.length() == 0){
			clearSearch.setVisibility(View.INVISIBLE);
			if(mAdapterEffects.getFilterClave() != null){
				mAdapterEffects.setFilterClave("");
			}
		}else{
			// Any text makes the clear button visible.
			clearSearch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void setEfectos(ArrayList<Effect> ef) {
		// Keeps the list so loadAutocompleteSearch can rebuild the suggestions from it.
		effectsList = ef;
		mAdapterEffects.setEfectos(ef);
		loadAutocompleteSearch();
	}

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

	}

	@Override
	public void showInfo(String info) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE:
				if (resultCode == AppCompatActivity.RESULT_OK) {
					Uri imageUri = CropImage
							.getPickImageResultUri(this, data);
					// Limits the crop result to SIZES.MAX_SIZE on each side. A padding ratio of 0
					// makes the initial crop window cover the whole image.
					CropImage.activity(imageUri)
							.setMaxCropResultSize(SIZES.MAX_SIZE, SIZES.MAX_SIZE)
							.setInitialCropWindowPaddingRatio(0)
							.start(MainActivity.this);
				}
				break;
			case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				if (resultCode == AppCompatActivity.RESULT_OK) {
					uriFileImage = result.getUri();
					onPhotoReturned(uriFileImage);
				} else if (resultCode != AppCompatActivity.RESULT_CANCELED) {
					dialogUtils.showError(MainActivity.this, getString(R.string.app_name));
				}
				break;
			default:
				break;
		}
	}

	private void onPhotoReturned(final Uri photoFile) {
		// Launches only when the cropped file exists on disk.
		File f = new File(photoFile.getPath());
		if (f.exists()) {
			launchEffect();
		}
	}
}
