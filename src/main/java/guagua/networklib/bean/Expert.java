/*
 * Expert profile bean that Gson fills from JSON and that Android can carry in a Parcel. Its two
 * longs and six strings are written and read in one fixed order, which writeToParcel and
 * Expert(Parcel) must keep in step.
 */
package guagua.networklib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Expert implements Parcelable {

    /**
     * id and userId are separate numbers; a missing key leaves either one at 0.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("userId")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("organization")
    private String organization;
    @SerializedName("picture")
    private String picture;
    @SerializedName("specialty")
    private String specialty;
    @SerializedName("description")
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * organization and specialty have getters but no setters, so they are filled from JSON or from
     * a Parcel.
     */
    public String getOrganization() {
        return organization;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values by position only, so a new field has to be written here and read
        // in Expert(Parcel) at the same place.
        dest.writeLong(id);
        dest.writeLong(userId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(organization);
        dest.writeString(picture);
        dest.writeString(specialty);
        dest.writeString(description);
    }

    public Expert() {
    }

    /**
     * Reads the values back in the order writeToParcel wrote them; reading a long where a string
     * was written would shift every later field.
     */
    private Expert(Parcel in) {
        id = in.readLong();
        userId = in.readLong();
        name = in.readString();
        title = in.readString();
        organization = in.readString();
        picture = in.readString();
        specialty = in.readString();
        description = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when it rebuilds an Expert; newArray supplies
     * typed arrays.
     */
    public static final Parcelable.Creator<Expert> CREATOR = new Creator<Expert>() {
        @Override
        public Expert createFromParcel(Parcel source) {
            return new Expert(source);
        }

        @Override
        public Expert[] newArray(int size) {
            return new Expert[size];
        }
    };
}
