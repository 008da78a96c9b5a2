package kr.co.cyvonor.core.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kr.co.cyvonor.core.util.ObjectUtil;
import kr.co.cyvonor.core.util.StringUtil;

/** 
 * @TitleName :: Framework Result View Object
 * @FileName :: FrameworkResultVo.java
 * @Description :: Map 저장 구조 
 * {
 * 	result : String,	
 * 	resultData : Object,
 * 	error : {
 * 		errorCode : int,
 * 		errorMessage : String
 * }
 * 
 */
public class FrameworkResultVo extends HashMap implements Cloneable, Serializable{
	
	protected final static String RESULT = "result";
	protected final static String RESULT_DATA = "resultData";
	protected final static String UNIT_CODE = "unitCode";
	protected final static String ERROR = "error";
	protected final static String ERROR_CODE = "errorCode";
	protected final static String ERROR_MESSAGE = "errorMessage";
	
	/**
	 * Result Set Method
	 * @param result
	 */
	public void setResult(String result) {
		this.put(RESULT, result);
	}
	
	/**
	 * Result Remove Method 
	 */
	public void removeResult() {
		if(this.containsKey(RESULT))
			this.remove(RESULT);
	}
	
	/**
	 * Result Get Method
	 * @return String
	 */
	public String getResult() {
		// A result must be set first. When it is absent, get returns null and toString throws
		// NullPointerException.
		return this.get(RESULT).toString();
	}
	
	/**
	 * Result Data Set Method
	 * @param data
	 */
	public void setData(Object data) {
		this.put(RESULT_DATA, data);
	}

	/**
	 * Result Data Set Method
	 * @param data
	 */
	public void setData(Map<String, ?> data) {
		this.put(RESULT_DATA, data);
	}
	
	/**
	 * Result Data Remove Method
	 */
	public void removeData() { 
		if(this.containsKey(RESULT_DATA))
			this.remove(RESULT_DATA);
	}
	
	/**
	 * Result Data Get Method
	 * @return Object
	 */
	public Object getData() {
		return this.get(RESULT_DATA);
	}
	
	/**
	 * Result Error Set Method
	 * @param error
	 */
	protected void setError(Map<String, ?> error) {
		this.put(ERROR, error);
	}
	
	/**
	 * Result Error Remove Method
	 */
	public void removeError() { 
		if(this.containsKey(ERROR))
			this.remove(ERROR);
	}

	/**
	 * Result Error Get Method
	 * @return Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getError(){
		// Returns the stored error map itself, so callers change it in place. When none is stored,
		// a fresh empty map is returned and not kept.
		Map<String, Object> tempMap = (Map<String, Object>) this.get(ERROR);
		if(ObjectUtil.isNull(tempMap)){
			return new HashMap<String, Object>();
		} else{
			return tempMap;
		}
	}
	
	/**
	 * Result Error Code Set Method
	 * @param code
	 */
	public void setErrorCode(int code) {
		Map<String, Object> tempMap = getError();
		tempMap.put(ERROR_CODE, code);
		
		// The write-back is what stores the fresh map on the first setErrorCode. Without it, the
		// code would be put into a map that is then dropped.
		this.setError(tempMap);
	}
	
	/**
	 * Result Error Code Remove Method
	 */
	public void removeErrorCode() {
		Map<String, Object> tempMap = getError();
	
		// setError below runs even when ERROR was absent. Afterwards the key always holds a map,
		// possibly empty.
		if(this.containsKey(ERROR)){
			if(tempMap.containsKey(ERROR_CODE)){
				tempMap.remove(ERROR_CODE);
			}
		}

		this.setError(tempMap);
	}
	
	/**
	 * Result Error Code Get Method
	 * @return Integer
	 */
	public Integer getErrorCode(){
		Map<String, Object> tempMap = getError();
		Object tempObj = tempMap.get(ERROR_CODE);

		// Parses toString(), so a numeric string put straight into the map also works. A
		// non-numeric value throws NumberFormatException.
		return ObjectUtil.isNull(tempObj) ? null : Integer.parseInt(tempObj.toString());
	}
	
	/**
	 * Result Error Message Set Method
	 * @param message
	 */
	public void setErrorMessage(String message) {
		Map<String, Object> tempMap = getError();
		tempMap.put(ERROR_MESSAGE, message);
		
		this.setError(tempMap);
	}

	/**
	 * Result Error Message Remove Method
	 */
	public void removeErrorMessage() {
		Map<String, Object> tempMap = getError();
	
		// There is no write-back here. When ERROR is absent, the temporary map is discarded and no
		// error key is added.
		if(this.containsKey(ERROR)){
			if(tempMap.containsKey(ERROR_MESSAGE)){
				tempMap.remove(ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Result Error Message Get Method
	 * @return String
	 */
	public String getErrorMessage(){
		Map<String, Object> tempMap = getError();
		Object tempObj = tempMap.get(ERROR_MESSAGE);

		// A message that StringUtil.isNull treats as null is returned as null, not as its raw
		// text.
		return ObjectUtil.isNull(tempObj) || StringUtil.isNull(tempObj.toString()) ? null : tempObj.toString();
	}

	/**
	 * Unit Code Set Method
	 * @param unitCode
	 */
	public void setUnitCode(Object unitCode) {
		this.put(UNIT_CODE, unitCode);
	}
	
	/**
	 * Unit Code Remove Method
	 */
	public void removeUnitCode() { 
		if(this.containsKey(UNIT_CODE))
			this.remove(UNIT_CODE);
	}
	
	/**
	 * Unit Code Get Method
	 * @return String
	 */
	public String getUnitCode() {
		// Same precondition as getResult: with no unit code set, toString on null throws
		// NullPointerException.
		return this.get(UNIT_CODE).toString();
	}
}
