/*
 * Robolectric tests that run the Tapdaq SDK against a local TapdaqServer that records every
 * payload, with its address set through the tapdaq.server property before each test. They cover an
 * interstitial shown, tapped and closed through the game activity, and a bootUp while the server
 * is down. They also cover device properties read from display qualifiers, no start-up without an
 * advertising id, and the impression and click payloads with which statuses count as sent. The
 * Tapdaq instance outlives each test, so each test waits for its own initialization.
 */
package com.tapdaq.sdk;

import static com.welbelia.player.AdTestSupport.finished;
import static com.welbelia.player.AdTestSupport.idle;
import static com.welbelia.player.AdTestSupport.launch;
import static com.welbelia.player.AdTestSupport.metric;
import static com.welbelia.player.AdTestSupport.only;
import static com.welbelia.player.AdTestSupport.pass;
import static com.welbelia.player.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tapdaq.server.TapdaqServer;
import com.welbelia.player.GSGameWrapperActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TapdaqTest {
    private TapdaqServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is given and the real port is read back through port(), so tests do not depend on
        // a fixed port.
        server = new TapdaqServer(0);
        // Set before any request, since the integration service reads this property on every post.
        System.setProperty(TapdaqAnalyticsIntegrationServiceImpl.SERVER_PROPERTY, "http://localhost:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        AdvertisingIdClient.setAvailable(true);
    }

    /**
     * Payloads are recorded as the path, a space, then the JSON, as in "/click {...}". This parses
     * the first one for the path and gives null when none arrived.
     */
    private JSONObject payload(String path) throws Exception {
        for (String payload : server.payloads)
            if (payload.startsWith(path + " "))
                return new JSONObject(payload.substring(path.length() + 1));
        return null;
    }

    @Test
    public void interstitialIsShownClickedAndClosedWithMetricsAndAnalytics() throws Exception {
        GSGameWrapperActivity activity = launch(only("tapdaq", 0)).get();
        waitFor(() -> Tapdaq.tapdaq().initialized);
        assertTrue(TapdaqHelper.preferences(activity).contains(TapdaqHelper.KEY_IDFA));

        activity.showAd(1, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, metric("ad shown", "tapdaq"));
        // The impression is posted from a background thread, hence the wait.
        waitFor(() -> server.payloads.stream().anyMatch(p -> p.startsWith("/impression")));

        // The dialog's content holds the creative frame, whose first child is the close button.
        ViewGroup creative = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        creative.performClick();
        assertEquals(1, metric("ad clicked", "tapdaq"));
        waitFor(() -> server.payloads.stream().anyMatch(p -> p.startsWith("/click")));
        // Both reports carry the same creative id because ClickData copies the displayed
        // ImpressionData.
        assertEquals(payload("/impression").getString("creativeId"), payload("/click").getString("creativeId"));

        creative.getChildAt(0).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, finished());
    }

    @Test
    public void bootUpIsRetriedUntilAcceptedAndRequestsMeanwhileTurnTheProviderOff() throws Exception {
        // Kept so the new server can listen on the same port the SDK was pointed at.
        int port = server.port();
        server.stop();
        GSGameWrapperActivity activity = launch(only("tapdaq", 0)).get();
        // The SDK is not yet initialized, so the request fails; the test expects one load-failed
        // metric and one finished ad.
        activity.showAd(1, false);
        assertEquals(1, metric("ad load failed", "tapdaq"));
        assertEquals(1, finished());
        pass(1);
        activity.showAd(1, false);
        // Only the finished count grows; no second load-failed metric is recorded.
        assertEquals(1, metric("ad load failed", "tapdaq"));
        assertEquals(2, finished());

        server = new TapdaqServer(port);
        waitFor(() -> Tapdaq.tapdaq().initialized);
        // Only the accepted bootUp reaches the new server; attempts made while it was down left no
        // payload.
        assertEquals(1, server.payloads.size());
    }

    /**
     * Config.initialize clears initialized before starting its thread, so the wait cannot pass on
     * the previous run's flag.
     */
    private static TapdaqProperties initialize() throws InterruptedException {
        Tapdaq.tapdaq().initializeWithConfiguration().initialize("app", "key", RuntimeEnvironment.getApplication());
        waitFor(() -> Tapdaq.tapdaq().initialized);
        return Tapdaq.tapdaq().properties();
    }

    @Test
    public void devicePropertiesFollowTheDisplayLocaleAndVersion() throws Exception {
        // With this release string the tests expect androidVersion "1.0"; a plain "15" is reported
        // as "15" further down.
        ShadowBuild.setVersionRelease("Baklava");
        // qualifiers, resolution bucket, aspect ratio height and width, slim
        Object[][] displays = {
            { "en-rGB-w300dp-h400dp-mdpi", "1.0", 4, 3, false },
            { "w360dp-h640dp-mdpi", "1.5", 16, 9, true },
            { "w600dp-h1024dp-mdpi", "2.0", 128, 75, true },
            { "w720dp-h1280dp-mdpi", "3.0", 16, 9, true },
        };
        for (Object[] display : displays) {
            RuntimeEnvironment.setQualifiers(display[0].toString());
            TapdaqProperties properties = initialize();
            assertEquals(display[1], properties.resolution());
            assertEquals(display[2], properties.getAspectRatioHeight());
            assertEquals(display[3], properties.getAspectRatioWidth());
            assertEquals(display[4], properties.getIsSlim());
            assertEquals("1.0", properties.androidVersion());
        }
        // The first bootUp comes from the first display, before any properties were saved. Hence
        // firstBootup is true, and the country is gb from the en-rGB qualifier.
        JSONObject first = payload("/bootUp");
        assertTrue(first.getBoolean("firstBootup"));
        assertEquals("gb", first.getJSONObject("deviceUser").getString("country"));
        assertFalse(Tapdaq.tapdaq().properties().getIsFirstBootup());
        SharedPreferences saved = TapdaqHelper.preferences(RuntimeEnvironment.getApplication());
        // Each run overwrites the saved properties, so the last display's "3.0" remains.
        assertEquals("3.0", saved.getString("resolution", null));

        ShadowBuild.setVersionRelease("15");
        assertEquals("15", initialize().androidVersion());
    }

    @Test
    public void nothingIsInitializedWithoutAnAdvertisingId() {
        AdvertisingIdClient.setAvailable(false);
        new TapdaqInitializerRunnable("app", "key", RuntimeEnvironment.getApplication()).run();
        assertTrue(server.payloads.isEmpty());
        assertFalse(TapdaqHelper.preferences(RuntimeEnvironment.getApplication()).contains(TapdaqHelper.KEY_IDFA));
    }

    @Test
    public void impressionAndClickPayloadsAndOnly2xxCountsAsSent() throws Exception {
        initialize();
        TapdaqAnalyticsServiceImpl analytics = new TapdaqAnalyticsServiceImpl();
        ImpressionData shown = new ImpressionData("app", "target", "creative", CreativeType.LANDSCAPE_FAT, null);
        assertTrue(analytics.sendImpression(shown));
        ImpressionData subscribed = new ImpressionData("app", "target", "creative", CreativeType.PORTRAIT_SLIM, "subscription");
        assertTrue(analytics.click(new ClickData(subscribed, "click")));

        JSONObject impression = payload("/impression");
        assertEquals("app", impression.getString("advertiserId"));
        assertEquals("target", impression.getString("targetingId"));
        assertEquals(AnalyticsJSONKeys.VALUE_SDK_IDENTIFIER, impression.getString("sdkIdentifier"));
        // LANDSCAPE_FAT falls to the default 4:3 branch of CreativeAspectRatioService, giving
        // height 3; PORTRAIT_SLIM below gives width 9.
        assertEquals(3, impression.getJSONObject("advertAspectRatio").getInt("height"));
        assertEquals(Tapdaq.tapdaq().properties().getIdfa(), impression.getJSONObject("deviceUser").getString("identifier"));
        assertEquals("android", impression.getJSONObject("deviceUser").getJSONObject("device").getString("operatingSystem"));
        // A null subscription id leaves the key out of the payload.
        assertFalse(impression.has("subscriptionId"));
        JSONObject click = payload("/click");
        assertEquals("click", click.getString("clickId"));
        assertEquals("subscription", click.getString("subscriptionId"));
        assertEquals(9, click.getJSONObject("advertAspectRatio").getInt("width"));

        // The base now has an extra path, so the impression goes to "/elsewhere/impression" and
        // the answer is not 2xx.
        System.setProperty(TapdaqAnalyticsIntegrationServiceImpl.SERVER_PROPERTY, "http://localhost:" + server.port() + "/elsewhere");
        assertFalse(analytics.sendImpression(shown));
        // A stopped server gives -1 from the integration service, and bootUp answers false.
        server.stop();
        assertFalse(analytics.bootUp());
    }
}
