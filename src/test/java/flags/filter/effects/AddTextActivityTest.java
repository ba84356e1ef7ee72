/*
 * Drives AddTextActivity the way the app reaches it: a sticker effect is saved in EffectActivity,
 * and the intent its add-text button fires starts the screen. The tests type text, pick a colour
 * and a font, drag the text and press done. They check that the saved file's red pixels lie inside
 * the dragged text's box, that done with no text cancels and leaves the file unchanged byte for
 * byte, and that the chosen font and the size slider reach the shown text.
 */
package flags.filter.effects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import flags.filter.effects.views.activities.AddTextActivity;
import flags.filter.effects.views.activities.EffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextActivityTest {
    /**
     * Kept so that the add-text result can be handed back to the effect screen.
     */
    private EffectActivity effect;
    /**
     * Its uri extra names the file that the add-text screen reads and then overwrites.
     */
    private Intent addText;

    // A sticker saved in EffectActivity, then its add-text button.
    private AddTextActivity start() throws Exception {
        // Effect 5 is the sticker effect in EffectActivityTest.
        effect = EffectActivityTest.start("5");
        EffectActivityTest.done(effect);
        // The add-text button is clicked only after the saved result is showing, which is when
        // EffectActivityTest sees that button visible.
        Wait.until(() -> effect.findViewById(R.id.img_result).getVisibility() == View.VISIBLE);
        effect.findViewById(R.id.add_text).performClick();
        // Robolectric records the started intent without running it; the add-text activity is then
        // built from that intent.
        addText = shadowOf(effect).getNextStartedActivity();
        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class, addText).setup().get();
        ImageView image = activity.findViewById(R.id.img_principal);
        // The screen is ready once its image has decoded and the text input is visible.
        Wait.until(() -> image.getDrawable() != null
                && activity.findViewById(R.id.text_layout_input).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static File file(Intent intent) {
        // The uri extra carries a Uri; its path is the file on disk.
        return new File(((Uri) intent.getParcelableExtra("uri")).getPath());
    }

    @Test
    public void typedColouredTextIsDrawnWhereItWasDraggedAndSaved() throws Exception {
        AddTextActivity activity = start();
        ((EditText) activity.findViewById(R.id.text_input)).setText("HOLA");
        TextView text = activity.findViewById(R.id.add_text_text_image);
        activity.findViewById(R.id.add_text_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The swatch tagged 2 applies the red that the next line expects on the text.
        picker.getWindow().getDecorView().findViewWithTag(2).performClick();
        assertEquals(0xFFD32F2F, text.getCurrentTextColor());
        MainActivityTest.settle();
        View image = activity.findViewById(R.id.img_principal);
        // A finger put down on the text layout at (150, 75) and moved by (-60, -20).
        EffectActivityTest.drag(activity.findViewById(R.id.text_layout_layout), text, 150, 75, -60, -20);
        // Converts view pixels to file pixels, taking the saved image as 400 wide like the photo;
        // the text's offset from the image's corner is scaled the same way.
        float scale = 400f / image.getWidth();
        float left = (text.getX() - image.getX()) * scale;
        float top = (text.getY() - image.getY()) * scale;

        // The done button writes the image back to the same file and returns its Uri as IMG_PATH.
        activity.findViewById(R.id.done).performClick();
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Uri.fromFile(file(addText)), result.getParcelableExtra(AddTextActivity.IMG_PATH));
        Bitmap saved = BitmapFactory.decodeFile(file(addText).getPath());
        int red = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int c = saved.getPixel(x, y);
                // Each strongly red pixel must fall inside the text's scaled box, with one pixel
                // of slack, and more than 50 of them prove the text was really drawn.
                if (Color.red(c) > 180 && Color.green(c) < 90) {
                    red++;
                    assertTrue(x >= left - 1 && x <= left + text.getWidth() * scale + 1);
                    assertTrue(y >= top - 1 && y <= top + text.getHeight() * scale + 1);
                }
            }
        }
        assertTrue(red > 50);
        ImageView shown = effect.findViewById(R.id.img_result);
        Object before = shown.getDrawable();
        // Handing the result to the effect screen must replace the drawable shown in its result
        // view.
        shadowOf(effect).receiveResult(addText, Activity.RESULT_OK, result);
        assertNotSame(before, shown.getDrawable());
    }

    @Test
    public void doneWithoutTextCancelsAndKeepsTheFile() throws Exception {
        AddTextActivity activity = start();
        // Read before done so that the file can be compared byte for byte afterwards.
        byte[] before = Files.readAllBytes(file(addText).toPath());
        activity.findViewById(R.id.done).performClick();
        Wait.until(activity::isFinishing);
        // With no text typed, done returns a cancel and writes nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(file(addText).toPath()));
    }

    @Test
    public void fontPickedInTheSpinnerIsApplied() throws Exception {
        AddTextActivity activity = start();
        AppCompatSpinner fonts = activity.findViewById(R.id.spinner_fonttype);
        // Three font entries; each row shows the sample "ABCdef 123" in its font.
        assertEquals(3, fonts.getAdapter().getCount());
        View row = fonts.getAdapter().getView(1, null, fonts);
        assertEquals("ABCdef 123", ((TextView) row).getText().toString());
        ((EditText) activity.findViewById(R.id.text_input)).setText("HOLA");
        fonts.setSelection(1);
        MainActivityTest.settle();
        Spanned shown = (Spanned) ((TextView) activity.findViewById(R.id.add_text_text_image)).getText();
        TextPaint paint = new TextPaint();
        // The shown text carries a Calligraphy typeface span, and applying it to a fresh paint
        // exposes the typeface; assertSame expects the cached instance TypefaceUtils returns for
        // the same asset path.
        shown.getSpans(0, shown.length(), CalligraphyTypefaceSpan.class)[0].updateDrawState(paint);
        assertSame(TypefaceUtils.load(activity.getAssets(), "fonts/DejaVuSerif.ttf"), paint.getTypeface());
        ((android.widget.SeekBar) activity.findViewById(R.id.seek_size)).setProgress(40);
        assertEquals(40 * activity.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) activity.findViewById(R.id.add_text_text_image)).getTextSize(), 0.01f);
    }
}
