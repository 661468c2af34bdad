/*
 * Outcome callback for a file download: success, or a failure with a code and a message.
 */
package ir.priraro.sdk;

interface FileDownloadCallback {

    void onSuccess();

    void onFailure(int errorCode, String message);
}
