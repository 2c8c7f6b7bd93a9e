package camera;

import barcode.PreviewFrame;

/** Stand-in for the camera's preview request: hands the camera's next frame, if any, to the callback. */
public class PreviewRequestTask implements Runnable {
    public final CameraInstance camera;
    public final PreviewCallback callback;

    public PreviewRequestTask(CameraInstance camera, PreviewCallback callback) {
        this.camera = camera;
        this.callback = callback;
    }

    @Override
    public void run() {
        PreviewFrame frame = camera.frames.poll();
        if (frame != null) {
            callback.onPreview(frame);
        }
    }
}
