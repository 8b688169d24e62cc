package org.belrotro.mapsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.belrotro.common.model.LatLng;

/**
 * Stand-in for the map SDK's MapView, a renderer that is not rebuilt here: a plain grey view that
 * keeps the camera's target and zoom, and tells its listener when a camera move (a move or a zoom)
 * has finished.
 */
public class MapView extends View {
    public interface OnCameraMoveFinishedListener {
        void onCameraMoveFinished(int reason);
    }

    private LatLng target = new LatLng(0, 0);
    private float zoom;
    private OnCameraMoveFinishedListener listener;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void moveCamera(LatLng latLng, float duration) {
        target = latLng;
        if (listener != null) {
            listener.onCameraMoveFinished(0);
        }
    }

    public void setZoom(float zoom, float duration) {
        this.zoom = zoom;
        if (listener != null) {
            listener.onCameraMoveFinished(0);
        }
    }

    public float getZoom() {
        return zoom;
    }

    public LatLng getCameraTargetPosition() {
        return target;
    }

    public void setOnCameraMoveFinishedListener(OnCameraMoveFinishedListener listener) {
        this.listener = listener;
    }
}
