/*
 * Device set-up for Robolectric, the Android host here: what a real device does by itself and
 * Robolectric's does not. Used by the tests and the example, never by the SDK.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Device {
    private static Path storage;

    private Device() {
    }

    /**
     * Starts the ad server stand-in and gives the device what a real one has: an ANDROID_ID, and
     * external storage that keeps its files from one test to the next in this JVM.
     */
    public static void setUp(Context context) throws Exception {
        AdServer.start();
        if (storage == null) {
            storage = Files.createTempDirectory("device-storage");
        }
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // The same fixed ANDROID_ID on every run, whereas real devices each report their own.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "3f9d2c71a0b84e65");
    }

    /** Runs the main thread's tasks until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Lets the given time pass on the main thread's clock, running what falls due. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The views of the given type under root. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** A finger's tap on the view. */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Ends the page load of each web view under root, as the device's WebView would. */
    public static void finishPageLoads(View root) {
        for (WebView webView : find(root, WebView.class)) {
            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        }
    }

    /** Prepares the video of the video view under root, as the device's player would; returns the player. */
    public static MediaPlayer prepareVideo(View root, int durationMillis) throws Exception {
        VideoView videoView = find(root, VideoView.class).get(0);
        ShadowVideoView shadow = shadowOf(videoView);
        String source = shadow.getVideoURIString();
        // The length is the one passed in here, where a real player reads it from the media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(source);
        player.prepare();
        shadow.getOnPreparedListener().onPrepared(player);
        return player;
    }
}
