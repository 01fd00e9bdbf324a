package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Job 1: start and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void pointBackAtTheReplacement() throws Exception {
        TestSupport.api();
    }

    private static Intent launch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null, 20000);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void loginOpensStartScreen() throws Exception {
        TestSupport.api();
        Intent next = launch();
        assertNotNull(next);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MainActivity.MyMain.Companion.getU_id() != null);
        assertEquals("A", MainActivity.MyMain.Companion.getAdsFlag());
    }

    @Test
    public void newerVersionShowsUpdateBannerAndMovedNoticeOpensMoveScreen() throws Exception {
        Path dir = Files.createTempDirectory("settings");
        Path effects = Paths.get("stubs/server/effects");
        Path newer = dir.resolve("newer.properties");
        Files.writeString(newer, "adsFlag=F\nadsId=false\nfbId=false\nversion=2\n");
        ApiServer server = ApiServer.start(0, newer, effects);
        Path moved = dir.resolve("moved.properties");
        Files.writeString(moved, "version=1\nmoved.title=We moved\nmoved.description=Get the new app\n"
                + "moved.url=https://example.org/new\nmoved.button=Open\n");
        ApiServer movedServer = ApiServer.start(0, moved, effects);
        try {
            System.setProperty("api.url", server.baseUrl() + ApiServer.API_PATH);
            Intent start = launch();
            assertTrue(start.getBooleanExtra("VerBtn", false));

            System.setProperty("api.url", movedServer.baseUrl() + ApiServer.API_PATH);
            Intent move = launch();
            assertEquals(MoveActivity.class.getName(), move.getComponent().getClassName());
            assertEquals("We moved", move.getStringExtra("title"));
            assertEquals("https://example.org/new", move.getStringExtra("url"));
        } finally {
            server.stop();
            movedServer.stop();
        }
    }

    @Test
    public void noServerShowsTimeOut() throws Exception {
        ApiServer gone = ApiServer.start(0);
        String url = gone.baseUrl() + ApiServer.API_PATH;
        gone.stop();
        System.setProperty("api.url", url);
        assertNull(launch());
        assertEquals("Time Out", ShadowToast.getTextOfLatestToast());
    }
}
