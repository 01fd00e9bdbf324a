/*
 * Tests the my-creations list and the share screen, opening each by tapping through from the home
 * screen as a user would. Before each test the creations folder is deleted and storage is granted,
 * and clips are written there with set modification times so the newest-first order can be
 * checked. The next helper clicks a view, runs the main looper and returns the next started
 * intent. The tests cover ordering, deletion, the empty text, the preview, sharing to installed
 * apps, a missing app, a vanished file and where back leads.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;

import java.io.File;

/** Job 10 (my creations) and job 11 (share screen), reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SaveVideoActivityTest {
    /**
     * The app's creations folder, read again before each test.
     */
    private File creations;

    @Before
    public void emptyCreations() throws Exception {
        creations = Myapp.MyClass.Companion.getMyCreation();
        // Gives each test an empty list; deleteDirectory returns quietly when the folder is
        // absent.
        FileUtils.deleteDirectory(creations);
        TestSupport.grantStorage();
    }

    private File clip(String name, long modified) throws Exception {
        // A 160x120 clip whose timestamp is set after writing; setLastModified returns false when
        // refused, which fails the test early instead of leaving the order unchecked.
        File f = TestSupport.clip(new File(creations, name), 160, 120, 1);
        assertTrue(f.setLastModified(modified));
        return f;
    }

    private static Intent next(android.app.Activity a, View clicked) {
        clicked.performClick();
        // Runs anything the click posted before the started intent is read; the result is null
        // when nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Home's My creations button, then the list. */
    private static SaveVideoActivity creationsScreen() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)).setup().get();
        // Home's creations button supplies the intent the list is built from, as in the app.
        Intent open = next(home, home.findViewById(R.id.bgcreation));
        SaveVideoActivity a = Robolectric.buildActivity(SaveVideoActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static View row(SaveVideoActivity a, int position, int id) {
        RecyclerView list = a.findViewById(R.id.RV_Mycreation);
        // Null when that position is not bound, so callers ask only for rows the list shows.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The share screen opened by tapping the first creation. */
    private static ShareActivity shareScreen() {
        SaveVideoActivity list = creationsScreen();
        Intent share = next(list, row(list, 0, R.id.ImgC_Video));
        return Robolectric.buildActivity(ShareActivity.class, share).setup().get();
    }

    @Test
    public void creationsNewestFirstDeleteAndTapOpensShare() throws Exception {
        // The larger timestamp is newer, so b.mp4 must come first even though it sorts after a.mp4
        // by name.
        File older = clip("a.mp4", 1_600_000_000_000L);
        File newer = clip("b.mp4", 1_700_000_000_000L);
        SaveVideoActivity a = creationsScreen();
        assertEquals("b.mp4", ((TextView) row(a, 0, R.id.TVC_videoNm)).getText().toString());
        assertEquals("a.mp4", ((TextView) row(a, 1, R.id.TVC_videoNm)).getText().toString());

        // Deleting row 1 removes the older file from disk and from the list, leaving only b.mp4.
        row(a, 1, R.id.ImgC_videoDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.RV_Mycreation)).getAdapter().getItemCount());

        Intent share = next(a, row(a, 0, R.id.ImgC_Video));
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the file path and onBack false, unlike the share opened for a
        // new video in the last test, and the list finishes as it opens share.
        assertEquals(newer.getAbsolutePath(), share.getStringExtra("yourRealPath"));
        assertFalse(share.getBooleanExtra("onBack", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyTextWhenNoCreationsOrLastOneDeleted() throws Exception {
        View empty = creationsScreen().findViewById(R.id.TV_NoVideo);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // A file standing where the folder should be makes listFiles return null rather than an
        // empty array, and the empty text must still show.
        FileUtils.touch(creations); // there but not listable: a file in the folder's place
        assertEquals(View.VISIBLE, creationsScreen().findViewById(R.id.TV_NoVideo).getVisibility());
        // The folder is then recreated empty for the next case.
        assertTrue(creations.delete());
        assertTrue(creations.mkdirs());
        assertEquals(View.VISIBLE, creationsScreen().findViewById(R.id.TV_NoVideo).getVisibility());

        clip("only.mp4", 1_600_000_000_000L);
        SaveVideoActivity a = creationsScreen();
        assertEquals(View.GONE, a.findViewById(R.id.TV_NoVideo).getVisibility());
        // Deleting the only row hides the list and shows the empty text on the same screen.
        row(a, 0, R.id.ImgC_videoDelete).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.TV_NoVideo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.RV_Mycreation).getVisibility());
        assertEquals("No video created yet", ((TextView) a.findViewById(R.id.TV_NoVideo)).getText().toString());
    }

    @Test
    public void sharePreviewsAndSendsToInstalledApps() throws Exception {
        File video = clip("c.mp4", 1_600_000_000_000L);
        // Only these two packages are installed, so the third app button below finds its app
        // missing.
        for (String pkg : new String[]{"com.whatsapp", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ShareActivity a = shareScreen();
        SimpleExoPlayer player = ((SimpleExoPlayerView) a.findViewById(R.id.ShrExoPlay)).getPlayer();
        // The player starts at once and loops an extractor source built from the file's plain
        // path.
        assertTrue(player.getPlayWhenReady());
        LoopingMediaSource source = (LoopingMediaSource) player.getMediaSource();
        assertEquals(Uri.parse(video.getAbsolutePath()), ((ExtractorMediaSource) source.getChildSource()).getUri());

        int[] buttons = {R.id.ImgShr_WS, R.id.ImgShr_insta};
        String[] packages = {"com.whatsapp", "com.instagram.android"};
        // Each app button sends ACTION_SEND aimed at its own package, with the file URI as the
        // stream.
        for (int i = 0; i < 2; i++) {
            Intent send = next(a, a.findViewById(buttons[i]));
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertNull(next(a, a.findViewById(R.id.ImgShr_fb)));
        assertEquals("Facebook is not Installed.", ShadowToast.getTextOfLatestToast());

        // More sends the same intent with no package set, leaving the choice of app open.
        Intent more = next(a, a.findViewById(R.id.ImgShr_more));
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNull(more.getPackage());
        assertEquals(Uri.fromFile(video), more.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back from a share screen opened from the list returns to the creations list.
        Intent back = next(a, a.findViewById(R.id.Img_shareBack));
        assertEquals(SaveVideoActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void vanishedFileToastAndBackHomeFromNewVideos() throws Exception {
        File video = clip("d.mp4", 1_600_000_000_000L);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ShareActivity a = shareScreen();
        // The file is deleted after the share screen has opened, so sending fails with the generic
        // toast and nothing starts.
        assertTrue(video.delete());
        assertNull(next(a, a.findViewById(R.id.ImgShr_WS)));
        assertEquals("Something went wrong...!!", ShadowToast.getTextOfLatestToast());

        // sharstart with true opens a share screen whose back leads home instead of to the list.
        ShareActivity.sharstart(a, video.getAbsolutePath(), true);
        ShareActivity made = Robolectric.buildActivity(ShareActivity.class, shadowOf(a).getNextStartedActivity())
                .setup().get();
        Intent back = next(made, made.findViewById(R.id.Img_shareBack));
        assertEquals(StartActivity.class.getName(), back.getComponent().getClassName());
    }
}
