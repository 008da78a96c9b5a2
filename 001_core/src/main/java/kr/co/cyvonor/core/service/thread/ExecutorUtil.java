package kr.co.cyvonor.core.service.thread;

/**
 * UnterminatableExecutor 의 상태 확인과 종료
 */
public class ExecutorUtil {

	public static boolean isShutdown(UnterminatableExecutor executor) {
		return executor.executorService.isShutdown();
	}

	/**
	 * 새 작업은 거부하고, 이미 받은 작업을 마친 뒤 스레드를 정리한다.
	 */
	public static void terminate(UnterminatableExecutor executor) {
		executor.executorService.shutdown();
	}
}
