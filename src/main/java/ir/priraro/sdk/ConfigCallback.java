/*
 * Callback contract with one method receiving an AdEventListener and one signalling completion.
 */
package ir.priraro.sdk;

interface ConfigCallback {

    void onResult(AdEventListener adEventListener);

    void onComplete();
}
