/*
 * Holds one process-wide instance that owns the start-up properties and two interstitial queues,
 * one per orientation. Config.initialize resets state under the instance lock and starts
 * TapdaqInitializerRunnable on its own thread. displayInterstitial goes ahead only when
 * initialized is set and initializing is not. It takes the queued creative for the current
 * orientation, shows it in a full-screen dialog and queues a replacement when the dialog is
 * dismissed. Impression and click reports go out on short-lived threads.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.UUID;

/**
 * The SDK's entry point. Initialization runs in the background until the server accepts the bootUp;
 * then an interstitial of the device's creative type is queued for its orientation. Tapdaq's ad
 * server is not part of this project, so the creative is a plain placeholder with a close button.
 */
public final class Tapdaq {

  private static final Tapdaq INSTANCE = new Tapdaq();

  private final TapdaqAnalyticsService analyticsService = new TapdaqAnalyticsServiceImpl();
  /**
   * Neither ArrayDeque is thread-safe, so every read and write of them below happens while holding
   * this instance's lock.
   */
  private final ArrayDeque<ImpressionData> portraitInterstitials = new ArrayDeque<>();
  private final ArrayDeque<ImpressionData> landscapeInterstitials = new ArrayDeque<>();
  /**
   * These are volatile because displayInterstitial and waiting tests read them without the lock
   * while other threads set them.
   */
  private volatile TapdaqProperties properties;
  volatile boolean initializing;
  volatile boolean initialized;
  private boolean testAdvertsEnabled;
  /**
   * Config.initialize sets this to the application context, so the process-wide instance does not
   * hold an activity. The preference writers need it set first.
   */
  private Context context;

  public static Tapdaq tapdaq() {
    return INSTANCE;
  }

  public Config initializeWithConfiguration() {
    return new Config();
  }

  /**
   * Settings for one initialization.
   */
  public final class Config {

    private boolean testAdverts;

    public Config withTestAdvertsEnabled(boolean enabled) {
      testAdverts = enabled;
      return this;
    }

    /**
     * Flags and queues are reset under the lock before the thread starts. Until the new run ends,
     * displayInterstitial reports didFailToReachServer rather than serving a creative from an
     * earlier run.
     */
    public void initialize(String applicationId, String clientKey, Context context) {
      synchronized (Tapdaq.this) {
        testAdvertsEnabled = testAdverts;
        Tapdaq.this.context = context.getApplicationContext();
        initialized = false;
        initializing = true;
        portraitInterstitials.clear();
        landscapeInterstitials.clear();
      }
      new Thread(new TapdaqInitializerRunnable(applicationId, clientKey, context), "TapdaqInitializer").start();
    }
  }

  TapdaqProperties properties() {
    return properties;
  }

  void updateProperties(TapdaqProperties tapdaqProperties) {
    properties = tapdaqProperties;
  }

  /**
   * Needs context and properties set. putInt unboxes the aspect ratio values, and the idfa key is
   * what TapdaqHelper checks for first bootup.
   */
  void writePropertiesToSharedPreferences() {
    TapdaqHelper.preferences(context).edit()
            .putString("applicationId", properties.getApplicationId())
            .putString("clientKey", properties.getClientKey())
            .putString(TapdaqHelper.KEY_IDFA, properties.getIdfa())
            .putString("resolution", properties.resolution())
            .putString("country", properties.country())
            .putString("locale", properties.locale())
            .putString("androidVersion", properties.androidVersion())
            .putLong(TapdaqHelper.KEY_FREQUENCY_EXPIRATION, properties.getFrequencyExpiration())
            .putInt("aspectRatioHeight", properties.getAspectRatioHeight())
            .putInt("aspectRatioWidth", properties.getAspectRatioWidth())
            .putBoolean("isSlim", properties.getIsSlim())
            .commit();
  }

  void writeConfigToSharedPreferences() {
    TapdaqHelper.preferences(context).edit().putBoolean("testAdvertsEnabled", testAdvertsEnabled).commit();
  }

  void stopOngoingInitialization() {
    initializing = false;
  }

  void setHasBeenInitialized() {
    initialized = true;
  }

  /**
   * Adds one interstitial for the orientation at call time only. After this call alone, a request
   * in the other orientation gets that orientation's not-available callback.
   */
  synchronized void initiateQueues(Context context) {
    queueInterstitial(isLandscape(context));
  }

  /**
   * The caller holds the lock and properties is set. Targeting and creative ids are fresh random
   * UUIDs, with no subscription. For example, landscape on a fat screen puts a LANDSCAPE_FAT
   * creative in landscapeInterstitials.
   */
  private void queueInterstitial(boolean landscape) {
    final CreativeType creativeType = CreativeType.of(landscape, properties.getIsSlim());
    final ImpressionData interstitial = new ImpressionData(properties.getApplicationId(),
            UUID.randomUUID().toString(), UUID.randomUUID().toString(), creativeType, null);
    (landscape ? landscapeInterstitials : portraitInterstitials).add(interstitial);
  }

  private static boolean isLandscape(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * Shows the interstitial queued for the activity's orientation; a tap on it is a click, and the
   * close button (or the back key) closes it. Call on the main thread.
   */
  public void displayInterstitial(final Activity activity, final TapdaqCallbacks callbacks) {
    if (initializing || !initialized) {
      callbacks.didFailToReachServer();
      return;
    }
    final boolean landscape = isLandscape(activity);
    final ImpressionData interstitial;
    synchronized (this) {
      interstitial = (landscape ? landscapeInterstitials : portraitInterstitials).poll();
    }
    if (interstitial == null) {
      if (landscape) {
        callbacks.hasNoLandscapeInterstitialAvailable();
      } else {
        callbacks.hasNoPortraitInterstitialAvailable();
      }
      return;
    }

    callbacks.willDisplayInterstitial();
    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    final FrameLayout creative = new FrameLayout(activity);
    creative.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
    // Every tap on the frame outside the close button, which takes its own clicks, reports a click
    // with a new click id but the impression's creative id.
    creative.setOnClickListener(view -> {
      callbacks.didClickInterstitial();
      final ClickData click = new ClickData(interstitial, UUID.randomUUID().toString());
      new Thread(() -> analyticsService.click(click), "TapdaqClick").start();
    });
    final Button close = new Button(activity);
    close.setText("Close");
    close.setOnClickListener(view -> dialog.dismiss());
    creative.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    dialog.setContentView(creative);
    // Fires for the close button and for any other dismissal, such as the back key. It queues a
    // replacement for the orientation the ad was shown in.
    dialog.setOnDismissListener(d -> {
      synchronized (Tapdaq.this) {
        queueInterstitial(landscape);
      }
      callbacks.didCloseInterstitial();
    });
    dialog.show();
    callbacks.didDisplayInterstitial();
    // The impression is sent only after show, off the main thread.
    new Thread(() -> analyticsService.sendImpression(interstitial), "TapdaqImpression").start();
  }
}
