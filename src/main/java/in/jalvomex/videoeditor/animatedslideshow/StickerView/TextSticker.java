package in.jalvomex.videoeditor.animatedslideshow.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A text sticker: its drawable is the background box and the text is laid out inside it, a
 * little in from the edges. Colour, alpha and shadow live on the paint, so they show at the next
 * draw; text, alignment and typeface changes rebuild the layout.
 */
public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultWidth, defaultHeight;
    private final float minTextSize;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int textColor = Color.BLACK;
    private int textAlpha = 255;
    private StaticLayout layout;

    public TextSticker(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        defaultWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, dm));
        defaultHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm));
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, dm);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, dm));
        setDrawable(null);
    }

    /** Sets the background box; null gives a transparent 300x100 dp box. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable != null ? drawable : new ColorDrawable(Color.TRANSPARENT);
        layout = null;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    int getWidth() {
        int w = drawable.getIntrinsicWidth();
        return w > 0 ? w : defaultWidth;
    }

    @Override
    int getHeight() {
        int h = drawable.getIntrinsicHeight();
        return h > 0 ? h : defaultHeight;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    /** A new font has other widths, so the text is fitted again. */
    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        resizeText();
    }

    /** A shadow behind the text; a radius of 0 removes it. */
    public void set3d(float radius, float dx, float dy, int color) {
        if (radius <= 0) {
            textPaint.clearShadowLayer();
        } else {
            textPaint.setShadowLayer(radius, dx, dy, color);
        }
    }

    /** The text's alpha, 0 (invisible) to 255 (opaque), applied over the text colour's own. */
    public void setalph(int alpha) {
        textAlpha = Math.max(0, Math.min(255, alpha));
    }

    /**
     * Picks the largest text size whose wrapped lines fit inside the box: it starts at the box
     * height and shrinks by 5% a step down to 6 sp.
     */
    public void resizeText() {
        int availW = textWidth();
        int availH = getHeight() - 2 * padding();
        float size = Math.max(minTextSize, availH);
        textPaint.setTextSize(size);
        layout = build(availW);
        while (layout.getHeight() > availH && size > minTextSize) {
            size = Math.max(minTextSize, size * 0.95f);
            textPaint.setTextSize(size);
            layout = build(availW);
        }
    }

    private int padding() {
        return Math.round(Math.min(getWidth(), getHeight()) * 0.08f);
    }

    private int textWidth() {
        return Math.max(1, getWidth() - 2 * padding());
    }

    private StaticLayout build(int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(alignment).setIncludePad(false).build();
    }

    @Override
    void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        if (layout == null) {
            layout = build(textWidth());
        }
        textPaint.setColor(textColor);
        textPaint.setAlpha(Color.alpha(textColor) * textAlpha / 255);
        canvas.save();
        canvas.translate(padding(), (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
