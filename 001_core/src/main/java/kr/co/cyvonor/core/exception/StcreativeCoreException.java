package kr.co.cyvonor.core.exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 일반 예외처리 클래스. 사용자 정의 에러는 이 클래스를 상속해서 이용한다. 
 */
public class StcreativeCoreException extends Exception {

	/** Code */
	private int code;
	
	/** 에러저장용 */
	private List<String> errlist = new ArrayList<String>();
	
	/** Logger */
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 기본생성자
	 */
	public StcreativeCoreException() {
		super();
		// Every constructor logs at error level on creation, so an instance is logged even if it
		// is never thrown. The code stays 0 unless it is given.
		logger.error("[" + getCode() + "] " + getCauseMessage());
	}

	/**
	 * 생성자
	 * @param code 에러코드
	 */
	public StcreativeCoreException(int code) {
		super();
		this.code = code;
		logger.error("[" + getCode() + "] " + getCauseMessage());
	}
	
	/**
	 * 생성자
	 * @param message 에러메시지
	 */
	public StcreativeCoreException(String message) {
		super(message);
		logger.error("[" + getCode() + "] " + getCauseMessage());
	}

	/**
	 * 생성자
	 * @param code 에러코드
	 * @param message 에러메시지
	 */
	public StcreativeCoreException(int code, String message) {
		super(message);
		this.code = code;
		logger.error("[" + getCode() + "] " + getCauseMessage());
	}

	/**
	 * 생성자
	 * @param code 에러코드
	 * @param message 에러메시지
	 * @param cause 에러스택
	 */
	public StcreativeCoreException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
		logger.error("[" + getCode() + "] " + getCauseMessage());
	}

	/**
	 * 생성자
	 * @param cause 에러스택
	 */
	public StcreativeCoreException(Throwable cause) {
		// A null cause throws NullPointerException here, because its message is read before super
		// runs.
		super(cause.getMessage(), cause);
		logger.error("[" + getCode() + "] " + getCauseMessage());
	}

	/**
	 * 에러코드를 반환한다.
	 * @return 에러코드
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 에러코드를 문자열로 반환한다.
	 * @return 에러코드 문자열
	 */
	public String getCodeString() {
		return Integer.toString(code);
	}

	/**
	 * 에러리스트를 반환한다.
	 * @return 에러리스트
	 */
	public List getErrlist() {
		// Returns the field itself, so entries added through addErrlist appear in lists already
		// handed out.
		return errlist;
	}
	
	/**
	 * 에러메시지를 추가 한다.
	 * @param err 에러메시지
	 */
	public void addErrlist(String err){
		errlist.add(err);
	}
	
	/**
	 * 에러정보를 반환한다.
	 * @return 에러정보
	 */
	public String getCauseMessage() {
		// At debug level this returns the whole stack trace as text. Otherwise it returns only the
		// message, which becomes the text "null" when no message was set.
		String retMessage = "";
		if (logger.isDebugEnabled()) {
			ByteArrayOutputStream bo = null;
			PrintStream po = null;
			try {
				bo = new ByteArrayOutputStream();
				po = new PrintStream(bo);
				super.printStackTrace(po);
				retMessage += bo.toString();
			} finally {
				// Closing is attempted for both streams, and any IOException is ignored.
				try {
					if (null != bo) {
						bo.close();
					}
					if (null != po) {
						po.close();
					}
				} catch (IOException ioe) {
				
				}
			}
		} else {
			retMessage += super.getMessage();
		}
		return retMessage;
	}
}
