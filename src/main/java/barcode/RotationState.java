package barcode;

import android.view.WindowManager;

public final class RotationState {

    /**
     * Last display rotation seen; the orientation listener compares against it.
     */
    public int rotation;
    public WindowManager windowManager;
    public RotationListener rotationListener;
    public RotationOrientationListener orientationListener;

}
