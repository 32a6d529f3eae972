package com.allator.data.beans;

/**
 * A point of a map shape or route, in map coordinates.
 */
public class Point {
    private float x;
    private float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
}
