package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import in.jalvomex.videoeditor.animatedslideshow.Other.AlphaMovieView;
import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.DrawableSticker;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.TextSticker;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 6: the video editor, and the effect list and preview rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    private static final Myapp.MyClass.Companion C = Myapp.MyClass.Companion;

    /** Effect folders in the square folder, in the given order oldest first. */
    static File effects(File... dirs) throws Exception {
        File square = C.getEffect_SquareV();
        FileUtils.deleteQuietly(square);
        long t = System.currentTimeMillis() - 600000;
        for (File d : dirs) {
            File to = new File(square, d.getName());
            FileUtils.copyDirectory(d, to);
            assertTrue(to.setLastModified(t += 60000));
        }
        return square;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int movieViews(Activity a) {
        ViewGroup root = a.findViewById(R.id.RL_TransRootMn);
        int n = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            n += root.getChildAt(i) instanceof AlphaMovieView ? 1 : 0;
        }
        return n;
    }

    /** Home's Edit button, the chooser answered with the clip, the format (0: none tapped), Done: the editor's intent. */
    static Intent pickAndFormat(File clip, int format) {
        Activity start = TrimVideoActivityTest.answerChooser(R.id.bgButtonEditVideo, clip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (format != 0) {
            dialog.findViewById(format).performClick();
        }
        dialog.findViewById(R.id.formt_dn).performClick();
        Intent editIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(clip.getAbsolutePath(), editIntent.getStringExtra("yourRealPath"));
        return editIntent;
    }

    /** The editor once its padding is done; the preview player made before that is released. */
    static VideoEditActivity open(Intent editIntent) {
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class, editIntent).setup().get();
        SimpleExoPlayerView preview = edit.findViewById(R.id.ExoV_video);
        SimpleExoPlayer early = preview.getPlayer();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing(), 120000);
        assertNotSame(early, preview.getPlayer());
        assertTrue("player on the unfinished copy left running", early.isReleased());
        return edit;
    }

    /** Done, then the share screen it opens: the exported video, checked to be in the creations folder. */
    static File export(VideoEditActivity edit) throws Exception {
        TestSupport.registerMedia(new File(VideoEditActivity.outputTempPath));
        edit.findViewById(R.id.btn_done).performClick();
        TestSupport.idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null, 180000);
        Intent share = shadowOf(edit).getNextStartedActivity();
        assertNotNull("no share screen", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(ShareActivity.class, share).setup().get().isFinishing());
        File out = new File(share.getStringExtra("yourRealPath"));
        assertEquals(C.getMyCreation(), out.getParentFile());
        return out;
    }

    @Test
    public void editButtonPadsClipAddsOverlaysAndExportsAtProjectSize() throws Exception {
        TestSupport.grantStorage();
        effects(new File("src/main/assets/Butterfly_Beat"));
        FileUtils.deleteQuietly(C.getEffect_VerticalV());
        File clip = TestSupport.clip(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "holiday.mp4"), 320, 240, 2);
        TestSupport.registerMedia(clip);
        // A landscape edit came before: the new dialog, Done with no option tapped, is square.
        C.setSLP(2);
        C.setVidWidth(1280);
        C.setVidHeight(720);

        VideoEditActivity edit = open(pickAndFormat(clip, 0));
        File padded = new File(C.getBlur_VideoFolder(), "temp_video.mp4");
        assertEquals(padded.getAbsolutePath(), VideoEditActivity.outputTempPath);
        assertEquals("800", TestSupport.probe(padded, "stream=width"));
        assertEquals("800", TestSupport.probe(padded, "stream=height"));
        assertEquals(1, movieViews(edit));
        assertTrue(VideoEditActivity.effectpath.endsWith("Butterfly_Beat/butterfly_beat.mp4"));

        edit.findViewById(R.id.fream_unselect).performClick();
        idle(100);
        TestSupport.tapRow(edit.findViewById(R.id.framevide_RV), 1);
        assertNotNull(((ImageView) edit.findViewById(R.id.ImgM_frame)).getDrawable());
        edit.findViewById(R.id.stiker_unselect).performClick();
        idle(100);
        TestSupport.tapRow(edit.findViewById(R.id.stickervide_RV), 0);
        assertTrue(VideoEditActivity.video_textsticker_update instanceof DrawableSticker);
        edit.findViewById(R.id.text_unselect).performClick();
        edit.findViewById(R.id.Vidtx_addtxt).performClick();
        assertTrue(VideoEditActivity.video_textsticker_update instanceof TextSticker);

        File out = export(edit);
        assertEquals("800,800", TestSupport.probe(out, "stream=width,height"));

        // Then a portrait edit of a blue clip with no portrait effect on disk: no effect, nor the square one, is burnt in.
        File blue = TestSupport.ffmpeg(new File(clip.getParentFile(), "blue.mp4"),
                "-f", "lavfi", "-i", "color=c=blue:s=320x240:r=25:d=2", "-pix_fmt", "yuv420p");
        TestSupport.registerMedia(blue);
        VideoEditActivity portrait = open(pickAndFormat(blue, R.id.rel_portrait));
        assertNull(VideoEditActivity.effectpath);
        assertEquals(0, movieViews(portrait));
        portrait.findViewById(R.id.text_unselect).performClick();
        portrait.findViewById(R.id.Vidtx_addtxt).performClick();
        File plain = export(portrait);
        assertEquals("720,1280", TestSupport.probe(plain, "stream=width,height"));
        assertEquals(2.0, Double.parseDouble(TestSupport.probe(plain, "format=duration")), 0.3);
        // At 1 s the square effect would cross rows 520..760 in pink; the text's dark letters sit in that band.
        byte[] rgb = Files.readAllBytes(TestSupport.ffmpeg(File.createTempFile("frame", ".rgb"), "-ss", "1",
                "-i", plain.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24").toPath());
        int pink = 0, dark = 0;
        for (int i = 520 * 720 * 3; i < 760 * 720 * 3; i += 3) {
            pink += (rgb[i] & 255) > 120 ? 1 : 0;
            dark += (rgb[i + 2] & 255) < 100 ? 1 : 0;
        }
        assertEquals(0, pink);
        assertTrue("no text", dark > 500);
    }

    @Test
    public void projectSizeClipIsKeptAndEffectListIsNewestFirstWithoutZipsAndOnePreview() throws Exception {
        C.setSLP(0);
        C.setVidWidth(800);
        C.setVidHeight(800);
        File square = effects(new File("src/main/assets/Butterfly_Beat"), new File("stubs/server/effects/S/sparkle"));
        File stale = new File(square, "stale.zip");
        FileUtils.writeStringToFile(stale, "partial", "UTF-8");
        File clip = TestSupport.clip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "sq.mp4"), 800, 800, 1);
        TestSupport.registerMedia(clip);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("yourRealPath", clip.getAbsolutePath());
        ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        VideoEditActivity edit = controller.get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(clip.getAbsolutePath(), VideoEditActivity.outputTempPath);
        assertFalse(new File(C.getBlur_VideoFolder(), "temp_video.mp4").exists());
        assertFalse(stale.exists());
        RecyclerView list = edit.findViewById(R.id.Overly_RV);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(VideoEditActivity.effectpath.endsWith("sparkle/sparkle.mp4"));

        ViewGroup root = edit.findViewById(R.id.RL_TransRootMn);
        View first = root.getChildAt(root.getChildCount() - 1);
        assertTrue(first instanceof AlphaMovieView);
        idle(100);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.Img_overlyCust).performClick();
        assertTrue(VideoEditActivity.effectpath.endsWith("Butterfly_Beat/butterfly_beat.mp4"));
        assertEquals(1, movieViews(edit));
        assertNotSame(first, root.getChildAt(root.getChildCount() - 1));
        controller.pause().resume();
        assertEquals(1, movieViews(edit));
    }
}
