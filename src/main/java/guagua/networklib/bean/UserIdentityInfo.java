/*
 * Sign-in identity from the server: the account id, the access token, and the refresh token that
 * AsyncRequest sends to get a new identity when a reply reports the token invalid.
 */
package guagua.networklib.bean;

import com.google.gson.annotations.SerializedName;

public class UserIdentityInfo {

    @SerializedName("id")
    private long id;
    @SerializedName("token")
    private String token;
    @SerializedName("refreshToken")
    private String refreshToken;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
