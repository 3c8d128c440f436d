/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: no ads are fetched or shown.
 * Each view is one solid colour (icon blue, banner green) naming its kind and frame id, and an
 * interstitial is a plain dialog naming its frame id.
 */
package tokyo.suru_pass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class AdContext {
    public AdContext(Activity activity, String media_id, boolean debug) {
    }

    public View createIcon(Activity activity, int frame_id) {
        return createLabel(activity, "Icon " + frame_id, Color.rgb(0, 60, 160));
    }

    public View createBanner(Activity activity, int frame_id) {
        return createLabel(activity, "Banner " + frame_id, Color.rgb(0, 110, 40));
    }

    public Dialog createInterstitial(Activity activity, int frame_id) {
        return new AlertDialog.Builder(activity).setMessage("Interstitial " + frame_id).create();
    }

    private static View createLabel(Activity activity, String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        return view;
    }
}
