/*
 * Keeps stickers in a list drawn bottom to top, with one selected sticker that gets the controls.
 * A touch is claimed in onInterceptTouchEvent only when its down lands on a control or a sticker.
 * onTouchEvent then sets a mode on down, rebuilds the sticker's matrix on each move from a
 * snapshot taken at gesture start, and onUp decides between delete, flip, drag end, click or
 * double tap before reporting it to the listener. Stickers added before the view has a size carry
 * a pending position and are placed by onSizeChanged.
 */
package in.jalvomex.videoeditor.animatedslideshow.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws its children, then its stickers over them. While unlocked, the current
 * sticker has a border, a delete control at its top-left corner and a flip control at its
 * top-right; one finger drags a sticker, two fingers scale and rotate it, a tap selects it and a
 * second tap soon after is a double tap. Locked, it draws the stickers alone and ignores touches.
 */
public class StickerView extends FrameLayout {

    /**
     * Each callback receives the sticker concerned; the one passed to onStickerDeleted is already
     * out of the list and no longer current.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    /**
     * The mode set on ACTION_DOWN lasts until the finger lifts; the two icon modes remember which
     * control the finger went down on, so ACTION_UP can check it is released on the same one.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON_DELETE = 3, ICON_FLIP = 4;

    /**
     * List order is drawing order, so later stickers are drawn on top; stickerAt searches from the
     * end so the top one is hit first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private OnStickerOperationListener listener;
    /**
     * The selected sticker; null means nothing is selected and no border or controls are drawn.
     */
    private Sticker current;
    private boolean locked, constrained;

