/*
 * Makes the filter button visible as soon as its show animation starts, so a fade-in that follows
 * is seen from its first frame.
 */
package fab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the filter button when the show animation starts. */
public final class ShowFabAnimationListener extends AnimatorListenerAdapter {
    public final View button;

    public ShowFabAnimationListener(View button) {
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        button.setVisibility(View.VISIBLE);
    }
}
