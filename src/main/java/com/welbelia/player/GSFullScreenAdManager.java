/*
 * Picks one full-screen ad provider by a weighted random draw over a JSON list, creates it by
 * reflection, then decides when it may show ads using start-of-game and between-scene flags and a
 * minimum gap in seconds. The list comes from the app-private copy if one exists, otherwise from
 * the bundled asset. A background GET then overwrites the private copy, so later constructions
 * read the newer list. If reading or parsing fails, the provider name and gap come from app
 * resources instead. Lifecycle calls are forwarded to the provider when one exists, and
 * _isShowingAd blocks overlapping showAd calls until onAdFinished clears it.
 */
package com.welbelia.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.welbelia.common.GSHttpParams;
import com.welbelia.common.GSHttpRequest;
import com.welbelia.common.GSHttpResult;
import com.welbelia.common.GSIFullScreenAdManager;
import com.welbelia.common.GSPlayerActivity;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GSFullScreenAdManager implements GSIFullScreenAdManager {
    /**
     * Created by reflection in the constructor; stays null when no provider is chosen or creation
     * fails, which is why every forwarding method checks it first.
     */
    private GSFullScreenAdProvider _provider;
    /**
     * null after construction means the list could not be read or parsed, so the resource fallback
     * is used; empty means the list was read but no entry won the draw, which turns ads off.
     */
    private String _selectedProvider = null;
    /**
     * Set when a request is posted to the provider and cleared by onAdFinished; while true, showAd
     * returns at once.
     */
    private boolean _isShowingAd;
    private boolean _showAtStart = false;
    private boolean _showBetweenScenes = false;
    private long _secsBetweenViews = 60;
    /**
     * Held in elapsedRealtime seconds; starting at 0 means the first ad needs device uptime above
     * _secsBetweenViews.
     */
    private long _lastTimeAdShown = 0;

    /**
     * Saves the downloaded list for the next construction; the provider already chosen for this
     * session is not changed.
     */
    private class AdProvidersCallback implements GSHttpResult.GSHttpResultCallback {
        @Override
        public void callback(GSHttpResult result) {
            // Status below 400 counts as success; error responses leave the stored copy as it was,
            // and write errors are dropped.
            if (result.status < 400) {
                try {
                    FileOutputStream fos = GSPlayerActivity.Instance.openFileOutput("adproviders.json", Context.MODE_PRIVATE);
                    fos.write(result.body.getBytes());
                    fos.close();
                } catch (Exception err) {
                    // ignore
                }
            }
        }
    }

    public GSFullScreenAdManager() {
        InputStreamReader stream = null;
        try {
            // No saved copy yet makes this throw, leaving stream null so the bundled asset is read
            // below.
            stream = new InputStreamReader(GSPlayerActivity.Instance.openFileInput("adproviders.json"));
        } catch (Exception err) {
            // ignore
        }
        try {
            if (stream == null)
                stream = new InputStreamReader(GSPlayerActivity.Instance.getAssets().open("adproviders.json"));
            StringBuffer sb = new StringBuffer();
            while (true) {
                int data = stream.read();
                if (data == -1)
                    break;
                sb.append((char)data);
            }
            stream.close();

            // randNum is in 1..100.
            final int randNum = (int)(Math.random() * 100.0) + 1;
            int percentTotal = 0;
            JSONTokener tokener = new JSONTokener(sb.toString());
            JSONObject json = new JSONObject(tokener);
            JSONArray providers = json.getJSONArray("providers");
            final int len = providers.length();
            for (int i = 0; i < len; i++) {
                JSONObject provider = providers.optJSONObject(i);
                final int percentToUse = provider.getInt("percentToUse");
                // Each entry owns the band (percentTotal, percentTotal + percentToUse]; with
                // weights 30, 50, 20 and randNum 65, the first test 65 <= 30 fails, the total
                // becomes 30, and 65 <= 80 picks the second. If the weights sum under 100, a draw
                // above the sum picks none, and entries with a zero or negative weight are never
                // picked.
                if (percentToUse > 0 && randNum <= percentTotal + percentToUse) {
                    _selectedProvider = provider.getString("provider");
                    _showAtStart = provider.getBoolean("showAtStart");
                    _showBetweenScenes = provider.getBoolean("showBetweenScenes");
                    _secsBetweenViews = provider.getInt("secsBetweenViews");
                    break;
                }
                percentTotal += percentToUse;
            }
            // The providers file was read but picked no provider: show no ads
            if (_selectedProvider == null)
                _selectedProvider = "";
        } catch (Exception err) {
            // A read or parse failure usually leaves _selectedProvider null, which selects the
            // resource fallback below.
            err.printStackTrace();
        }

        if (_selectedProvider == null) {
            // Use fallback provider from the app resources
            GSPlayerActivity context = GSPlayerActivity.Instance;
            // The provider name resource is looked up by name at runtime rather than through R.
            _selectedProvider = context.getString(context.getResources().getIdentifier("GSInterstitialAdProvider", "string", context.getPackageName()));
            _showAtStart = false;
            _showBetweenScenes = true;
            _secsBetweenViews = context.getResources().getInteger(R.integer.InterstitialAdDelaySecs);
        }

        // Now update the ad providers
        String providersURL = GSPlayerActivity.Instance.getResources().getString(R.string.InterstitialAdProvidersFileURL);
        // The download starts on every construction; its result only matters to the next launch.
        if (providersURL != null) {
            GSHttpParams params = new GSHttpParams();
            params.url = providersURL;
            params.method = "GET";
            params.callback = new AdProvidersCallback();
            (new GSHttpRequest()).execute(params);
        }

        // An empty name skips creation, so _provider stays null and showAd never plays an ad.
        if (_selectedProvider != null && !_selectedProvider.isEmpty()) {
            Class<?> providerClass = null;
            try {
                // Only four names map to classes; any other name leaves providerClass null and is
                // logged below, and Class.forName throws if the class is not in the build.
                if (_selectedProvider.equals("chartboost")) {
                    providerClass = Class.forName("com.welbelia.player.chartboost.ChartboostFullscreenAd");
                } else if (_selectedProvider.equals("revmob")) {
                    providerClass = Class.forName("com.welbelia.player.revmob.RevmobFullscreenAd");
                } else if (_selectedProvider.equals("admob")) {
                    providerClass = Class.forName("com.welbelia.player.admob.AdmobFullscreenAd");
                } else if (_selectedProvider.equals("tapdaq")) {
                    providerClass = Class.forName("com.welbelia.player.tapdaq.TapdaqFullscreenAd");
                }
            } catch (Exception err) {
                Log.e("GSFSAd", "Unknown Ad provider requested: " + _selectedProvider, err);
            }
            if (providerClass != null) {
                try {
                    // The class needs a public no-argument constructor and must extend
                    // GSFullScreenAdProvider, or this throws and is logged.
                    Constructor<?> ctor = providerClass.getConstructor();
                    _provider = (GSFullScreenAdProvider)ctor.newInstance();
                } catch (Exception err) {
                    Log.e("GSFSAd", "Unable to create Full Screen Ad provider: " + _selectedProvider, err);
                }
            } else {
                Log.e("GSFSAd", "Unknown Full Screen Ad provider requested: " + _selectedProvider);
            }
        }
        _isShowingAd = false;
    }

    @Override
    public void onStart() {
        if (_provider != null)
            _provider.onStart();
    }

    @Override
    public void onPause() {
        if (_provider != null)
            _provider.onPause();
    }

    @Override
    public void onResume() {
        if (_provider != null)
            _provider.onResume();
        // Returning while an ad was up means the ad screen has gone, so the activity is told the
        // ad finished.
        if (_isShowingAd) {
            GSPlayerActivity context = GSPlayerActivity.Instance;
            context.onAdFinished();
        }
    }

    @Override
    public void onStop() {
        if (_provider != null)
            _provider.onStop();
    }

    @Override
    public void onDestroy() {
        if (_provider != null)
            _provider.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return _provider != null ? _provider.onBackPressed() : false;
    }

    @Override
    public void onAdFinished() {
        // Only logged; the gap check uses the time stored in showAd.
        long currentTime = SystemClock.elapsedRealtime() / 1000;
        Log.w("GSAds", "AdManager.onAdFinished currentTime=" + currentTime + ", _lastTimeAdShown = " + _lastTimeAdShown);
        _isShowingAd = false;
    }

    @Override
    public void showAd(final int showAdType, final boolean startOfGame) {
        // A request while one is in flight is dropped without a finish callback.
        if (_isShowingAd)
            return;
        boolean adShown = false;
        GSPlayerActivity context = GSPlayerActivity.Instance;

        Log.w("GSAds", "AdManager.showAd startOfGame=" +
                startOfGame + ", _showBetweenScenes = " +
                _showBetweenScenes + ", _showAtStart " + _showAtStart);
        // startOfGame picks which of the two flags applies.
        if ((startOfGame && _showAtStart) || (!startOfGame && _showBetweenScenes)) {
            if (_selectedProvider != null && !_selectedProvider.isEmpty() && showAdType != 0) {
                long currentTime = SystemClock.elapsedRealtime() / 1000;
                boolean playAd = false;
                Log.w("GSAds", "AdManager.showAd currentTime=" + currentTime + ", _lastTimeAdShown = " + _lastTimeAdShown);

                // The gap must be strictly exceeded: with 60 seconds and the last ad at 1000, 1060
                // is refused and 1061 plays.
                if (showAdType != 0 && (currentTime - _lastTimeAdShown) > _secsBetweenViews)
                    playAd = true;

                if (playAd && _provider != null && _provider.isEnabled()) {
                    adShown = true;
                    // Set before posting, so a showAd arriving before the UI thread runs the
                    // request is dropped.
                    _isShowingAd = true;
                    _lastTimeAdShown = currentTime;
                    // The provider is called on the UI thread; its finish comes back later through
                    // the activity.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ad type 2 requests a reward ad
                            if (showAdType == 2) {
                                _provider.requestRewardAd();
                            } else {
                                _provider.requestAd();
                            }
                        }
                    });
                }
            }
        }
        // Every path past the early return that posts no request reports a finish at once, so the
        // game is not left waiting.
        if (!adShown)
            context.onAdFinished();
    }
}
