/*
 * Runs the same CRUD, paging, batch, rollback and profiler checks against two service beans from
 * one Spring context, once for each row of stacks(). Before each test the table is emptied through
 * the service under test. Rows are plain maps keyed ID, NAME and QTY. The profiler tests attach a
 * log4j appender to ExecuteTimeProfiler's logger, drive count() from a thread pool and inspect the
 * rendered messages.
 */
package kr.co.cyvonor.core.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kr.co.cyvonor.core.jdbc.interfaces.ISTCreativeService;
import kr.co.cyvonor.core.service.aop.ExecuteTimeProfiler;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.NoTransactionException;
import org.springframework.transaction.annotation.Transactional;

/**
 * Both data access stacks, wired as dataaccess-context.xml does, against H2.
 */
@RunWith(Parameterized.class)
public class DataAccessTest {

	/**
	 * The name pattern puts the bean name in each test's display name, so a failure shows which
	 * stack broke.
	 */
	@Parameters(name = "{0}")
	public static Object[][] stacks() {
		// service bean, service class, DAO class, what insert returns, deleteBatch of two rows and one missing id
		return new Object[][] {
				{ "stcreativeMyBatisService", "STCreativeMyBatisService", "STCreativeMyBatisDao", 1, 3 },
				{ "stcreativeIBatisService", "STCreativeiBatisSerivce", "STCreativeiBatisDao", null, 2 } };
	}

	@Parameter(0) public String serviceName;
	@Parameter(1) public String serviceClass;
	@Parameter(2) public String daoClass;
	/**
	 * Integer rather than int, so the second row can expect null from insert.
	 */
	@Parameter(3) public Integer insertResult;
	@Parameter(4) public int deleteBatchCount;

	/**
	 * Static, so both parameter runs share one context that is started once for the class and
	 * closed after all its tests.
	 */
	private static ClassPathXmlApplicationContext context;
	private ISTCreativeService service;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("dataaccess/dataaccess-context.xml");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Before
	public void emptyTable() throws Exception {
		service = context.getBean(serviceName, ISTCreativeService.class);
		// Clearing the table through the service itself keeps each test free of rows left by the
		// previous test or by the other stack.
		service.delete("item.deleteAll", null);
	}

