/*
 * Pins the exact text that ExceptionUtil derives from exceptions. getLastMessage walks to the
 * innermost cause and maps some SQL errors to fixed messages. makeErrorLog wraps a stack trace
 * between numbered START and END banners. getErrorMessage picks a message for data access
 * exceptions and other exceptions. Each case pairs an input exception with the exact string
 * expected, trailing spaces included.
 */
package kr.co.cyvonor.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.cyvonor.core.config.ErrorCode;
import kr.co.cyvonor.core.exception.StcreativeDaoException;

import org.junit.Test;
import org.springframework.dao.DataIntegrityViolationException;

public class ExceptionUtilTest {

	@Test
	public void lastMessageComesFromTheInnermostCause() {
		// A SQLException with state 23000, buried under a wrapper, is expected to give the fixed
		// DUPLICATE_ERROR message rather than its own text.
		assertEquals(ErrorCode.DUPLICATE_ERROR.getMessage(),
				ExceptionUtil.getLastMessage(new RuntimeException("wrapper", new SQLException("unique violated", "23000", 1))));
		// The text after the leading error-code prefix is kept up to the next code, so the
		// trailing space stays; when no second code follows, the whole remainder comes back.
		assertEquals("Bad value ", ExceptionUtil.getLastMessage(new SQLException("ORA-20001: Bad value ORA-06512: at x", "72000", 20001)));
		assertEquals("Bad value", ExceptionUtil.getLastMessage(new SQLException("ORA-20001: Bad value", "72000", 20001)));
		assertEquals("inner", ExceptionUtil.getLastMessage(new Exception("outer", new IllegalStateException("inner"))));
		// A cause with no message falls back to a fixed Korean sentence followed by the cause's
		// class name.
		assertEquals("오류가 발생하였습니다. 클래스 : java.lang.IllegalStateException",
				ExceptionUtil.getLastMessage(new Exception("outer", new IllegalStateException())));
	}

	@Test
	public void errorLogIsTaggedAtStartAndEnd() {
		String log = ExceptionUtil.makeErrorLog(new IllegalStateException("broken"));
		String[] lines = log.split("\n");
		// The number between the brackets is captured so that the END banner can be checked
		// against the same value.
		Matcher start = Pattern.compile("======================= ERROR\\[(\\d+)\\] START ======================= ").matcher(lines[0]);
		assertTrue(lines[0], start.matches());
		assertEquals("======================= ERROR[" + start.group(1) + "] END =======================", lines[lines.length - 1]);
		// lines[1] holds the message with a trailing space and lines[3] the exception's first
		// trace line; lines[2] is not checked.
		assertEquals("ErrorMessage : broken ", lines[1]);
		assertEquals("java.lang.IllegalStateException: broken", lines[3]);
		// An exception with no message falls back to System Exception on the message line.
		assertTrue(ExceptionUtil.makeErrorLog(new IllegalStateException()).contains("\nErrorMessage : System Exception \n"));
	}

	@Test
	public void errorMessageOfDataAccessExceptionsWithAndWithoutCause() {
		// A data access exception with no cause gives its own message, and one with a cause gives
		// the cause's message; a blank message on a plain exception falls back to System
		// Exception.
		assertEquals("dao failed", ExceptionUtil.getErrorMessage(new StcreativeDaoException("dao failed")));
		assertEquals("root", ExceptionUtil.getErrorMessage(new DataIntegrityViolationException("wrapper", new SQLException("root"))));
		assertEquals("System Exception", ExceptionUtil.getErrorMessage(new Exception(" ")));
	}
}
