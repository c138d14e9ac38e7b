/*
 * Generic page of results: the current page number, the total page count and that page's items.
 */
package guagua.networklib.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Page<T> {

    @SerializedName("currentPage")
    private int currentPage;
    @SerializedName("totalPages")
    private int totalPages;
    /**
     * Gson can fill items of type T only when it is given the full parameterized Type of the page.
     */
    @SerializedName("payload")
    private List<T> payload;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<T> getPayload() {
        return payload;
    }
}
