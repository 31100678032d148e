/*
 * Reads a semicolon-separated country list from the app's assets and returns it as Country objects
 * sorted by name. Each object holds a name, a dial code and a code, and prints as its name.
 */
package me.lannolix.client.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Country implements Serializable {
    private String name;
    private String dialCode;
    private String code;

    public static List<Country> loadCountries(Context context){
        // Starts empty, so a missing or unreadable asset yields an empty list rather than an
        // exception.
        List<Country> countries = new ArrayList<>();

        //read countries from file
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("countries.txt")));
            String line;
            while ((line = br.readLine()) != null) {
                // Fields are dial code, code, then name: a line "A;B;C" gives dialCode A, code B
                // and name C.
                String[] spl = line.split(";");
                Country country = new Country();
                // A line with fewer than three fields throws here and ends reading; countries
                // parsed before it are kept.
                country.setName(spl[2]);
                country.setDialCode(spl[0]);
                country.setCode(spl[1]);

                countries.add(country);
            }
            br.close();
        } catch (Exception ex) {
        }

        // Sorting uses String.compareTo, so the order is by character code and case-sensitive.
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        return countries;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    @Override
    public String toString() {
        // Returning the name lets the object be shown directly wherever toString is used for
        // display.
        return getName();
    }
}
