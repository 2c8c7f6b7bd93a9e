package pagination;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import gr.zallatro.rtpulse.ui.notifications.NotificationsFragment;

/**
 * Loads the next page when the user scrolls down to the end of the list: a loading row (null) is shown
 * meanwhile, and the offset is the number of notifications already listed.
 */
public final class NotificationsScrollListener extends RecyclerView.OnScrollListener {
    public final NotificationsFragment fragment;

    public NotificationsScrollListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls count. canScrollVertically(1) is false once the end is reached,
        // and loadingMore stops a second request.
        if (dy > 0 && !fragment.loadingMore && !recyclerView.canScrollVertically(1)) {
            // Read before the null row is added. With 20 listed, the loading row goes at index 20
            // and the next page starts at offset 20.
            int offset = fragment.notifications.size();
            fragment.notifications.add(null);
            fragment.adapter.notifyItemInserted(offset);
            fragment.loadingMore = true;
            fragment.new LoadNotificationsTask(offset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
