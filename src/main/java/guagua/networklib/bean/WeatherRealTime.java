/*
 * Carries the current weather for a region as Gson fills it from JSON, each field tied to a fixed
 * key by its SerializedName annotation. Unlike the forecast bean it is not Parcelable, and it has
 * only plain getters and setters with no checks.
 */
package guagua.networklib.bean;

import com.google.gson.annotations.SerializedName;

public class WeatherRealTime {

    /**
     * The quoted keys, including "temprature", "tempratureUnit" and "windDesciption", must match
     * the server's JSON exactly; renaming the Java field is fine, but changing a key leaves that
     * field at null or 0.
     */
    @SerializedName("temprature")
    private int temprature;
    @SerializedName("tempratureUnit")
    private String tempratureUnit;
    @SerializedName("pm25")
    private int pm25;
    @SerializedName("weatherCode")
    private String weatherCode;
    @SerializedName("weatherDescription")
    private String weatherDescription;
    @SerializedName("windDesciption")
    private String windDesciption;
    /**
     * windStrength is a String here while WeatherForecast types it as an int, so values from the
     * two beans cannot be compared without parsing.
     */
    @SerializedName("windStrength")
    private String windStrength;


    public int getTemprature() {
        return temprature;
    }

    public void setTemprature(int temprature) {
        this.temprature = temprature;
    }

    public String getTempratureUnit() {
        return tempratureUnit;
    }

    public void setTempratureUnit(String tempratureUnit) {
        this.tempratureUnit = tempratureUnit;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public String getWindDesciption() {
        return windDesciption;
    }

    public void setWindDesciption(String windDesciption) {
        this.windDesciption = windDesciption;
    }

    public String getWindStrength() {
        return windStrength;
    }

    public void setWindStrength(String windStrength) {
        this.windStrength = windStrength;
    }
}
