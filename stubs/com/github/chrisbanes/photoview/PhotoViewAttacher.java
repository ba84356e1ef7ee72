// Stand-in for the PhotoView library's PhotoViewAttacher (not served by any registry): written for
// this project; centre-crops the drawable and adds one-finger panning and two-finger pinch zoom.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private final ImageView view;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Defaults to CENTER_CROP in this stub; the library's attacher starts at FIT_CENTER.
     */
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private float lastX;
    private float lastY;
    private float lastSpan;

    public PhotoViewAttacher(ImageView imageView) {
        view = imageView;
        view.setScaleType(ScaleType.MATRIX);
        view.setOnTouchListener(this);
        view.addOnLayoutChangeListener(this);
        if (view instanceof PhotoView) {
            ((PhotoView) view).setAttacher(this);
        }
        update();
    }

    /** CENTER_CROP is honoured; any other type fits the whole image (FIT_CENTER). */
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is silently ignored in this stub, where the library throws IllegalStateException.
        // Any other type is drawn as a fit here, while the library honours each scale type.
        if (scaleType != null && scaleType != ScaleType.MATRIX) {
            this.scaleType = scaleType;
            update();
        }
    }

    /** Recomputes the base matrix for the current drawable and view size; resets the zoom. */
    public void update() {
        baseMatrix.reset();
        userMatrix.reset();
        Drawable d = view.getDrawable();
        int vw = viewWidth();
        int vh = viewHeight();
        if (isSized(d)) {
            float sx = (float) vw / d.getIntrinsicWidth();
            float sy = (float) vh / d.getIntrinsicHeight();
            float s = scaleType == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            baseMatrix.setScale(s, s);
            baseMatrix.postTranslate((vw - d.getIntrinsicWidth() * s) / 2f,
                    (vh - d.getIntrinsicHeight() * s) / 2f);
        }
        applyMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (view.getDrawable() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                remember(ev, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                remember(ev, ev.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() == 1) {
                    userMatrix.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
                } else {
                    float span = spacing(ev, 0, 1);
                    if (lastSpan > 0f && span > 0f) {
                        float f = span / lastSpan;
                        userMatrix.postScale(f, f,
                                (ev.getX(0) + ev.getX(1)) / 2f - view.getPaddingLeft(),
                                (ev.getY(0) + ev.getY(1)) / 2f - view.getPaddingTop());
                    }
                }
                remember(ev, -1);
                applyMatrix();
                break;
            default:
                break;
        }
        return true;
    }

    // Position of the first pointer left and spacing of the first two, skipping a lifting pointer.
    private void remember(MotionEvent ev, int skip) {
        int a = skip == 0 ? 1 : 0;
        int b = skip == 0 || skip == 1 ? 2 : 1;
        lastX = ev.getX(a);
        lastY = ev.getY(a);
        lastSpan = b < ev.getPointerCount() ? spacing(ev, a, b) : 0f;
    }

    private static float spacing(MotionEvent ev, int a, int b) {
        return (float) Math.hypot(ev.getX(a) - ev.getX(b), ev.getY(a) - ev.getY(b));
    }

    // Keeps zoom >= base scale and the image covering the view (centred on a shorter axis).
    private void applyMatrix() {
        Drawable d = view.getDrawable();
        if (isSized(d)) {
            float[] values = new float[9];
            userMatrix.getValues(values);
            // Only a lower zoom bound is kept. The library also caps zoom at a maximum scale and
            // adds double-tap zoom and fling, none of which exist in this stub.
            if (values[Matrix.MSCALE_X] < 1f) {
                float f = 1f / values[Matrix.MSCALE_X];
                userMatrix.postScale(f, f, viewWidth() / 2f, viewHeight() / 2f);
            }
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
            drawMatrix.mapRect(r);
            userMatrix.postTranslate(clamp(r.left, r.right, viewWidth()),
                    clamp(r.top, r.bottom, viewHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        view.setImageMatrix(drawMatrix);
    }

    private static float clamp(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0f;
    }

    private boolean isSized(Drawable d) {
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && viewWidth() > 0 && viewHeight() > 0;
    }

    private int viewWidth() {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    private int viewHeight() {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }
}
