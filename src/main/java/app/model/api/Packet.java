package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Packet implements Parcelable {

    public int planId;
    public int credits;
    public String name;
    public String durationText;
    public String durationType;
    public double price;
    public List<ClassType> availableCourses = new ArrayList<>();

    /**
     * Each field prefers the upper-case key and falls back to lower case. A missing key or a wrong
     * type makes the whole result null. available_courses is optional and holds plain names.
     */
    public static Packet fromJson(JSONObject o) {
        Packet packet = new Packet();
        try {
            packet.planId = o.getInt(o.has("ID") ? "ID" : "id");
            packet.name = o.getString(o.has("NAME") ? "NAME" : "name");
            packet.durationText = o.getString(o.has("DURATION") ? "DURATION" : "duration");
            packet.durationType = o.getString(o.has("DURATION_TYPE") ? "DURATION_TYPE" : "duration_type");
            packet.price = o.getDouble(o.has("PRICE") ? "PRICE" : "price");
            packet.credits = o.getInt(o.has("CREDITS") ? "CREDITS" : "credits");
            if (o.has("available_courses")) {
                JSONArray arr = o.getJSONArray("available_courses");
                List<ClassType> schedules = new ArrayList<>();
                for (int i = 0; i < arr.length(); i ++) {
                    // Entries must be strings, since anything else throws ClassCastException. Each
                    // one becomes a ClassType with only courseName set, so its id and duration are
                    // 0.
                    String courseName = (String) arr.get(i);
                    ClassType schedule = new ClassType();
                    schedule.courseName =courseName;
                    schedules.add(schedule);
                }
                packet.availableCourses = schedules;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return packet;
    }

    /**
     * availableCourses is left out of equals and hashCode, so plans that differ only in their
     * courses compare equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Packet)) return false;
        Packet packet = (Packet) o;
        return planId == packet.planId && credits == packet.credits && Double.compare(packet.price, price) == 0 && Objects.equals(name, packet.name) && Objects.equals(durationText, packet.durationText) && Objects.equals(durationType, packet.durationType);
    }

    @Override public int hashCode() {
        return Objects.hash(planId, credits, name, durationText, durationType, price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.planId);
        dest.writeInt(this.credits);
        dest.writeString(this.name);
        dest.writeString(this.durationText);
        dest.writeString(this.durationType);
        dest.writeDouble(this.price);
        // The course list is written last, matching the read order in createFromParcel.
        dest.writeList(this.availableCourses);
    }

    public static final Creator<Packet> CREATOR = new Creator<Packet>() {
        @Override
        public Packet createFromParcel(Parcel in) {
            Packet packet = new Packet();
            packet.planId = in.readInt();
            packet.credits = in.readInt();
            packet.name = in.readString();
            packet.durationText = in.readString();
            packet.durationType = in.readString();
            packet.price = in.readDouble();
            // Reads into the list created by the field initializer, so the list is never null
            // here.
            in.readList(packet.availableCourses, ClassType.class.getClassLoader());
            return packet;
        }

        @Override
        public Packet[] newArray(int size) {
            return new Packet[size];
        }
    };

    @Override
    public String toString() {
        return name;
    }
}
