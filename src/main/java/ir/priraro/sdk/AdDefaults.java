/*
 * Package-wide mutable defaults for timing, padding, overlay color, close button and size limits.
 * debugMode becomes each ad request's test-mode flag.
 */
package ir.priraro.sdk;

final class AdDefaults {

    static long requestTimeout = 2000L;
    static int paddingTop = 30;
    static int paddingBottom = 30;
    static int paddingLeft = 30;
    static int paddingRight = 30;
    static String overlayColor = "#DD000000";
    static boolean debugMode = false;
    static int closeButtonSize = 140;
    static long fadeDuration = 500L;
    static boolean skipEnabled = true;
    static long skipDelay = 2500L;
    static int maxWidth = 160;
    static int maxHeight = 600;

}
