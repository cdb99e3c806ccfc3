/*
 * Shared pool of three fixed threads whose unbounded queue hands out waiting Tasks by priority.
 * Priority only decides the order of tasks that wait while all three threads are busy.
 */
package tsou.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程池，排队的任务按优先级取出
 */
public class TaskManager {
	private static final int THREAD_COUNT = 3;
	private static TaskManager sInstance;

	private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 0L,
			TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());

	public static synchronized TaskManager getInstance() {
		if (sInstance == null) {
			sInstance = new TaskManager();
		}
		return sInstance;
	}

	public void submit(Task task) {
		// execute 而不是 submit：队列里要的是 Task 本身才能比较优先级
		mExecutor.execute(task);
	}
}
