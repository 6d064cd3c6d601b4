/*
 * Stand-in for the Easemob chat SDK's HanziToPinyin: splits a string into one Token per
 * character. A Latin letter passes through (LATIN); a Chinese character of the common level of
 * GB2312 becomes its initial pinyin letter (PINYIN): that level is ordered by pinyin, so its GB2312
 * code is compared with the first character of each initial letter; anything else is UNKNOWN
 * and keeps the character. Only the initial letter is worked out, which is what the contact
 * headers use.
 */
package com.easemob.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class HanziToPinyin {

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private static final HanziToPinyin instance = new HanziToPinyin();

	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	/** first character of each letter of LETTERS in GB2312, then the last common character */
	private static final String FIRSTS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LAST = "座";

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String s = String.valueOf(c);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				tokens.add(new Token(Token.LATIN, s, s));
			} else {
				int code = gbCode(s);
				int letter = LETTERS.length() - 1;
				while (letter >= 0 && code < gbCode(FIRSTS.substring(letter, letter + 1))) {
					letter--;
				}
				if (letter < 0 || code > gbCode(LAST)) {
					tokens.add(new Token(Token.UNKNOWN, s, s));
				} else {
					tokens.add(new Token(Token.PINYIN, s, LETTERS.substring(letter, letter + 1)));
				}
			}
		}
		return tokens;
	}

	private static int gbCode(String s) {
		byte[] b = s.getBytes(GB2312);
		return b.length == 2 ? ((b[0] & 0xff) << 8) | (b[1] & 0xff) : 0;
	}
}
