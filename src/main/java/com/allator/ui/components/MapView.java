package com.allator.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;

import com.allator.R;
import com.allator.data.beans.AMap;
import com.allator.data.beans.Offer;
import com.allator.data.beans.Place;
import com.allator.data.beans.PlaceMap;
import com.allator.data.beans.Point;
import com.allator.data.beans.RoutePoint;
import com.allator.logic.VmCommon;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One floor of the indoor map: its border and place shapes (AMap, coordinates as stored packed in
 * dbcoords) with titles and logos, offer bubbles of places with offers on the map, search marks,
 * shapes highlighted by map code, one route leg and a pin. One matrix takes map coordinates to the
 * view's; the matrix scale the callers see is the zoom relative to the fitted floor (1 = fits).
 */
public class MapView extends View {

    private static class Shape {
        PlaceMap place;
        float[] pts;
        final Path path = new Path();
        final RectF box = new RectF();
        Bitmap logo;
        boolean colorized;
    }

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Shape> shapes = new ArrayList<>();
    private final Map<Integer, List<Offer>> bubbles = new HashMap<>();
    private final Set<Integer> searchMarks = new HashSet<>();
    private final Path border = new Path();
    private final RectF bounds = new RectF();
    private final Path route = new Path();
    private boolean hasRoute;
    private boolean fit;
    private float zoom = 1f;
    private int pinPlace = -1;
    private final float dp;
    private final int accent;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        accent = ContextCompat.getColor(context, R.color.colorAccent);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(ContextCompat.getColor(context, R.color.textBase));
    }

    /**
     * Shows a floor, keeping the current zoom and pan. The offers on the map of each place come
     * from the screen's VmCommon (loadBubbles), which fills their lists from the local store.
     */
    public void setMap(AMap map) {
        shapes.clear();
        bubbles.clear();
        float[] b = coords(map.getDbcoords());
        toPath(b, border, bounds);
        VmCommon vm = new ViewModelProvider(ViewTreeViewModelStoreOwner.get(this)).get(VmCommon.class);
        for (PlaceMap p : map.getPlaces()) {
            Shape s = new Shape();
            s.place = p;
            s.pts = coords(p.getDbcoords());
            toPath(s.pts, s.path, s.box);
            if (p.getImageBytes() != null)
                s.logo = BitmapFactory.decodeByteArray(p.getImageBytes(), 0, p.getImageBytes().length);
            if (p.getId() > 0) bubbles.put(p.getId(), vm.loadBubbles(p.getId()));
            shapes.add(s);
        }
        invalidate();
    }

    /** true fits the floor into the view (at the next draw, or now when the view has its size). */
    public void setFit(boolean fit) {
        this.fit = fit;
        if (fit) zoom = 1f;
        applyFit();
        invalidate();
    }

    public float getMatrixScale() {
        return zoom;
    }

    public void setMatrixScale(float scale) {
        setScale(scale / zoom);
    }

    /** Zooms by factor about the view's centre. */
    public void setScale(float factor) {
        applyFit();
        zoom *= factor;
        if (!fit) matrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    /** Pans by a scroll distance; a move that would take the view's centre off the floor is refused. */
    public void setMove(float dx, float dy) {
        setMoveWithoutCheck(dx, dy);
        float[] c = toMap(getWidth() / 2f, getHeight() / 2f);
        if (!bounds.contains(c[0], c[1])) setMoveWithoutCheck(-dx, -dy);
    }

    public void setMoveWithoutCheck(float dx, float dy) {
        applyFit();
        matrix.postTranslate(-dx, -dy);
        invalidate();
    }

    /** A map point in view coordinates. */
    public float[] applyMatrix(float x, float y) {
        applyFit();
        float[] p = {x, y};
        matrix.mapPoints(p);
        return p;
    }

    /** The centre of a place's shape in view coordinates; null when the floor has no such place. */
    public float[] getPointByPlace(int placeId) {
        for (Shape s : shapes)
            if (s.place.getId() == placeId) {
                float[] c = GraphUtils.getWeightCenter(s.pts);
                return applyMatrix(c[0], c[1]);
            }
        return null;
    }

    public PlaceMap getPlaceByPoint(float x, float y) {
        float[] m = toMap(x, y);
        for (Shape s : shapes)
            if (contains(s.pts, m[0], m[1])) return s.place;
        return null;
    }

    /** The place id of the offer bubble under a view point, 0 when there is none. */
    public int getBubbleByPoint(float x, float y) {
        for (Shape s : shapes)
            if (hasBubble(s)) {
                float[] c = bubbleAt(s);
                if (Math.hypot(x - c[0], y - c[1]) < 16 * dp) return s.place.getId();
            }
        return 0;
    }

    public void setSearchResults(List<Place> places) {
        searchMarks.clear();
        for (Place p : places) searchMarks.add(p.getId());
        invalidate();
    }

    /**
     * Highlights the shapes with this map code; a code with a suffix ("lift_2") also highlights
     * the shapes named by its prefix ("lift").
     */
    public void setColorizedByMapCode(String code) {
        for (Shape s : shapes) {
            String m = s.place.getMapcode();
            if (m != null && code != null && (m.equals(code) || code.startsWith(m + "_"))) s.colorized = true;
        }
        invalidate();
    }

    public void clearColorized() {
        for (Shape s : shapes) s.colorized = false;
        invalidate();
    }

    /** Draws one floor's leg of a route. */
    public void createRoute(RoutePoint point) {
        route.reset();
        List<Point> path = point.getPathList();
        for (int i = 0; i < path.size(); i++) {
            if (i == 0) route.moveTo(path.get(i).getX(), path.get(i).getY());
            else route.lineTo(path.get(i).getX(), path.get(i).getY());
        }
        hasRoute = true;
        invalidate();
    }

    public void clearRoute() {
        hasRoute = false;
        invalidate();
    }

    /** Puts the pin on a place's shape. */
    public void setPinXY(int placeId) {
        pinPlace = placeId;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        applyFit();
        float[] v = new float[9];
        matrix.getValues(v);
        float px = 1 / v[Matrix.MSCALE_X];
        canvas.save();
        canvas.concat(matrix);
        paint.setStrokeWidth(1.5f * dp * px);
        fill(canvas, border, Color.rgb(245, 245, 245));
        Rect r = new Rect();
        for (Shape s : shapes) {
            fill(canvas, s.path, s.colorized ? accent : Color.parseColor(s.place.getColor()));
            PlaceMap p = s.place;
            if (s.logo != null)
                canvas.drawBitmap(s.logo, null, new RectF(p.getX(), p.getY(), p.getX() + p.getWidth(), p.getY() + p.getHeight()), null);
            if (p.getTitle() != null && !p.getTitle().isEmpty()) {
                s.box.round(r);
                int dir = GraphUtils.getTextDirection(r);
                float w = dir == 0 ? s.box.width() : s.box.height(), h = dir == 0 ? s.box.height() : s.box.width();
                GraphUtils.setTextSizeForWidthHeight(text, w * .8f, h * .12f, p.getTitle(), dir);
                canvas.save();
                canvas.rotate(dir == 0 ? 0 : -90, s.box.centerX(), s.box.centerY());
                canvas.drawText(p.getTitle(), s.box.centerX(), s.box.centerY() + h * .38f, text);
                canvas.restore();
            }
        }
        if (hasRoute) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(accent);
            paint.setStrokeWidth(5 * dp * px);
            canvas.drawPath(route, paint);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
        for (Shape s : shapes) {
            int id = s.place.getId();
            float[] c = GraphUtils.getWeightCenter(s.pts);
            matrix.mapPoints(c);
            if (searchMarks.contains(id)) {
                paint.setColor(accent);
                canvas.drawCircle(c[0], c[1] - 28 * dp, 8 * dp, paint);
            }
            if (hasBubble(s)) {
                float[] b = bubbleAt(s);
                paint.setColor(accent);
                canvas.drawCircle(b[0], b[1], 12 * dp, paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(b[0], b[1], 4 * dp, paint);
            }
            if (id == pinPlace) {
                paint.setColor(Color.RED);
                canvas.drawCircle(c[0], c[1] - 14 * dp, 10 * dp, paint);
                canvas.drawRect(c[0] - 1.5f * dp, c[1] - 14 * dp, c[0] + 1.5f * dp, c[1], paint);
            }
        }
    }

    private void fill(Canvas canvas, Path path, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawPath(path, paint);
    }

    private boolean hasBubble(Shape s) {
        List<Offer> offers = bubbles.get(s.place.getId());
        return offers != null && !offers.isEmpty();
    }

    /** A bubble sits in the top right corner of its shape. */
    private float[] bubbleAt(Shape s) {
        return applyMatrix(s.box.right - s.box.width() * .1f, s.box.top + s.box.height() * .2f);
    }

    private void applyFit() {
        if (!fit || getWidth() == 0 || bounds.isEmpty()) return;
        fit = false;
        float s = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height()) * zoom;
        matrix.setTranslate(-bounds.centerX(), -bounds.centerY());
        matrix.postScale(s, s);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
    }

    private float[] toMap(float x, float y) {
        applyFit();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    /** The x, y pairs packed by LocalRepo.convertMapData. */
    private static float[] coords(byte[] packed) {
        FloatBuffer fb = ByteBuffer.wrap(packed).asFloatBuffer();
        float[] pts = new float[fb.remaining()];
        fb.get(pts);
        return pts;
    }

    private static void toPath(float[] pts, Path path, RectF box) {
        path.reset();
        box.setEmpty();
        for (int i = 0; i < pts.length; i += 2) {
            if (i == 0) {
                path.moveTo(pts[0], pts[1]);
                box.set(pts[0], pts[1], pts[0], pts[1]);
            } else {
                path.lineTo(pts[i], pts[i + 1]);
                box.union(pts[i], pts[i + 1]);
            }
        }
        path.close();
    }

    /** Even-odd ray test of a point against a polygon. */
    private static boolean contains(float[] p, float x, float y) {
        boolean in = false;
        for (int i = 0, j = p.length - 2; i < p.length; j = i, i += 2)
            if ((p[i + 1] > y) != (p[j + 1] > y)
                    && x < (p[j] - p[i]) * (y - p[i + 1]) / (p[j + 1] - p[i + 1]) + p[i]) in = !in;
        return in;
    }
}
