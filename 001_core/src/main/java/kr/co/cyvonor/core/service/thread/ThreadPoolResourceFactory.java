package kr.co.cyvonor.core.service.thread;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.cyvonor.core.config.ThreadConstants;

import org.springframework.beans.factory.DisposableBean;

public class ThreadPoolResourceFactory implements DisposableBean {

	/**
	 * Static, so every instance shares one registry, and destroy on any instance walks and clears
	 * all entries.
	 */
	private static ConcurrentHashMap<String, UnterminatableExecutor> executorMap = new ConcurrentHashMap<String, UnterminatableExecutor>();

	private Executor registExecutor(String key, ExecutorService executorService) {
		UnterminatableExecutor unterminatableExecutor = new UnterminatableExecutor(executorService);
		// Reusing a key replaces the earlier entry; shutdownExecutor and destroy no longer reach
		// that earlier executor, so it is shut down here once its accepted tasks finish.
		UnterminatableExecutor previous = executorMap.put(key, unterminatableExecutor);
		if (previous != null) {
			ExecutorUtil.terminate(previous);
		}
		return unterminatableExecutor;
	}
	
	/**
	 * Get ThreadPool Resource
	 * 
	 * @see Thread Type - CACHE | FIXED | SINGLE
	 * @param key
	 * @param threadType
	 * @param threadCount
	 * @return
	 */
	public Executor getThreadExecutor(String key, ThreadConstants threadType, int threadCount) {
		// Any type other than CACHE or FIXED, including null, gives a single-thread pool;
		// threadCount is read only for FIXED. Each call builds a new pool.
		Executor executor = null;
		if(ThreadConstants.CACHE.equals(threadType)) {
			executor = getCacheTreadExecutor(key);
		} else if(ThreadConstants.FIXED.equals(threadType)) {
			executor = getFixedTreadExecutor(key, threadCount);
		} else {
			executor = getSingleThreadExecutor(key);
		}
		return executor;
	}

	
	/**
	 * Get SingleThread Resource
	 * 
	 * @param key
	 * @return
	 */
	public Executor getSingleThreadExecutor(String key) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		return registExecutor(key, executorService);
	}

	/**
	 * Get FixedTreadPool Resource
	 * 
	 * @param key
	 * @param nThreads
	 * @return
	 */
	public Executor getFixedTreadExecutor(String key, int nThreads) {
		// Executors.newFixedThreadPool throws IllegalArgumentException when nThreads is zero or
		// less.
		ExecutorService executorService = Executors.newFixedThreadPool(nThreads);
		return registExecutor(key, executorService);
	}

	/**
	 * Get CachedThreadPool Resource
	 * 
	 * @param key
	 * @return
	 */
	public Executor getCacheTreadExecutor(String key) {
		ExecutorService executorService = Executors.newCachedThreadPool();
		return registExecutor(key, executorService);
	}

	/**
	 * Shutdown Current Resource
	 * 
	 * @param key
	 */
	public void shutdownExecutor(String key) {
		UnterminatableExecutor tmpExecutor = executorMap.get(key);
		if (tmpExecutor != null) {
			if (!ExecutorUtil.isShutdown(tmpExecutor)) {
				ExecutorUtil.terminate(tmpExecutor);
			}
			// The entry is dropped even when it was already shut down; an unknown key does
			// nothing.
			executorMap.remove(key);
		}
	}

	@Override
	public synchronized void destroy() {
		Enumeration<String> e = executorMap.keys();
		while (e.hasMoreElements()) {
			UnterminatableExecutor tmpExecutor = executorMap.get(e.nextElement());
			if (tmpExecutor != null && !ExecutorUtil.isShutdown(tmpExecutor)) {
				ExecutorUtil.terminate(tmpExecutor);
			}
		}
		executorMap.clear();
	}
}
