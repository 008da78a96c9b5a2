/*
 * Pairs each error kind with a numeric code and a user-facing message: ERROR uses -1, and the
 * others use 97 to 99.
 */
package kr.co.cyvonor.core.config;

/**
 * 에러코드와 에러메시지
 */
public enum ErrorCode {
	ERROR(-1, "ERROR")
	, DUPLICATE_ERROR(97, "데이타가 중복되었습니다.")
	, SYSTEM_ERROR(98, "시스템 오류가 발생하였습니다.")
	, UNKNOW_ERROR(99, "알 수 없는 오류가 발생하였습니다.")
	;
	
	private int code;
	private String message;
	
	private ErrorCode(int code, String message){
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