    private int mode = NONE;
    /**
     * Set once a drag passes touchSlop or a second finger lands; onUp uses it to tell a drag from
     * a tap.
     */
    private boolean moved;
    /**
     * Gesture start values: the down point for a drag, and for a zoom the two fingers' midpoint,
     * distance and angle.
     */
    private float downX, downY, midX, midY, downDistance, downAngle;
    /**
     * Copy of the sticker's matrix at gesture start; each move rebuilds from it, so errors don't
     * pile up over many events.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * The last tapped sticker and the time of that tap, for double-tap detection; a drag or a
     * double tap clears it, so a third tap starts afresh.
     */
    private Sticker lastTapped;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // A 12 dp radius for the control circles; touches reach 1.5 times that, so 18 dp, in
        // iconAt.
        iconRadius = 12 * density;
        // How far a finger may wander before a press counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFF00BCD4);
        iconLinePaint.setStyle(Paint.Style.STROKE);
        iconLinePaint.setStrokeWidth(2 * density);
        iconLinePaint.setColor(Color.WHITE);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Locked: no border or controls are drawn and touches pass through. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Constrained: a dragged sticker is kept inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, 1);
    }

    /**
     * Adds the sticker scaled to fit half the view and makes it the current one. Position 1 puts
     * it in the centre, 2 at the top centre, 4 at the bottom centre. Before the view has a size
     * the placement waits for onSizeChanged.
     */
    public void addSticker(Sticker sticker, int position) {
        // 0 is the placed marker, so a requested 0 becomes 1 (centre); otherwise the sticker would
        // never be placed.
        sticker.pendingPosition = position == 0 ? 1 : position;
        // With no size yet, place would compute a scale of 0, so the sticker keeps its pending
        // position until onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    private void place(Sticker s) {
        float w = s.getWidth(), h = s.getHeight();
        // Only ever shrinks, to fit half the view: an 800x400 sticker in a 1080x1920 view gets
        // min(1, 1080/1600, 1920/800) = 0.675, so it is 540x270 at (270, 825).
        float scale = Math.min(1f, Math.min(getWidth() / (2 * w), getHeight() / (2 * h)));
        float x = (getWidth() - w * scale) / 2f;
        float y = (getHeight() - h * scale) / 2f;
        // Any other position, 3 for example, stays centred.
        if (s.pendingPosition == 2) {
            y = 0;
        } else if (s.pendingPosition == 4) {
            y = getHeight() - h * scale;
        }
        // The reset drops any earlier transform, a flip included, so a flipped sticker is flipped
        // again afterwards to keep its mirrored look.
        s.matrix.reset();
        s.matrix.postScale(scale, scale);
        s.matrix.postTranslate(x, y);
        if (s.flipped) {
            s.flipped = false;
            s.flip();
        }
        // Marks it placed, so later size changes leave where the user moved it alone.
        s.pendingPosition = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only stickers still waiting are placed; ones already placed keep their matrix when the
        // view resizes.
        for (Sticker s : stickers) {
            if (s.pendingPosition != 0 && w > 0 && h > 0) {
                place(s);
            }
        }
    }

    /**
     * Shows the sticker in place of the current one. A sticker already on the view (changed in
     * place by the text tools) is just redrawn; another one takes over the current one's matrix,
     * centred where it was.
     */
    public void replace(Sticker sticker) {
        // Needs a current sticker and a sticker not yet in the list; in every other case the view
        // is only redrawn.
        if (sticker != null && !stickers.contains(sticker) && current != null) {
            sticker.matrix.set(current.matrix);
            // preTranslate works in the new sticker's own coordinates, so the centres line up: a
            // 200-wide sticker replacing a 300-wide one shifts 50 units right before the old scale
            // and rotation apply.
            sticker.matrix.preTranslate((current.getWidth() - sticker.getWidth()) / 2f,
                    (current.getHeight() - sticker.getHeight()) / 2f);
            sticker.flipped = current.flipped;
            // Taking the same list slot keeps its stacking order.
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
        }
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    int getStickerCount() {
        return stickers.size();
    }

    Sticker getCurrentSticker() {
        return current;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        // The border and controls are drawn only for an unlocked view with a selection that is
        // still in the list.
        if (locked || current == null || !stickers.contains(current)) {
            return;
        }
        float w = current.getWidth(), h = current.getHeight();
        // The four corners in sticker coordinates, clockwise from top-left, mapped together so the
        // border follows rotation and flip.
        float[] c = {0, 0, w, 0, w, h, 0, h};
        current.matrix.mapPoints(c);
        for (int i = 0; i < 4; i++) {
            // j wraps to 0, closing the outline from the last corner back to the first.
            int j = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], borderPaint);
        }
        float[] del = deletePoint(), flip = flipPoint();
        float r = iconRadius, q = r / 2;
        // Delete is a red circle with an X; flip below is a blue circle with a line and two barbs.
        iconPaint.setColor(0xFFE53935);
        canvas.drawCircle(del[0], del[1], r, iconPaint);
        canvas.drawLine(del[0] - q, del[1] - q, del[0] + q, del[1] + q, iconLinePaint);
        canvas.drawLine(del[0] - q, del[1] + q, del[0] + q, del[1] - q, iconLinePaint);
        iconPaint.setColor(0xFF1E88E5);
        canvas.drawCircle(flip[0], flip[1], r, iconPaint);
        canvas.drawLine(flip[0] - q, flip[1], flip[0] + q, flip[1], iconLinePaint);
        canvas.drawLine(flip[0] - q, flip[1], flip[0] - q / 2, flip[1] - q / 2, iconLinePaint);
        canvas.drawLine(flip[0] + q, flip[1], flip[0] + q / 2, flip[1] + q / 2, iconLinePaint);
    }

    /** The sticker's top-left corner as seen (a flipped sticker's own right edge is on the left). */
    private float[] deletePoint() {
        return current.map(current.flipped ? current.getWidth() : 0, 0);
    }

    /**
     * The corner opposite deletePoint, so the flip control stays top-right on screen after a flip.
     */
    private float[] flipPoint() {
        return current.map(current.flipped ? 0 : current.getWidth(), 0);
    }

    private int iconAt(float x, float y) {
        if (current == null || !stickers.contains(current)) {
            return NONE;
        }
        // The touch area is larger than the drawn circle; delete is checked first, so it wins
        // where the two areas overlap.
        float reach = iconRadius * 1.5f;
        float[] d = deletePoint(), f = flipPoint();
        if (Math.hypot(x - d[0], y - d[1]) <= reach) {
            return ICON_DELETE;
        }
        if (Math.hypot(x - f[0], y - f[1]) <= reach) {
            return ICON_FLIP;
        }
        return NONE;
    }

    private Sticker stickerAt(float x, float y) {
        // Searches topmost first, matching draw order; contains maps the point back through the
        // inverse matrix, so rotated stickers are hit by their real shape.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** Takes a touch that starts on a sticker or a control away from the children below. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event decides; once this returns true, the rest of the gesture goes to
        // onTouchEvent.
        if (locked || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (iconAt(ev.getX(), ev.getY()) != NONE || stickerAt(ev.getX(), ev.getY()) != null) {
            return true;
        }
        // A down on empty space clears the selection and leaves the touch to the children.
        deselect();
        return false;
    }

    private void deselect() {
        if (current != null) {
            current = null;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Locked, events get FrameLayout's default handling.
        if (locked) {
            return super.onTouchEvent(ev);
        }
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = x;
                downY = y;
                // Controls are checked before sticker bodies, since they sit on the current
                // sticker's corners.
                mode = iconAt(x, y);
                if (mode != NONE) {
                    return true;
                }
                Sticker hit = stickerAt(x, y);
                if (hit == null) {
                    deselect();
                    // Returning false means the rest of this gesture is not delivered here.
                    return false;
                }
                current = hit;
                mode = DRAG;
                downMatrix.set(hit.matrix);
                if (listener != null) {
                    listener.onStickerTouchedDown(hit);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A zoom starts only with exactly two fingers from a drag or idle, so a third
                // finger or a press that began on a control starts none.
                if (current != null && ev.getPointerCount() == 2 && (mode == DRAG || mode == NONE)) {
                    mode = ZOOM;
                    // moved is set so that lifting after a zoom isn't taken as a tap.
                    moved = true;
                    midX = (ev.getX(0) + ev.getX(1)) / 2;
                    midY = (ev.getY(0) + ev.getY(1)) / 2;
                    downDistance = distance(ev);
                    downAngle = angle(ev);
                    downMatrix.set(current.matrix);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && current != null) {
                    // Below touchSlop the sticker stays still; past it the whole offset from the
                    // down point applies, so the sticker jumps to catch up with the finger.
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        current.matrix.set(downMatrix);
                        current.matrix.postTranslate(x - downX, y - downY);
                        if (constrained) {
                            constrain(current);
                        }
                        invalidate();
                    }
                } else if (mode == ZOOM && current != null && ev.getPointerCount() >= 2
                        && downDistance > 0) {
                    // downDistance > 0 prevents dividing by zero when both fingers started on the
                    // same point. Fingers 100 px apart that spread to 150 scale the sticker by
                    // 1.5.
                    float scale = distance(ev) / downDistance;
                    current.matrix.set(downMatrix);
                    // The pivot is the midpoint at the second finger's down, not the current one,
                    // so moving both fingers together doesn't pan the sticker.
                    current.matrix.postScale(scale, scale, midX, midY);
                    // The change in the fingers' angle, in degrees: fingers that start level and
                    // end one above the other turn the sticker by 90.
                    current.matrix.postRotate(angle(ev) - downAngle, midX, midY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM && current != null) {
                    // After one finger lifts, mode is NONE, so the remaining finger neither drags
                    // nor zooms until a new down.
                    mode = NONE;
                    if (listener != null) {
                        listener.onStickerZoomFinished(current);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // onUp runs before the reset because it reads mode.
                onUp(ev);
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops the gesture with no listener calls; the sticker stays where it
                // was moved.
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    private void onUp(MotionEvent ev) {
        Sticker s = current;
        if (s == null) {
            return;
        }
        if (mode == ICON_DELETE || mode == ICON_FLIP) {
            // Releasing away from the control the finger went down on cancels the action.
            if (iconAt(ev.getX(), ev.getY()) != mode) {
                return;
            }
            if (mode == ICON_DELETE) {
                stickers.remove(s);
                current = null;
                if (listener != null) {
                    listener.onStickerDeleted(s);
                }
            } else {
                s.flip();
                if (listener != null) {
                    listener.onStickerFlipped(s);
                }
            }
            invalidate();
        } else if (mode == DRAG) {
            if (moved) {
                // A drag breaks a pending double tap.
                lastTapped = null;
                if (listener != null) {
                    listener.onStickerDragFinished(s);
                }
            } else if (s == lastTapped
                    && ev.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastTapped = null;
                if (listener != null) {
                    listener.onStickerDoubleTapped(s);
                }
            } else {
                lastTapped = s;
                lastTapTime = ev.getEventTime();
                if (listener != null) {
                    listener.onStickerClicked(s);
                }
            }
        }
    }

    /** Shifts the sticker back inside the view; one larger than the view keeps its centre in. */
    private void constrain(Sticker s) {
        // mappedBounds is the upright box around the rotated sticker, so the check uses that box
        // rather than the sticker's exact shape.
        RectF b = s.mappedBounds();
        s.matrix.postTranslate(shift(b.left, b.right, getWidth()), shift(b.top, b.bottom, getHeight()));
    }

    private static float shift(float start, float end, int size) {
        if (end - start > size) {
            float centre = (start + end) / 2;
            // View 1000 wide: a box from -100 to 300 fits, so it shifts by 100 to start at 0; a
            // box from -700 to 500 is 1200 wide, its centre is -100, so it shifts by 100 to bring
            // the centre to 0.
            return centre < 0 ? -centre : centre > size ? size - centre : 0;
        }
        return start < 0 ? -start : end > size ? size - end : 0;
    }

    private static float distance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    private static float angle(MotionEvent ev) {
        // atan2 gives -180 to 180 degrees; when the difference crosses that wrap, rotating by 350
        // looks the same as by -10.
        return (float) Math.toDegrees(Math.atan2(ev.getY(0) - ev.getY(1), ev.getX(0) - ev.getX(1)));
    }
}
