/*
 * Gson bean for a user's profile details; unlike Expert or Question, it cannot be put in a Parcel.
 */
package guagua.networklib.bean;

import com.google.gson.annotations.SerializedName;

public class UserDetailInfo {

    @SerializedName("name")
    private String name;
    /**
     * age, gender and plantingScale are boxed, so a missing or null JSON value stays null rather
     * than 0, and callers must check for null before unboxing.
     */
    @SerializedName("age")
    private Integer age;
    /**
     * Read from a JSON number into a Byte; the meaning of each value is not defined here.
     */
    @SerializedName("gender")
    private Byte gender;
    @SerializedName("plantingScale")
    private Integer plantingScale;
    @SerializedName("majorCrops")
    private String majorCrops;
    @SerializedName("address")
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Byte getGender() {
        return gender;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public Integer getPlantingScale() {
        return plantingScale;
    }

    public void setPlantingScale(Integer plantingScale) {
        this.plantingScale = plantingScale;
    }

    public String getMajorCrops() {
        return majorCrops;
    }

    public void setMajorCrops(String majorCrops) {
        this.majorCrops = majorCrops;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
