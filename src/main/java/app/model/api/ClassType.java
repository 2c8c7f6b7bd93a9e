/*
 * Represents a course type with an id, name and duration in minutes-style text form, built either
 * from a JSON object or rebuilt from an Android Parcel. fromJson accepts uppercase or lowercase
 * keys and treats every field as optional. Equality and hashing use only id. writeToParcel and the
 * Parcel constructor must keep the same field order: id, name, duration.
 */
package app.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClassType implements Parcelable {

    public int id;
    public String name;
    public int duration;

    public ClassType() {
    }

    public ClassType(String name, int id, int duration) {
        this.id = id;
        this.name = name;
        this.duration = duration;
    }

    public static ClassType fromJson(JSONObject o) {
        ClassType classType = new ClassType();
        try {
            if (o.has("ID")) {
                classType.id = o.getInt("ID");
            }
            // Lowercase keys are checked after uppercase ones, so when both exist the lowercase
            // value wins. A missing key leaves that field at 0 or null.
            if (o.has("id")) {
                classType.id = o.getInt("id");
            }
            if (o.has("NAME")) {
                classType.name = o.getString("NAME");
            }
            if (o.has("name")) {
                classType.name = o.getString("name");
            }
            if (o.has("DURATION")) {
                classType.duration = o.getInt("DURATION");
            }
            if (o.has("duration")) {
                classType.duration = o.getInt("duration");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return classType;
    }

    /**
     * Identity is id alone. Courses built from names only all have id 0 and compare equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassType)) return false;
        ClassType that = (ClassType) o;
        return id == that.id;
    }

    @Override public int hashCode() {
        // Hashing id alone keeps hashCode consistent with equals.
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        // A duration of 0, as left by name-only courses, prints just the name. Otherwise name Yoga
        // with duration 60 prints as "Yoga 60'".
        if (duration == 0) {
            return name;
        }
        return name + " " + duration + "'";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.duration);
    }

    public ClassType(Parcel in) {
        id= in.readInt();
        name = in.readString();
        this.duration = in.readInt();
    }

    /**
     * Parcel uses CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Creator<ClassType> CREATOR = new Creator<ClassType>() {
        @Override
        public ClassType createFromParcel(Parcel source) {
            return new ClassType(source);
        }

        @Override
        public ClassType[] newArray(int size) {
            return new ClassType[size];
        }
    };

}
