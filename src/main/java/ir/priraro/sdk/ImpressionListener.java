/*
 * Receives either an impression detail or an error code with a message.
 */
package ir.priraro.sdk;

interface ImpressionListener {

    void onError(int errorCode, String message);

    void onImpression(ImpressionDetail impressionDetail);
}
