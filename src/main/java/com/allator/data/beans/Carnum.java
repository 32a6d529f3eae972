package com.allator.data.beans;

/**
 * The car number the user stored for parking.
 */
public class Carnum {

    private String carnum;

    public String getCarnum() {
        return carnum;
    }
}
