package kr.co.cyvonor.core.model.ext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.cyvonor.core.util.ObjectUtil;

/**
 * @FileName : ExcelResultVo.java
 */
public class ExcelResultVo extends HashMap implements Cloneable, Serializable {

	/**
	 * @FileName :: ExcelResultVo 
	 * @Description :: Key Constant
	 */
	private static final long serialVersionUID = -112045929845098355L;
	protected final static String FILE_NAME = "fileName";
	protected final static String SHEET_NAME = "sheetName";
	protected final static String SHEET_COLUMN = "sheetColumn";
	protected final static String SHEET_DATA = "sheetData";
	
	/**
	 * File Name Set Method
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.put(FILE_NAME, fileName);
	}
	
	/**
	 * File Name Remove Method 
	 */
	public void removeFileName() {
		if(this.containsKey(FILE_NAME))
			this.remove(FILE_NAME);
	}
	
	/**
	 * File Name Get Method
	 * @return String
	 */
	public String getFileName() {
		// A missing name comes back as null instead of throwing.
		return convertObjectToString(this.get(FILE_NAME));
	}

	/**
	 * Sheet Name Set Method
	 * @param sheetName
	 */
	public void setSheetName(String sheetName) {
		this.put(SHEET_NAME, sheetName);
	}
	
	/**
	 * Sheet Name Remove Method 
	 */
	public void removeSheetName() {
		if(this.containsKey(SHEET_NAME))
			this.remove(SHEET_NAME);
	}
	
	/**
	 * Sheet Name Get Method
	 * @return String
	 */
	public String getSheetName() {
		return convertObjectToString(this.get(SHEET_NAME));
	}
	
	/**
	 * Sheet Column Set Method
	 * @param sheetColumn
	 */
	public void setSheetColumn(Map<String, Object> sheetColumn) {
		this.put(SHEET_COLUMN, sheetColumn);
	}

	/**
	 * Sheet Column Set Method
	 * @param sheetColumn
	 */
	public void setSheetColumn(Object sheetColumn) {
		this.put(SHEET_COLUMN, sheetColumn);
	}
	
	/**
	 * Sheet Column Remove Method
	 */
	public void removeSheetColumn() {
		if(this.containsKey(SHEET_COLUMN))
			this.remove(SHEET_COLUMN);
	}
	
	/**
	 * Sheet Column Get Method
	 * @return Map<String, Object>
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getSheetColumn() {
		// Unlike the other result boxes, a missing column map yields null, not an empty map.
		Map<String, Object> tempMap = (Map<String, Object>)this.get(SHEET_COLUMN);
		if(ObjectUtil.isNull(tempMap)) return null;
		else return tempMap;
	}
	
	/**
	 * Sheet Column Add Attribute Method 
	 * @param key
	 * @param value
	 */
	@SuppressWarnings("unchecked")
	public void addSheetColumn(String key, Object value) {
		// setSheetColumn must have stored a mutable Map first. When the key is absent this throws
		// NullPointerException. A non-Map stored through setSheetColumn(Object) throws
		// ClassCastException.
		Map<String, Object> tempMap = (Map<String, Object>)this.get(SHEET_COLUMN);
		
		tempMap.put(key, value);
		
		this.setSheetColumn(tempMap);
	}

	/**
	 * Sheet Column Remove Attribute Method 
	 * @param key
	 */
	@SuppressWarnings("unchecked")
	public void removeSheetColumn(String key) {
		// Same precondition as addSheetColumn: the column map must already be stored.
		Map<String, Object> tempMap = (Map<String, Object>)this.get(SHEET_COLUMN);
		
		if(tempMap.containsKey(key)) {
			tempMap.remove(key);
		}
		
		this.setSheetColumn(tempMap);
	}
	
	/**
	 * Sheet Data Set Method
	 * @param sheetData
	 */
	public void setSheetData(List<Map<String, Object>> sheetData) {
		this.put(SHEET_DATA, sheetData);
	}
	
	/**
	 * Sheet Data Remove Method
	 */
	public void removeSheetData() {
		if(this.containsKey(SHEET_DATA))
			this.remove(SHEET_DATA);
	}
	
	/**
	 * Sheet Data Get Method
	 * @return List<Map<String, Object>>, or null when it holds no non-null row
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getSheetData() {
		// SHEET_DATA must be set, or the loop throws NullPointerException.
		List<Map<String, Object>> tempList = (List<Map<String, Object>>)this.get(SHEET_DATA);
		// The list is returned whole as soon as one row is non-null, null rows included. For
		// example, [null, {a=1}] is returned as is, while [] or [null, null] gives null.
		for (Map<String, Object> tempMap : tempList) {
			if(!ObjectUtil.isNull(tempMap)) return tempList;
		}
		
		return null;
	}

	/**
	 * Object to String, null stays null
	 * @param obj
	 * @return String
	 */
	public String convertObjectToString(Object obj){
		if(ObjectUtil.isNull(obj)) return null;
		else return obj.toString();
	}
}
