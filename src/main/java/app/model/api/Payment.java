/*
 * Links a user id and a packet id with status and key strings. Value equality covers all four
 * fields. Instances travel as Parcelables in a fixed field order.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class Payment implements Parcelable {

    public int userId;
    public int packetId;
    public String status;
    public String payKey;

    /**
     * Ints start at 0 and strings at null until the caller sets them.
     */
    public Payment() {
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Payment)) return false;
        Payment payment = (Payment) o;
        // A null status or payKey equals only another null through Objects.equals.
        return userId == payment.userId && packetId == payment.packetId && Objects.equals(status, payment.status) && Objects.equals(payKey, payment.payKey);
    }

    @Override public int hashCode() {
        // Hashing the same four fields keeps this consistent with equals. The fields are public
        // and mutable, so a change after insertion alters the hash of a stored key.
        return Objects.hash(userId, packetId, status, payKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order userId, packetId, status, payKey must match the read order in Payment(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeInt(this.packetId);
        dest.writeString(this.status);
        dest.writeString(this.payKey);
    }

    public Payment(Parcel in) {
        this.userId = in.readInt();
        this.packetId = in.readInt();
        this.status = in.readString();
        this.payKey = in.readString();
    }

    /**
     * Parcel uses CREATOR to rebuild a Payment through the Parcel constructor.
     */
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
