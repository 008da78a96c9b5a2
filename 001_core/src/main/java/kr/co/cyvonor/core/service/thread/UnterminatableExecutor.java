package kr.co.cyvonor.core.service.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 작업 실행만 열어둔 Executor. 종료는 ExecutorUtil 로만 할 수 있다.
 */
public class UnterminatableExecutor implements Executor {

	final ExecutorService executorService;

	public UnterminatableExecutor(ExecutorService executorService) {
		this.executorService = executorService;
	}

	@Override
	public void execute(Runnable command) {
		executorService.execute(command);
	}
}
