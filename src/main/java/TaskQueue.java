import java.util.Vector;

/**
 * The one background job queue: tasks run one at a time, oldest first, on its QueueWorker thread,
 * which starts with the queue.
 */
public final class TaskQueue {
    private static TaskQueue instance;
    private final Vector tasks = new Vector();

    private TaskQueue() {
        new QueueWorker(this);
    }

    public static synchronized TaskQueue getInstance() {
        if (instance == null) instance = new TaskQueue();
        return instance;
    }

    public final void post(Task task) {
        // addElement locks the same Vector that pollTask locks, so a post never falls between its
        // check and removal.
        tasks.addElement(task);
    }

    static Vector getTasks(TaskQueue queue) {
        return queue.tasks;
    }

    /** Takes the oldest task off the queue, or null when it is empty. */
    static Task pollTask(TaskQueue queue) {
        // Check, read and remove happen under one lock, so two callers cannot take the same task.
        synchronized (queue.tasks) {
            if (queue.tasks.isEmpty()) return null;
            Task task = (Task) queue.tasks.elementAt(0);
            queue.tasks.removeElementAt(0);
            return task;
        }
    }
}
