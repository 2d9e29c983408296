/**
 * Runs a background thread, started by its constructor, that sleeps 30 ms at a time while the
 * queue is empty, then polls and executes each non-null task.
 */
final class QueueWorker extends Thread {

	private boolean running;

	private final TaskQueue queue;

	public QueueWorker(TaskQueue taskQueue) {
		queue = taskQueue;
		running = true;
		start();
	}

	public final void run() {
		while (running) {
			while (TaskQueue.getTasks(queue).isEmpty()) {
				try {
					Thread.sleep(30);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Task task = TaskQueue.pollTask(queue);
			if (task != null) {
				task.execute();
			}
		}
	}

}
