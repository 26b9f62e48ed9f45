/*
 * Shows a countdown on a button inside a dialog, scaling each number from a tenth of its size to
 * full size around its centre. Each constructor and setDialogCancel call init, which sets whether
 * the dialog can be cancelled. The animation is only started from init once onCreate has found the
 * button. Each finished animation lowers the count and starts the next step, so the steps chain
 * through the listener rather than a loop.
 */
package telmevo.ext.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import telmevo.net.sound.R;

public class LoadingAnimDialog extends Dialog {

	public LoadingAnimDialog(Context context) {
		super(context);
		init();
	}

	public LoadingAnimDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public LoadingAnimDialog(Context context, int theme, String strMessage) {
		super(context, theme);
		init();
	}

	public LoadingAnimDialog(Context context, String strMessage) {
		super(context);
		init();
	}

	/**
	 * Defaults to false, so a new dialog cannot be cancelled until setDialogCancel(true) is
	 * called.
	 */
	boolean isCancel = false;
	public void setDialogCancel(boolean isCancel){
		this.isCancel = isCancel;
		// If the view already exists, init also starts another animation step.
		init();
	}

	void init() {
		setCancelable(isCancel);
		// 视图尚未创建时，动画在 onCreate 中启动
		if (button_text != null) {
			startView();
		}
	}

	private Button button_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tips_loading);
		button_text = (Button) findViewById(R.id.button_text);
		startView();
	}

	ScaleAnimation myAnimation_Scale;

	/**
	 * Starting at 3, the button shows 3, then 2, then 1.
	 */
	private int index = 3;

	// 倒计时动画：依次显示 index 的值直到 1
	void startView() {
			ScaleAnimation myAnimation_Scale = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
					0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			button_text.setText(index + "");
			myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
			myAnimation_Scale.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// After 1 is shown, index drops to 0 and the chain stops.
					index--;
					if (index >= 1) {
						startView();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(myAnimation_Scale);
			// The duration on the set applies to the scale animation inside it, so each number
			// takes 800 ms and a count from 3 takes about 2.4 s.
			animationSet.setDuration( 800);
			button_text.startAnimation(animationSet);
	}

}
