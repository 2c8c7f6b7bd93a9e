/*
 * Handles a tap on a notification's mark-as-read button. It starts the adapter's MarkAsReadTask
 * for the bound row and notification, and the row loses its unread styling only once the server
 * confirms.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;

import app.model.api.AppNotification;

public final class MarkReadClickListener implements View.OnClickListener {
    public final NotificationAdapter adapter;
    public final NotificationAdapter.NotificationViewHolder holder;
    public final AppNotification notification;

    public MarkReadClickListener(NotificationAdapter notificationAdapter, NotificationAdapter.NotificationViewHolder notificationViewHolder, AppNotification notification) {
        this.adapter = notificationAdapter;
        this.holder = notificationViewHolder;
        this.notification = notification;
    }

    @Override
    public final void onClick(View view) {
        // The thread pool executor lets several mark-as-read requests run at once rather than
        // queue on AsyncTask's default serial executor.
        this.adapter.new MarkAsReadTask(this.holder, this.notification).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
