/*
 * Holds a message with an id, title, text and sent time, passed between Android components as a
 * Parcelable. The Date travels as text in yyyy-MM-dd HH:mm:ss form and is parsed back when read.
 */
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

    public int id;
    public String title;
    public String message;
    public Date sent;

    /**
     * Fields start at 0 and null and are filled by the caller.
     */
    public Notification() {
    }

    @Override
    public String toString() {
        return "RTNotification{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", sent=" + sent +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.message);
        // The pattern keeps whole seconds only, so milliseconds are lost and a round-tripped Date
        // can differ from the original. Both sides use the default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A null date is written as a null string, and the reader then skips parsing.
        dest.writeString(this.sent != null ? dateFormat.format(this.sent) : null);
    }

    public Notification(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.message = in.readString();
        // This must use the same pattern as writeToParcel. If parsing fails, sent stays null and
        // the error is only printed.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sent = in.readString();
        try {
            if (sent != null) this.sent = dateFormat.parse(sent);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parcel uses CREATOR to rebuild a Notification through the Parcel constructor.
     */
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