	private static Map<String, Object> row(int id, String name, int qty) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("ID", id);
		row.put("NAME", name);
		row.put("QTY", qty);
		return row;
	}

	private int count() throws Exception {
		// The result is unboxed to int, so a null count would throw here.
		return service.getOneData("item.count", null, Integer.class);
	}

	@Test
	public void crudReadsBackWhatWasWritten() throws Exception {
		Map<String, Object> apple = row(1, "apple", 3);
		assertEquals(insertResult, service.insert("item.insert", apple));
		assertEquals(insertResult, service.insert("item.insert", row(2, "pear", 5), Integer.class));
		// The row read back equals the inserted map, so the query must return the same upper-case
		// keys and equal values.
		assertEquals(apple, service.getOneData("item.get", 1));
		assertEquals(2, count());

		apple.put("NAME", "green apple");
		assertEquals(1, service.update("item.update", apple));
		// The expected order, apple then pear, relies on the list query returning rows in ID
		// order.
		assertEquals(Arrays.asList(apple, row(2, "pear", 5)), service.getListData("item.list", null));
		List<Map> typed = service.getListData("item.list", null, Map.class);
		assertEquals("green apple", typed.get(0).get("NAME"));

		assertEquals(1, service.delete("item.delete", 2));
		assertNull(service.getOneData("item.get", 2));
		// Deleting a row that is already gone reports 0 rather than throwing.
		assertEquals(0, service.delete("item.delete", 2));
	}

	@Test
	public void listWithSkipAndMaxReturnsThatPage() throws Exception {
		for (int id = 1; id <= 5; id++) {
			service.insert("item.insert", row(id, "item" + id, id));
		}
		// Skip 1 and max 2 over five rows gives ids 2 and 3. Skip 4 and max 10 leaves only id 5,
		// so a max past the end just shortens the page.
		assertEquals(Arrays.asList(row(2, "item2", 2), row(3, "item3", 3)), service.getListData("item.list", null, 1, 2));
		assertEquals(Arrays.asList(row(5, "item5", 5)), service.getListData("item.list", null, 4, 10));
	}

	@Test
	public void batchesChangeEveryRowAndCountAsTheDaoStates() throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int id = 1; id <= 3; id++) {
			rows.add(row(id, "item" + id, id));
		}
		assertEquals(3, service.insertBatch("item.insert", rows));
		assertEquals(rows, service.getListData("item.list", null));

		for (Map<String, Object> row : rows) {
			row.put("QTY", 100);
		}
		assertEquals(3, service.updateBatch("item.update", rows));
		assertEquals(rows, service.getListData("item.list", null));

		// MyBatis counts the statements issued, iBatis the rows the batch changed
		assertEquals(deleteBatchCount, service.deleteBatch("item.delete", Arrays.asList(1, 2, 99)));
		// Ids 1 and 2 are gone and 99 matched nothing, so only the third row is left.
		assertEquals(Arrays.asList(rows.get(2)), service.getListData("item.list", null));
	}

	@Test
	public void aFailingItemFailsTheBatchCall() throws Exception {
		service.insert("item.insert", row(1, "apple", 3));
		try {
			// Row 2 comes before the repeated key 1. Only the thrown exception is checked, not
			// whether row 2 was kept.
			service.insertBatch("item.insert", Arrays.asList(row(2, "pear", 5), row(1, "again", 1)));
			fail("the second row repeats a key");
		} catch (Exception expected) {
		}
		try {
			// %60s pads "long" to 60 characters, which the test expects to exceed the NAME column.
			service.updateBatch("item.update", Arrays.asList(row(1, "apple", 4), row(1, String.format("%60s", "long"), 4)));
			fail("the second name is longer than its column");
		} catch (Exception expected) {
		}
		try {
			// Arrays.<Object>asList is needed because the list mixes an Integer and a String.
			service.deleteBatch("item.delete", Arrays.<Object>asList(2, "two"));
			fail("the second id is no number");
		} catch (Exception expected) {
		}
	}

	@Test
	public void rollBackUndoesTheTransactionAndNeedsOne() throws Exception {
		// The bean is taken from the context so that the @Transactional proxy wraps the call; an
		// instance made with new would run without a transaction.
		context.getBean(RollBackWork.class).insertThenRollBack(service, row(1, "apple", 3));
		assertEquals(0, count());

		try {
			// Called directly, there is no surrounding transaction, so the service is expected to
			// throw.
			service.getRollBack();
			fail("getRollBack outside a transaction");
		} catch (NoTransactionException expected) {
		}
	}

	/** the profiler's messages while the given number of threads make that many count() calls */
	private List<String> profilerLog(int threadCount, int calls) throws Exception {
		// Synchronized because appender callbacks arrive from every pool thread.
		final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				messages.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger logger = Logger.getLogger(ExecuteTimeProfiler.class);
		logger.addAppender(appender);
		ExecutorService threads = Executors.newFixedThreadPool(threadCount);
		try {
			List<Future<Integer>> results = new ArrayList<Future<Integer>>();
			for (int i = 0; i < calls; i++) {
				// Each task makes one outermost service call, so each task should produce one
				// profiler message.
				results.add(threads.submit(this::count));
			}
			for (Future<Integer> result : results) {
				result.get();
			}
		} finally {
			threads.shutdown();
			// The appender is removed in finally so that later tests do not collect messages.
			logger.removeAppender(appender);
		}
		return messages;
	}

	@Test
	public void profilerLogsOneTreePerOutermostCall() throws Exception {
		List<String> messages = profilerLog(1, 1);
		assertEquals(1, messages.size());
		// One message holds a first line, which is not checked, and one line per call: the service
		// at depth 0 and its DAO at depth 1.
		String[] lines = messages.get(0).split("\n");
		assertEquals(3, lines.length);
		// The pattern matches the signature as printed, with fully qualified parameter types and
		// the depth number after the timing.
		assertTrue(lines[1], lines[1].matches(".* sec\\): 0 - public .*\\." + serviceClass + "\\.getOneData\\(java\\.lang\\.String,java\\.lang\\.Object,java\\.lang\\.Class\\)"));
		assertTrue(lines[2], lines[2].matches(".* sec\\): 1 - public .*\\." + daoClass + "\\.getOneData\\(java\\.lang\\.String,java\\.lang\\.Object,java\\.lang\\.Class\\)"));
	}

	@Test
	public void profilerKeepsEachThreadsTreeWhenThreadsRunAtOnce() throws Exception {
		// With 16 threads and 16000 calls, each call must still give exactly one three-line
		// message, so no thread's nested call ends up in another thread's message.
		List<String> messages = profilerLog(16, 16 * 1000);
		assertEquals(16 * 1000, messages.size());
		for (String message : messages) {
			assertEquals(message, 3, message.split("\n").length);
		}
	}

	/** A user's service with a transactional method */
	public interface RollBackWork {
		void insertThenRollBack(ISTCreativeService service, Map<String, Object> row) throws Exception;
	}

	/**
	 * Static, so it can be created without a DataAccessTest instance.
	 */
	public static class RollBackWorkImpl implements RollBackWork {
		@Transactional
		public void insertThenRollBack(ISTCreativeService service, Map<String, Object> row) throws Exception {
			service.insert("item.insert", row);
			// The test expects this to mark the transaction opened by the proxy for rollback, so
			// the inserted row is gone when the method returns.
			service.getRollBack();
		}
	}
}
