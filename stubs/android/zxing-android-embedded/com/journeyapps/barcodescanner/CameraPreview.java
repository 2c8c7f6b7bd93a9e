package com.journeyapps.barcodescanner;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

import barcode.Resolution;
import barcode.TextureSurfaceListener;

/**
 * Stand-in for zxing-android-embedded's CameraPreview (the camera's preview view; the camera is a
 * device). The served class keeps its surface size and its preview start private, and the first
 * commit's barcode/TextureSurfaceListener sets and calls them, so this plain view takes its place
 * (tools/build-res.sh leaves the AAR's CameraPreview out): its texture view reports through that
 * listener, and the preview starts once a surface size is known.
 */
public class CameraPreview extends FrameLayout {
    public Resolution currentSurfaceSize;
    public boolean previewActive;

    public CameraPreview(Context context) {
        super(context);
        TextureView surface = new TextureView(context);
        surface.setSurfaceTextureListener(new TextureSurfaceListener(this));
        addView(surface);
    }

    public void startPreviewIfReady() {
        if (currentSurfaceSize != null) {
            // This only sets the flag; no camera opens and no frames flow, unlike the library's
            // view.
            previewActive = true;
        }
    }
}
