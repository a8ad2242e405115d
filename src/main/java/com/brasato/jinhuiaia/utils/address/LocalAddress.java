/*
 * Holds a three-level administrative address tree as plain mutable beans: a province, its cities,
 * and each city's districts. Each level keeps a code, a full name and a short name, and each child
 * level also stores the code of the level above it. The snake_case field names mirror the keys in
 * the sample records in the doc comments, so each object has the same shape as one of those
 * records. Codes are stored exactly as given, and nothing here links a district's parent_city_code
 * to its city's city_code.
 */
package com.brasato.jinhuiaia.utils.address;

import java.util.List;

/**
 * Top of the tree: one instance is one province, and every city and district below it hangs off
 * the city list.
 */
public class LocalAddress {

    /**
     * province_code : 440000
     * province_name : 广东省
     * simple_province_name : 广东
     * parent_code :
     * city : [{"city_code":"440100","city_name":"广州市","simple_city_name":"广州","country":[{"country_code":"440103","country_name":"荔湾区","simple_country_name":"荔湾","parent_city_code":"440100"},{"country_code":"440104","country_name":"越秀区","simple_country_name":"越秀","parent_city_code":"440100"},{"country_code":"440105","country_name":"海珠区","simple_country_name":"海珠","parent_city_code":"440100"},{"country_code":"440106","country_name":"天河区","simple_country_name":"天河","parent_city_code":"440100"},{"country_code":"440111","country_name":"白云区","simple_country_name":"白云","parent_city_code":"440100"},{"country_code":"440112","country_name":"黄埔区","simple_country_name":"黄埔","parent_city_code":"440100"},{"country_code":"440113","country_name":"番禺区","simple_country_name":"番禺","parent_city_code":"440100"},{"country_code":"440114","country_name":"花都区","simple_country_name":"花都","parent_city_code":"440100"},{"country_code":"440115","country_name":"南沙区","simple_country_name":"南沙","parent_city_code":"440100"},{"country_code":"440116","country_name":"萝岗区","simple_country_name":"萝岗","parent_city_code":"440100"},{"country_code":"440183","country_name":"增城市","simple_country_name":"增城","parent_city_code":"440100"},{"country_code":"440184","country_name":"从化市","simple_country_name":"从化","parent_city_code":"440100"}]}]
     */

    private String province_code;//省州编码
    private String province_name;//省州名称
    private String simple_province_name;//简称
    private String parent_code;//上一级code
    /**
     * Cities of this province. The field is null until setCity runs, and the setter keeps the very
     * list it receives, so later changes to that list show through getCity.
     */
    private List<City> city;

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setSimple_province_name(String simple_province_name) {
        this.simple_province_name = simple_province_name;
    }

    public String getSimple_province_name() {
        return simple_province_name;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }

    public List<City> getCity() {
        return city;
    }

    /**
     * Each field is printed in turn; the city list prints through each City's toString, which
     * prints each Country in turn, so logging one province dumps the whole tree.
     */
    @Override
    public String toString() {
        return "ChooseType{" +
                "province_code='" + province_code + '\'' +
                ", province_name='" + province_name + '\'' +
                ", simple_province_name='" + simple_province_name + '\'' +
                ", parent_code='" + parent_code + '\'' +
                ", city=" + city +
                '}';
    }


    /**
     * Non-static inner class, so a City can only be created with an enclosing LocalAddress
     * instance, as in province.new City(). Its fields mirror the keys of the sample city record.
     */
    public class City {

        /**
         * city_code : 440100
         * city_name : 广州市
         * simple_city_name : 广州
         * country : [{"country_code":"440103","country_name":"荔湾区","simple_country_name":"荔湾","parent_city_code":"440100"},{"country_code":"440104","country_name":"越秀区","simple_country_name":"越秀","parent_city_code":"440100"},{"country_code":"440105","country_name":"海珠区","simple_country_name":"海珠","parent_city_code":"440100"},{"country_code":"440106","country_name":"天河区","simple_country_name":"天河","parent_city_code":"440100"},{"country_code":"440111","country_name":"白云区","simple_country_name":"白云","parent_city_code":"440100"},{"country_code":"440112","country_name":"黄埔区","simple_country_name":"黄埔","parent_city_code":"440100"},{"country_code":"440113","country_name":"番禺区","simple_country_name":"番禺","parent_city_code":"440100"},{"country_code":"440114","country_name":"花都区","simple_country_name":"花都","parent_city_code":"440100"},{"country_code":"440115","country_name":"南沙区","simple_country_name":"南沙","parent_city_code":"440100"},{"country_code":"440116","country_name":"萝岗区","simple_country_name":"萝岗","parent_city_code":"440100"},{"country_code":"440183","country_name":"增城市","simple_country_name":"增城","parent_city_code":"440100"},{"country_code":"440184","country_name":"从化市","simple_country_name":"从化","parent_city_code":"440100"}]
         */

        private String city_code;//市编码
        private String city_name;//市名称
        private String simple_city_name;//市简称
        private List<Country> country;//县区集合对象

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public String getCity_code() {
            return city_code;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setSimple_city_name(String simple_city_name) {
            this.simple_city_name = simple_city_name;
        }

        public String getSimple_city_name() {
            return simple_city_name;
        }

        /**
         * Replaces the district list outright; getCountry returns this same list object, not a
         * copy.
         */
        public void setCountry(List<Country> country) {
            this.country = country;
        }

        public List<Country> getCountry() {
            return country;
        }

        @Override
        public String toString() {
            return "City{" +
                    "city_code='" + city_code + '\'' +
                    ", city_name='" + city_name + '\'' +
                    ", simple_city_name='" + simple_city_name + '\'' +
                    ", country=" + country +
                    '}';
        }
    }

    /**
     * Static nested class, so unlike City a district can be built without any LocalAddress around
     * it.
     */
    public static class Country {
        /**
         * country_code : 440103
         * country_name : 荔湾区
         * simple_country_name : 荔湾
         * parent_city_code : 440100
         */

        private String country_code;//县区编码
        private String country_name;//县区名称
        private String simple_country_name;//县区简称
        private String parent_city_code;//上一级code


        /**
         * The only constructor, so every creation site must supply both values. The parameters
         * come name first, then code, which is the reverse of the field order. simple_country_name
         * and parent_city_code stay null until their setters are called.
         */
        public Country(String country_name, String country_code) {
            this.country_name = country_name;
            this.country_code = country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public String getCountry_name() {
            return country_name;
        }

        public void setSimple_country_name(String simple_country_name) {
            this.simple_country_name = simple_country_name;
        }

        public String getSimple_country_name() {
            return simple_country_name;
        }

        public void setParent_city_code(String parent_city_code) {
            this.parent_city_code = parent_city_code;
        }

        public String getParent_city_code() {
            return parent_city_code;
        }

        @Override
        public String toString() {
            return "Country{" +
                    "country_code='" + country_code + '\'' +
                    ", country_name='" + country_name + '\'' +
                    ", simple_country_name='" + simple_country_name + '\'' +
                    ", parent_city_code='" + parent_city_code + '\'' +
                    '}';
        }
    }
}
