/*
 * Checks that ThreadPoolResourceFactory hands out named executors of three kinds, that each one
 * runs the tasks it is given, and that each refuses work once stopped, either alone by name or all
 * together through destroy. One latch counts every task run. A barrier of two shows that the fixed
 * pool of size 2 runs its tasks side by side rather than one after another.
 */
package kr.co.cyvonor.core.service.thread;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import kr.co.cyvonor.core.config.ThreadConstants;

import org.junit.Test;

public class ThreadPoolResourceFactoryTest {

	@Test
	public void executorsRunTasksUntilShutDown() throws Exception {
		ThreadPoolResourceFactory factory = new ThreadPoolResourceFactory();
		Executor cache = factory.getThreadExecutor("cache", ThreadConstants.CACHE, 0);
		Executor fixed = factory.getThreadExecutor("fixed", ThreadConstants.FIXED, 2);
		Executor single = factory.getThreadExecutor("single", ThreadConstants.SINGLE, 0);

		// Four counts in all: one plain task each on the cache and single executors, plus the two
		// meet tasks on the fixed executor.
		final CountDownLatch done = new CountDownLatch(4);
		final CyclicBarrier together = new CyclicBarrier(2);
		Runnable task = done::countDown;
		Runnable meet = () -> {
			try {
				// passes only when the fixed pool runs both tasks at once, on its two threads
				together.await(5, TimeUnit.SECONDS);
				done.countDown();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
		cache.execute(task);
		fixed.execute(meet);
		fixed.execute(meet);
		single.execute(task);
		// Ten seconds leaves room for the barrier's own five-second wait; a false result means
		// some task never ran or a meet task timed out.
		assertTrue(done.await(10, TimeUnit.SECONDS));

		factory.shutdownExecutor("fixed");
		assertRejected(fixed);
		// The cache executor still takes work after the fixed one is shut down by name, so
		// shutdownExecutor stops only the executor it names.
		cache.execute(task);

		factory.destroy();
		assertRejected(cache);
		assertRejected(single);
	}

	/**
	 * Passes only when execute throws RejectedExecutionException; if the executor accepts the
	 * empty task, the test fails.
	 */
	private static void assertRejected(Executor executor) {
		try {
			executor.execute(() -> { });
			fail("a stopped executor takes no task");
		} catch (RejectedExecutionException expected) {
		}
	}
}
