package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class Payment implements Parcelable {

    public int cardId;
    public int type;
    public String token;
    public String label;

    public Payment() {
    }

    /**
     * All four fields take part in equality and hashing.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Payment)) return false;
        Payment payment = (Payment) o;
        return cardId == payment.cardId && type == payment.type && token.equals(payment.token) && Objects.equals(label, payment.label);
    }

    @Override public int hashCode() {
        return Objects.hash(cardId, type, token, label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order cardId, type, token, label must match the read order in Payment(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cardId);
        dest.writeInt(this.type);
        dest.writeString(this.token);
        dest.writeString(this.label);
    }

    public Payment(Parcel in) {
        this.cardId = in.readInt();
        this.type = in.readInt();
        this.token = in.readString();
        this.label = in.readString();
    }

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
