// Stand-in for the Baidu location SDK's BDLocation: a place given by city and district names.
package com.baidu.location;

public class BDLocation {

    private String city;
    private String district;

    BDLocation(String city, String district) {
        this.city = city;
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
