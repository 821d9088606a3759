package com.melreto.social.main.home.planeviews.AnimatorPath;

/**
 * A point on an animated path: its position, the curve's control points and how it is reached
 * (3 cubic curve, 2 quadratic curve, 1 line, 0 jump).
 */
public class PathPoint {

    public static final int MOVE = 0;

    public float mX, mY;
    public float mContorl0X, mContorl0Y;
    public float mContorl1X, mContorl1Y;
    public int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    // A point reached by jumping to it
    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }
}
