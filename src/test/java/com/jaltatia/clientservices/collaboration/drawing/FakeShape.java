/*
 * Implements the shape interface entirely in Java so whiteboard tests can run without native
 * storage. Points are held in a public mutable list and translation in a public field, so tests
 * can read what updatePoints and setTranslation did. Ownership is fixed at construction, and
 * colour and width are constants.
 */
package com.jaltatia.clientservices.collaboration.drawing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test stand-in for a native-backed free-hand shape.
 */
public class FakeShape extends Shape {
    /**
     * Exposed so tests can compare the points a shape has collected.
     */
    public final List<Point> points;
    /**
     * Starts at (0,0), so a shape that was never moved reports no translation.
     */
    public Point translation = new Point(0, 0);
    private final boolean mMine;

    public FakeShape(boolean mine, Point... points) {
        mMine = mine;
        // Copied into an ArrayList because Arrays.asList gives a fixed-size list that updatePoints
        // could not append to.
        this.points = new ArrayList<Point>(Arrays.asList(points));
    }

    @Override
    public List<Point> getShapePoints() {
        return points;
    }

    /**
     * Appends rather than replaces, so after a stroke down at (10,10) and a move to (20,15) the
     * list holds both points.
     */
    @Override
    public void updatePoints(List<Point> newPoints) {
        points.addAll(newPoints);
    }

    @Override
    public Point getTranslation() {
        return translation;
    }

    @Override
    public void setTranslation(Point translation) {
        this.translation = translation;
    }

    /**
     * Derived from the identity hash code, so the id is unrelated to the points and stays fixed
     * for the object's lifetime.
     */
    @Override
    public String getId() {
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public boolean isMine() {
        return mMine;
    }

    /**
     * A new Color object is built on each call, so callers get equal values but never the same
     * instance.
     */
    @Override
    public Color getColor() {
        return new Color(255, 0, 0, 255);
    }

    @Override
    public int getWidth() {
        return 4;
    }
}
