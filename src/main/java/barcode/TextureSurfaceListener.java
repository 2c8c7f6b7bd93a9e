/*
 * Passes TextureView surface size events to a CameraPreview: each new size is stored on the view,
 * and the view is asked to start its preview if ready. Returning false from
 * onSurfaceTextureDestroyed leaves the release of the SurfaceTexture to this listener's side, not
 * TextureView.
 */
package barcode;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.journeyapps.barcodescanner.CameraPreview;

public final class TextureSurfaceListener implements TextureView.SurfaceTextureListener {

    public final CameraPreview view;

    public TextureSurfaceListener(CameraPreview view){
        this.view = view;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture ignoredSurface, int width, int height) {
        // Availability is handled as a size change, so the first size also goes through
        // startPreviewIfReady.
        onSurfaceTextureSizeChanged(ignoredSurface, width, height);
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture ignoredSurface, int width, int height) {
        view.currentSurfaceSize = new Resolution(width, height);
        view.startPreviewIfReady();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture ignoredSurface) {
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture ignoredSurface) {
    }

}
