package kr.co.cyvonor.core.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import kr.co.cyvonor.core.config.ErrorCode;

import org.springframework.dao.DataAccessException;

/**
 * Exception 구문을 다루는 유틸리티 클래스
 */
public class ExceptionUtil {
	/**
	 * Exception Message
	 * 
	 * @param exception Exception exception
	 * @return String Exception Message를 String으로 처리한다.
	 */
	public static String getErrorMessage(Exception exception) {
		// Data access errors report the root cause message, or their own when there is no cause; a
		// blank message becomes "System Exception".
		String errorMessage = (exception instanceof DataAccessException) ? ((DataAccessException)exception).getMostSpecificCause().getMessage() : exception.getMessage();
		errorMessage = StringUtil.isBlank(errorMessage) ? "System Exception" : errorMessage;
		return errorMessage;
	}

	/**
	 * Exception 처리시 오류 로깅을 위한 오류 로그메시지를 만들어 반환한다.
	 * 
	 * <p>본 메소드는 기본적인 오류 정보 이외에도 HttpServletRequest로 부터 접속정보 및 부가적인 정보를 함께 로깅하며,
	 *    오류발생 시 로깅 접수번호를 포함하여 오류발생의 원인등을 파악할 수 있도록 편의를 제공한다.
	 * @param request HttpServletRequest request
	 * @param exception Exception exception
	 * @return String Exception Message를 String으로 처리한다.
	 */
	public static String makeErrorLog(HttpServletRequest request, Exception exception) {
		// Passes no tag, so the START and END lines carry no bracketed number.
		return makeErrorLog(request, exception, null);
	}

	/**
	 * Exception 처리시 오류 로깅을 위한 오류 로그메시지를 만들어 반환한다.
	 * 
	 * <p>본 메소드는 기본적인 오류 정보를 담아 호출된 메소드의 원인을 로깅하기 위하여 사용된다.
	 *    오류발생 시 로깅 접수번호를 포함하여 오류발생의 원인등을 파악할 수 있는 정보를 제공한다.
	 *    </p>
	 * 
	 * @param exception Exception exception
	 * @return String Exception Message를 String으로 처리한다.
	 */
	public static String makeErrorLog(Exception exception) {
		// The current time serves as a tag printed on both the START and END lines, so the bounds
		// of one entry can be matched.
		long unitCode = System.currentTimeMillis();
		return makeErrorLog(exception, unitCode);
	}
	
	
	/**
	 * Exception 처리시 오류 로깅을 위한 오류 로그메시지를 만들어 반환한다.
	 * 
	 * <p>본 메소드는 기본적인 오류 정보 이외에도 HttpServletRequest로 부터 접속정보 및 부가적인 정보를 함께 로깅하며,
	 *    오류발생 시 로깅 접수번호를 포함하여 오류발생의 원인등을 파악할 수 있도록 편의를 제공한다.
	 *    </p>
	 * 
	 * @param request HttpServletRequest request
	 * @param exception  Exception exception
	 * @param currentMillis 일시코드
	 * @return String Exception Message를 String으로 처리한다.
	 */
	public static String makeErrorLog(HttpServletRequest request, Exception exception, Long currentMillis) {
		// With tag 123 the first line is "======================= ERROR[123] START
		// =======================", followed by details, message and stack trace, then the
		// matching END line. 2048 is only the starting capacity.
		StringBuilder strBuilder = new StringBuilder(2048);
		String errorMessage = exception.getMessage();
				
		errorMessage = StringUtil.isBlank(errorMessage) ? "System Exception" : errorMessage;
		
		strBuilder.append("=======================").append(" ERROR");
		if (!ObjectUtil.isNull(currentMillis)) {
			strBuilder.append("[").append(currentMillis).append("]");
		}
		// A blank AJAX header is shown as false, otherwise its value is printed as sent;
		// parameters show NONE when the converted map is null.
		strBuilder.append(" START ").append("=======================").append("\n")
				.append("Request URL : ").append(request.getRequestURI()).append("\n")
				.append("AJAX CALL :").append(StringUtil.isBlank(request.getHeader("AJAX")) ? "false" : request.getHeader("AJAX")).append("\n")
				.append("Request Parameter : ").append(ObjectUtil.isNull(RequestUtil.getConvert2Map(request)) ? "NONE" : RequestUtil.getConvert2Map(request));
		
		// The root cause message, if there is a cause, replaces the exception's own here, so the
		// blank fallback is not applied to it.
		if (exception instanceof DataAccessException) {
			strBuilder.append(" \nErrorMessage : ").append( ((DataAccessException) exception).getMostSpecificCause().getMessage());
			
		} else {
			strBuilder.append(" \nErrorMessage : ").append(errorMessage);
		}
		strBuilder.append(" \nErrorStackTrace : \n").append(ExceptionUtil.stackTraceToString(exception));
		strBuilder.append("\n").append("=======================").append(" ERROR");
		
		if (!ObjectUtil.isNull(currentMillis)) {
			strBuilder.append("[").append(currentMillis).append("]");
		}
		
		strBuilder.append(" END ").append("=======================");
		return strBuilder.toString();
	}

	
	/**
	 * Exception 처리시 오류 로깅을 위한 오류 로그메시지를 만들어 반환한다.
	 * 
	 * <p>본 메소드는 기본적인 오류 정보를 담아 호출된 메소드의 원인을 로깅하기 위하여 사용된다.
	 *    오류발생 시 로깅 접수번호를 포함하여 오류발생의 원인등을 파악할 수 있는 정보를 제공한다.
	 *    </p>
	 * 
	 * @param exception Exception exception
	 * @param currentMillis 일시코드
	 * @return String Exception Message를 String으로 처리한다.
	 */
	public static String makeErrorLog(Exception exception, Long currentMillis) {
		StringBuilder strBuilder = new StringBuilder(2048);
		String errorMessage = exception.getMessage();
				
		errorMessage = StringUtil.isBlank(errorMessage) ? "System Exception" : errorMessage;
		
		strBuilder.append("=======================").append(" ERROR");
		if (!ObjectUtil.isNull(currentMillis)) {
			strBuilder.append("[").append(currentMillis).append("]");
		}
		strBuilder.append(" START ").append("=======================");
		strBuilder.append(" \nErrorMessage : ").append(errorMessage);
		strBuilder.append(" \nErrorStackTrace : \n").append(ExceptionUtil.stackTraceToString(exception));
		strBuilder.append("\n").append("=======================").append(" ERROR");
		
		if (!ObjectUtil.isNull(currentMillis)) {
			strBuilder.append("[").append(currentMillis).append("]");
		}
		
		strBuilder.append(" END ").append("=======================");
		return strBuilder.toString();
	}
	
	
	/**
	 * StackTrace를 문자열로 만들어 반환한다.
	 * 
	 * @param exception Exception exception
	 * @return String StackTrace Message를 String으로 처리한다.
	 */
	public static String stackTraceToString(Exception exception) {
		
		StringWriter sWriter = null;
		PrintWriter pWriter = null;
		String retValue = null;
		
		try {
			sWriter = new StringWriter();
			pWriter = new PrintWriter(sWriter);
			exception.printStackTrace(pWriter);
			retValue = sWriter.toString();
			
		} finally {
			// StringWriter.close declares IOException, which is why this catch exists.
			try {
				if(pWriter!=null) pWriter.close();
				if(sWriter!=null) sWriter.close();
				
			} catch (IOException ex) {
				// IOException을 숨김
			}
		}
		
		return retValue;
	}

