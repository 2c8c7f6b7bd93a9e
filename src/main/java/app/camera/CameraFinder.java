package app.camera;

import android.hardware.Camera;
import android.util.Log;

public final class CameraFinder {
  public static int findCameraId(int preferredId) {
    int count = Camera.getNumberOfCameras();
    if (count == 0) {
      Log.w("c9.a", "No cameras!");
      return -1;
    }
    // Any negative id means no preference; the first rear-facing camera is then chosen.
    boolean explicitRequest = preferredId >= 0;

    int cameraId = preferredId;
    if (!explicitRequest) {
      // No camera specified explicitly; use the first rear-facing camera
      int index = 0;
      while (index < count) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(index, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
          break;
        }
        index++;
      }
      // With no rear camera the loop ends at count, and the check below falls back to camera 0.
      cameraId = index;
    }

    if (cameraId < count) {
      return cameraId;
    }
    // Fall back to the first camera if the caller did not request a specific camera ID.
    return explicitRequest ? -1 : 0;
  }

}
