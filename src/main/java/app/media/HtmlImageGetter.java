package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import gr.zallatro.thebrick.R;

import kb.CachePolicy;
import kb.HtmlHelper;
import kb.ImageRequest;
import kb.ImageRequestCreator;
import kb.ImageTarget;
import kb.ImageTargetAction;
import kb.ImageUtils;

public final class HtmlImageGetter implements Html.ImageGetter {
    public final Context context;
    public final HtmlHelper picasso;
    public final TextView textView;

    public HtmlImageGetter(Context context, HtmlHelper picasso, TextView textView) {
        this.context = context;
        this.picasso = picasso;
        this.textView = textView;
    }

    /**
     * Acts as the drawable handed back to the HTML text, and draws whichever image the loader has
     * delivered so far: the placeholder first, then the bitmap.
     */
    public final class ResizingTarget extends BitmapDrawable implements ImageTarget {
        public Drawable drawable;

        @Override
        public final void onBitmapLoaded(Bitmap bitmap) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            adjustBounds();
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
            if (placeHolderDrawable != null) {
                drawable = placeHolderDrawable;
                adjustBounds();
            }
        }

        // Fits the image to the text view's width, keeping its aspect ratio, centred horizontally.
        public final void adjustBounds() {
            // A drawable with zero intrinsic height gives an infinite or NaN ratio, and the
            // resulting height is not meaningful.
            float ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            float width = Math.min(
                    textView.getWidth(),
                    drawable.getIntrinsicWidth()
            );
            // For example, a 1000x500 image in a 400-wide view has ratio 2, width 400 and height
            // 200.
            int height = (int) (width / ratio);
            // Bounds are reset only on change, because setText triggers another layout and draw
            // that would otherwise repeat without end.
            if (getBounds().right != textView.getWidth() || getBounds().bottom != height) {
                setBounds(0, 0, textView.getWidth(), height);
                // The outer bounds span the full view width, and the image is centred on its
                // midpoint; e.g. a 400-wide view with a 300-wide image draws from 50 to 350.
                int xAnchor = (int) (getBounds().right / 2f);
                int diff = (int) (width / 2f);
                drawable.setBounds(xAnchor - diff, 0, xAnchor + diff, height);
                // Re-setting the same text makes the TextView measure the new drawable size.
                textView.setText(textView.getText());
            }
        }

        @Override
        public final void draw(Canvas canvas) {
            if (drawable != null) {
                adjustBounds();
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public final Drawable getDrawable(String s) {
        ResizingTarget target = new ResizingTarget();

        ImageRequestCreator requestCreator = picasso.load(s);

        requestCreator.placeholderResId = R.drawable.ic_user_photo;
        long started = System.nanoTime();
        // Must be called on the main thread.
        ImageUtils.checkMain();

        // A deferred (fit) request needs the target's size, which an ImageTarget cannot supply.
        if (requestCreator.deferred) {
            throw new IllegalStateException("Fit cannot be used with a Target.");
        }

        ImageRequest.Builder data = requestCreator.data;
        // Without an image source only the placeholder is shown.
        if ((data.uri == null && data.resourceId == 0 ? 0 : 1) == 0) {
            requestCreator.helper.cancelRequest(target);

            Drawable drawable = requestCreator.getPlaceholderDrawable();
            if (drawable != null) {
                target.drawable = drawable;
                target.adjustBounds();
            }
        } else {
            ImageRequest request = requestCreator.createRequest(started);

            String requestKey = ImageUtils.createKey(request);

            // On a memory cache hit the bitmap is shown at once and no request is queued.
            if (CachePolicy.shouldReadFromMemoryCache(0)) {
                Bitmap bitmap = requestCreator.helper.quickMemoryCacheCheck(requestKey);
                if (bitmap != null) {
                    requestCreator.helper.cancelRequest(target);
                    HtmlHelper.LoadedFrom loadedFrom = HtmlHelper.LoadedFrom.MEMORY;
                    target.onBitmapLoaded(bitmap);
                    return target;
                }
            }

            Drawable drawable = requestCreator.getPlaceholderDrawable();
            if (drawable != null) {
                target.drawable = drawable;
                target.adjustBounds();
            }
            // The action delivers the bitmap to the target later, replacing the placeholder.
            ImageTargetAction action = new ImageTargetAction(requestCreator.helper, target, request, requestKey, requestCreator.placeholderResId);

            requestCreator.helper.enqueueAndSubmit(action);
        }
        return target;
    }
}
