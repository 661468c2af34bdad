/*
 * Fetches the device configuration from the ad server once, on its own thread, and applies it to
 * the SDK settings. The constructor prepares a banner-type impression request. start() launches
 * run(), which POSTs that request as JSON, parses the reply into a DeviceConfiguration, copies its
 * logging and banner-click-confirmation flags into MagnetSDK settings and then notifies the
 * listener. Every failure path, including having no network, ends in initialConfigFailed rather
 * than a thrown exception.
 */
package ir.priraro.sdk;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class InitialConfigFetcher implements Runnable {

    private String threadName = "Get initial configuration";
    private Thread thread;
    private Context context;
    private MagnetAdRequestObjectExtended requestObject;
    private InitialConfigListener listener;

    InitialConfigFetcher(Context context, InitialConfigListener listener) {
        this.context = context;
        this.listener = listener;
        // The request carries an empty string and the MobileBanner step type; it is built once
        // here and serialized by Gson as the POST body in run().
        ImpressionRequest imr = new ImpressionRequestBuilder(context, "",
                MagnetStepType.MobileBanner, false).build();
        requestObject = new MagnetAdRequestObjectExtended(imr);
    }

    void start() {
        // The null check makes start() idempotent: a second call does nothing, so one fetcher
        // performs at most one request.
        if (thread == null) {
            thread = new Thread(this, threadName);
            thread.start();
        }

    }

    @Override
    public void run() {

        HttpURLConnection conn = null;

        try {
            URL url = new URL("https://srv.adserver.example/api/ads/v1/android/InitialConfiguration");

            // Without an active or connecting network no connection is opened, and the listener
            // gets initialConfigFailed directly.
            if (SdkUtils.isNetworkAvailable(context)) {
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");

                String input = new Gson().toJson(requestObject);

                OutputStream os = conn.getOutputStream();
                os.write(input.getBytes());
                os.flush();

                // Any status other than 200 is turned into an IOException, so it takes the same
                // failure path as transport errors.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Failed : HTTP error code : "
                            + conn.getResponseCode());
                }

                InputStream responseStream = conn.getInputStream();

                if (responseStream != null) {

                    InputStreamReader responseReader = new InputStreamReader(
                            responseStream);
                    DeviceConfiguration initialConfig = new Gson().fromJson(
                            responseReader, DeviceConfiguration.class);

                    // Settings are updated before the success callback, so the listener can
                    // already read the new values; all listener calls run on the fetcher thread,
                    // not the main thread.
                    MagnetSDK.getSettings().setLogging(initialConfig.Logging);

                    MagnetSDK.getSettings().setBannerClickConfirmation(
                            initialConfig.BannerClickConfirmation);

                    if (listener != null) {
                        listener.initialConfigSuccessfull();
                    }

                }
                else {
                    throw new IOException();
                }
            }
            else if (listener != null) {
                listener.initialConfigFailed();
            }
        } catch (MalformedURLException e) {
            MagnetLog.logException(e);
            if (listener != null) {
                listener.initialConfigFailed();
            }
        } catch (IOException e) {
            MagnetLog.logException(e);
            if (listener != null) {
                listener.initialConfigFailed();
            }
        } catch (Exception e) {
            MagnetLog.logException(e);
            if (listener != null) {
                listener.initialConfigFailed();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
