/*
 * A single callback taking a fractional progress and a character index.
 */
package telmevo.ext.view.inter;

/** 歌词行的播放进度：当前字的进度和位置 */
public interface OnTextItemIndex {

	void setShowProgress(float progress, int charIndex);
}
