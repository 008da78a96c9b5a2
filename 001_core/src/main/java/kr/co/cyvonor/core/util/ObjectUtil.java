package kr.co.cyvonor.core.util;

/**
 * 객체를 다루는 유틸리티 클래스
 */
public class ObjectUtil {

	/**
	 * null 이면 true
	 * @param obj
	 * @return boolean
	 */
	public static boolean isNull(Object obj) {
		return obj == null;
	}
}
