package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A notification as sent to one user: the user's copy (id, userId, viewedAt) and its body.
 */
public final class AppNotification implements Parcelable {
    public int id;
    public int userId;
    public int notificationId;
    /**
     * null while unread; it is parceled as -1, so a real timestamp of exactly -1 ms would come
     * back as null.
     */
    public Date viewedAt;
    public Notification notification;

    /**
     * Leaves the ids at 0 and viewedAt and notification null.
     */
    public AppNotification() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor; -1 stands for an unread (null)
        // viewedAt.
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeInt(this.notificationId);
        dest.writeLong(this.viewedAt != null ? this.viewedAt.getTime() : -1);
        dest.writeParcelable(this.notification, flags);
    }

    public AppNotification(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.notificationId = in.readInt();
        long viewed = in.readLong();
        this.viewedAt = viewed != -1 ? new Date(viewed) : null;
        // Uses Notification's class loader to rebuild the nested parcelable; a null written there
        // reads back as null.
        this.notification = in.readParcelable(Notification.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppNotification> CREATOR = new Parcelable.Creator<AppNotification>() {
        @Override
        public AppNotification createFromParcel(Parcel source) {
            return new AppNotification(source);
        }

        @Override
        public AppNotification[] newArray(int size) {
            return new AppNotification[size];
        }
    };
}
