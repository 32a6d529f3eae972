package com.allator.ui.components;

import com.allator.data.beans.Place;

/**
 * The map screen's state: the place on the card (current), the route's ends A and B, and whether
 * the A/B panel is being filled, is full (a route can be asked for) or a route is on screen. Each
 * change is told to the listener.
 */
public class MapStateHandler {

    public enum State {EMPTY, FILLED, FILL_STARTED, ROUTE_PROCESS}

    public enum PlaceMark {A, B}

    public interface onStateChanged {
        void stateChanged(State state);

        void currentPlaceChanged(Place place);
    }

    private State state = State.EMPTY;
    private Place currentPlace, placeA, placeB;
    private onStateChanged listener;

    public void setStateListener(onStateChanged listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    /** Tells the listener the state again (after the map or the panel was rebuilt). */
    public void resumeState() {
        listener.stateChanged(state);
    }

    public Place getCurrentPlace() {
        return currentPlace;
    }

    public void setCurrentPlace(Place place) {
        currentPlace = place;
        listener.currentPlaceChanged(place);
    }

    public Place getPlaceA() {
        return placeA;
    }

    public void setPlaceA(Place place) {
        placeA = place;
        fill();
    }

    public Place getPlaceB() {
        return placeB;
    }

    public void setPlaceB(Place place) {
        placeB = place;
        fill();
    }

    public boolean isANotNull() {
        return placeA != null;
    }

    public boolean isBNotNull() {
        return placeB != null;
    }

    /** "From here" / "to here": the current place becomes A or B. */
    public void setFromCurrent(PlaceMark mark) {
        if (mark == PlaceMark.A) setPlaceA(currentPlace);
        else setPlaceB(currentPlace);
    }

    public void setRouteStarted() {
        setState(State.ROUTE_PROCESS);
    }

    /** Drops A and B and the route. */
    public void clearRoute() {
        placeA = placeB = null;
        setState(State.EMPTY);
    }

    private void fill() {
        setState(placeA != null && placeB != null ? State.FILLED : State.FILL_STARTED);
    }

    private void setState(State state) {
        this.state = state;
        listener.stateChanged(state);
    }
}
