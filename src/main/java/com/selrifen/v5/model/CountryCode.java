/*
 * Holds a country entry's name, code and country, readable only through getters.
 */
package com.selrifen.v5.model;

public class CountryCode {
    private String name;
    private String code;
    private String country;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }
}
