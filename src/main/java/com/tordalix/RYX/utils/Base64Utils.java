/*
 * Decodes Base64 text with Android's default flags and reads the bytes as UTF-8.
 */
package com.tordalix.RYX.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {
	/** Base64 文本解码为 UTF-8 字符串 */
	public static String decodeToString(String str) {
		return new String(Base64.decode(str, Base64.DEFAULT), Charset.forName("UTF-8"));
	}
}
