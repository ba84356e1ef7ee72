/*
 * Binds each of the adapter's 15 rows into its own holder, checks that its image got a drawable,
 * and clicks it. The listener, a method reference that collects ids into a list, must have
 * received one id per row, in row order, from -1 to 13.
 */
package flags.filter.effects;

import android.content.Context;
import android.widget.FrameLayout;

import flags.filter.effects.views.adapters.AdapterTransformations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AdapterTransformationsTest {

    @Test
    public void everyTransformationIsShownAndClickSelectsItsId() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Integer> selected = new ArrayList<>();
        // selected::add fits the one-method listener interface, recording every id the adapter
        // sends.
        AdapterTransformations adapter = new AdapterTransformations(ctx, selected::add);
        assertEquals(15, adapter.getItemCount());
        List<Integer> expected = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // A new holder per row, so no row's click handler is left over from an earlier bind.
            AdapterTransformations.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(ctx), 0);
            adapter.onBindViewHolder(holder, position);
            assertNotNull(holder.mImage.getDrawable());
            holder.mImage.performClick();
            // FILTER_NONE (-1) first, then 0 .. FILTER_VIGNETTE (13)
            expected.add(position - 1);
        }
        assertEquals(expected, selected);
    }
}
