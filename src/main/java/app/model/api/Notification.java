package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Уведомление
 */
public final class Notification implements Parcelable {

    public int notificationId;
    public String title;
    public String message;
    public Date sentAt;

    public Notification() {
    }

    @Override
    public String toString() {
        return "RTNotification{" +
                "id=" + notificationId +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", sent=" + sentAt +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.notificationId);
        dest.writeString(this.title);
        dest.writeString(this.message);
        // The date travels as text at one-second precision in the default time zone, so
        // milliseconds are lost.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dest.writeString(dateFormat.format(this.sentAt));
    }

    public Notification(Parcel in) {
        this.notificationId = in.readInt();
        this.title = in.readString();
        this.message = in.readString();
        // This must use the same pattern as writeToParcel. If parsing fails, sentAt stays null and
        // the error is only printed.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            this.sentAt = dateFormat.parse(in.readString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
