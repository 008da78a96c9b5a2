package kr.co.cyvonor.core.jdbc.interfaces;

import java.util.List;

/**
 * <pre>
 * 서비스 레이어 인터페이스 모든 서비스 패턴은 이곳에서 파생된다
 * </pre>
 */

public interface ISTCreativeService {

	/**
	 * <pre>
	 * 입력
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterObject 등록시 파라미터
	 * @return Object Dao tpe 맞춰 형태 return
	 * @throws Exception
	 */
	public Object insert(String statementId, Object parameterObject) throws Exception;

	/**
	 * <pre>
	 * 입력
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterObject 등록시 파라미터
	 * @param clazz return 받을 객체 타입을 선언
	 * @return Class 정보에 따라 return
	 * @throws Exception
	 */
	public <T> T insert(String statementId, Object parameterObject, Class<T> clazz) throws Exception;

	/**
	 * <pre>
	 * 수정
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterObject 등록시 파라미터
	 * @return 수정 값의 개수
	 * @throws Exception
	 */
	public int update(String statementId, Object parameterObject) throws Exception;

	/**
	 * <pre>
	 * 삭제한다.
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterObject 등록시 파라미터
	 * @return 삭제 수
	 * @throws Exception
	 */
	public int delete(String statementId, Object parameterObject) throws Exception;

	/**
	 * <pre>
	 * 한개의 데이터를 조회한다.
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterObject 등록시 파라미터
	 * @return 조회한 단일 데이터 값
	 * @throws Exception
	 */
	public Object getOneData(String statementId, Object parameterObject) throws Exception;

	/**
	 * <pre>
	 * 한개의 데이터를 조회한다.
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterObject 등록시 파라미터
	 * @param clazz 결과 데이터 타입
	 * @return 조회한 단일 데이터 값
	 * @throws Exception
	 */
	public <T> T getOneData(String statementId, Object parameterObject, Class<T> clazz) throws Exception;

	/**
	 * <pre>
	 * List 데이터를 조회한다.
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterObject 등록시 파라미터
	 * @return 조회에 대한 List 데이터
	 * @throws Exception
	 */
	public Object getListData(String statementId, Object parameterObject) throws Exception;

	/**
	 * <pre>
	 * List 데이터를 조회한다. skipResult, maxResults
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterObject 등록시 파라미터
	 * @param skipResults 건너뛸 레코드 수
	 * @param maxResults 가져갈 최대 레코드 수
	 * @return 조회에 대한 List 데이터
	 * @throws Exception
	 */
	public Object getListData(String statementId, Object parameterObject, int skipResults, int maxResults)
			throws Exception;

	/**
	 * <pre>
	 * List 데이터를 조회한다.
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterObject 등록시 파라미터
	 * @param clazz 결과 데이터 타입
	 * @return 조회에 대한 List 데이터
	 * @throws Exception
	 */
	public <T> List<T> getListData(String statementId, Object parameterObject, Class<T> clazz) throws Exception;

	/**
	 * <pre>
	 * 입력 Batch
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterList Map List형태의 Batch 수행 Parameter
	 * @return 처리 건수
	 * @throws Exception
	 */
	public int insertBatch(String statementId, List<?> parameterList) throws Exception;

	/**
	 * <pre>
	 * 수정 Batch
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param parameterList Map List형태의 Batch 수행 Parameter
	 * @return 처리 건수
	 * @throws Exception
	 */
	public int updateBatch(String statementId, List<?> parameterList) throws Exception;

	/**
	 * <pre>
	 *  삭제 Batch
	 * </pre>
	 * 
	 * @param statementId id sql등록 아이디(Mapper 명명법 지킬것)
	 * @param paramList Map List형태의 Batch 수행 Parameter
	 * @return 처리 건수
	 * @throws Exception
	 */
	public int deleteBatch(String statementId, List<?> paramList) throws Exception;

	/**
	 * <pre>
	 * 현재 트랜잭션을 RollBack 전용으로 표시
	 * </pre>
	 * 
	 * @throws Exception
	 */
	public void getRollBack() throws Exception;

}
