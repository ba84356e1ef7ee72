/*
 * Provides an on-screen text box with two handles, one that resizes the text and one that rotates
 * the whole view around its pivot. A single touch listener is registered on the view and on both
 * handles. A down event on a handle picks the gesture mode and records the start state. Move
 * events then resize or rotate relative to that start state, and an up event ends the gesture. A
 * down event on the body itself starts no gesture.
 */
package flags.filter.effects.views.custom;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import flags.filter.effects.R;

public class TextViewer extends RelativeLayout {
    private TextView text;
    private ImageView rotate;
    private ImageView size;

    public TextViewer(Context context) {
        super(context);
        init();
    }

    public TextViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The handles must be found before setOnTouchListener runs, because the overridden
        // setOnTouchListener registers the listener on them as well.
        inflate(getContext(), R.layout.text_viewer_layout, this);
        size = this.findViewById(R.id.size);
        rotate = this.findViewById(R.id.rotate);
        text = this.findViewById(R.id.text);
        setOnTouchListener(new Listener());
    }

    // flag for no gesture in progress
    private static final int NONE = 0;
    // flag for Rotation
    private static final int ROTATION = 1;
    // flag for Size
    private static final int SIZE = 2;

    public void setText(CharSequence textUser) {
        text.setText(textUser);
    }

    /**
     * Gesture chosen on ACTION_DOWN and read on each ACTION_MOVE; it stays NONE after an up event,
     * so moves then do nothing.
     */
    private int mode = NONE;

    // these PointF objects are used to record the point(s) the user is
    // touching
    private PointF startPosition = new PointF();
    /**
     * Down point in the touched view's own coordinates, the origin for resize distances.
     */
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;
    /**
     * Finger angle around the pivot, in the parent's frame, at the moment the rotate handle went
     * down.
     */
    private float startAngle = 0f;
    /**
     * View rotation in degrees when the rotate gesture began.
     */
    private float initialRotation=0f;
    private float initialDistance=0f;
    private float[] lastEvent = null;

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Any listener set on this view is also set on both handles, so one listener sees every
        // touch and tells them apart by view id.
        size.setOnTouchListener(listener);
        rotate.setOnTouchListener(listener);
        super.setOnTouchListener(listener);
    }

    private class Listener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    start.set(event.getX(), event.getY());
                    // Only the two handles set a mode; a touch on the body leaves mode as it was.
                    switch (v.getId()) {
                        case R.id.size:
                            mode = SIZE;
                            break;
                        case R.id.rotate:
                            mode = ROTATION;
                            initialRotation =  getRotation();
                            startAngle = fingerAngle(v, event);
                            break;
                    }
                    lastEvent = null;
                    break;

                // Lifting any finger ends the gesture, even if another finger is still down.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    lastEvent = null;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == SIZE) {
                        // the handle's coordinates already lie in the view's unrotated frame
                        float distanceX = event.getX() - start.x;
                        float distanceY = event.getY() - start.y;
                        int height;
                        int width;
                        // The axis the finger moved along most drives the resize, and the other
                        // side scales by the same ratio. For a 200x100 text dragged dx=50, dy=10,
                        // width is 250, the ratio is 1.25 and height is 125.
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {
                            int startWidth = text.getWidth();
                            width = startWidth + (int)distanceX;
                            double delta = (double)width/startWidth;
                            height = (int) (text.getHeight() * delta);
                        } else {
                            int startHeight = text.getHeight();
                            height = startHeight + (int) distanceY;
                            double delta = (double)height/startHeight;
                            width = (int)(text.getWidth() * delta);
                        }

                        text.setWidth(width);
                        text.setHeight(height);
                    } else if (mode == ROTATION) {
                        // The view turns by as much as the finger has turned around the pivot
                        // since it went down on the handle.
                        float newRot = fingerAngle(v, event);
                        // The rotation is the start rotation plus how far the finger has turned.
                        // For example, start 30, start angle 45, now 75 gives 60. A 360-degree
                        // jump where atan2 wraps leaves the view looking the same.
                        setRotation(initialRotation + newRot - startAngle);
                    }
                    break;
            }
            // Every event is consumed, so the same listener keeps getting the MOVE and UP events
            // of a gesture it started.
            return true;
        }
    }

    private float getRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }

    /**
     * Angle in degrees, in the range -180 to 180, of the point seen from the pivot. With y
     * pointing down, the angle grows clockwise, the same direction as View rotation.
     */
    private float getRotation(float pivotX, float pivotY, float posX, float posY) {
        double delta_x = (posX - pivotX);
        double delta_y = (posY - pivotY);
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }

    // Angle of the finger around the pivot in the parent's frame: the touched handle's
    // coordinates are moved into this view, whose own rotation is then added back.
    private float fingerAngle(View v, MotionEvent event) {
        // Adding the handle's position turns handle-local touch coordinates into this view's
        // unrotated coordinates before measuring the angle around the pivot.
        return getRotation() + getRotation(getPivotX(), getPivotY(), v.getX() + event.getX(), v.getY() + event.getY());
    }

    private float getDistance(float x1, float y1, float x2, float y2) {
        float x = x1-x2;
        float y = y1-y2;
        return (float) Math.sqrt(x*x + y*y);
    }
}
