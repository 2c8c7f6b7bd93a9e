package camera;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import barcode.PreviewFrame;

/**
 * Stand-in for zxing-android-embedded's CameraInstance (the camera is a device): whoever plays the
 * camera puts the frames it captures into {@code frames}; each preview request hands the next one on.
 */
public class CameraInstance {
    public boolean open;
    public final CameraThread cameraThread = new CameraThread();
    public final Queue<PreviewFrame> frames = new ConcurrentLinkedQueue<>();
}
