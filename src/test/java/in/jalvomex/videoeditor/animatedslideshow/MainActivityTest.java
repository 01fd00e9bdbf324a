/*
 * Tests app start and sign-in in MainActivity against servers on local ports, chosen through the
 * api.url system property. The launch helper builds the activity and waits until it either starts
 * a screen or shows a toast, then returns the started intent or null. The tests cover a normal
 * login to the start screen, a newer version and a moved notice served from settings files, an
 * unreachable server, and a login that waits for the store's install referrer and sends it. Tests
 * that repoint the property leave the @After hook to call TestSupport.api() again.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 1: start and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void pointBackAtTheReplacement() throws Exception {
        TestSupport.api();
    }

    private static Intent launch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 20 seconds for either outcome, a started screen on success or a toast on
        // failure; the result is null when only a toast appeared.
        TestSupport.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null, 20000);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void loginOpensStartScreen() throws Exception {
        TestSupport.api();
        // Login leads to the start screen, sets a user id and takes the ads flag that the default
        // server sends.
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
        // This settings file reports version 2, and the start screen intent then carries VerBtn
        // set to true.
        Files.writeString(newer, "adsFlag=F\nadsId=false\nfbId=false\nversion=2\n");
        ApiServer server = ApiServer.start(0, newer, effects);
        Path moved = dir.resolve("moved.properties");
        // The moved settings add a title, description, url and button, and login then opens the
        // move screen with these as extras.
        Files.writeString(moved, "version=1\nmoved.title=We moved\nmoved.description=Get the new app\n"
                + "moved.url=https://example.org/new\nmoved.button=Open\n");
        ApiServer movedServer = ApiServer.start(0, moved, effects);
        // Both servers are stopped in finally, so their ports are freed even if an assertion
        // fails.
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
        // Started on port 0 and stopped at once, the server leaves an address with nothing
        // listening on it.
        ApiServer gone = ApiServer.start(0);
        String url = gone.baseUrl() + ApiServer.API_PATH;
        gone.stop();
        System.setProperty("api.url", url);
        // No screen starts, and the failure shows as the Time Out toast.
        assertNull(launch());
        assertEquals("Time Out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWaitsForTheStoreReferrerAndCarriesIt() throws Exception {
        // The store app with its referrer service, as a phone that installed the app from the store has it
        String store = "com.android.vending";
        ComponentName referrer = new ComponentName(store, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo storeApp = new PackageInfo();
        storeApp.packageName = store;
        storeApp.versionCode = 80837300;
        // The store package and its referrer service are registered with the shadow package
        // manager, so a bind to the referrer component resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(storeApp);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = store;
        service.serviceInfo.name = referrer.getClassName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(referrer), service);
        // Binding to that component returns this stub, and the bundle it gives back on every
        // request holds the referrer string the login is later checked for.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(referrer,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", "utm_source=friend");
                        return answer;
                    }
                });
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false); // as on Android
        // Thread-safe list, because the HTTP handler adds to it from the server's threads while
        // the test thread reads it.
        List<String> logins = new CopyOnWriteArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Each request body is stored URL-decoded, so its JSON can be searched as plain text;
            // the reply is an empty 200.
            logins.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        http.start();
        try {
            System.setProperty("api.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/api/");
            // created, the store's answer not yet delivered on the main thread: no login goes out
            Robolectric.buildActivity(MainActivity.class).create();
            // The 1.5-second wait gives any login sent without waiting for the referrer time to
            // arrive, so an empty list then means the login was held back.
            Thread.sleep(1500);
            assertTrue(logins.toString(), logins.isEmpty());
            // Idling lets the referrer answer through, and the first login must then carry it as
            // userReferral.
            TestSupport.idleUntil(() -> !logins.isEmpty(), 20000);
            assertTrue(logins.get(0), logins.get(0).contains("\"userReferral\":\"utm_source=friend\""));
        } finally {
            http.stop(0);
        }
    }
}
