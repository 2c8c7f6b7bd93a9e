package fab;

import android.animation.ValueAnimator;
import android.view.View;

/** Fades the filter button in as the show animation runs. */
public final class ShowFabUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View button;

    public ShowFabUpdateListener(View button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Alpha follows the animated value, so the animator must give floats.
        button.setAlpha((float) animation.getAnimatedValue());
    }
}
