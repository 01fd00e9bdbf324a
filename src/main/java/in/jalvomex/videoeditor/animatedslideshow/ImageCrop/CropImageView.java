/*
 * Keeps the crop rectangle in bitmap pixel coordinates and uses one scale-and-offset mapping both
 * ways: the matrix maps the rectangle onto the screen for drawing, and the same scale and offsets
 * turn touches back into bitmap pixels. updateMatrix has to run whenever the bitmap or the view
 * size changes, since onDraw and onTouchEvent both read scale and offsets. A touch-down picks a
 * corner, the whole rectangle or nothing, and later moves go to drag, which clamps to the image
 * bounds and a minimum size.
 */
package in.jalvomex.videoeditor.animatedslideshow.ImageCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop rectangle over it. Dragging inside the rectangle
 * moves it, dragging a corner resizes it; the rectangle stays inside the image. The rectangle is
 * kept in image pixels, so {@link #getCroppedImage()} cuts the original bitmap.
 */
public class CropImageView extends View {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    /**
     * hitTest returns corner codes 0 to 3, so MOVE is 4 to stay apart from them.
     */
    private static final int NONE = -1, MOVE = 4;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final RectF crop = new RectF();
    private final float density = getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    /**
     * scale and the offsets describe the fit-centre mapping; lastX and lastY hold the previous
     * touch in image pixels.
     */
    private float scale = 1f, offsetX, offsetY, lastX, lastY;
    private int dragging = NONE;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0xAAFFFFFF);
        guidePaint.setStrokeWidth(density);
        shadePaint.setColor(0x99000000);
    }

    /** Shows the bitmap with the crop rectangle over the whole image. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        updateMatrix();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** The crop rectangle in image pixels. */
    public Rect getCropRect() {
        Rect r = new Rect();
        crop.round(r);
        // intersect keeps the rounded rectangle inside the bitmap, and a rectangle lying wholly
        // outside it becomes empty.
        if (bitmap != null && !r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) r.setEmpty();
        return r;
    }

    /** Sets the crop rectangle in image pixels; it is clipped to the image. */
    public void setCropRect(Rect rect) {
        crop.set(rect);
        // A rectangle that misses the image falls back to the whole image instead of staying
        // empty.
        if (bitmap != null && !crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /** The part of the bitmap under the crop rectangle, in image pixels; null without a bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Rect r = getCropRect();
        // An empty rectangle returns the original bitmap object itself.
        if (r.isEmpty()) return bitmap;
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        // The size is zero before layout; onSizeChanged runs this again once the view has one.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // Fit-centre: the smaller ratio keeps the whole image visible. A 2000x1000 bitmap in a
        // 1080x1920 view gives scale 0.54, offsetX 0 and offsetY (1920 - 540) / 2 = 690.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2f;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2f;
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        RectF r = new RectF();
        matrix.mapRect(r, crop);
        // Screen bounds of the drawn image; the four shade rectangles cover the parts of it above,
        // below, left and right of the crop.
        float left = offsetX, top = offsetY, right = offsetX + bitmap.getWidth() * scale, bottom = offsetY + bitmap.getHeight() * scale;
        canvas.drawRect(left, top, right, r.top, shadePaint);
        canvas.drawRect(left, r.bottom, right, bottom, shadePaint);
        canvas.drawRect(left, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, right, r.bottom, shadePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragging != NONE)) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3f, y = r.top + r.height() * i / 3f;
                canvas.drawLine(x, r.top, x, r.bottom, guidePaint);
                canvas.drawLine(r.left, y, r.right, y, guidePaint);
            }
        }
        canvas.drawRect(r, borderPaint);
        float c = 16 * density;
        // Corner marks use a thicker stroke; the width is set back afterwards because borderPaint
        // also draws the border on the next frame.
        borderPaint.setStrokeWidth(4 * density);
        canvas.drawLines(new float[]{
                r.left, r.top, r.left + c, r.top, r.left, r.top, r.left, r.top + c,
                r.right, r.top, r.right - c, r.top, r.right, r.top, r.right, r.top + c,
                r.left, r.bottom, r.left + c, r.bottom, r.left, r.bottom, r.left, r.bottom - c,
                r.right, r.bottom, r.right - c, r.bottom, r.right, r.bottom, r.right, r.bottom - c}, borderPaint);
        borderPaint.setStrokeWidth(2 * density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        // touch position in image pixels
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The 24 dp slop is divided by scale to become image pixels: with density 2 and
                // scale 0.5 it is 96 bitmap pixels.
                dragging = hitTest(x, y, 24 * density / scale);
                lastX = x;
                lastY = y;
                invalidate();
                // Returning false for a touch outside the rectangle means the later events of that
                // gesture are not delivered to this view.
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging == NONE) return false;
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == NONE) return false;
                dragging = NONE;
                invalidate();
                return true;
        }
        return false;
    }

    /** Corner 0..3 (top-left, top-right, bottom-left, bottom-right), MOVE inside, or NONE. */
    private int hitTest(float x, float y, float slop) {
        boolean left = Math.abs(x - crop.left) <= slop, right = Math.abs(x - crop.right) <= slop;
        boolean top = Math.abs(y - crop.top) <= slop, bottom = Math.abs(y - crop.bottom) <= slop;
        // Corners are tested before MOVE so a touch near a corner resizes; when the rectangle is
        // smaller than twice the slop several corners match and this order decides, top-left
        // first.
        if (top && left) return 0;
        if (top && right) return 1;
        if (bottom && left) return 2;
        if (bottom && right) return 3;
        return crop.contains(x, y) ? MOVE : NONE;
    }

    private void drag(float dx, float dy) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (dragging == MOVE) {
            // Clamped so the rectangle cannot leave the image: with crop.left 10 and dx -30, dx
            // becomes -10.
            dx = Math.max(-crop.left, Math.min(dx, w - crop.right));
            dy = Math.max(-crop.top, Math.min(dy, h - crop.bottom));
            crop.offset(dx, dy);
            return;
        }
        // Minimum side is 48 dp in image pixels, capped by the image's shorter side: with density
        // 3 and scale 0.25 it is 576, on a 400x800 image it becomes 400.
        float min = Math.min(Math.min(w, h), 48 * density / scale);
        // Corners 0 and 2 move the left edge, 1 and 3 the right; 0 and 1 the top, 2 and 3 the
        // bottom. Each edge stays inside the image and at least min away from the opposite edge.
        if (dragging == 0 || dragging == 2) crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - min));
        else crop.right = Math.min(w, Math.max(crop.right + dx, crop.left + min));
        if (dragging == 0 || dragging == 1) crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - min));
        else crop.bottom = Math.min(h, Math.max(crop.bottom + dy, crop.top + min));
    }
}
