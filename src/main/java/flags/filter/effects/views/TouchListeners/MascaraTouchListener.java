package flags.filter.effects.views.TouchListeners;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Drags the user image with one finger, and rotates and resizes it with two, keeping the aspect
 * ratio of bmp.
 */
public class MascaraTouchListener implements View.OnTouchListener {

    // Touch modes
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    // Position of the view when the drag started
    private PointF startPosition = new PointF();
    // These objects are used to perform and
    // record the transformations
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;
    // finger angle when the second finger went down
    private float startAngle = 0f;
    // used to record the initial rotation
    private float initialRotation = 0f;
    // previous event of 2 fingers touching
    private float[] lastEvent = null;
    private ImageView imageAlpha;
    private ViewGroup layout;
    private Bitmap bmp;
    private ImageView imagenUsuario;


    public MascaraTouchListener(ImageView view, ViewGroup layout, Bitmap bmp, ImageView imageAlpha) {
        this.imagenUsuario = view;
        this.imageAlpha = imageAlpha;
        this.layout = layout;
        this.bmp = bmp;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The user image is moved, not the touched view
        ImageView view = imagenUsuario;
        // Handle touch events here
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// first finger down only
                start.set(e.getX(), e.getY());
                /*
                 * Save the current translation
                 */
                startPosition.set(view.getX(), view.getY());
                mode = DRAG;
                lastEvent = null;
                // Half transparency shows what lies beneath while dragging; ACTION_UP restores it.
                this.imageAlpha.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:        // last finger up only
            // When a second finger lifts, the gesture stops completely. It does not fall back to
            // drag.
            case MotionEvent.ACTION_POINTER_UP: // secondary finger up
                mode = NONE;
                lastEvent = null;
                this.imageAlpha.setAlpha(1f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // secondary finger down
                oldDist = spacing(e);
                // Fingers closer than 10 px are ignored for zoom, because the ratio would blow up.
                if (oldDist > 10f) {
                    midPoint(mid, e);
                    mode = ZOOM;
                }
                lastEvent = new float[4];
                lastEvent[0] = e.getX(0);
                lastEvent[1] = e.getX(1);
                lastEvent[2] = e.getY(0);
                lastEvent[3] = e.getY(1);
                startAngle = rotation(e);
                // Rotation is measured relative to where it stood when the second finger went
                // down.
                initialRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The offset is taken from the start point, not the last event, so drift does
                    // not accumulate.
                    float distanceX = e.getX() - start.x;
                    float distanceY = e.getY() - start.y;
                    float finalX = startPosition.x + distanceX;
                    float finalY = startPosition.y + distanceY;

                    // At least 100 px of the view stays on screen on every side. For example, with
                    // a 500 px wide view, x is kept between -400 and width-100.
                    float maxX = layout.getWidth() - 100;
                    float maxY = layout.getHeight() - 100;

                    if (finalX < 0 - (view.getWidth() - 100)) { // si está fuera por la izquierda
                        finalX = 0 - (view.getWidth() - 100);
                    } else if (finalX > maxX) { // si está fuera por la derecha
                        finalX = maxX;
                    }
                    if (finalY < 0 - (view.getHeight() - 100)) { // si está fuera por arriba
                        finalY = 0 - (view.getHeight() - 100);
                    } else if (finalY > maxY) { // si está fuera por abajo
                        finalY = maxY;
                    }

                    view.setX(finalX);
                    view.setY(finalY);

                } else if (mode == ZOOM) {

                    // Turn of the fingers since the second one went down; 0 without rotation data.
                    float newRot = 0;
                    if (lastEvent != null && e.getPointerCount() == 2) {
                        newRot = rotation(e) - startAngle;
                        view.setRotation(newRot + initialRotation);
                    }

                    float newDist = spacing(e);
                    // Scaling pauses while that turn is 45° or more either way; IEEEremainder folds
                    // it into -180..180, as atan2 jumps by 360 across the horizontal.
                    if (newDist > 100f && Math.abs(Math.IEEEremainder(newRot, 360)) < 45f) {
                        float scale = newDist / oldDist;
                        // The scale per event is clamped to ±2%, so the size changes smoothly. The
                        // ratio is against the initial spacing, so holding still keeps growing or
                        // shrinking.
                        if (scale < 0.98f) {
                            scale = 0.98f;
                        } else if (scale > 1.02f) {
                            scale = 1.02f;
                        }

                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        int height = (int) (view.getHeight() * scale);
                        // Width comes from the height using the bitmap's ratio. For example, a
                        // 400x200 bmp gives a factor of 2, and a 300 px height gives 600 px.
                        float ratio = (float) bmp.getWidth() / bmp.getHeight();
                        int width = (int) (height * ratio);
                        // Keeps the view larger than 100 px on both sides, which the drag bounds
                        // rely on.
                        if (height > 100 && width > 100) {
                            params.height = height;
                            params.width = width;
                            view.setLayoutParams(params);
                        }
                    }
                }
                break;
        }
        return true;
    }

    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        Log.d("Value X", "value X 0: " + event.getX(0) + " value X 1: " + event.getX(1));
        Log.d("Value Y", "value Y 0: " + event.getY(0) + " value Y 1: " + event.getY(1));
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the first two fingers
    private void midPoint(PointF point, MotionEvent e) {
        float x = e.getX(0) + e.getX(1);
        float y = e.getY(0) + e.getY(1);
        point.set(x / 2, y / 2);
    }

    // Calculate the degree to be rotated by.
    private float rotation(MotionEvent e) {
        // Angle of the line from finger 1 to finger 0, in degrees from -180 to 180.
        double delta_x = (e.getX(0) - e.getX(1));
        double delta_y = (e.getY(0) - e.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
