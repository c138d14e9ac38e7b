package guagua.networklib.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Page<T> {

    @SerializedName("currentPage")
    private int currentPage;
    @SerializedName("totalPages")
    private int totalPages;
    @SerializedName("payload")
    private List<T> payload;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<T> getPayload() {
        return payload;
    }

    public void setPayload(List<T> payload) {
        this.payload = payload;
    }
}
