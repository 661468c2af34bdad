/*
 * Mutable SDK options: target restriction, preload, banner click confirmation, sound and logging.
 * Public setters exist only for sound, target restriction and test mode; the others change only
 * from inside the package.
 */
package ir.priraro.sdk;

public class MagnetSettings {
	private TargetRestriction targetRestriction;
	private boolean preload = false;
	private boolean bannerClickConfirmation = false;
	/**
	 * Sound starts on and the other flags start off.
	 */
	private boolean sound=true;
	private boolean logging = false;
	

	void setPreload(boolean preload) {
		this.preload = preload;
	}

	boolean isPreload() {
		return preload;
	}

	void setBannerClickConfirmation(boolean bannerClickConfirmation) {
		this.bannerClickConfirmation = bannerClickConfirmation;
	}

	boolean isBannerClickConfirmation() {
		return bannerClickConfirmation;
	}

	void setLogging(boolean logging) {
		this.logging = logging;
	}

	boolean isLogEnabled() {
		return logging;
	}

	boolean isSound() {
		return sound;
	}

	public TargetRestriction getTargetRestriction() {
		// A null restriction reads as Both, so callers never get null.
		return targetRestriction == null ? TargetRestriction.Both : targetRestriction;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public void setTargetRestriction(TargetRestriction targetRestriction) {
		this.targetRestriction = targetRestriction;
	}

	/**
	 * Writes a static default on AdDefaults instead of a field here, so this settings object does
	 * not store the test-mode value.
	 */
	public void setTestMode(boolean status) {
		AdDefaults.debugMode = status;
	}

}
