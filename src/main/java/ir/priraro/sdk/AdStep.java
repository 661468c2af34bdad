/*
 * Describes one step of an ad: its format, files, target link, unlock timeouts, screen options and
 * when to report a conversion. Most fields are only read here. The conversion time, display time
 * and clicked flag are runtime state that the SDK sets while the step is shown.
 */
package ir.priraro.sdk;

import java.util.List;

class AdStep implements Mappable {
	private int Id;
	private int UnlockGlobalTimeout;
	private MagnetFormats Format;
	private List<AdFile> Files;
	private MagnetStepType StepType;
	private String TargetLink;
	private String AppStorePackageName;
	private String AlternateUrl;
	private int UnlockTimeout;
	private boolean FullScreen;
	private MagnetOrientation Orientation;
	private boolean SendConversion;
	private MagnetSendOnPolicy SendOn;

	/**
	 * Runtime timestamps, set through the setters below rather than taken from the step data;
	 * MagnetInterstitialActivity stores the conversion time from SdkUtils.currentTimeSeconds.
	 */
	private long conversionTime;
	private long displayTime;

	// runtime fields
	private boolean isClicked = false;

	void setDisplayTime(long displayTime) {
		this.displayTime = displayTime;
	}

	void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	boolean isClicked() {
		return isClicked;
	}

	int getId() {
		return Id;
	}

	void setConversionTime(long conversionTime) {
		this.conversionTime = conversionTime;
	}

	String getTargetLink() {
		return TargetLink;
	}

	boolean isFullScreen() {
		return FullScreen;
	}

	MagnetOrientation getOrientation() {
		return Orientation;
	}

	int getUnlockTimeout() {
		return UnlockTimeout;
	}

	int getUnlockGlobalTimeout() {
		return UnlockGlobalTimeout;
	}

	MagnetFormats getFormat() {
		return Format;
	}

	List<AdFile> getFiles() {
		return Files;
	}

	String getAlternateUrl() {
		return AlternateUrl;
	}

	String getAppStorePackageName() {
		return AppStorePackageName;
	}

	MagnetStepType getStepType() {
		return StepType;
	}

	long getConversionTime() {
		return conversionTime;
	}

	long getDisplayTime() {
		return displayTime;
	}

	boolean isSendConversion() {
		return SendConversion;
	}

	MagnetSendOnPolicy getSendOn() {
		// A missing SendOn falls back to onClick, so callers never get null. In
		// MagnetInterstitialActivity.sendEvent such a step matches none of onView, onLoad or
		// onUnlock; only a video step on onView still sends.
		return SendOn == null ? MagnetSendOnPolicy.onClick : SendOn;
	}
}
