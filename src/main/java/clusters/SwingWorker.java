package clusters;

/**
 Runs construct() on a thread of its own, so the windows stay live while it works.
 
 */
public abstract class SwingWorker {

    /**
     * The work to be done, on the worker's own thread.
     */
    public abstract Object construct();

    /**
     * Starts a new thread that calls construct().
     */
    public void start() {

	// Each call starts one more thread, and the value construct() returns is dropped.
	new Thread(new Runnable() { public void run() { construct(); } }).start();

    }
}
