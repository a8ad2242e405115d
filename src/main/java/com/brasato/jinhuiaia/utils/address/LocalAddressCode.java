/*
 * Immutable address choice: six final fields set once by the constructor and never changed
 * afterwards.
 */
package com.brasato.jinhuiaia.utils.address;

/**
 * The province, city and county picked in the address popup, by name and by six-digit code.
 */
public class LocalAddressCode {

    private final String province_name;
    private final String city_name;
    private final String country_name;
    private final String province_code;
    private final String city_code;
    private final String country_code;

    /**
     * Arguments come names first, codes second, each group in province_, city_, country_ order;
     * every value is an unchecked String, so a swapped order or a null is kept as given.
     */
    public LocalAddressCode(String province_name, String city_name, String country_name,
                            String province_code, String city_code, String country_code) {
        this.province_name = province_name;
        this.city_name = city_name;
        this.country_name = country_name;
        this.province_code = province_code;
        this.city_code = city_code;
        this.country_code = country_code;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCountry_name() {
        return country_name;
    }
}
