/*
 * Category bean read from JSON by Gson and passed between Android components as a Parcelable;
 * writeToParcel and the private Parcel constructor must keep one field order: id, then name, then
 * picture.
 */
package guagua.networklib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Category implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("picture")
    private String picture;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no field names, so reordering these writes without changing
        // Category(Parcel) would read the values into the wrong fields.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(picture);
    }

    /**
     * Gson and callers use this empty constructor; the Parcel constructor is private and is
     * reached through CREATOR.
     */
    public Category() {
    }

    private Category(Parcel in) {
        id = in.readLong();
        name = in.readString();
        picture = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild a Category from a Parcel.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
