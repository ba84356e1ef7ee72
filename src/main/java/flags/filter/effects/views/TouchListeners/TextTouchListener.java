/*
 * Moves and turns a TextView inside a FrameLayout from touch events. A first finger's down records
 * where the finger and the text were, and each move shifts the text by the finger's travel from
 * that point, clamped on both axes. A second finger switches to rotation, which turns the text by
 * the change in the angle between the two fingers. Lifting any finger stops both gestures until
 * the next first-finger down.
 */
package flags.filter.effects.views.TouchListeners;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Drags the text with one finger, keeping its centre inside the layout, and rotates it with two.
 */
public class TextTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ROTATE = 2;
    /**
     * Set on each down event and read on moves; while it is NONE, moves change nothing.
     */
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF startPosition = new PointF();
    // finger angle when the second finger went down
    private float startAngle = 0f;
    private float initialRotation = 0f;
    private TextView text;
    private FrameLayout layout;

    public TextTouchListener(TextView text, FrameLayout layout) {
        this.text = text;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Masking drops the pointer index, so the down of any extra finger matches
        // ACTION_POINTER_DOWN.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                start.set(e.getX(), e.getY());
                startPosition.set(text.getX(), text.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startAngle = rotation(e);
                initialRotation = text.getRotation();
                mode = ROTATE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float halfWidth = text.getWidth() / 2f;
                    float halfHeight = text.getHeight() / 2f;
                    // The finger's travel since the down is added to the text's position at that
                    // moment, so the text keeps its grip point instead of jumping: text at (50,
                    // 40) with the finger down at (10, 10) and moved to (30, 5) goes to (70, 35).
                    float x = startPosition.x + e.getX() - start.x;
                    float y = startPosition.y + e.getY() - start.y;
                    // With a text 100 wide in a layout 320 wide, x is held between -50 and 270.
                    text.setX(Math.max(-halfWidth, Math.min(x, layout.getWidth() - halfWidth)));
                    text.setY(Math.max(-halfHeight, Math.min(y, layout.getHeight() - halfHeight)));
                } else if (mode == ROTATE && e.getPointerCount() == 2) {
                    text.setRotation(initialRotation + rotation(e) - startAngle);
                }
                break;
        }
        // Returns true for every event so the rest of the gesture keeps coming to this listener.
        return true;
    }

    // Angle of the line from finger 1 to finger 0, in degrees.
    private float rotation(MotionEvent e) {
        // The result lies between -180 and 180 degrees; only its change since the second finger
        // went down is applied.
        return (float) Math.toDegrees(Math.atan2(e.getY(0) - e.getY(1), e.getX(0) - e.getX(1)));
    }
}
