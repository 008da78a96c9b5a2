/*
 * Implements the shared DAO contract with MyBatis. Single calls go through the injected
 * SqlSession. The three batch methods ignore that session and instead open their own from the
 * injected SqlSessionFactory, so each setter must run before the calls that need it. Every local
 * session is closed before its method returns.
 */
package kr.co.cyvonor.core.jdbc.mybatis;

import java.util.List;

import kr.co.cyvonor.core.jdbc.interfaces.ISTCreativeDao;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * Mybatis를 기본으로 사용
 * SqlSession과 SqlSessionFactory는 setter로 주입
 * </pre>
 */
@Lazy(true)
@Repository
public class STCreativeMyBatisDao implements ISTCreativeDao {

	/**
	 * <pre>
	 * BATCH MODE
	 * </pre>
	 */
	protected ExecutorType BATCH_MODE = ExecutorType.BATCH;

	/**
	 * <pre>
	 * ReUse MODE
	 * </pre>
	 */
	protected ExecutorType REUSE_MODE = ExecutorType.REUSE;

	/** SqlSession */
	protected SqlSession sqlSession;

	/**
	 * <pre>
	 * 주입
	 * </pre>
	 * 
	 * @param sqlSession
	 */
	public void setSqlSession(SqlSession sqlSession) {
		this.sqlSession = sqlSession;
	}

	/** 전용 수행방식 지원을 위한 기능 */
	protected SqlSessionFactory sqlFactory;

	/**
	 * @param sqlFactory Batch형태 또는 re use형태의 수행을 위한 별도 수행 기능
	 */
	public void setSqlFactory(SqlSessionFactory sqlFactory) {
		this.sqlFactory = sqlFactory;
	}

	@Override
	public Object insert(String statementId, Object parameterObject) throws Exception {
		return sqlSession.insert(statementId, parameterObject);
	}

	@Override
	public <T> T insert(String statementId, Object parameterObject, Class<T> clazz) throws Exception {
		// Delegates to the untyped insert, whose result is the affected row count boxed as
		// Integer. It then casts that count unchecked to T; clazz only fixes the type parameter.
		return (T) insert(statementId, parameterObject);
	}

	@Override
	public int update(String statementId, Object parameterObject) throws Exception {

		return sqlSession.update(statementId, parameterObject);
	}

	@Override
	public int delete(String statementId, Object parameterObject) throws Exception {

		return sqlSession.delete(statementId, parameterObject);
	}

	@Override
	public Object getOneData(String statementId, Object parameterObject) throws Exception {

		// selectOne returns null when no row matches and throws when the statement yields more
		// than one row.
		return sqlSession.selectOne(statementId, parameterObject);
	}

	@Override
	public <T> T getOneData(String statementId, Object parameterObject, Class<T> clazz) throws Exception {

		return (T) sqlSession.selectOne(statementId, parameterObject);
	}

	@Override
	public Object getListData(String statementId, Object parameterObject) throws Exception {

		return sqlSession.selectList(statementId, parameterObject);
	}

	@Override
	public Object getListData(String statementId, Object parameterObject, int skipResults, int maxResults)
			throws Exception {

		// RowBounds skips skipResults rows and keeps at most maxResults, so 20 and 10 give rows 21
		// to 30. MyBatis applies these limits while reading the result set, not in the SQL.
		RowBounds bounds = new RowBounds(skipResults, maxResults);

		return sqlSession.selectList(statementId, parameterObject, bounds);
	}

	@Override
	public <T> List<T> getListData(String statementId, Object parameterObject, Class<T> clazz) throws Exception {

		return (List<T>) sqlSession.selectList(statementId, parameterObject);
	}

	@Override
	public int insertBatch(String statementId, List<?> parameterList) throws Exception {

		int count = 0;

		// A fresh session in REUSE mode caches the prepared statement per SQL, so each loop item
		// reuses it instead of preparing a new one.
		SqlSession localSqlSession = this.sqlFactory.openSession(REUSE_MODE);

		try {
			for (Object obj : parameterList) {
				localSqlSession.insert(statementId, obj);
				// count is the number of items run, not the rows the database reports. If item
				// three of five fails, the exception is rethrown and no count is returned.
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 호출한 쪽이 실패를 알고 rollback 할 수 있도록 다시 던진다
			throw e;
		} finally {
			// Closing in finally releases the local session whether the loop succeeds or throws.
			localSqlSession.close();
		}

		return count;

	}

	@Override
	public int updateBatch(String statementId, List<?> parameterList) throws Exception {
		int count = 0;

		SqlSession localSqlSession = this.sqlFactory.openSession(REUSE_MODE);

		try {
			for (Object obj : parameterList) {
				// Same pattern as insertBatch, applied to the update statement.
				localSqlSession.update(statementId, obj);
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 호출한 쪽이 실패를 알고 rollback 할 수 있도록 다시 던진다
			throw e;
		} finally {
			localSqlSession.close();
		}
		return count;

	}

	@Override
	public int deleteBatch(String statementId, List<?> parameterList) throws Exception {
		int count = 0;
		SqlSession localSqlSession = this.sqlFactory.openSession(REUSE_MODE);

		try {
			for (Object obj : parameterList) {
				// Same pattern as insertBatch, applied to the delete statement.
				localSqlSession.delete(statementId, obj);
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 호출한 쪽이 실패를 알고 rollback 할 수 있도록 다시 던진다
			throw e;
		} finally {
			localSqlSession.close();
		}

		return count;

	}

}
