package listeners;

import app.common.ItemClickCallback;
import app.model.api.AppNotification;
import gr.zallatro.rtpulse.ui.notifications.NotificationsFragment;

/**
 * A tap on a notification row opens it; the loading row (a null entry) does nothing.
 */
public final class NotificationClickListener implements ItemClickCallback {
    public final NotificationsFragment fragment;

    public NotificationClickListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the same list the adapter shows, including the null loading row.
        AppNotification notification = fragment.notifications.get(position);
        if (notification != null) {
            fragment.openNotification(notification);
        }
    }
}
