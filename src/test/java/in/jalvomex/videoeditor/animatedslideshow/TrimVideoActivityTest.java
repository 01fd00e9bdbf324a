/*
 * Tests the trim screen end to end with real ffmpeg clips. clip makes and registers the input.
 * pick opens the home button's chooser, answers it and returns the intent the app builds. shared
 * waits for the rendering to reach the share screen and returns the output file, whose video
 * length seconds reads with ffprobe. The speed tests reuse clip, pick, shared and seconds. Each
 * trim test moves the range thumbs or the preview player, then checks the labels, the preview
 * position and the cut length.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;

import io.apptik.widget.MultiSlider;

import java.io.File;
import java.time.Duration;

/** Job 8: trim. */
@RunWith(RobolectricTestRunner.class)
public class TrimVideoActivityTest {

    /** A clip of the given seconds in the public Movies folder, its facts given to MediaMetadataRetriever. */
    static File clip(String name, int seconds) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File clip = TestSupport.clip(new File(dir, name), 320, 240, seconds);
        // Registering the ffprobe facts lets MediaMetadataRetriever under Robolectric return the
        // clip's real duration and size.
        TestSupport.registerMedia(clip);
        return clip;
    }

    /** Home's button tapped and the chooser it opens answered with the clip. */
    static StartActivity answerChooser(int button, File clip) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(button).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        // The button must open a chooser, and receiveResult answers it with a file URI to the
        // clip.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(start).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        return start;
    }

    /** Home's button, the chooser answered with the clip, the interstitial step: the intent the app built. */
    static Intent pick(int button, File clip) throws Exception {
        FileUtils.deleteDirectory(Myapp.MyClass.Companion.getMyCreation()); // a fresh install has no creations folder
        TestSupport.grantStorage();
        StartActivity start = answerChooser(button, clip);
        // Idling lets the interstitial step run and start the next screen before that start is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        // The built intent must carry the clip's absolute path under yourRealPath, the same key
        // shared reads from the share intent.
        assertEquals(clip.getAbsolutePath(), next.getStringExtra("yourRealPath"));
        return next;
    }

    /** Waits for ffmpeg's success to open the share screen; checks it and returns the output it shows. */
    static File shared(Activity activity) {
        // Allows up to 60 s for ffmpeg to finish. idleUntil keeps the looper moving so its
        // completion can start the share screen.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 60000);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no share screen", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("onBack", false));
        assertFalse("progress dialog left open", ShadowDialog.getLatestDialog().isShowing());
        File out = new File(share.getStringExtra("yourRealPath"));
        // The output must land directly in the creations folder that pick deleted, so the app has
        // to create that folder again.
        assertEquals(Myapp.MyClass.Companion.getMyCreation(), out.getParentFile());
        assertTrue(out.isFile());
        return out;
    }

    /** The length of the video's picture stream (the sound may run longer). */
    static double seconds(File video) throws Exception {
        // probe selects the first video stream, so this is the picture's duration in seconds, for
        // example about 3.0 for a cut from 2 to 5.
        return Double.parseDouble(TestSupport.probe(video, "stream=duration"));
    }

    /**
     * Returns the controller rather than the activity so that a test can drive pause and resume.
     */
    private static ActivityController<TrimVideoActivity> trimScreen(File clip) throws Exception {
        Intent intent = pick(R.id.bgTrimVideo, clip);
        assertEquals(TrimVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TrimVideoActivity.class, intent).setup();
    }

    private static TrimVideoActivity open(File clip) throws Exception {
        return trimScreen(clip).get();
    }

    private static SimpleExoPlayer player(Activity trim) {
        return ((SimpleExoPlayerView) trim.findViewById(R.id.cut_exoplayer)).getPlayer();
    }

    @Test
    public void cutTwoToFiveGivesThreeSecondsOnTheShareScreen() throws Exception {
        TrimVideoActivity trim = open(clip("ten.mp4", 10));
        TextView left = trim.findViewById(R.id.txt_cut_left_time);
        TextView right = trim.findViewById(R.id.txt_cut_right_time);
        MultiSlider range = trim.findViewById(R.id.range_slider5);
        // Before any move, the right label shows the clip's full length.
        assertEquals("00:00:10", right.getText().toString());

        range.getThumb(0).setValue(2);
        range.getThumb(1).setValue(5);
        assertEquals("00:00:02", left.getText().toString());
        assertEquals("00:00:05", right.getText().toString());
        // Moving the start thumb seeks the preview to it: 2 s is 2000 ms.
        assertEquals(2000, player(trim).getCurrentPosition());

        trim.findViewById(R.id.btn_cut).performClick();
        // 5 minus 2 gives 3 seconds, within 0.3.
        assertEquals(3.0, seconds(shared(trim)), 0.3);
    }

    @Test
    public void untouchedRangeLoopsAndCutsTheWholeClip() throws Exception {
        TrimVideoActivity trim = open(clip("three.mp4", 3));
        SimpleExoPlayer player = player(trim);
        // The end mark is the clip's length; past it, the preview goes back to the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A seek to 2500 ms, inside the range, stays put after a second of looper time. A seek to
        // 3000 ms, the end mark, sends the preview back to 0.
        player.seekTo(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2500, player.getCurrentPosition());
        player.seekTo(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, player.getCurrentPosition());

        trim.findViewById(R.id.btn_cut).performClick();
        assertEquals(3.0, seconds(shared(trim)), 0.3);
    }

    @Test
    public void cutRightAwayTakesTheWholeClipAndTheRangeOutlivesAPause() throws Exception {
        ActivityController<TrimVideoActivity> screen = trimScreen(clip("four.mp4", 4));
        TrimVideoActivity trim = screen.get();
        trim.findViewById(R.id.btn_cut).performClick(); // before the preview loop's first tick
        // With nothing moved and no loop tick yet, the cut still covers the full 4 s.
        assertEquals(4.0, seconds(shared(trim)), 0.3);

        MultiSlider range = trim.findViewById(R.id.range_slider5);
        range.getThumb(0).setValue(1);
        range.getThumb(1).setValue(3);
        // Pausing and resuming must keep the range from 1 to 3, which the labels and the 2-second
        // cut below prove. The first share intent was already taken by shared, so the next wait
        // sees only the new one.
        screen.pause().resume();
        assertEquals("00:00:01", ((TextView) trim.findViewById(R.id.txt_cut_left_time)).getText().toString());
        assertEquals("00:00:03", ((TextView) trim.findViewById(R.id.txt_cut_right_time)).getText().toString());
        trim.findViewById(R.id.btn_cut).performClick();
        assertEquals(2.0, seconds(shared(trim)), 0.3);
    }

    @Test
    public void getTimeFormatsHoursMinutesSeconds() {
        assertEquals("00:00:00", TrimVideoActivity.getTime(0));
        assertEquals("00:00:59", TrimVideoActivity.getTime(59));
        assertEquals("00:01:00", TrimVideoActivity.getTime(60));
        assertEquals("01:02:05", TrimVideoActivity.getTime(3725));
        // 90000 s is 25 hours and the hours do not wrap at 24. Likewise 3725 s is 1 h 2 min 5 s.
        assertEquals("25:00:00", TrimVideoActivity.getTime(90000));
    }
}
