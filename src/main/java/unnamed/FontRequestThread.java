/*
 * Runs the given Runnable on a thread named fonts-androidx. Priority 10 is applied inside run
 * because Process.setThreadPriority affects the calling thread.
 */
package unnamed;

public final class FontRequestThread extends Thread {
    public final int priority;

    public FontRequestThread(Runnable callable) {
        super(callable, "fonts-androidx");
        this.priority = 10;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(this.priority);
        super.run();
    }
}
