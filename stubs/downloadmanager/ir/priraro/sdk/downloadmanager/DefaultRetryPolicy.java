/*
 * Stand-in for the third-party download library that SdkUtils calls; no registry here serves it.
 */
package ir.priraro.sdk.downloadmanager;

/**
 * Three attempts in all, each with a 20 second timeout, one second apart.
 */
public class DefaultRetryPolicy {
	final int attempts = 3;
	final int timeoutMillis = 20000;
	final long backoffMillis = 1000;
}
