/*
 * Base class for ad types that fetch an impression in the background and then draw it through
 * render. startLoad records the ad unit and container, then starts an AdLoadTask, which reports
 * back through notifyLoadFailed or onDetailReceived. Both of those clear the loading flag, so the
 * next startLoad can run. onDetailReceived stores the detail, can restart a refresh timer that
 * starts more AdLoadTasks on its own, posts onReceive to the main thread and calls render.
 * Listener callbacks always run on the main thread. The context is static and shared by every
 * instance.
 */
package ir.priraro.sdk;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

abstract class AdBase {

    /**
     * Static, so each constructor or setContext call replaces it for every ad instance at once.
     */
    protected static Context appContext;

    protected MagnetStepType stepType;
    protected String adUnitId;
    protected ViewGroup container;
    protected MagnetAdLoadListener adLoadListener;
    protected MagnetRewardListener rewardListener;
    private Timer refreshTimer;
    private boolean loading;
    private boolean rewarded;
    private boolean autoRefresh;
    private ImpressionDetail impressionDetail;
    private int width;
    private int height;

    /**
     * The fields are reset to defaults before autoRefresh and rewarded take the arguments. The
     * listeners start as no-op objects, so notifications have a target until the caller supplies
     * real listeners.
     */
    protected AdBase(Context context, MagnetStepType stepType, boolean autoRefresh, boolean isRewarded) {
        rewarded = false;
        this.autoRefresh = false;
        loading = false;
        width = 0;
        height = 0;
        appContext = context;
        this.stepType = stepType;
        adLoadListener = new MagnetAdLoadListener() {
            public void onFail(int statusCode, String reason) {
            }

            public void onReceive() {
            }
        };
        rewardListener = new MagnetRewardListener() {

            public void onRewardFail() {
            }

            public void onRewardSuccessful(String rewardName, String amount) {
            }
        };
        this.autoRefresh = autoRefresh;
        rewarded = isRewarded;
    }

    protected static void setContext(Context context) {
        appContext = context;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    /**
     * Passing null is allowed, because each notify method checks the listener for null inside the
     * posted Runnable.
     */
    public void setAdLoadListener(MagnetAdLoadListener magnetAdLoadListener) {
        adLoadListener = magnetAdLoadListener;
    }

    public void setRewardListener(MagnetRewardListener magnetRewardListener) {
        rewardListener = magnetRewardListener;
    }

    /**
     * Refresh runs only while the container is on screen, the keyguard is not up and no
     * interstitial is showing. It needs container set, which startLoad does.
     */
    private boolean canShowAd() {
        boolean isPhoneLocked = ((KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        return container.isShown() && !isPhoneLocked && !AdDisplayer.isInterstitialShowing();
    }

    Context getContext() {
        return appContext;
    }

    String getAdUnitId() {
        return adUnitId;
    }

    MagnetStepType getStepType() {
        return stepType;
    }

    /**
     * Width and height stay 0 unless set. AdLoadTask reads them when it runs and sends them as
     * AdWidth and AdHeight.
     */
    int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getHeight() {
        return height;
    }

    void setHeight(int height) {
        this.height = height;
    }

    /**
     * The listener runs later on the main thread, but loading is cleared at once, so a new startLoad
     * can start before onFail is delivered.
     */
    void notifyLoadFailed(final int statusCode, final String reason) {
        SdkUtils.runOnMainThread(new Runnable() {
            public void run() {
                if (adLoadListener != null) {
                    adLoadListener.onFail(statusCode, reason);
                }
            }
        });
        loading = false;
    }

    /**
     * The detail is stored first because render, getImpressionDetail and later refreshes all read
     * it.
     */
    void onDetailReceived(ImpressionDetail detail) {
        impressionDetail = detail;

        if (autoRefresh) {
            TimerTask task = new TimerTask() {
                public void run() {
                    // The refresh ends for good once the container's screen is destroyed.
                    if (container.getContext() instanceof Activity && ((Activity) container.getContext()).isDestroyed()) {
                        refreshTimer.cancel();
                    } else if (canShowAd()) {
                        // A refresh skips startLoad, so it does not set loading and can overlap a
                        // load started by the caller.
                        new AdLoadTask(AdBase.this).execute(new String[0]);
                    }
                }
            };

            // Each refresh result comes back into this method. Cancelling the old timer keeps one
            // timer per ad instead of adding a new one on every refresh.
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }

            refreshTimer = new Timer();
            long refreshInterval = impressionDetail.getRefreshInterval();
            // The interval, in milliseconds, is both the first delay and the period. For example,
            // 30000 refreshes after 30 s and then every 30 s. The task runs on the Timer's own
            // thread.
            refreshTimer.scheduleAtFixedRate(task, refreshInterval, refreshInterval);
        }

        SdkUtils.runOnMainThread(new Runnable() {
            public void run() {
                if (adLoadListener != null) {
                    adLoadListener.onReceive();
                }
            }
        });

        // render is called directly, not posted, so it runs on the thread that delivered the
        // detail.
        loading = false;
        render();
    }

    ImpressionDetail getImpressionDetail() {
        return impressionDetail;
    }

    /**
     * Calls made while a load is in progress are dropped entirely, including their adUnitId and
     * container.
     */
    protected void startLoad(String adUnitId, ViewGroup container) {
        if (!loading) {
            loading = true;
            this.adUnitId = adUnitId;
            this.container = container;
            new AdLoadTask(this).execute(new String[0]);
        }
    }

    abstract void render();

    /**
     * Posts the reward listener call to the main thread, and skips it if the listener was set to
     * null.
     */
    void notifyRewardSuccess(final String rewardName, final String amount) {
        SdkUtils.runOnMainThread(new Runnable() {
            public void run() {
                if (rewardListener != null) {
                    rewardListener.onRewardSuccessful(rewardName, amount);
                }
            }
        });
    }

    void notifyRewardFail() {
        SdkUtils.runOnMainThread(new Runnable() {
            public void run() {
                if (rewardListener != null) {
                    rewardListener.onRewardFail();
                }
            }
        });
    }
}
