/*
 * Keeps only characters outside the listed emoji ranges and the joiner, and returns null for null.
 */
package telmevo.ext.utils;

/**
 * 过滤表情符号：去掉辅助平面的字符（多数表情）和杂项符号、装饰符号、变体选择符。
 */
public class EmojiFilter {

	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < source.length();) {
			int c = source.codePointAt(i);
			if (c <= 0xFFFF && !(c >= 0x2600 && c <= 0x27BF) && !(c >= 0xFE00 && c <= 0xFE0F) && c != 0x200D) {
				sb.appendCodePoint(c);
			}
			// Stepping by charCount moves past both halves of a surrogate pair at once.
			i += Character.charCount(c);
		}
		return sb.toString();
	}
}
