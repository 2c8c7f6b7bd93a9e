package views;

import android.view.View;
import android.view.ViewGroup;

public final class ViewFinder {
    /** The view with the given id among the children of root, or null. */
    public static View find(int id, View root) {
        // Views that are not ViewGroups have no children to search.
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        // Searches children in order and returns the first match. root itself is never matched,
        // even when its id is equal.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
