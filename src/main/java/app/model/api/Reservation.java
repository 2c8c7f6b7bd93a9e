/*
 * Keeps the text fields non-null by default and moves every field through a Parcel in one fixed
 * order, which writeToParcel and the Parcel constructor share. The three nested objects come after
 * all primitives and strings. Nothing here parses JSON, so callers fill the public fields
 * directly.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scheduled class with its nested trainer user, room and online details, passed between
 * components as a Parcelable.
 */
public final class Reservation implements Parcelable {

    public int id;
    public String date;
    public String startTime;
    public String description;
    public String title;
    public String durationText;
    public boolean active;
    public int freeSeats;

    public int scheduleId = 0;
    public int seat;
    public int totalSeats;
    public int freeWaitlistSeats;
    public String trainer = "";
    public int day = 0;
    public boolean hasReserved = false;
    public int trainerId;

    public String imageUrl = "";
    public String color = "";
    public int waitlistSeats;
    public boolean oneOff = false;
    public int reservationCount = 0;

    public boolean reserved = false;
    public boolean hasExercises = false;


    /**
     * The nested objects start as null; writeParcelable records a null marker and readParcelable
     * gives null back, so an absent user, room or details survives a round trip.
     */
    public UserProfile user = null;
    public NamedId room = null;
    public ReservationExtras details = null;

    /**
     * Sets every text field to an empty string so a fresh instance, and its toString, never yield
     * null for them; numbers stay 0 and flags false.
     */
    public Reservation() {
        title = "";
        date = "";
        startTime = "";
        description = "";

        trainer = "";

        imageUrl = "";
        color = "";
        durationText = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order; the Parcel constructor mirrors this
        // sequence one for one, so a field inserted here must be read at the same point there.
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeInt(this.id);
        dest.writeString(this.date);
        dest.writeInt(this.day);
        dest.writeString(this.description);
        dest.writeString(this.durationText);
        dest.writeInt(this.freeSeats);
        dest.writeInt(this.scheduleId);
        dest.writeString(this.title);
        dest.writeInt(this.seat);
        dest.writeInt(this.totalSeats);
        dest.writeString(this.startTime);
        dest.writeString(this.trainer);
        dest.writeByte((byte) (this.hasReserved ? 1 : 0));
        dest.writeInt(this.trainerId);
        dest.writeInt(this.freeWaitlistSeats);
        dest.writeInt(this.waitlistSeats);
        dest.writeByte((byte) (this.oneOff ? 1 : 0));
        dest.writeString(this.color);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.reservationCount);
        dest.writeByte((byte) (this.reserved ? 1 : 0));
        dest.writeByte((byte) (this.hasExercises ? 1 : 0));
        // Nested parcelables go last; each is written with its class name so the reader can
        // rebuild it with the matching class loader.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.room, flags);
        dest.writeParcelable(this.details, flags);
    }

    public Reservation(Parcel in) {
        this.active = in.readByte() != 0;
        this.id = in.readInt();
        // Strings written as null come back null, so the empty defaults from the no-argument
        // constructor do not hold for an unparceled copy.
        this.date = in.readString();
        this.day = in.readInt();
        this.description = in.readString();
        this.durationText = in.readString();
        this.freeSeats = in.readInt();
        this.scheduleId = in.readInt();
        this.title = in.readString();
        this.seat = in.readInt();
        this.totalSeats = in.readInt();
        this.startTime = in.readString();
        this.trainer = in.readString();
        this.hasReserved = in.readByte() != 0;
        this.trainerId = in.readInt();
        this.freeWaitlistSeats = in.readInt();
        this.waitlistSeats = in.readInt();
        this.oneOff = in.readByte() != 0;
        this.color = in.readString();
        this.imageUrl = in.readString();
        this.reservationCount = in.readInt();
        this.reserved = in.readByte() != 0;
        this.hasExercises = in.readByte() != 0;
        this.user = in.readParcelable(UserProfile.class.getClassLoader());
        this.room = in.readParcelable(NamedId.class.getClassLoader());
        this.details = in.readParcelable(ReservationExtras.class.getClassLoader());
    }

    public static final Parcelable.Creator<Reservation> CREATOR = new Parcelable.Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel source) {
            return new Reservation(source);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };

    @Override
    public String toString() {
        // The title is the display text; it is empty, not null, for an instance built with the
        // default constructor.
        return this.title;
    }
}
