/*
 * Stand-in for the third-party download library that SdkUtils calls; no registry here serves it.
 * Downloads run at once on threads of their own, so the priority is only kept.
 */
package ir.priraro.sdk.downloadmanager;

public enum DownloadPriority {
	HIGH
}
