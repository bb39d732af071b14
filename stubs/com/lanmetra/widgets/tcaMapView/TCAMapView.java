package com.lanmetra.widgets.tcaMapView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's view: its renderer (tiles, gestures) can't run here. A plain view
 * that draws the pins by latitude/longitude within the area it shows, selects the pin tapped and
 * reports it, and keeps a given height/width ratio; zoomToFitPins and showPin only move the area.
 */
public class TCAMapView extends View {
    public interface OnSelectionChangedListener {
        void onPinSelected(int index);
    }

    private static final float DEFAULT_ZOOM = 14f;

    private final List<Location> pins = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pinRadius;
    private OnSelectionChangedListener listener;
    private int selected = -1;
    private float heightRatio;
    private float widthRatio;
    private double centerLatitude;
    private double centerLongitude;
    private double degreesPerPixel = scale(DEFAULT_ZOOM);
    private boolean fitPending;

    public TCAMapView(Context context) {
        super(context);
        pinRadius = 8 * getResources().getDisplayMetrics().density;
    }

    private static double scale(float zoom) {
        return 360 / (256 * Math.pow(2, zoom));
    }

    public void setCameraPosition(MapCameraPosition position) {
        centerLatitude = position.latitude;
        centerLongitude = position.longitude;
        degreesPerPixel = scale(position.zoom);
        fitPending = false;
        invalidate();
    }

    public void setLocationPins(List<Location> locations) {
        pins.clear();
        pins.addAll(locations);
        invalidate();
    }

    /** Height as a share of the width. */
    public void setHeightRatio(float ratio) {
        heightRatio = ratio;
        requestLayout();
    }

    /** Width as a share of the width offered. */
    public void setWidthRatio(float ratio) {
        widthRatio = ratio;
        requestLayout();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void selectPin(int index) {
        selected = index;
        invalidate();
    }

    /** Shows every pin; before layout it waits for the size. */
    public void zoomToFitPins() {
        if (pins.isEmpty()) return;
        fitPending = getWidth() == 0 || getHeight() == 0;
        if (fitPending) return;
        double south = 90, north = -90, west = 180, east = -180;
        for (Location pin : pins) {
            south = Math.min(south, pin.getLatitude());
            north = Math.max(north, pin.getLatitude());
            west = Math.min(west, pin.getLongitude());
            east = Math.max(east, pin.getLongitude());
        }
        float margin = 4 * pinRadius;
        centerLatitude = (south + north) / 2;
        centerLongitude = (west + east) / 2;
        degreesPerPixel = Math.max(scale(DEFAULT_ZOOM),
                Math.max((east - west) / (getWidth() - 2 * margin), (north - south) / (getHeight() - 2 * margin)));
        invalidate();
    }

    /** Moves the area shown so the pin sits in the middle of the largest of the free areas. */
    public void showPin(int index, ArrayList<Rect> freeAreas) {
        if (index < 0 || index >= pins.size() || freeAreas.isEmpty()) return;
        Rect largest = freeAreas.get(0);
        for (Rect area : freeAreas) {
            if (area.width() * area.height() > largest.width() * largest.height()) largest = area;
        }
        Location pin = pins.get(index);
        centerLongitude = pin.getLongitude() - (largest.exactCenterX() - getWidth() / 2f) * degreesPerPixel;
        centerLatitude = pin.getLatitude() + (largest.exactCenterY() - getHeight() / 2f) * degreesPerPixel;
        invalidate();
    }

    private float x(Location pin) {
        return (float) (getWidth() / 2f + (pin.getLongitude() - centerLongitude) / degreesPerPixel);
    }

    private float y(Location pin) {
        return (float) (getHeight() / 2f - (pin.getLatitude() - centerLatitude) / degreesPerPixel);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        if (widthRatio > 0) width = (int) (width * widthRatio);
        int height = heightRatio > 0 ? (int) (width * heightRatio) : getDefaultSize(width, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (fitPending) zoomToFitPins();
    }

    /** A tap selects the nearest pin within reach, or none, and reports it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int hit = -1;
            double reach = 3 * pinRadius;
            for (int i = 0; i < pins.size(); i++) {
                double distance = Math.hypot(x(pins.get(i)) - event.getX(), y(pins.get(i)) - event.getY());
                if (distance <= reach) {
                    reach = distance;
                    hit = i;
                }
            }
            selectPin(hit);
            if (listener != null) listener.onPinSelected(hit);
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE5EBE0);
        paint.setColor(0xFFC05621);
        for (Location pin : pins) canvas.drawCircle(x(pin), y(pin), pinRadius, paint);
        if (selected >= 0 && selected < pins.size()) {
            paint.setColor(0xFF1B3A5C);
            canvas.drawCircle(x(pins.get(selected)), y(pins.get(selected)), 1.5f * pinRadius, paint);
        }
    }
}
