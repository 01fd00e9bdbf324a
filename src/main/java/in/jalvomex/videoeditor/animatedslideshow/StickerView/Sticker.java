package in.jalvomex.videoeditor.animatedslideshow.StickerView;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One item placed on a StickerView. Its content is drawn in its own coordinates, from (0, 0) to
 * (width, height), through a Matrix that holds where the user moved, scaled and rotated it.
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    /** True while mirrored horizontally; the corner controls swap sides with it. */
    boolean flipped;
    /** Non-zero while waiting for the view's size to be placed (see StickerView.addSticker). */
    int pendingPosition;

    public abstract Drawable getDrawable();

    int getWidth() {
        return Math.max(1, getDrawable().getIntrinsicWidth());
    }

    int getHeight() {
        return Math.max(1, getDrawable().getIntrinsicHeight());
    }

    /** Draws the content in sticker coordinates; the matrix is already applied. */
    void drawContent(Canvas canvas) {
        Drawable d = getDrawable();
        d.setBounds(0, 0, getWidth(), getHeight());
        d.draw(canvas);
    }

    final void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** Maps a point of the sticker's own coordinates to view coordinates. */
    final float[] map(float x, float y) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        return p;
    }

    /** The view-space box around the transformed sticker. */
    final RectF mappedBounds() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        return r;
    }

    final boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    /** Mirrors the sticker about its own vertical centre line, keeping it in place. */
    final void flip() {
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        flipped = !flipped;
    }
}
