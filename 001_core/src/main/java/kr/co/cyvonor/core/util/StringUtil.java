package kr.co.cyvonor.core.util;

import java.util.Base64;

/**
 * 문자열을 다루는 유틸리티 클래스
 */
public class StringUtil {

	/**
	 * null, 빈 문자열, 공백만 있는 문자열이면 true
	 * @param str
	 * @return boolean
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null 이거나 원소가 없는 배열이면 true
	 * @param strs
	 * @return boolean
	 */
	public static boolean isBlank(String[] strs) {
		return strs == null || strs.length == 0;
	}

	/**
	 * null 일 때만 true (빈 문자열과 공백은 값으로 본다)
	 * @param str
	 * @return boolean
	 */
	public static boolean isNull(String str) {
		return str == null;
	}

	/**
	 * Byte Array 를 Base64 문자열로 인코딩
	 * @param bytes
	 * @return String
	 */
	public static String base64EncodeString(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Base64 문자열을 Byte Array 로 디코딩
	 * @param base64EncodeString
	 * @return byte[]
	 */
	public static byte[] base64DecodeString(String base64EncodeString) {
		return Base64.getDecoder().decode(base64EncodeString);
	}
}
