/*
 * An impression as the server describes it: inherited identifiers, a refresh interval, and steps
 * keyed by their number as a string. It also keeps a local rewarded flag, which starts false and
 * is set only by markRewarded.
 */
package ir.priraro.sdk;

import java.util.Map;

class ImpressionDetail extends ImpressionDetailBase implements Mappable {
	private long RefreshInterval;
	private Map<String, AdStep> AdSteps;

	private boolean rewarded = false;

	public void markRewarded() {
		rewarded = true;
	}

	/**
	 * Step keys are decimal strings, so for "2" it looks up "3". A non-numeric key throws
	 * NumberFormatException. A missing entry and a null-valued entry both count as no next step.
	 */
	boolean hasNextStep(String currentStep) {
		String nextStep = String.valueOf(Integer.valueOf(currentStep) + 1);
		return AdSteps.get(nextStep) != null;
	}

	public boolean isRewarded() {
		return rewarded;
	}

	@Override
	String getLineId() {
		return super.getLineId();
	}

	@Override
	String getAdUnitId() {
		return super.getAdUnitId();
	}

	@Override
	String getCid() {
		return super.getCid();
	}

	@Override
	String getImpressionId() {
		return super.getImpressionId();
	}

	@Override
	String getAssetId() {
		return super.getAssetId();
	}

	long getRefreshInterval() {
		return RefreshInterval;
	}

	Map<String, AdStep> getAdSteps() {
		return AdSteps;
	}

	/**
	 * Copies only the five identifiers into a plain base object and drops the steps and refresh
	 * interval; MagnetConversion sends this reduced form.
	 */
	ImpressionDetailBase toBaseDetail() {
		ImpressionDetailBase b = new ImpressionDetailBase();

		b.LineId = this.getLineId();
		b.AssetId = this.getAssetId();
		b.AdUnitId = this.getAdUnitId();
		b.Cid = this.getCid();
		b.ImpressionId = this.getImpressionId();

		return b;
	}
}
