/*
 * Shows one tip at a time as a custom toast, with an icon beside white text on a dark backdrop
 * centred on the screen; the static toast field lets a new tip cancel the one still showing.
 */
package telmevo.ext.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short tips: a message beside an icon (tips_warning, tips_error or tips_success).
 */
public class AlertTools {

	private static Toast toast;

	public static void showTips(Context context, int iconId, String message) {
		// Cancelling first stops tips from queuing one after another when several are shown
		// quickly.
		colseTips();
		toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(0xCC000000);
		layout.setPadding(24, 16, 24, 16);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconId);
		layout.addView(icon);
		TextView text = new TextView(context);
		text.setTextColor(0xFFFFFFFF);
		text.setPadding(16, 0, 0, 0);
		text.setText(message);
		layout.addView(text);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void colseTips() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
