/*
 * Declares a screen with result image, share and URI fields whose click handler does nothing.
 */
package flags.filter.effects.views.activities;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
	private ImageView resultImg, share;
	private Uri uriResult;

	@Override
	public void onClick(View view) {

	}
}
