package telmevo.ext.view.inter;

/**
 * 录音回调：录好的文件路径、录音时长与音量变化。
 */
public interface OnRecordGetFileLister {

	/** 录音停止后，录好的文件路径 */
	void resultAMRPathLister(String path);

	/** 录音停止后，录音的秒数 */
	void resultNumPathLister(int num);

	/** 录音中的音量，0 到 1 */
	void resultVolumeChanged(double num);
}
