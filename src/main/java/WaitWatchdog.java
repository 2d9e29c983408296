/**
 * Polls a ServerRequest every two seconds while it is pending and prints the elapsed time. Once
 * more than 60000 ms have passed, it reports result code 2 for the current request type and clears
 * pending, which ends the loop.
 */
final class WaitWatchdog implements Runnable {

    private ServerRequest owner;
    private long startTime;
    private long timeoutMs;

    WaitWatchdog(ServerRequest owner) {
        this.owner = owner;
        this.timeoutMs = 60000L;
    }

    public final void run() {
        this.startTime = System.currentTimeMillis();
        while (this.owner.pending) {
            System.out.println(new StringBuffer("Theo dõi thời gian chờ").append(System.currentTimeMillis() - this.startTime).toString());
            if (System.currentTimeMillis() - this.startTime > this.timeoutMs) {
                this.owner.onResult(this.owner.currentRequest.type, 2, "");
                this.owner.pending = false;
            }
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
