/*
 * Gson bean for an article: a numeric id plus title and contents text, each mapped from the JSON
 * key in its SerializedName.
 */
package guagua.networklib.bean;

import com.google.gson.annotations.SerializedName;

public class Article {

    /**
     * A missing id key leaves it at 0.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("contents")
    private String contents;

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

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
