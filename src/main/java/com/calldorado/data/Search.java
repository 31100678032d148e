package com.calldorado.data;

/**
 * The result of a caller lookup: the number that was searched and the country it belongs to.
 */
public class Search {

    private final String number;
    private final String countryIso;

    public Search(String number, String countryIso) {
        this.number = number;
        this.countryIso = countryIso;
    }

    public String getNumber() {
        return number;
    }

    public String getCountryIso() {
        return countryIso;
    }
}
