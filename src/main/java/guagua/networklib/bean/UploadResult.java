/*
 * Gson bean holding only the fileName string from a JSON reply.
 */
package guagua.networklib.bean;

import com.google.gson.annotations.SerializedName;

public class UploadResult {

    @SerializedName("fileName")
    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
