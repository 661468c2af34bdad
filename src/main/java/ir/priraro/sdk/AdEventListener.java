/*
 * The three events an ad view reports: view, load and unlock.
 */
package ir.priraro.sdk;

interface AdEventListener {

    void onView();

    void onLoad();

    void onUnlock();
}
