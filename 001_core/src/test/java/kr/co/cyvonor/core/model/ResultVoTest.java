/*
 * Checks in one test the rules of three result maps: the error entry of FrameworkResultVo, the
 * result fields of IBSheetResultVo and the sheet data of ExcelResultVo. The assertions show that
 * numeric getters convert string values, and that sheet data counts as absent when it is empty or
 * all null.
 */
package kr.co.cyvonor.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kr.co.cyvonor.core.model.ext.ExcelResultVo;
import kr.co.cyvonor.core.model.ext.IBSheetResultVo;

import org.junit.Test;

public class ResultVoTest {

	@Test
	public void resultObjectsFollowTheirRules() {
		FrameworkResultVo result = new FrameworkResultVo();
		result.removeErrorMessage();
		assertFalse("removeErrorMessage writes nothing back", result.containsKey("error"));
		result.setErrorCode(97);
		result.setErrorMessage("dup");
		assertEquals(Integer.valueOf(97), result.getErrorCode());
		assertEquals("dup", result.getErrorMessage());
		// Putting the string "12" straight into the error map still reads back as Integer 12, so
		// getErrorCode converts the value rather than casting it.
		result.getError().put("errorCode", "12");
		assertEquals(Integer.valueOf(12), result.getErrorCode());
		result.removeErrorMessage();
		assertNull(result.getErrorMessage());

		IBSheetResultVo sheet = new IBSheetResultVo();
		sheet.setResultCode(0);
		sheet.setResultMessage("OK");
		sheet.addAttributeETC("page", 1);
		assertEquals(Integer.valueOf(0), sheet.getResultCode());
		assertEquals("OK", sheet.getResultMessage());
		assertEquals(1, sheet.getETC().get("page"));
		// TOTAL is converted the same way: the string "12" comes back as Integer 12.
		sheet.put("TOTAL", "12");
		assertEquals(Integer.valueOf(12), sheet.getTOTAL());
		assertNull(sheet.getMESSAGE());

		ExcelResultVo excel = new ExcelResultVo();
		assertNull(excel.getSheetColumn());
		assertNull(excel.getFileName());
		excel.setSheetData(new ArrayList<Map<String, Object>>());
		assertNull(excel.getSheetData());
		// A list of only nulls is treated like an empty list. A list with one real row is kept as
		// given, nulls included, and getSheetData returns that same instance.
		excel.setSheetData(Arrays.<Map<String, Object>>asList(null, null));
		assertNull(excel.getSheetData());
		List<Map<String, Object>> rows = Arrays.asList(null, Collections.<String, Object>singletonMap("a", 1));
		excel.setSheetData(rows);
		assertSame(rows, excel.getSheetData());
		assertTrue(excel.getSheetData().contains(null));
	}
}
