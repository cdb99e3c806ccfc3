/*
 * Background job that TaskManager runs through doTask, ordered by priority.
 */
package tsou.task;

/**
 * 交给 TaskManager 在后台线程执行的任务，优先级高的先执行
 */
public abstract class Task implements Runnable, Comparable<Task> {
	public static final int TASK_PRIORITY_NORMAL = 0;
	public static final int TASK_PRIORITY_HEIGHT = 1;

	private int mPriority;

	public Task(int priority) {
		mPriority = priority;
	}

	protected abstract void doTask();

	@Override
	public void run() {
		doTask();
	}

	@Override
	public int compareTo(Task another) {
		// Reversed: HEIGHT (1) against NORMAL (0) gives 0 - 1 = -1, so the higher priority leaves
		// the queue first.
		return another.mPriority - mPriority;
	}
}
