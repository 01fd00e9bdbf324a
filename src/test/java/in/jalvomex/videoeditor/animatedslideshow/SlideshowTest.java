/*
 * Drives the photo slideshow flow under Robolectric with real pixels. pickPhotos makes full-size
 * solid-colour JPEGs with ffmpeg, opens the picker from the home screen, ticks the photos and
 * feeds the result back, which leaves the format dialog up. chooseFormat then taps a format and
 * Done, and returns the editor intent. The tests read the prepared slides and the project size
 * through MyClass.Companion, which holds them between calls, so each check must come after the
 * dialog step that fills them.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp.MyClass;
import me.iwf.photopicker.PhotoPickerActivity;

import java.io.File;

/** Job 3: the photo slideshow from the home screen to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {

    /** Makes 4000x3000 photos in Pictures, taps Slideshow and ticks them in order in the picker: the format dialog shows. */
    static StartActivity pickPhotos(String... colours) throws Exception {
        TestSupport.grantStorage();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (String colour : colours) {
            TestSupport.ffmpeg(new File(pictures, colour + ".jpg"),
                    "-f", "lavfi", "-i", "color=c=" + colour + ":s=4000x3000", "-frames:v", "1");
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.bgButtonSlideShow).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        // The picker must be started for a result with request code 233, and the same intent is
        // handed back with the picker's result at the end.
        assertEquals(233, pick.requestCode);
        // Taking it off here stops the later getNextStartedActivity in chooseFormat from returning
        // the picker instead of the editor.
        shadowOf(start).getNextStartedActivity(); // the same start, off the plain list
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        for (String colour : colours) {
            // Each photo is found by a tag equal to its absolute path, so the ticks follow the
            // order of the colours given.
            picker.getWindow().getDecorView().findViewWithTag(new File(pictures, colour + ".jpg").getAbsolutePath())
                    .performClick();
        }
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick(); // Done
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the home screen, which answers by
        // showing the format dialog.
        shadowOf(start).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return start;
    }

    /** Picks the format in the dialog, taps its done and waits for the editor the app starts. */
    static Intent chooseFormat(StartActivity start, int format) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(format).performClick();
        dialog.findViewById(R.id.formt_dn).performClick();
        // idleUntil moves the main looper on in 50 ms steps with short sleeps, giving slide
        // preparation up to 30 s before the editor start is checked.
        TestSupport.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 30000);
        Intent editor = shadowOf(start).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    /**
     * Runs whatever is due on the main looper without moving its clock forward, unlike
     * TestSupport.idleUntil.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotoIsPreparedWholeAtPortraitSize() throws Exception {
        chooseFormat(pickPhotos("red"), R.id.rel_portrait);
        Bitmap slide = MyClass.Companion.getMReadyImgBitmaps().get(0);
        assertEquals("720x1280", slide.getWidth() + "x" + slide.getHeight());
        // 4000x3000 fitted to 720 wide is 540 high: rows 370..909 hold the photo, black above and below.
        for (int y : new int[]{10, 360, 920, 1270}) {
            assertEquals(Color.BLACK, slide.getPixel(360, y));
        }
        // Points one pixel in from each side on the photo's top and bottom rows, plus its centre,
        // show that the whole width is photo with no crop or side border. The loose red and green
        // bounds allow for JPEG colour shifts.
        for (int[] p : new int[][]{{1, 380}, {718, 380}, {360, 640}, {1, 900}, {718, 900}}) {
            int c = slide.getPixel(p[0], p[1]);
            assertTrue(Color.red(c) > 200 && Color.green(c) < 60);
        }
    }

    @Test
    public void formatDialogGivesTheThreeProjectSizes() throws Exception {
        pickPhotos("red");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row holds the option id, the expected width, the expected height and the getSLP
        // value. The values are read right after each tap and Done is never pressed, so they must
        // change on the tap alone.
        int[][] sizes = {{R.id.rel_landscape, 1280, 720, 2}, {R.id.rel_square, 800, 800, 0}, {R.id.rel_portrait, 720, 1280, 1}};
        for (int[] s : sizes) {
            dialog.findViewById(s[0]).performClick();
            assertEquals(s[1], MyClass.Companion.getVidWidth());
            assertEquals(s[2], MyClass.Companion.getVidHeight());
            assertEquals(s[3], MyClass.Companion.getSLP());
        }
        // The next slideshow's dialog opens on square: Done with no option tapped prepares square slides.
        StartActivity again = pickPhotos("red");
        // The loop above ended on portrait, yet Done with nothing tapped must give 800x800 and
        // getSLP 0, so a new dialog starts from square.
        ShadowDialog.getLatestDialog().findViewById(R.id.formt_dn).performClick();
        TestSupport.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 30000);
        Bitmap slide = MyClass.Companion.getMReadyImgBitmaps().get(0);
        assertEquals("800x800", slide.getWidth() + "x" + slide.getHeight());
        assertEquals(0, MyClass.Companion.getSLP());
    }
}
