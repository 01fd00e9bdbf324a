package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp.MyClass;

import java.io.File;
import java.nio.file.Files;

/** Job 5: the slideshow video from the edited slides. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoGenerateActivityTest {

    /** The video's red, green and blue at one pixel and time, read by ffmpeg. */
    private static int[] rgb(File video, double seconds, int x, int y) throws Exception {
        File raw = TestSupport.ffmpeg(File.createTempFile("pixel", ".rgb"), "-ss", "" + seconds, "-i", video.getPath(),
                "-frames:v", "1", "-vf", "crop=2:2:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24");
        byte[] b = Files.readAllBytes(raw.toPath());
        return new int[]{b[0] & 255, b[1] & 255, b[2] & 255};
    }

    @Test
    public void threeSlidesOfTwoSecondsMakeASixSecondVideoAndOpenTheShareScreen() throws Exception {
        EditImageActivity editor = EditImageActivityTest.openEditor("red", "lime", "blue");
        editor.findViewById(R.id.stiker_unselect).performClick();
        TestSupport.tapRow(editor.findViewById(R.id.RVEdit_sticker), 2); // a blue dot on the red slide
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.Img_editdn).performClick();
        }
        TestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 5000);
        VideoGenerateActivity maker = Robolectric.buildActivity(VideoGenerateActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        SlideshowTest.idle();
        TestSupport.tapRow(maker.findViewById(R.id.RV_duration), 1); // "2 Sec"
        maker.findViewById(R.id.Img_genDone).performClick();
        TestSupport.idleUntil(() -> shadowOf(maker).peekNextStartedActivity() != null, 60000);
        Intent share = shadowOf(maker).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("yourRealPath"));
        try {
            assertEquals(MyClass.Companion.getMyCreation(), video.getParentFile());
            assertEquals(6.0, Double.parseDouble(TestSupport.probe(video, "format=duration")), 0.3);
            assertEquals("800,800", TestSupport.probe(video, "stream=width,height"));
            // the slides in the order picked, two seconds each; the sticker in the middle of the first
            for (int i = 0; i < 3; i++) {
                int[] c = rgb(video, 1 + 2 * i, 50, 400);
                assertTrue("slide " + i, c[i] > 200 && c[(i + 1) % 3] < 60);
            }
            int[] sticker = rgb(video, 1, 400, 400);
            assertTrue(sticker[2] > 150 && sticker[0] < 100);
        } finally {
            video.delete();
        }
    }
}
