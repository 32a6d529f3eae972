package com.allator.data.beans;

import java.util.List;

/**
 * The mall's bus schedule: its routes.
 */
public class BusSchedule {

    private List<BusRoute> routes;

    public List<BusRoute> getRoutes() {
        return routes;
    }
}
