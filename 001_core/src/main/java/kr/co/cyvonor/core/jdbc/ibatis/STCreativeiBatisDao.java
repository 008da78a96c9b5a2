/*
 * Implements the shared DAO contract on Spring's iBatis SqlMapClientTemplate, which must be
 * injected before any call. Single-row calls pass the statement id and parameter straight to the
 * template. The batch calls run inside one template callback so that startBatch, the per-item
 * statements and executeBatch all use the same executor. The typed overloads add no checks of
 * their own.
 */
package kr.co.cyvonor.core.jdbc.ibatis;

import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.List;

import kr.co.cyvonor.core.jdbc.interfaces.ISTCreativeDao;

import org.springframework.context.annotation.Lazy;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * <pre>
 * iBatis SqlMapClientTemplate 기반 DAO
 * </pre>
 */
@SuppressWarnings("deprecation")
@Lazy(true)
public class STCreativeiBatisDao implements ISTCreativeDao {
	/** SqlMapClientTemplate */
	protected SqlMapClientTemplate sqlMapClientTemplate;

	/**
	 * <pre>
	 * @return SqlMapClientTemplate
	 * </pre>
	 */
	protected SqlMapClientTemplate getSqlMapClientTemplate() {
		return sqlMapClientTemplate;
	}

	/**
	 * <pre>
	 * 주입
	 * </pre>
	 * 
	 * @param sqlMapClientTemplate
	 * @throws Exception
	 */
	public void setSqlMapClientTemplate(SqlMapClientTemplate sqlMapClientTemplate) throws Exception {
		this.sqlMapClientTemplate = sqlMapClientTemplate;
	}

	@Override
	public Object insert(String statementId, Object parameterObject) throws Exception {
		return sqlMapClientTemplate.insert(statementId, parameterObject);
	}

	@Override
	public <T> T insert(String statementId, Object parameterObject, Class<T> clazz) throws Exception {
		// clazz only fixes T; the result is cast unchecked, so a wrong type surfaces as
		// ClassCastException where the caller uses the value, not here.
		return (T) sqlMapClientTemplate.insert(statementId, parameterObject);
	}

	@Override
	public int update(String statementId, Object parameterObject) throws Exception {
		return sqlMapClientTemplate.update(statementId, parameterObject);
	}

	@Override
	public int delete(String statementId, Object parameterObject) throws Exception {
		return sqlMapClientTemplate.delete(statementId, parameterObject);
	}

	@Override
	public Object getOneData(String statementId, Object parameterObject) throws Exception {
		return sqlMapClientTemplate.queryForObject(statementId, parameterObject);
	}

	@Override
	public <T> T getOneData(String statementId, Object parameterObject, Class<T> clazz) throws Exception {
		return (T) sqlMapClientTemplate.queryForObject(statementId, parameterObject);
	}

	@Override
	public Object getListData(String statementId, Object parameterObject) throws Exception {
		return sqlMapClientTemplate.queryForList(statementId, parameterObject);
	}

	@Override
	public Object getListData(String statementId, Object parameterObject, int skipResults, int maxResults)
			throws Exception {
		// skipResults rows are passed over and at most maxResults are returned, so 20 and 10 give
		// rows 21 to 30 of the result.
		return sqlMapClientTemplate.queryForList(statementId, parameterObject, skipResults, maxResults);
	}

	@Override
	public <T> List<T> getListData(String statementId, Object parameterObject, Class<T> clazz) throws Exception {
		return (List<T>) sqlMapClientTemplate.queryForList(statementId, parameterObject);
	}

	@Override
	public int insertBatch(final String statementId, final List<?> parameterList) throws Exception {
		// The template supplies the executor to this callback, so the batch started inside it is
		// the same one executed at its end.
		Integer result = (Integer) sqlMapClientTemplate.execute(new SqlMapClientCallback<Object>() {
			// This method gets called by SqlMapClientTemplate.execute()
			public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				// After startBatch, statements are queued rather than run one by one until
				// executeBatch is called.
				executor.startBatch();
				for (Object item : parameterList) {
					executor.insert(statementId, item);
				}

				// executeBatch gives the row total reported for the whole batch. An SQLException
				// thrown here goes back to the template, which translates it into a Spring data
				// access exception.
				return new Integer(executor.executeBatch());
			}
		});

		return result;
	}

	@Override
	public int updateBatch(final String statementId, final List<?> parameterList) throws Exception {
		Integer result = (Integer) sqlMapClientTemplate.execute(new SqlMapClientCallback<Object>() {
			// This method gets called by SqlMapClientTemplate.execute()
			public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				for (Object item : parameterList) {
					// Same batch pattern as insertBatch, with each item run through the update
					// statement.
					executor.update(statementId, item);
				}
				return new Integer(executor.executeBatch());
			}
		});
		return result;
	}

	@Override
	public int deleteBatch(final String statementId, final List<?> parameterList) throws Exception {

		Integer result = (Integer) sqlMapClientTemplate.execute(new SqlMapClientCallback<Object>() {
			// This method gets called by SqlMapClientTemplate.execute()
			public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();

				for (Object item : parameterList) {
					// Same batch pattern, with each item run through the delete statement.
					executor.delete(statementId, item);
				}

				return new Integer(executor.executeBatch());
			}

		});

		return result;
	}

}
