/*
 * Turns the button into a hold-to-record control. On press it sets the pressed state and calls
 * startRecording on its own Mp3Recorder; on release or cancel it clears that state and calls
 * stopRecording. The listener set here is passed straight to the recorder.
 */
package telmevo.ext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.buihha.audiorecorder.Mp3Recorder;

import telmevo.ext.view.inter.OnRecordGetFileLister;

import java.io.IOException;

/**
 * 按住录音，松开结束；录音结果交给 OnRecordGetFileLister。
 */
public class RecordButton extends Button {

	private final Mp3Recorder recorder = new Mp3Recorder();

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRecordGetFileLister(OnRecordGetFileLister lister) {
		recorder.setOnRecordGetFileLister(lister);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				recorder.startRecording();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				recorder.stopRecording();
				break;
			}
		} catch (IOException e) {
			// An IOException from either call is only printed, and the pressed state has already
			// been changed by then.
			e.printStackTrace();
		}
		// Returning true for every event keeps the gesture here, so the later UP or CANCEL reaches
		// this view.
		return true;
	}
}
