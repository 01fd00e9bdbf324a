/*
 * Checks the home screen: the storage permission request and its grant or refusal, the update
 * banner, the store and share intents, the rating fallback, ad slots that stay empty, the
 * interstitial timer, and picked videos that cannot be mapped to a file. home and click run the
 * main looper after each step so that posted work lands before the asserts, and click returns the
 * next started intent or null. Several tests touch static state in AdsImplement and
 * MainActivity.MyMain, which they reset or set themselves.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import in.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement;
import me.iwf.photopicker.PhotoPickerActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/** Job 2 (home) and job 12 (ads), on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The request is compared in this order, and the same array is passed back to
     * onRequestPermissionsResult, so its order must match the app's request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static StartActivity home(Intent intent) {
        StartActivity a = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Intent click(StartActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeAsksStorageShowsUpdateBannerRatesAndShares() throws Exception {
        Path newer = Files.createTempDirectory("settings").resolve("newer.properties");
        Files.writeString(newer, "adsFlag=A\nadsId=false\nfbId=false\nversion=2\n");
        // Port 0 lets the server take any free port. It answers with these settings and the stubs
        // effects folder.
        ApiServer server = ApiServer.start(0, newer, Paths.get("stubs/server/effects"));
        Intent fromMain;
        try {
            System.setProperty("api.url", server.baseUrl() + ApiServer.API_PATH);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // MainActivity uses api.url and then starts the home screen. Up to 20 s are allowed
            // before its start intent is taken.
            TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
            fromMain = shadowOf(main).getNextStartedActivity();
        } finally {
            server.stop();
            // Stopping this server would leave api.url pointing at it, so TestSupport.api points
            // it back at the shared server for later tests.
            TestSupport.api();
        }
        StartActivity a = home(fromMain);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        TestSupport.grantStorage();
        // 0 is PERMISSION_GRANTED for both. Granting first makes any check after the callback see
        // the permissions as held.
        a.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[]{0, 0});
        assertFalse(a.isFinishing());

        View banner = a.findViewById(R.id.lin_update);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Intent store = click(a, R.id.crd_updt);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        click(a, R.id.lin_close);
        assertEquals(View.GONE, banner.getVisibility());

        Intent chooser = click(a, R.id.bgShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Passing the text as the message shows the whole share text when either part is missing.
        assertTrue(text, text.contains("Video Maker, Video Editor") && text.contains("id=" + a.getPackageName()));
    }

    @Test
    public void refusedStorageClosesHomeAndRatingFallsBackToWeb() {
        StartActivity a = home(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        assertEquals(View.GONE, a.findViewById(R.id.lin_update).getVisibility());

        // The browser is registered only for the web link, and checkActivities(true) makes a start
        // with no matching activity throw. The rating tap must therefore fall back from the store
        // link to this one.
        String web = "http://play.google.com/store/apps/details?id=" + a.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, click(a, R.id.bgRating).getDataString());

        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The toast ends in a full-width exclamation mark and must match exactly.
        assertEquals("We need permissions to work！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void adsNeverFillAndNavigationGoesStraightOn() {
        TestSupport.grantStorage();
        for (String flag : new String[]{"F", "A"}) {
            MainActivity.MyMain.Companion.setAdsFlag(flag);
            // Nulling the static interstitials makes each flag start with no loaded interstitial
            // left from the earlier flag or test.
            AdsImplement.admob_Interstitial = null;
            AdsImplement.fb_Interstitial = null;
            StartActivity a = home(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
            // Five seconds of looper time let any ad load finish or fail before the native
            // containers are counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(0, ((ViewGroup) a.findViewById(R.id.nativeAd)).getChildCount());
            assertEquals(0, ((ViewGroup) a.findViewById(R.id.native_ad_container1)).getChildCount());
            // Two rounds per flag check that repeated taps also go straight to the next screen.
            for (int round = 0; round < 2; round++) {
                // The flag is the message, naming which ads setting failed.
                assertEquals(flag, SaveVideoActivity.class.getName(),
                        click(a, R.id.bgcreation).getComponent().getClassName());
                a.findViewById(R.id.bgButtonSlideShow).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
                assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
            }
        }
    }

    @Test
    public void buttonInterstitialWaitsForTheHalfMinuteTimer() {
        TestSupport.grantStorage();
        home(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        CountDownTimer started = AdsImplement.timer;
        // At 29 s the timer started by the home screen is kept. Past 30 s the call replaces it,
        // and a call right after keeps the new one, so these calls wait on the timer running out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        AdsImplement.DisplayInterAds_btnfb();
        assertSame(started, AdsImplement.timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AdsImplement.DisplayInterAds_btnfb();
        CountDownTimer restarted = AdsImplement.timer;
        assertNotSame(started, restarted);
        AdsImplement.DisplayInterAds_btnfb();
        assertSame(restarted, AdsImplement.timer);
    }

    @Test
    public void pickedVideoWithoutAFilePathOpensNoScreen() {
        TestSupport.grantStorage();
        // Registering a provider for the downloads authority under PROVIDER_INTERFACE lets
        // DocumentsContract treat the first URI as a document, so that URI goes down the app's
        // document branch.
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // a download whose document id is no plain number, and a provider that has no data column
        Uri[] picked = {DocumentsContract.buildDocumentUri(downloads, "msf:12"), Uri.parse("content://org.example.files/video/7")};
        for (Uri video : picked) {
            StartActivity a = home(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
            // click returns the chooser the trim button opened, and the picked URI is sent back to
            // it. No screen may start, since neither URI yields a path.
            shadowOf(a).receiveResult(click(a, R.id.bgTrimVideo), Activity.RESULT_OK, new Intent().setData(video));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(video.toString(), shadowOf(a).getNextStartedActivity());
        }
        StartActivity a = home(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        // The edit button, given the provider URI, must stop before showing its format dialog.
        shadowOf(a).receiveResult(click(a, R.id.bgButtonEditVideo), Activity.RESULT_OK, new Intent().setData(picked[1]));
        assertNull("format dialog shown", ShadowDialog.getLatestDialog());
    }
}
