package telmevo.ext.tools;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a screen waits for the server.
 */
public class LoadingDataDialog extends Dialog {

	public LoadingDataDialog(Context context, int theme) {
		super(context, theme);
		setContentView(new ProgressBar(context));
		// Back may dismiss it. closeDataDialog then finds it not showing and does nothing.
		setCancelable(true);
	}
}
