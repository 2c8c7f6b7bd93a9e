package barcode;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * Listens to OrientationEvents and checks to see if there was a relevant change to the rotation.
 */
public final class RotationOrientationListener extends OrientationEventListener {

    public final RotationState state;

    public RotationOrientationListener(RotationState state, Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.state = state;
    }

    @Override
    public final void onOrientationChanged(int ignored) {
        // Does nothing until both the window manager and the listener are set.
        if (state.windowManager != null && state.rotationListener != null) {
            int newRotation = state.windowManager.getDefaultDisplay().getRotation();
            // Only a change of display rotation is forwarded; sensor angle changes within one
            // rotation are dropped.
            if (newRotation != state.rotation) {
                state.rotation = newRotation;
                // CameraPreview's callback runs its rotation change 250 ms after the change is seen.
                state.rotationListener.onRotationChanged(newRotation);
            }
        }
    }
}
