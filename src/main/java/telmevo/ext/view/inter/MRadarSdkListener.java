/*
 * Callbacks for volume, raw byte chunks, coded errors, end of recording and finish.
 */
package telmevo.ext.view.inter;

/** 录音评测的回调 */
public interface MRadarSdkListener {

	boolean isNeedComputeVolume();

	void onVolumeChanged(double volume);

	void onError(int errorcode, String msg);

	void onRecording(byte[] data);

	void onRecordEnd();

	void onFinish();
}
