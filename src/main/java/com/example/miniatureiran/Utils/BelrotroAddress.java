package com.example.miniatureiran.Utils;

/**
 * The map service's reverse-geocoding answer that ReverseService returns.
 */
public class BelrotroAddress {
    private String address;

    public String getAddress() {
        return address;
    }
}
