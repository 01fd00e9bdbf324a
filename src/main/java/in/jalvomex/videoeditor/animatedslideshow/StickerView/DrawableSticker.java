package in.jalvomex.videoeditor.animatedslideshow.StickerView;

import android.graphics.drawable.Drawable;

/**
 * An image sticker: the drawable at its intrinsic size (a bitmap from the sticker assets).
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
