/*
 * Opens the speed screen from the home screen's bgJoinVideo button with a 2-second ffmpeg clip. It
 * checks that the speed slider drives both its label and the preview player, and that the button
 * renders a file only once a speed has been set.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.apptik.widget.MultiSlider;

import java.io.File;

/** Job 9: speed. */
@RunWith(RobolectricTestRunner.class)
public class SlowVideoActivityTest {

    private static SlowVideoActivity open() throws Exception {
        Intent intent = TrimVideoActivityTest.pick(R.id.bgJoinVideo, TrimVideoActivityTest.clip("two.mp4", 2));
        assertEquals(SlowVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SlowVideoActivity.class, intent).setup().get();
    }

    @Test
    public void halfSpeedDoublesTheLengthOnTheShareScreen() throws Exception {
        SlowVideoActivity slow = open();
        MultiSlider speed = slow.findViewById(R.id.rangespeedd_slider5);
        // A thumb value of 50 must read 0.50x and set the preview player's speed to 0.5.
        speed.getThumb(0).setValue(50);
        assertEquals("0.50x", ((TextView) slow.findViewById(R.id.sepd_txt)).getText().toString());
        SimpleExoPlayerView view = slow.findViewById(R.id.speed_exoplayer);
        assertEquals(0.5f, view.getPlayer().getPlaybackParams().getSpeed(), 1e-6);

        slow.findViewById(R.id.speed_btn).performClick();
        // A 2-second clip at half speed should come out at 4 seconds, give or take 0.3.
        assertEquals(4.0, TrimVideoActivityTest.seconds(TrimVideoActivityTest.shared(slow)), 0.3);
    }

    @Test
    public void noSpeedChosenShowsToastAndRunsNothing() throws Exception {
        SlowVideoActivity slow = open();
        slow.findViewById(R.id.speed_btn).performClick();
        assertEquals("Select a Video Speed Range", ShadowToast.getTextOfLatestToast());
        assertNull("progress dialog shown", ShadowDialog.getLatestDialog());
        // The condition never holds, so the looper runs for the full 500 ms, long enough for a
        // late start to show up in the check below.
        TestSupport.idleUntil(() -> false, 500);
        assertNull(shadowOf(slow).getNextStartedActivity());
    }
}
