package kr.co.cyvonor.core.config;

/**
 * 지정된 기본 상수 값을 제공한다.
 */
public class GlobalConstants {
	
	/** UTF-8 인코딩 */
	public static final String UTF8 = "UTF-8";
	
	/** 텍스트 형식 */
	public static final String TEXT = "TEXT";
	
	/** HTML 형식 */
	public static final String HTML = "HTML";
	
	/** ISO-8859-1 인코딩 */
	public static final String ISO_8859_1 = "ISO-8859-1";
	
	/** 기본연결 토큰 */
	public static final String DEFAULT_TOKEN = ",";
	
	/** 빈 문자열 */
	public static final String ZERO_SPACE = "";
	
	/** yes 문자열 */
	public static final String YES = "Y";
	
	/** no 문자열 */
	public static final String NO = "N";
	
	/** 성공 */
	public static final String RESULT_OK = "OK";
	
	/** 실패 */
	public static final String RESULT_FAIL = "FAIL";
	
	/** 에러 */
	public static final String RESULT_ERROR = "ERROR";
	
	/** Annotation JSON VIEW */
	public static final String JSON_VIEW = "jsonView";	
	
	/** 다운로드 뷰 이름 */
	public static final String DOWNLOAD_VIEW = "downloadView";	
	
	/** 다운로드 파일 파라미터명 */
	public static final String DOWNLOAD_FILE = "downloadFile";	
	
	/** 내림차순 정렬 */
	public static final String SORT_DESC = "desc";	
	
	/** 오름차순 정렬 */
	public static final String SORT_ASC = "asc";	
	
	/** 정렬 없음 */
	public static final String SORT_NONE = "none";
}