	/**
	 * Exception 변환
	 * 
	 * 호출된 쓰로어블 오브젝트로 부터 Exception을 추출한다.
	 * 앞단의 Exception 종류와는 관계없이, 최 상단의 쓰로어블 오버젝트를 기준으로 Exception을 추출한다.
	 * 
	 * @param t
	 * @return
	 */
	public static String getLastMessage(Throwable t) {
		// Stays empty when t is null.
		String message = "";
		int oraidx = -1;
		int gbnidx = -1;
		int errno = 0;
		
		try {
			Throwable cause = t;
			
			while (!ObjectUtil.isNull(cause)) {
				// Only the innermost throwable, the one with no cause, supplies the message;
				// messages of outer wrappers are ignored.
				if (ObjectUtil.isNull(cause.getCause())) {
					
					if (!ObjectUtil.isNull(cause.getMessage())) {
						message = cause.getMessage();
					}

					if (cause instanceof SQLException) {
						errno = ((SQLException) cause).getErrorCode();
						// Error code 1 maps to ErrorCode.DUPLICATE_ERROR; other codes keep the
						// message, trimmed when it contains ORA- text.
						switch (errno) {
							case 1:
								message = ErrorCode.DUPLICATE_ERROR.getMessage();
							break;
							
							// Oracle 오류 메세지에서 본문 부분만 추출
							default:
								// Example: "ORA-20001: Bad value ORA-06512: at x" gives "Bad value
								// ", the text between the first ": " and the next ORA-, trailing
								// space kept. Without a second ORA-, everything after the first ":
								// " remains.
								oraidx = message.indexOf("ORA-");
								if (oraidx > -1) {
									gbnidx = message.indexOf(": ",oraidx);
									oraidx = message.indexOf("ORA-",gbnidx);
									
									if (oraidx > -1) { //예외 구분을 찾은 경우
										message = message.substring(gbnidx+2,oraidx);
								    } else {
								    	message = message.substring(gbnidx+2);
								    }
								} 
								break;
								
						}
					} else {
						// A non-SQL innermost throwable with a blank message is reported by its
						// class name.
						if (StringUtil.isBlank(message)) {
							message = "오류가 발생하였습니다. 클래스 : " + cause.getClass().getName();
						}
					}
				}
				
				cause = cause.getCause();
			}
		} catch (Exception e) {
			// Any exception thrown while walking the chain replaces the message with
			// ErrorCode.UNKNOW_ERROR's.
			message = ErrorCode.UNKNOW_ERROR.getMessage();
		}

		return message;
	}
}
