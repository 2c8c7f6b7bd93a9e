/*
 * Lays out one ad view centered inside this container. onMeasure sizes the container to child
 * index 0 when that child exists and is not GONE. Otherwise it uses the pixel size of the AdSize
 * from getAdSize. Either way the size is never below the suggested minimum. onLayout then centers
 * that same child at the size it was measured to. Any further children are neither measured nor
 * placed.
 */
package app.ads.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import android.util.Log;

/** Centers its single child; without a visible child it measures to the banner size. */
public final class AdContainerView extends ViewGroup {
  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    View child = getChildAt(0);
    if (child == null || child.getVisibility() == GONE) {
      return;
    }

    final int childWidth = child.getMeasuredWidth();
    final int childHeight = child.getMeasuredHeight();
    // The spare space is split evenly on each side. A 320-pixel-wide container with a 300-pixel
    // child gives childLeft (320 - 300) / 2 = 10, in this view's own coordinates. A child wider
    // than the container gets a negative offset, for example (300 - 320) / 2 = -10.
    final int childLeft = (right - left - childWidth) / 2;
    final int childTop = (bottom - top - childHeight) / 2;

    child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final View child = getChildAt(0);
    int width = 0;
    int height = 0;

    if (child != null && child.getVisibility() != GONE) {
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      width = child.getMeasuredWidth();
      height = child.getMeasuredHeight();
    } else {
      // Without a child, use the size of the banner size.
      AdSize adSize = null;
      try {
        adSize = getAdSize();
      } catch (NullPointerException e) {
        Log.e("Ads", "Unable to retrieve ad size.", e);
      }
      if (adSize != null) {
        Context context = getContext();
        width = adSize.getWidthInPixels(context);
        height = adSize.getHeightInPixels(context);
      }
    }

    width = Math.max(width, getSuggestedMinimumWidth());
    height = Math.max(height, getSuggestedMinimumHeight());
    // resolveSize returns the spec size under EXACTLY. Under AT_MOST it caps the computed size at
    // the spec size, and under UNSPECIFIED it keeps the computed size unchanged.
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  public String getAdUnitId() {
    throw null;
  }

  public void setAdUnitId(String adUnitId) {
    throw null;
  }

  public AdSize getAdSize() {
    throw null;
  }

  public void setAdSize(AdSize adSize) {
    throw null;
  }

  public AdListener getAdListener() {
    throw null;
  }

  public void setAdListener(AdListener adListener) {
    throw null;
  }

  protected AdContainerView() {
    super(null);
  }
}
