/*
 * Mutable holder of the last seen display rotation, plus the window manager and listeners that
 * RotationOrientationListener reads and updates.
 */
package barcode;

import android.view.WindowManager;

import com.journeyapps.barcodescanner.RotationCallback;

public final class RotationState {

    public int rotation;
    public WindowManager windowManager;
    public RotationCallback rotationListener;
    public RotationOrientationListener orientationListener;

}
