/**
 * Holds a name, URL and purchase listener, and launch runs it on a new thread whose run reports
 * result 0 with null to the listener.
 */
public final class BackgroundTask implements Runnable
{
	private String name = null;
	private String url = null;
	private PurchaseListener callback = null;

	private BackgroundTask()
	{
	}
	
	public final static void launch(String name, String url, PurchaseListener callback)
	{
		BackgroundTask task = new BackgroundTask();
		task.name = name;
		task.url = url;
		task.callback = callback;
		new Thread(task).start();
	}

	public final void run()
	{
		callback.onPurchaseResult(0, null);
	}
}
