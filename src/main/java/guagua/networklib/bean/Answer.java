/*
 * Gson bean for an answer, filled from the JSON key named in each SerializedName.
 */
package guagua.networklib.bean;

import com.google.gson.annotations.SerializedName;

public class Answer {

    @SerializedName("id")
    private long id;
    @SerializedName("expertName")
    private String expertName;
    @SerializedName("description")
    private String description;
    /**
     * A missing key leaves this and id at 0.
     */
    @SerializedName("creationTime")
    private long creationTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * There is no setter for expertName; it comes in through Gson.
     */
    public String getExpertName() {
        return expertName;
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
}
