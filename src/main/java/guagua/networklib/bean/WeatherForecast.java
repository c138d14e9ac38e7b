/*
 * Holds one forecast entry that Gson fills from JSON, each field bound to a fixed key by its
 * SerializedName annotation, and lets the entry pass between Android components as a Parcelable.
 * writeToParcel flattens the twelve fields in a fixed order. The private Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must always change
 * together. The getters and setters only read and write the fields and apply no checks or
 * defaults.
 */
package guagua.networklib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeatherForecast implements Parcelable {

    /**
     * The quoted values are the JSON keys the server sends. A field may be renamed in Java, but
     * its quoted key must stay exactly as it is, including spellings such as "forcastTimeStart",
     * or Gson leaves the field at its default: null for strings, 0 for numbers.
     */
    @SerializedName("weatherCode")
    private String weatherCode;
    @SerializedName("weatherDescription")
    private String weatherDescription;
    @SerializedName("temperatureMin")
    private int temperatureMin;
    @SerializedName("temperatureMax")
    private int temperatureMax;
    @SerializedName("temperatureUnit")
    private String temperatureUnit;
    @SerializedName("windDescription")
    private String windDescription;
    @SerializedName("windStrength")
    private int windStrength;
    /**
     * Typed as a String, unlike the other numeric-sounding fields, so any caller that needs a
     * number must parse it and handle text that does not parse.
     */
    @SerializedName("precipitProbability")
    private String precipitProbability;
    @SerializedName("forecastDate")
    private long forecastDate;
    @SerializedName("forcastTimeStart")
    private int forcastTimeStart;
    @SerializedName("forcastTimeEnd")
    private int forcastTimeEnd;
    @SerializedName("regionCode")
    private String regionCode;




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

    public int getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(int temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public int getTemperatureMax() {
        return temperatureMax;
    }

    public void setTemperatureMax(int temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public String getWindDescription() {
        return windDescription;
    }

    public void setWindDescription(String windDescription) {
        this.windDescription = windDescription;
    }

    public int getWindStrength() {
        return windStrength;
    }

    public void setWindStrength(int windStrength) {
        this.windStrength = windStrength;
    }

    public String getPrecipitProbability() {
        return precipitProbability;
    }

    public void setPrecipitProbability(String precipitProbability) {
        this.precipitProbability = precipitProbability;
    }

    public long getForecastDate() {
        return forecastDate;
    }

    public void setForecastDate(long forecastDate) {
        this.forecastDate = forecastDate;
    }
    
    
    public int getForcastTimeStart() {
        return forcastTimeStart;
    }

    public void setForcastTimeStart(int forcastTimeStart) {
        this.forcastTimeStart = forcastTimeStart;
    }

    public int getForcastTimeEnd() {
        return forcastTimeEnd;
    }

    public void setForcastTimeEnd(int forcastTimeEnd) {
        this.forcastTimeEnd = forcastTimeEnd;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor, so no special-contents flag
     * applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel stores no field names, only values in sequence: string, string, int, int, string,
     * string, int, string, long, int, int, string. The constructor below must read the same types
     * in the same sequence or every later value shifts. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weatherCode);
        dest.writeString(weatherDescription);
        dest.writeInt(temperatureMin);
        dest.writeInt(temperatureMax);
        dest.writeString(temperatureUnit);
        dest.writeString(windDescription);
        dest.writeInt(windStrength);
        dest.writeString(precipitProbability);
        dest.writeLong(forecastDate);
        dest.writeInt(forcastTimeStart);
        dest.writeInt(forcastTimeEnd);
        dest.writeString(regionCode);
    }

    /**
     * No-argument constructor for building an empty entry and filling it through the setters; Gson
     * can also use it when it creates instances.
     */
    public WeatherForecast() {
    }

    /**
     * Mirrors writeToParcel step for step; a null string written there is read back here as null.
     */
    private WeatherForecast(Parcel in) {
        weatherCode = in.readString();
        weatherDescription = in.readString();
        temperatureMin = in.readInt();
        temperatureMax = in.readInt();
        temperatureUnit = in.readString();
        windDescription = in.readString();
        windStrength = in.readInt();
        precipitProbability = in.readString();
        forecastDate = in.readLong();
        forcastTimeStart = in.readInt();
        forcastTimeEnd = in.readInt();
        regionCode = in.readString();
        
    }

    /**
     * The Parcelable contract requires this public static CREATOR field; the framework looks it up
     * to rebuild single instances and typed arrays.
     */
    public static final Parcelable.Creator<WeatherForecast> CREATOR = new Creator<WeatherForecast>() {
        @Override
        public WeatherForecast createFromParcel(Parcel source) {
            return new WeatherForecast(source);
        }

        @Override
        public WeatherForecast[] newArray(int size) {
            // Returns an array of nulls of the requested size; the caller fills the slots.
            return new WeatherForecast[size];
        }
    };
}
