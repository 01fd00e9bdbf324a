/*
 * Tests downloading extra video effects from the effect screen, after signing in through
 * MainActivity against a local API server. The helpers wait until the effect list has loaded, then
 * tap the first row's download button and a button in the premium dialog. One test watches,
 * downloads and unzips an effect, then checks that the download is reported and that the editor
 * lists it. A second makes the report fail and checks that the dialog closes and the zip is
 * removed. A third checks that cancel fetches nothing and that a zip entry leading out of its
 * folder is refused. Tests repoint the api.url system property, and the @After hook calls
 * TestSupport.api() again before the next test.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;
import in.jalvomex.videoeditor.animatedslideshow.Other.SharPref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 7: more effects, downloaded through the premium dialog. */
@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {
    /**
     * Shorthand for the app-wide companion whose video size and other settings the tests set
     * directly.
     */
    private static final Myapp.MyClass.Companion C = Myapp.MyClass.Companion;

    @After
    public void pointBackAtTheReplacement() throws Exception {
        TestSupport.api();
    }

    /** The effect list once the API has answered. */
    private static RecyclerView listed(EffectActivity effects) {
        // The list counts as loaded once the progress view is gone; the short idle after that lets
        // rows bind before callers look them up by position.
        TestSupport.idleUntil(() -> effects.findViewById(R.id.Progress_Effect).getVisibility() == View.GONE, 30000);
        VideoEditActivityTest.idle(100);
        return effects.findViewById(R.id.RV_moreffect);
    }

    /** Taps a row's download button, then the premium dialog's button. */
    private static Dialog premium(RecyclerView list, int button) {
        // Only row 0 is used; findViewHolderForAdapterPosition returns null for an unbound row, so
        // the list must have at least one row laid out.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.BTN_EffectDown).performClick();
        // The premium dialog is taken as the latest dialog shown, right after the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return dialog;
    }

    /** Signs in through MainActivity, as every user arrives: the API answers only its tokens. */
    private static Activity login() throws Exception {
        TestSupport.api();
        TestSupport.grantStorage();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A started next screen marks a finished sign-in, after which a user id must be set.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        assertNotNull(MainActivity.MyMain.Companion.getU_id());
        C.setSLP(0);
        return main;
    }

    @Test
    public void watchDownloadsEffectReportsItAndEditorListsIt() throws Exception {
        Activity main = login();
        ApiServer server = TestSupport.api();
        // The server's count for this effect is read first, so the report can be checked as
        // exactly one more.
        int reported = server.downloads("S-bubbles");
        // An 800x800 project; the folder returned is the one the downloaded effect must unzip
        // into.
        C.setVidWidth(800);
        C.setVidHeight(800);
        File square = VideoEditActivityTest.effects(new File("stubs/server/effects/S/sparkle"));
        File clip = TestSupport.clip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "sq.mp4"), 800, 800, 1);
        // An 800x800 clip registered as media gives the editor a real path to open.
        TestSupport.registerMedia(clip);
        ActivityController<VideoEditActivity> edit = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent(main, VideoEditActivity.class).putExtra("yourRealPath", clip.getAbsolutePath())).setup();
        edit.get().findViewById(R.id.ImgM_moreEffect).performClick();
        // This intent to the effect screen is reused below to build the screen twice; the editor
        // is paused now and resumed after the download, as when coming back from the effect
        // screen.
        Intent more = shadowOf(edit.get()).getNextStartedActivity();
        assertEquals(EffectActivity.class.getName(), more.getComponent().getClassName());
        edit.pause();

        EffectActivity effects = Robolectric.buildActivity(EffectActivity.class, more).setup().get();
        RecyclerView list = listed(effects);
        assertEquals(1, list.getAdapter().getItemCount()); // sparkle is on disk already
        // Watch closes the dialog at once, and the effect screen finishes only after its download
        // work, which is waited on for up to 60 seconds.
        assertFalse(premium(list, R.id.BTN_PrimiumWatch).isShowing());
        TestSupport.idleUntil(effects::isFinishing, 60000);
        assertTrue(new File(square, "bubbles/bubbles.mp4").isFile());
        assertFalse(new File(square, "bubbles.zip").exists());
        assertEquals(reported + 1, server.downloads("S-bubbles"));
        // The accuracy listed for the effect is stored as a string preference keyed by the effect
        // name followed by S.
        assertEquals("0.40", SharPref.getPrefsHelper().getPref("VIDEO_ACCRANCYbubblesS", ""));

        edit.resume();
        RecyclerView editorList = edit.get().findViewById(R.id.Overly_RV);
        // After resume the editor lists two effects, sparkle and the new bubbles, and its static
        // effect path ends at the new file.
        assertEquals(2, editorList.getAdapter().getItemCount());
        assertTrue(VideoEditActivity.effectpath.endsWith("bubbles/bubbles.mp4"));

        EffectActivity again = Robolectric.buildActivity(EffectActivity.class, more).setup().get();
        // Opened again, the screen lists nothing, because the only listed effect is now on disk,
        // and it shows the no-effect text.
        assertEquals(0, listed(again).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.TV_NoEffect).getVisibility());
    }

    @Test
    public void failedDownloadReportStillClosesTheDialogAndRemovesTheZip() throws Exception {
        login();
        File square = VideoEditActivityTest.effects();
        EffectActivity effects = Robolectric.buildActivity(EffectActivity.class).setup().get();
        RecyclerView list = listed(effects);
        // The zip still comes from the listed address; the API stops answering before the report.
        ApiServer gone = ApiServer.start(0);
        gone.stop();
        System.setProperty("api.url", gone.baseUrl() + ApiServer.API_PATH);
        premium(list, R.id.BTN_PrimiumWatch);
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 60000);
        // The failed report shows Time Out, but the unzipped effect stays and the zip is still
        // removed.
        assertEquals("Time Out", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(square, "bubbles/bubbles.mp4").isFile());
        assertFalse(new File(square, "bubbles.zip").exists());
        assertFalse("loading dialog left open", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelDownloadsNothingAndZipLeavingItsFolderIsRefused() throws Exception {
        login();
        File square = VideoEditActivityTest.effects();
        // One normal entry, and one whose ../ path would land in the parent of the effect folder.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[] {"evil/evil.mp4", "../escape.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
                out.closeEntry();
            }
        }
        // Counts requests for the zip only, so the test can show that cancel fetched nothing.
        AtomicInteger zipGets = new AtomicInteger();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // Every path gets the listing JSON, which names one effect whose thumbnail and zip point
        // back at this server; only the zip path gets the zip bytes instead.
        http.createContext("/", ex -> {
            byte[] body = ("{\"returnCode\":1,\"data\":[{\"effect_id\":\"S-evil\",\"effect_name\":\"evil\",\"effect_thumb\":\""
                    + base + "/t.png\",\"effect_zip\":\"" + base + "/evil.zip\",\"effect_accuracy\":\"0.5\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            if (ex.getRequestURI().getPath().equals("/evil.zip")) {
                zipGets.incrementAndGet();
                body = zip.toByteArray();
            }
            // The content length is the body length, and closing the stream ends the exchange.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        });
        http.start();
        try {
            // Points the app's API base at this server, so the effect list comes from the handler
            // above.
            System.setProperty("api.url", base + "/api/");
            EffectActivity effects = Robolectric.buildActivity(EffectActivity.class).setup().get();
            RecyclerView list = listed(effects);
            assertFalse(premium(list, R.id.BTN_PrimiumCancle).isShowing());
            // Five seconds of idling gives any download started by cancel time to reach the server
            // before the count is read.
            VideoEditActivityTest.idle(5000);
            assertEquals(0, zipGets.get());

            premium(list, R.id.BTN_PrimiumWatch);
            TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 60000);
            // The whole download fails: neither the escaping file nor the normal entry's folder is
            // left, and the screen stays open.
            assertEquals("Download Failed. Try Again", ShadowToast.getTextOfLatestToast());
            assertTrue(zipGets.get() > 0);
            assertFalse(new File(square.getParentFile(), "escape.txt").exists());
            assertFalse(new File(square, "evil").exists());
            assertFalse(effects.isFinishing());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server holding its
            // port.
            http.stop(0);
        }
    }
}
