/**
 * A job for the background queue: TaskQueue's worker thread calls execute once, in posting order.
 */
public interface Task {
    /**
     * Runs on the worker thread, and a slow task holds back every later one.
     */
    void execute();
}
