package kr.co.cyvonor.core.model.ext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.cyvonor.core.util.ObjectUtil;

/** 
 * @TitleName :: Sheet Response Result View Object
 * @FileName :: IBSheetResultVo.java
 * @Description :: Map 저장 구조 
 * {
 * 	TOTAL : int,
 * 	ETC : { key : Object },
 *  RESULT : {
 * 		Code : int,
 *		Message : String	
 * 	}
 * 	DATA : List<?>
 * }
 * 
 */
public class IBSheetResultVo extends HashMap implements Cloneable, Serializable{
	/**
	 * @FileName :: IBSheetResultVo 
	 * @Description :: Key Constant
	 */
	private static final long serialVersionUID = -7329154394272123484L;
	
	/**
	 * Top-level keys are upper case. Code and Message live only inside the RESULT map, never at
	 * top level.
	 */
	protected final static String TOTAL = "TOTAL";
	protected final static String ETC = "ETC";
	protected final static String MESSAGE = "MESSAGE";
	protected final static String DATA = "DATA";
	protected final static String RESULT = "RESULT";
	protected final static String RESULT_CODE = "Code";
	protected final static String RESULT_MESSAGE = "Message";
	
	/**
	 * Total Count Set Method
	 * @param total
	 */
	public void setTOTAL(int total) {
		this.put(TOTAL, total);	
	}
	
	/**
	 * Total Count Remove Method 
	 */
	public void removeTOTAL() {
		if(this.containsKey(TOTAL))
			this.remove(TOTAL);
	}
	
	/**
	 * Total Count Get Method
	 * @return Integer
	 */
	public Integer getTOTAL() {
		Object tempObj = this.get(TOTAL);

		// Parses toString(), so a total stored as the string "12" reads back as 12. A non-numeric
		// value throws NumberFormatException.
		return ObjectUtil.isNull(tempObj) ? null : Integer.parseInt(tempObj.toString());
	}

	/**
	 * ETC Set Method
	 * @param etc
	 */
	public void setETC(Map<String, Object> etc) {
		this.put(ETC, etc);	
	}	

	/**
	 * ETC Set Method
	 * @param etc
	 */
	public void setETC(Object etc) {
		this.put(ETC, etc);	
	}
	
	/**
	 * ETC Remove Method 
	 */
	public void removeETC() {
		if(this.containsKey(ETC))
			this.remove(ETC);
	}
	
	/**
	 * ETC Get Method
	 * @return Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getETC() {
		// Returns the live ETC map, or a fresh empty map that is not stored. A non-Map stored
		// through setETC(Object) throws ClassCastException here.
		Map<String, Object> tempMap = (Map<String, Object>) this.get(ETC);
		if(ObjectUtil.isNull(tempMap)){
			return new HashMap<String, Object>();
		} else{
			return tempMap;
		}
	}
	
	/**
	 * ETC Add Attribute Method 
	 * @param key
	 * @param value
	 */
	public void addAttributeETC(String key, Object value) {
		
		Map<String, Object> tempMap = getETC();
		
		tempMap.put(key, value);
		
		// The write-back stores the fresh map when ETC was absent. Without it, the first attribute
		// would be lost.
		this.setETC(tempMap);
	}

	/**
	 * Result ETC Remove Attribute Method 
	 * @param key
	 */
	public void removeAttributeETC(String key) {
		
		Map<String, Object> tempMap = getETC();

		// Even with nothing to remove, the following setETC stores an empty map when ETC was
		// absent.
		tempMap.remove(key);
		
		this.setETC(tempMap);
	}
	
	/**
	 * Result Set Method
	 * @param result
	 */
	protected void setRESULT(Map<String, Object> result) {
		this.put(RESULT, result);
	}
	
	/**
	 * Result Get Method
	 * @return Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getRESULT(){
		Map<String, Object> tempMap = (Map<String, Object>) this.get(RESULT);
		if(ObjectUtil.isNull(tempMap)){
			return new HashMap<String, Object>();
		} else{
			return tempMap;
		}
	}
	
	/**
	 * Result Remove Method
	 */
	public void removeRESULT() { 
		if(this.containsKey(RESULT))
			this.remove(RESULT);
	}
	
	/**
	 * Result Code Set Method
	 * @param code
	 */
	public void setResultCode(int code){
		// Same pattern as ETC: getRESULT may return an unstored empty map, so the write-back below
		// is required.
		Map<String, Object> tempMap = getRESULT();
		tempMap.put(RESULT_CODE, code);	
		
		this.setRESULT(tempMap);
	}

	/**
	 * Result Code Remove Method
	 */
	public void removeResultCode(){
		Map<String, Object> tempMap = getRESULT();
		
		if(tempMap.containsKey(RESULT_CODE)){
			tempMap.remove(RESULT_CODE);
		}

		// Stores an empty RESULT map when none existed before.
		this.setRESULT(tempMap);
	}
	
	/**
	 * Result Code Get Method
	 * @return Integer
	 */
	public Integer getResultCode() {
		Map<String, Object> tempMap = getRESULT();
		Object tempObj = tempMap.get(RESULT_CODE);

		return ObjectUtil.isNull(tempObj) ? null : Integer.parseInt(tempObj.toString());
	}

	/**
	 * Result Message Set Method
	 * @param message
	 */
	public void setResultMessage(String message){
		Map<String, Object> tempMap = getRESULT();
		tempMap.put(RESULT_MESSAGE, message);	
		
		this.setRESULT(tempMap);		
	}
	
	/**
	 * Result Message Remove Method
	 */
	public void removeResultMessage(){
		Map<String, Object> tempMap = getRESULT();
		
		if(tempMap.containsKey(RESULT_MESSAGE)){
			tempMap.remove(RESULT_MESSAGE);
		}

		this.setRESULT(tempMap);
	}
	
	/**
	 * Result Message Get Method
	 * @return String
	 */
	public String getResultMessage() {
		Map<String, Object> tempMap = getRESULT();

		// Message must be set first; when it is absent, toString on null throws
		// NullPointerException. getMESSAGE, by contrast, returns null.
		return tempMap.get(RESULT_MESSAGE).toString();
	}
	
	/**
	 * Message Set Method
	 * @param message
	 */
	public void setMESSAGE(String message) {
		this.put(MESSAGE, message);
	}
	
	/**
	 * Message Remove Method
	 */
	public void removeMESSAGE() { 
		if(this.containsKey(MESSAGE))
			this.remove(MESSAGE);
	}
	
	/**
	 * Message Get Method
	 * @return String
	 */
	public String getMESSAGE() {
		Object tempObj = this.get(MESSAGE);
		if(ObjectUtil.isNull(tempObj)) return null;
		else return tempObj.toString();
	}
	
	/**
	 * Data Get Method
	 * @return Object
	 */
	public Object getDATA(){
		return this.get(DATA);
	}
	
	/**
	 * Data Set Method
	 * @param data
	 */
	public void setDATA(Object data){
		this.put(DATA, data);
	}

	/**
	 * Data Set Method
	 * @param data
	 */
	public void setDATA(List<?> data){
		this.put(DATA, data);
	}
}
