/*
 * Shows a single floor map focused on one place, with pinch, double-tap and drag gestures.
 * Creating the view binds the layout, posts an event to hide the navigation bar, feeds touches on
 * the map layout to a scale detector and a gesture detector, and observes the view model's map.
 * setCurrentPlace then asks the view model to load the place's floor. When that map arrives it is
 * fitted, and 300 ms later the scale is reset and the place is pinned, colored and moved to.
 */
package com.allator.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allator.R;
import com.allator.data.beans.AMap;
import com.allator.data.beans.Place;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmCommon;
import com.allator.ui.activities.BaseActivity;
import com.allator.ui.components.MapView;

import org.greenrobot.eventbus.EventBus;

public class MapSimpleFragment extends Fragment {
    private static final String TAG = "com.allator.ui.fragments.MapSimpleFragment";
    /**
     * Data of the current map.
     */
    private AMap data;
    private VmCommon vmCommon;

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.layoutMap)
    View layoutMap;

    private BaseActivity parentActivity;
    private Unbinder unbinder;
    private Place currentPlace;
    private GestureDetector gestureDetector;
    /**
     * Set true once a pinch starts within the current touch sequence; it blocks panning until the
     * next finger-down.
     */
    private boolean scaling;
    private ScaleGestureDetector scaleDetector;
    private float minScale = 0.5f;
    private float maxScale = 8.f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_map_simple, container, false);
        unbinder = ButterKnife.bind(this, view);
        parentActivity = (BaseActivity) getActivity();
        EventBus.getDefault().post(new BaseEvent(EventEnum.HIDE_NAVBAR));
        parentActivity = (BaseActivity) getActivity();

        scaleDetector = new ScaleGestureDetector(parentActivity, new ScaleListener());
        gestureDetector = new GestureDetector(parentActivity, new ScrollTapListener());
        layoutMap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Resetting on finger-down means a pinch suppresses panning only for the gesture
                // in which it happened.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    scaling = false;
                }
                scaleDetector.onTouchEvent(motionEvent);
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        this.vmCommon = new ViewModelProvider(this).get(VmCommon.class);
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. A
        // null map is ignored, which leaves the previous map shown.
        this.vmCommon.getMapLife().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                this.data = data;
                mapView.setMap(this.data);
                mapView.setFit(true);
                mapView.invalidate();
                mapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the screen was left meanwhile and its views were unbound.
                        if (mapView == null) return;
                        mapView.setScale(1.f);
                        highlightAndShiftToPlace();
                    }

                }, 300);
            }
        });
        return view;
    }

    public void setCurrentPlace(Place currentPlace) {
        // Only the first call loads a map, the one for the place's floor. Later calls keep the
        // stored place, ignore the argument and just re-highlight. vmCommon is created in
        // onCreateView, so this must not be called before the view exists.
        if (this.currentPlace == null) {
            this.currentPlace = currentPlace;
            this.vmCommon.loadMap(currentPlace.getFloor(), false);
        } else {
            highlightAndShiftToPlace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the place makes the next setCurrentPlace, after the view is recreated, load the
        // map again.
        currentPlace = null;
        unbinder.unbind();
    }

    private void scale(float delta) {
        // minScale starts at 0.5, so this branch applies only if the limit has been set to zero;
        // it then takes the smaller of the current scale and 0.2.
        if (minScale == 0.f)
            minScale = Math.min(mapView.getMatrixScale(), 0.2f);
        // Example: at matrix scale 4, a factor of 1.5 gives 6, which lies within 0.5 to 8, so it
        // is applied; at scale 6 it gives 9, and the step is dropped.
        float newScale = mapView.getMatrixScale() * delta;
        if (newScale < this.minScale || newScale > maxScale)
            return;
        mapView.setScale(delta);
    }

    /**
     * Magnification and move to the room.
     */
    private void highlightAndShiftToPlace() {
        if (data != null) {
            mapView.setPinXY(this.currentPlace.getId());
            mapView.setColorizedByMapCode(this.currentPlace.getMapcode());
            float[] point = mapView.getPointByPlace(this.currentPlace.getId());
            if (point != null) {
                // Subtracts half the view size from the place point: a point at (800, 600) in a
                // 400 by 300 view gives (600, 450).
                float x = (point[0] - (this.mapView.getWidth() * 0.5f));
                float y = point[1] - (this.mapView.getHeight() * 0.5f);
                mapView.setMoveWithoutCheck(x, y);
                mapView.setScale(2.f);
            }
        }
        mapView.invalidate();
    }

    /**
     * Default map matrix (translation and scale) from preferences.
     */
    protected float[] loadMapMatrixDefault() {
        // Each value falls back to -1 when its key is missing. The array order is translation x,
        // translation y, then scale. Needs parentActivity, which is set in onCreateView.
        SharedPreferences prefs = parentActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        float tx = prefs.getFloat("defMapTx", -1);
        float ty = prefs.getFloat("defMapTy", -1);
        float scale = prefs.getFloat("defMapScale", -1);
        return new float[]{tx, ty, scale};
    }

    /**
     * Each pinch step marks the gesture as scaling and forwards its incremental factor, so the
     * range check in scale applies at every step.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            scaling = true;
            MapSimpleFragment.this.scale(scaleFactor);
            return true;
        }
    }

    private class ScrollTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            MapSimpleFragment.this.scale(1.5f);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i(getClass().getName(), "scaling= " + scaling);
            // Once a pinch has occurred in this gesture, drags are consumed without moving the
            // map.
            if (scaling)
                return true;
            if (e1 == null || e2 == null) {
                return true;
            }
            Log.i(getClass().getName(), "onScroll");
            // Passes the distance since the previous scroll event rather than the total drag.
            mapView.setMoveWithoutCheck(distanceX, distanceY);
            return true;
        }
    }
}
