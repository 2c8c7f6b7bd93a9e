package measurement;

import android.util.Log;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for the Google Analytics for Firebase measurement core (an analytics service, not served):
 * the core that keeps what it is given in memory and answers from it; nothing is uploaded.
 */
public class MeasurementCore {
    /** The wall clock; the callers read the time themselves. */
    public final Object clock = new Object();
    private final EntryTracker entryTracker = new EntryTracker();
    private final Scheduler scheduler = new Scheduler();
    private final Logger logger = new Logger();
    private final TimingTracker timingTracker = new TimingTracker();
    private final IdSource idSource = new IdSource();
    private final AnalyticsHelper analyticsHelper = new AnalyticsHelper(this);

    public AnalyticsHelper getAnalyticsHelper() { return analyticsHelper; }
    public TimingTracker getTimingTracker() { return timingTracker; }
    public EntryTracker getEntryTracker() { return entryTracker; }
    public Scheduler getScheduler() { return scheduler; }
    public Logger getLogger() { return logger; }
    public IdSource getIdSource() { return idSource; }

    public static final class EntryTracker {
        public volatile ActiveEntry activeEntry;
    }

    public static final class IdSource {
        private final AtomicLong last = new AtomicLong();

        public long nextId() {
            return last.incrementAndGet();
        }
    }

    public static final class Logger {
        public final LogChannel errorChannel = new LogChannel();
    }

    public static final class LogChannel {
        public void log(String message) {
            Log.e("Measurement", message);
        }

        public void logWithValue(Object value, String message) {
            Log.e("Measurement", message + ": " + value);
        }
    }

    /** One worker thread; a blocking call waits for the task to fill its reference. */
    public static final class Scheduler {
        private volatile Thread workerThread;
        private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> workerThread = new Thread(r, "measurement-worker"));

        public boolean isOnWorkerThread() {
            return Thread.currentThread() == workerThread;
        }

        public void runBlocking(AtomicReference result, long timeoutMillis, String name, Runnable task) {
            synchronized (result) {
                worker.execute(task);
                try {
                    result.wait(timeoutMillis);
                } catch (InterruptedException e) {
                    Log.e("Measurement", "Interrupted waiting for " + name);
                }
            }
        }
    }
}
