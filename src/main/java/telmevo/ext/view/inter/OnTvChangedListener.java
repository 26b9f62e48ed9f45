package telmevo.ext.view.inter;

/** 电视模式下的播放事件 */
public interface OnTvChangedListener {

	/** 开始播放；isSwitch 为 true 时是切换原音/伴奏 */
	void onStart(boolean isSwitch);

	/** 1 开始 2 暂停 3 停止 */
	void onPlayStatu(int playType);

	/**
	 * Signals the end of playback, separately from onPlayStatu.
	 */
	void OnCompletion();
}
