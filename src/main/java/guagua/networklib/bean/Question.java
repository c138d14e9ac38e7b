/*
 * Question bean that Gson fills from JSON and that is carried between components as a Parcelable.
 * Besides the text fields, it holds a list of picture strings, the asking user's id, one string of
 * specific experts and a category id. writeToParcel and Question(Parcel) must write and read the
 * eight values in the same order.
 */
package guagua.networklib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Question implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("creationTime")
    private long creationTime;
    /**
     * Kept as ArrayList, the type createStringArrayList returns when the Parcel is read back.
     */
    @SerializedName("questionPics")
    private ArrayList<String> questionPics;
    @SerializedName("userId")
    private long userId;
    /**
     * Held as one string rather than a list.
     */
    @SerializedName("specificExperts")
    private String specificExperts;
    @SerializedName("categoryId")
    private long categoryId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public ArrayList<String> getQuestionPics() {
        return questionPics;
    }

    public void setQuestionPics(ArrayList<String> questionPics) {
        this.questionPics = questionPics;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSpecificExperts() {
        return specificExperts;
    }

    public void setSpecificExperts(String specificExperts) {
        this.specificExperts = specificExperts;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(creationTime);
        // writeStringList accepts a null list and createStringArrayList then returns null, so a
        // question without pictures survives the round trip as null.
        dest.writeStringList(questionPics);
        dest.writeLong(userId);
        dest.writeString(specificExperts);
        dest.writeLong(categoryId);
    }

    public Question() {
    }

    /**
     * Mirrors writeToParcel step by step: long, two strings, long, string list, long, string,
     * long.
     */
    private Question(Parcel in) {
        id = in.readLong();
        title = in.readString();
        description = in.readString();
        creationTime = in.readLong();
        questionPics = in.createStringArrayList();
        userId = in.readLong();
        specificExperts = in.readString();
        categoryId = in.readLong();
    }

    /**
     * The static CREATOR Android uses by name to rebuild a Question from a Parcel.
     */
    public static final Parcelable.Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
