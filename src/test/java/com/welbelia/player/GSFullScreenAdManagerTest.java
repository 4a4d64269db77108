/*
 * Checks how GSFullScreenAdManager picks a provider from a downloaded adproviders.json and how
 * showAd filters requests. The choice is read from the "Unknown Full Screen Ad provider requested"
 * log that names without a known network produce. Other tests cover the fallback for an unreadable
 * file and the refresh of the file from a local HTTP server. The last test shows how the start and
 * between-scenes flags, secsBetweenViews, the ad type and an ad already showing decide which
 * requests end at once.
 */
package com.welbelia.player;

import static com.welbelia.player.AdTestSupport.finished;
import static com.welbelia.player.AdTestSupport.launch;
import static com.welbelia.player.AdTestSupport.logged;
import static com.welbelia.player.AdTestSupport.metric;
import static com.welbelia.player.AdTestSupport.only;
import static com.welbelia.player.AdTestSupport.pass;
import static com.welbelia.player.AdTestSupport.saveProvidersFile;
import static com.welbelia.player.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GSFullScreenAdManagerTest {

    @Test
    public void downloadedFileWinsAndPercentagesAddUpInFileOrder() throws Exception {
        // The launch builds one manager from a file naming "none". The file is then replaced
        // before the 30 direct constructions below.
        launch(only("none", 0));
        // 0 is never chosen; 50 and 50 cover 1..100 only when added up, so one of them is always picked.
        saveProvidersFile("{\"providers\":["
                + "{\"provider\":\"zero\",\"percentToUse\":0,\"showAtStart\":true,\"showBetweenScenes\":true,\"secsBetweenViews\":0},"
                + "{\"provider\":\"first\",\"percentToUse\":50,\"showAtStart\":true,\"showBetweenScenes\":true,\"secsBetweenViews\":0},"
                + "{\"provider\":\"second\",\"percentToUse\":50,\"showAtStart\":true,\"showBetweenScenes\":true,\"secsBetweenViews\":0}]}");
        // Each new manager reads the saved file again and makes its own random pick.
        for (int i = 0; i < 30; i++)
            new GSFullScreenAdManager();
        int first = logged("GSFSAd", "Unknown Full Screen Ad provider requested: first");
        int second = logged("GSFSAd", "Unknown Full Screen Ad provider requested: second");
        // Together the two counts reach 30, so every construction picked exactly one of the 50 %
        // providers.
        assertEquals(30, first + second);
        assertEquals(0, logged("GSFSAd", "requested: zero"));
        // Only the launch's manager saw "none", and "zero" at 0 % is never picked.
        assertEquals(1, logged("GSFSAd", "requested: none"));
    }

    @Test
    public void fileThatPicksNoProviderMeansNoAds() throws Exception {
        GSGameWrapperActivity activity = launch("{\"providers\":[{\"provider\":\"admob\",\"percentToUse\":0,"
                + "\"showAtStart\":true,\"showBetweenScenes\":true,\"secsBetweenViews\":0}]}").get();
        activity.showAd(1, true);
        // With the only provider at 0 %, nothing is picked, and the request ends before any time
        // passes.
        assertEquals(1, finished());
        pass(20);
        assertEquals(0, metric("ad shown", "admob"));
    }

    @Test
    public void unreadableFileFallsBackToTheResourceProviderBetweenScenes() throws Exception {
        GSGameWrapperActivity activity = launch("not json").get();
        pass(1);
        // This start request ends at once, because the fallback provider shows only between
        // scenes.
        activity.showAd(1, true);
        assertEquals(1, finished());

        activity.showAd(1, false);
        pass(1);
        assertEquals(1, metric("ad shown", "admob"));
        // The resource delay of 60 s applies: an ad closed after 5 s leaves the next request too early.
        pass(5);
        activity.showAd(1, false);
        pass(1);
        assertEquals(1, metric("ad shown", "admob"));
        // The ad closed around 7 s after launch. This request comes at about 68 s, more than 60 s
        // after the close, so a second ad shows.
        pass(60);
        activity.showAd(1, false);
        pass(1);
        assertEquals(2, metric("ad shown", "admob"));
    }

    @Test
    public void refreshSavesTheBodyOnlyUnder400() throws Exception {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.InterstitialAdProvidersFileURL));
        AtomicInteger requests = new AtomicInteger();
        // The server listens on loopback at the port and path of the URL the app downloads from.
        // Its first answer is 404 "missing" and every later one is 200 "fresh".
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] body = (requests.incrementAndGet() == 1 ? "missing" : "fresh").getBytes();
            exchange.sendResponseHeaders(requests.get() == 1 ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ActivityController<GSGameWrapperActivity> game = launch(only("none", 0));
            File saved = new File(game.get().getFilesDir(), "adproviders.json");
            waitFor(() -> requests.get() == 1);
            // Time for the answer to reach the main thread.
            Thread.sleep(1000);
            AdTestSupport.idle();
            // After the 404 the file still holds what launch saved, so a body is not written for
            // that status.
            assertEquals(only("none", 0), new String(Files.readAllBytes(saved.toPath())));

            new GSFullScreenAdManager();
            // "fresh" is 5 bytes, so the length of 5 shows that the second download, started by
            // this new manager, has been written.
            waitFor(() -> saved.length() == 5);
            assertEquals("fresh", new String(Files.readAllBytes(saved.toPath())));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void showAdFollowsFlagsIntervalAndTypeAndDropsASecondRequest() throws Exception {
        ActivityController<GSGameWrapperActivity> game = launch("{\"providers\":[{\"provider\":\"revmob\",\"percentToUse\":100,"
                + "\"showAtStart\":false,\"showBetweenScenes\":true,\"secsBetweenViews\":30}]}");
        GSGameWrapperActivity activity = game.get();
        pass(1);

        activity.showAd(1, true);
        // showAtStart is false, so a start request ends at once. Type 0 below ends at once as
        // well.
        assertEquals(1, finished());
        activity.showAd(0, false);
        assertEquals(2, finished());

        activity.showAd(1, false);
        pass(1);
        assertEquals(1, metric("ad shown", "revmob"));
        activity.showAd(2, false);
        pass(1);
        // The count stays at 2, so the type 2 request made while an ad showed was dropped without
        // a finish.
        assertEquals(2, finished());
        // The ad's screen gave way to the game again while the ad was still marked as showing.
        game.pause().resume();
        assertEquals(3, finished());
        pass(10);

        activity.showAd(1, false);
        // This request comes within the 30 s interval and shows nothing. The count moves from 3 to
        // 5 at this call.
        assertEquals(5, finished());
        pass(30);
        activity.showAd(1, false);
        pass(1);
        // After the 30 s have passed, a second ad is shown.
        assertEquals(2, metric("ad shown", "revmob"));
    }
}
