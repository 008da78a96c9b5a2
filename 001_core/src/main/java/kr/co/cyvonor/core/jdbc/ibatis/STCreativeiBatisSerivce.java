/*
 * Service bean that forwards every data call unchanged to the DAO bean named stcreativeIBatisDao.
 * It also adds one method that marks the running Spring transaction rollback-only. It keeps no
 * state and declares no transaction itself, so getRollBack works only when a caller has already
 * started a Spring-managed transaction on the current thread.
 */
package kr.co.cyvonor.core.jdbc.ibatis;

import java.util.List;

import javax.annotation.Resource;

import kr.co.cyvonor.core.jdbc.interfaces.ISTCreativeDao;
import kr.co.cyvonor.core.jdbc.interfaces.ISTCreativeService;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * <pre>
 * iBatis Service 
 * </pre>
 */
@Lazy(true) // 지연 로딩
@Service("stcreativeIBatisService")
public class STCreativeiBatisSerivce implements ISTCreativeService {
	/**
	 * Injected by bean name rather than type, so the iBatis DAO is chosen even when other
	 * ISTCreativeDao beans exist.
	 */
	@Resource(name = "stcreativeIBatisDao")
	private ISTCreativeDao stcreativeIBatisDao;

	@Override
	public Object insert(String statementId, Object parameterObject) throws Exception {
		// Return values and exceptions come straight from the DAO; the service adds no translation
		// or logging.
		return stcreativeIBatisDao.insert(statementId, parameterObject);
	}

	@Override
	public <T> T insert(String statementId, Object parameterObject, Class<T> clazz) throws Exception {
		return stcreativeIBatisDao.insert(statementId, parameterObject, clazz);
	}

	@Override
	public int update(String statementId, Object parameterObject) throws Exception {
		return stcreativeIBatisDao.update(statementId, parameterObject);
	}

	@Override
	public int delete(String statementId, Object parameterObject) throws Exception {
		return stcreativeIBatisDao.delete(statementId, parameterObject);
	}

	@Override
	public Object getOneData(String statementId, Object parameterObject) throws Exception {
		return stcreativeIBatisDao.getOneData(statementId, parameterObject);
	}

	@Override
	public <T> T getOneData(String statementId, Object parameterObject, Class<T> clazz) throws Exception {
		return stcreativeIBatisDao.getOneData(statementId, parameterObject, clazz);
	}

	@Override
	public Object getListData(String statementId, Object parameterObject) throws Exception {
		return stcreativeIBatisDao.getListData(statementId, parameterObject);
	}

	@Override
	public Object getListData(String statementId, Object parameterObject, int skipResults, int maxResults)
			throws Exception {
		return stcreativeIBatisDao.getListData(statementId, parameterObject, skipResults, maxResults);
	}

	@Override
	public <T> List<T> getListData(String statementId, Object parameterObject, Class<T> clazz) throws Exception {
		return stcreativeIBatisDao.getListData(statementId, parameterObject, clazz);
	}

	@Override
	public int insertBatch(String statementId, List<?> parameterList) throws Exception {
		// The batch count is whatever the DAO reports, which for the iBatis DAO is the
		// executeBatch row total.
		return stcreativeIBatisDao.insertBatch(statementId, parameterList);
	}

	@Override
	public int updateBatch(String statementId, List<?> parameterList) throws Exception {
		return stcreativeIBatisDao.updateBatch(statementId, parameterList);
	}

	@Override
	public int deleteBatch(String statementId, List<?> paramList) throws Exception {
		return stcreativeIBatisDao.deleteBatch(statementId, paramList);
	}

	@Override
	public void getRollBack() throws Exception {
		// Marks the current transaction so it rolls back at its end instead of committing. With no
		// transaction on the thread, Spring throws NoTransactionException. The caller keeps
		// running after this call.
		TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
	}

}
