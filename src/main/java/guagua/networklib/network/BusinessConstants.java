/*
 * Shared settings for the network layer: the server base and share addresses, the request headers,
 * the date-time format used on the wire, and a helper that joins URL pieces.
 */
package guagua.networklib.network;

import android.text.TextUtils;

import guagua.networklib.account.AccountManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BusinessConstants {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    // header keys
    private static final String HEADER_TOKEN = "token";

    public static final int ERROR_CODE_OK = 0;
    public static final int ERROR_CODE_TOKEN_INVALID = 2001;
    public static final int ERROR_CODE_SMS_SEND_VCODE_FAILED = 2002;

    public static final String TEMPERATURE_UNIT_C = "C";
    public static final String TEMPERATURE_UNIT_F = "F";

    /**
     * The client.host system property can replace the host at launch; the base and share addresses
     * are derived from it once, when the class loads.
     */
    private static final String HOST = System.getProperty("client.host", "https://client.farm-service.example");
    private static final String BASE_URL = HOST + "/client";
    private static final String SHARE_URL = HOST + "/m";

    /**
     * Builds a new map on every call, so a caller may change it without affecting others; the
     * token header is added only when the account manager returns a non-empty token.
     */
    public static Map<String, String> getBusinessHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String token = AccountManager.getInstance().getAccessToken();
        if(!TextUtils.isEmpty(token)){
            headers.put(HEADER_TOKEN, AccountManager.getInstance().getAccessToken());
        }
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * A new formatter is made per call because SimpleDateFormat holds mutable state that must not
     * be shared between threads. It uses the default time zone, so 0 in UTC gives
     * 1970-01-01T00:00:00.000+0000.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(time);
    }

    public static String formatTime(Date time) {
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(time);
    }

    public static Date parseTime(String dateTime) throws ParseException {
        return new SimpleDateFormat(DATE_TIME_FORMAT).parse(dateTime);
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }
    
    public static String getShareUrl(){
    	return SHARE_URL;
    }
    
    /**
     * Joins the pieces exactly as given, with no separators added: base, "/users", "/", "7",
     * "/info" gives base + "/users/7/info".
     */
    public static String mergerUrl(String... url){
    	StringBuilder builder = new StringBuilder();
    	for(String s : url){
    		builder.append(s);
    	}
    	return builder.toString();
    }
}
