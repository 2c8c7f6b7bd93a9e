package camera;

/** Stand-in for zxing-android-embedded's CameraThread: runs each camera task at once, on the caller's thread. */
public class CameraThread {
    public void enqueue(Runnable task) {
        // The library's CameraThread posts the task to its own background handler thread instead
        // of running it here.
        task.run();
    }
}
