package com.allator.ui.components;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.allator.data.beans.Point;

import java.util.List;

public class GraphUtils {



    /**
     * Averages x,y pairs into one centre point. Sums are kept in double to limit rounding. An
     * empty array gives NaN for both coordinates, and an odd length throws on the missing y.
     */
    public static float[] getWeightCenter(float[] p){
        double mx = 0, my = 0;
        for (int i = 0; i < p.length; i+=2){
            mx += p[i];
            my += p[i+1];
        }
        // p holds x,y pairs, so the number of points is half its length
        mx /= (p.length / 2);
        my /= (p.length / 2);
        return new float[]{(float)mx, (float)my};
    }


    /**
     * Returns 0 when the bounds are wider than tall, and 1 otherwise. Square bounds also give 1.
     */
    public static int getTextDirection(Rect bounds){
        if (bounds.width() > bounds.height()){
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * Sizes the text so it fits inside both the width and the height. Example: bounds 48x12 at
     * size 24 into 96x36 gives H=72 and W=48, so 48 is used.
     */
    public static void setTextSizeForWidthHeight(Paint textPaint, float desiredWidth, float desiredHeight, String text, int direction) {

        // Pick a reasonably large value for the test. Larger values produce
        // more accurate results, but may cause problems with hardware
        // acceleration.
        final float testTextSize = 24f;

        // Get the bounds of the text, using our testTextSize.
        textPaint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSizeH = testTextSize * desiredHeight / bounds.height();
        float desiredTextSizeW = testTextSize * desiredWidth / bounds.width();

        // Set the paint for that size.
        textPaint.setTextSize(Math.min(desiredTextSizeH, desiredTextSizeW));
    }


    /**
     * Sums the straight segments between consecutive points. Fewer than two points gives 0.
     */
    private static float calcRouteLength(List<Point> route){
        float summ = 0;
        for (int i = 0; i < route.size() - 1; i++) {
            float dx = route.get(i).getX() - route.get(i+1).getX();
            float dy = route.get(i).getY() - route.get(i+1).getY();
            summ += (float) Math.sqrt(dx*dx+dy*dy);
        }
        return summ;
    }

    public static int calcRouteTime(List<Point> route) {
        // Truncates toward zero, so a length of 10.5 gives 94.
        return (int) (calcRouteLength(route)*9);
    }


    static class MPoint extends Point{
        MPoint(){}
        MPoint(float x, float y) {
            super(x, y);
        }

        /**
         * Maps a copy of the coordinates, so b itself is left unchanged.
         */
        static MPoint applyMatrix(Matrix matrix, Point b){
            float[] ps = {b.getX(), b.getY()};
            matrix.mapPoints(ps);
            return new MPoint(ps[0], ps[1]);
        }
    }

}
