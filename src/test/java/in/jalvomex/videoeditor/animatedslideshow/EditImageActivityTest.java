/*
 * Drives the photo editor under Robolectric with native graphics, opening it the way the slideshow
 * flow does and judging each tool by the pixels it produces. The helpers open the editor on
 * solid-colour square slides, read the bitmap an ImageView shows, render a view to a bitmap, and
 * start the crop screen from the editor's own intent and hand its result back. The first test runs
 * filter, adjust, frame, sticker, text and crop on the first photo, saves it, edits the second
 * photo, and then checks both saved files and the start of the video screen. The second test
 * checks that a cancelled or failed crop leaves the stored photo untouched. The editor and the
 * tests share state through the app-wide ready-image list and the static sticker field.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.jalvomex.videoeditor.animatedslideshow.ImageCrop.CropImage;
import in.jalvomex.videoeditor.animatedslideshow.ImageCrop.CropImageActivity;
import in.jalvomex.videoeditor.animatedslideshow.ImageCrop.CropImageView;
import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp.MyClass;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.DrawableSticker;

import java.io.ByteArrayInputStream;

/** Job 4: the image editor, one photo after another. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    /** The editor as the slideshow flow opens it, on square slides of the given colours. */
    static EditImageActivity openEditor(String... colours) throws Exception {
        // The intent comes from picking photos and then choosing the square format, so the editor
        // starts with the same extras the app passes it; setup takes it through create, start and
        // resume.
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class,
                SlideshowTest.chooseFormat(SlideshowTest.pickPhotos(colours), R.id.rel_square)).setup().get();
        // Idles before returning, so callers see the editor after its pending startup work has
        // run.
        SlideshowTest.idle();
        return editor;
    }

    /**
     * Renders the view as it currently draws into a new ARGB bitmap of the view's size, so two
     * renders can be compared with sameAs; the view must be laid out, because createBitmap throws
     * on a zero width or height.
     */
    private static Bitmap pixels(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * The cast assumes the ImageView holds a BitmapDrawable, and a null drawable throws here;
     * tests compare the result by identity or by single pixels.
     */
    private static Bitmap shown(EditImageActivity editor, int id) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The crop screen the editor starts on the photo it wrote (or on the bytes given). */
    private static Activity openCrop(EditImageActivity editor, byte[] stored) {
        // Tapping crop makes the editor start the crop screen for a result, so the start is taken
        // from the for-result queue and its request code is checked; the result is later matched
        // against that code.
        editor.findViewById(R.id.crop_unselect).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // If the start stayed on that list, the later getNextStartedActivity checks would return
        // it, and those checks expect null or the video screen.
        shadowOf(editor).getNextStartedActivity(); // the same start, off the plain list
        // When bytes are given, the content resolver serves them for the source URI the intent
        // names, so the crop screen reads them instead of the photo the editor wrote.
        if (stored != null) {
            shadowOf(editor.getContentResolver()).registerInputStream(
                    crop.intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"), new ByteArrayInputStream(stored));
        }
        return Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
    }

    /**
     * Hands the result back as the system would: the crop screen must already be finishing, and
     * the editor gets its result code and intent, matched to the intent that started it.
     */
    private static void answer(EditImageActivity editor, Activity crop) {
        assertTrue(crop.isFinishing());
        shadowOf(editor).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void everyToolChangesThePhotoAndDoneSavesEachThenMakesTheVideo() throws Exception {
        EditImageActivity editor = openEditor("red", "blue");
        // filter: the last row laid out (the last one bound) takes a tap too
        RecyclerView filters = editor.findViewById(R.id.RVEdit_filters);
        int last = ((LinearLayoutManager) filters.getLayoutManager()).findLastVisibleItemPosition();
        Bitmap unfiltered = shown(editor, R.id.Img_filteredit);
        TestSupport.row(filters, last).findViewById(R.id.Img_filterThumb).performClick();
        // A different bitmap object shows that the tap produced a new image.
        assertNotSame(unfiltered, shown(editor, R.id.Img_filteredit));
        // sepia turns the red photo brownish
        TestSupport.row(filters, 2).findViewById(R.id.Img_filterThumb).performClick();
        // Sampled at the centre of the 800x800 slide. Plain red has green and blue near zero, so
        // raising them above 60 and 30 is taken as the sepia tint.
        int sepia = shown(editor, R.id.Img_filteredit).getPixel(400, 400);
        assertTrue(Color.green(sepia) > 60 && Color.blue(sepia) > 30);
        // adjust: the first slider at 0 takes the colour out
        editor.findViewById(R.id.adjust_unselect).performClick();
        ((SeekBar) editor.findViewById(R.id.SB_Brightness)).setProgress(0);
        int grey = shown(editor, R.id.Img_filteredit).getPixel(400, 400);
        // A gap under 8 between the red and blue channels is this test's measure of a grey pixel.
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 8);
        // frame: the second frame is laid over the photo at the project's size
        editor.findViewById(R.id.fream_unselect).performClick();
        TestSupport.tapRow(editor.findViewById(R.id.RVEdit_fream), 1);
        // Only the width is checked; 800 is the side of the square slide.
        assertEquals(800, shown(editor, R.id.Img_fremedit).getWidth());
        // sticker, then text: each text tool changes how the text looks
        View stickers = editor.findViewById(R.id.SV_Edit);
        editor.findViewById(R.id.stiker_unselect).performClick();
        // The static is cleared first, so the instanceof check below can pass only if tapping the
        // sticker row set it.
        EditImageActivity.txtupdatesticker = null;
        TestSupport.tapRow(editor.findViewById(R.id.RVEdit_sticker), 1);
        assertTrue(EditImageActivity.txtupdatesticker instanceof DrawableSticker);
        editor.findViewById(R.id.text_unselect).performClick();
        editor.findViewById(R.id.tx_addtxt).performClick();
        // Each text tool is checked against the render before it, and each "after" becomes the
        // next "before", so every tool must change the drawing on its own.
        Bitmap before = pixels(stickers);
        // Each entry holds a tool's tab, its option list and the row to tap: font row 2, colour
        // row 7, shadow row 5.
        int[][] tools = {{R.id.tx_font, R.id.RVtxt_font, 2}, {R.id.tx_clor, R.id.RVtxt_Color, 7}, {R.id.tx_shdow, R.id.RVtxt_shadowColor, 5}};
        for (int[] tool : tools) {
            editor.findViewById(tool[0]).performClick();
            TestSupport.tapRow(editor.findViewById(tool[1]), tool[2]);
            Bitmap after = pixels(stickers);
            assertFalse("tool " + tool[2], before.sameAs(after));
            before = after;
        }
        editor.findViewById(R.id.tx_opact).performClick();
        ((SeekBar) editor.findViewById(R.id.txt_Opacity)).setProgress(90);
        // The receiver is evaluated before the argument, so this compares the old render with the
        // new one and also leaves before updated for the edit check below.
        assertFalse(before.sameAs(before = pixels(stickers)));
        // a double tap on the text opens the edit dialog; its done puts the new text in
        float x = stickers.getWidth() / 2f, y = stickers.getHeight() / 2f;
        // Two down/up pairs at the centre of the sticker view, 100 ms apart with 40 ms presses,
        // based on the uptime clock that MotionEvent times use.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            stickers.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i, MotionEvent.ACTION_DOWN, x, y, 0));
            stickers.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i + 40, MotionEvent.ACTION_UP, x, y, 0));
        }
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.Text_edtD)).setText("Our trip");
        edit.findViewById(R.id.DnEdt_D).performClick();
        assertFalse(edit.isShowing());
        // The new text must draw differently from the render taken after the opacity change.
        assertFalse(before.sameAs(pixels(stickers)));
        // crop to the left half: 400x800 of the 800x800 slide, centred again on black
        Activity crop = openCrop(editor, null);
        ((CropImageView) crop.findViewById(R.id.crop_image_view)).setCropRect(new Rect(0, 0, 400, 800));
        crop.findViewById(R.id.crop_done).performClick();
        answer(editor, crop);
        // The crop result is read back from the first entry of the app-wide ready-image list, the
        // entry for the first photo.
        Bitmap cropped = MyClass.Companion.getMReadyImgBitmaps().get(0);
        // Centring the 400-wide crop on the 800 square leaves black from x 0 to 200 and the red
        // image from 200 to 600, so x 150 is black and x 250 is red.
        assertEquals(Color.BLACK, cropped.getPixel(150, 400));
        assertTrue(Color.red(cropped.getPixel(250, 400)) > 200);
        // done saves the first photo and moves to the second; the video screen comes after the last
        editor.findViewById(R.id.Img_editdn).performClick();
        SlideshowTest.idle();
        // Nothing starts after the first photo; the counter moves to the second of two instead.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("2/2", ((TextView) editor.findViewById(R.id.TV_nxtCount)).getText().toString().trim());
        // the same filter again, on the blue photo
        TestSupport.row(filters, 2).findViewById(R.id.Img_filterThumb).performClick();
        // Sepia on blue keeps the centre blue channel below 100, showing that the same filter row
        // works on the new photo.
        assertTrue(Color.blue(shown(editor, R.id.Img_filteredit).getPixel(400, 400)) < 100);
        editor.findViewById(R.id.Img_editdn).performClick();
        SlideshowTest.idle();
        for (int i = 0; i < 2; i++) {
            // Saved files are numbered by photo index in the user image folder; only the area is
            // checked, 800 times 800.
            Bitmap saved = BitmapFactory.decodeFile(MyClass.Companion.getUSerSelImage() + "/VideoImage_" + i + ".png");
            assertEquals(800 * 800, saved.getWidth() * saved.getHeight());
        }
        // The video generation screen starts only once the last photo is saved.
        assertEquals(VideoGenerateActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadableCropShowsTheErrorAndCancelKeepsThePhoto() throws Exception {
        EditImageActivity editor = openEditor("red");
        // Kept by identity: a cancel and a failed crop must both leave this same bitmap object in
        // the list.
        Bitmap photo = MyClass.Companion.getMReadyImgBitmaps().get(0);
        Activity crop = openCrop(editor, null);
        crop.findViewById(R.id.crop_cancel).performClick();
        answer(editor, crop);
        assertSame(photo, MyClass.Companion.getMReadyImgBitmaps().get(0));

        // Text bytes served as the photo cannot be decoded, so the crop screen finishes at once
        // with an error result.
        crop = openCrop(editor, "not an image".getBytes());
        // This is the result code the crop screen sets for a source it cannot read; the same
        // result intent carries the error that is read below.
        assertEquals(204, shadowOf(crop).getResultCode());
        answer(editor, crop);
        // The toast the editor shows must be the crop error's own localized message.
        String error = CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getError().getLocalizedMessage();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertSame(photo, MyClass.Companion.getMReadyImgBitmaps().get(0));
    }
}
