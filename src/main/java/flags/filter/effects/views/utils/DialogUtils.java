/*
 * Keeps one progress dialog per screen, opened by showLoading and closed by hideLoading, and
 * builds a new alert for each error or message, titled with the app name and closed by its OK
 * button.
 */
package flags.filter.effects.views.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import flags.filter.effects.R;

/**
 * The loading, error and message dialogs of a screen.
 */
public class DialogUtils {
    private ProgressDialog loading;

    public DialogUtils(Context ctx) {
        loading = new ProgressDialog(ctx);
        // Not cancellable, so neither back nor an outside touch closes it; only hideLoading does.
        loading.setCancelable(false);
    }

    public void showLoading() {
        loading.show();
    }

    public void hideLoading() {
        loading.dismiss();
    }

    public void showError(Context ctx, String err) {
        show(ctx, err, android.R.drawable.ic_dialog_alert);
    }

    public void showMessage(Context ctx, String info) {
        show(ctx, info, android.R.drawable.ic_dialog_info);
    }

    /**
     * The alert is built against the context passed on each call, not the one the progress dialog
     * was made with.
     */
    private void show(Context ctx, String text, int icon) {
        new AlertDialog.Builder(ctx)
                .setIcon(icon)
                .setTitle(R.string.app_name)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
