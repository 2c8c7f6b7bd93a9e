package fab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the filter button when the show animation starts. */
public final class HideFabAnimationListener extends AnimatorListenerAdapter {
    public final View button;

    public HideFabAnimationListener(View button) {
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        button.setVisibility(View.VISIBLE);
    }
}
