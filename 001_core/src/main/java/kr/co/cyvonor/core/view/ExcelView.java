/*
 * Fills the workbook that Spring's `AbstractExcelView` creates and writes to the response, using
 * an `ExcelResultVo` read from the model under "excelResultVo". When the VO has a column map, row
 * 0 holds its values as headers and each data row is read by the map's keys. Without a column map,
 * each data map is written in its own iteration order. Null values leave their cell position empty
 * so later columns keep their places, and Date, Boolean, Integer and Double values become typed
 * cells while anything else becomes text.
 */
package kr.co.cyvonor.core.view;

import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.cyvonor.core.model.ext.ExcelResultVo;
import kr.co.cyvonor.core.util.ObjectUtil;
import kr.co.cyvonor.core.util.StringUtil;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.document.AbstractExcelView;

/**
 * 엑셀 다운로드를 위한 뷰 클래스
 */
@Component("excelView")
public class ExcelView extends AbstractExcelView {
	
	@SuppressWarnings("unchecked")
	@Override
	protected void buildExcelDocument(Map<String, Object> model,
			HSSFWorkbook workbook, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		//엑셀명, 시트명, [컬럼명, 조회된 데이터 ] 조회ExcelResultVo 
		ExcelResultVo resultData = (ExcelResultVo) model.get("excelResultVo");
		
		//엑셀 파일명 설정
		if (!StringUtil.isNull(resultData.getFileName())) {
			
			// The name is inserted raw, with no quoting or encoding, and without a file name none
			// of these three headers is set.
			String fileNm = resultData.getFileName() + ".xlt";
			response.setHeader("Content-Disposition", "attachment; filename=" + fileNm +"");
			response.setHeader("Content-Transfer-Encoding", "binary");
			response.setHeader("Cache-Control", "max-age=0, private, must-revalidate");		
		}
		
		HSSFSheet sheet = workbook.createSheet(resultData.getSheetName());		
	  
		HSSFRow row = null;
		
		int rowNumber = 0;
		int columnSeq = 0;
		
		// Keys name entries in each data map and values are the header labels; column order
		// follows this map's iteration order, and a non-String value fails the cast below.
		Map<String, ?> column = resultData.getSheetColumn();
		
		//쿼리결과로 조회되는 사용 컬럼명이 있을때 
		if (!ObjectUtil.isNull(column)){
			
			// The header takes row 0, so data rows start at row 1.
			row = sheet.createRow(rowNumber++);
			//출력될 엑셀 컬럼명 처리
			for (Entry<String, ?> entry : column.entrySet() ) { 
			  row.createCell(columnSeq++).setCellValue((String)entry.getValue());
			  
			}
			//테이블에서 조회된 데이터 엑셀 처리
			for (Map<String, Object> data : resultData.getSheetData()) {
				
				row = sheet.createRow(rowNumber++);
				columnSeq = 0;
				
				//컬럼명의 키값으로 데이터 호출 출력
			   for (Entry<String, ?> entry : column.entrySet() ) { 				  
				  Object tempObj = data.get(entry.getKey());
				  
				  // A null value creates no cell but still advances `columnSeq`, so with columns
				  // {A,B,C} and data {A:1, C:"x"} cells 0 and 2 are written and cell 1 stays
				  // empty.
				  if(!ObjectUtil.isNull(tempObj)){
					  HSSFCell cell = row.createCell(columnSeq++);
					  // Integer is widened to a numeric cell, while Long, BigDecimal and other
					  // types fall through to `toString()` and become text; no date format style
					  // is applied to Date cells here.
					  if(tempObj instanceof Date)
						  cell.setCellValue((Date)tempObj);
					  else if (tempObj instanceof Boolean)
						  cell.setCellValue((Boolean)tempObj);
					  else if (tempObj instanceof Integer)
						  cell.setCellValue((Integer)tempObj);
					  else if (tempObj instanceof Double)
						  cell.setCellValue((Double)tempObj);
					  else
						  cell.setCellValue(tempObj.toString());				  
				  } else {
					  columnSeq++;
				  }
				}
			   
			}
		} else {
		
		 //컬럼명이 없을 때는 조회된 데이터를 순서대로 출력
		 for (Map<String, Object> data : resultData.getSheetData()) {
			 row = sheet.createRow(rowNumber++);
			 columnSeq = 0;
			 
			 // Positions follow each row map's own iteration order, so columns line up across rows
			 // only if every map iterates its keys in the same order.
			 for( Entry<String, Object> entry : data.entrySet() ) {
				 if(!ObjectUtil.isNull(entry.getValue())) {
					 HSSFCell cell = row.createCell(columnSeq++);
					 Object tempObj = entry.getValue();
					 
					if(tempObj instanceof Date)
						  cell.setCellValue((Date)tempObj);
					else if (tempObj instanceof Boolean)
						  cell.setCellValue((Boolean)tempObj);
					else if (tempObj instanceof Integer)
						  cell.setCellValue((Integer)tempObj);
					else if (tempObj instanceof Double)
						  cell.setCellValue((Double)tempObj);
					else
						  cell.setCellValue(tempObj.toString());
				 } else {
					 columnSeq++;
				 }
			 }
		 }
		}
	}	
}
