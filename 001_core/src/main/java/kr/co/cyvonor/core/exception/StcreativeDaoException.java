package kr.co.cyvonor.core.exception;

import org.springframework.dao.DataAccessException;

/**
 * Dao 예외처리 클래스 
 */
public class StcreativeDaoException extends DataAccessException {

	private static final long serialVersionUID = -945187790556917139L;

	/**
	 * 생성자
	 * @param msg 메시지
	 */
	public StcreativeDaoException(String msg) {
		// As a Spring DataAccessException this is unchecked, so callers need not declare it.
		super(msg);
	}
}
