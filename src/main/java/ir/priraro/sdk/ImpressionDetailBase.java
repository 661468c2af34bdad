/*
 * Five identifier strings of an impression. Subclasses and same-package code assign the protected
 * fields directly, as ImpressionDetail.toBaseDetail does.
 */
package ir.priraro.sdk;

class ImpressionDetailBase implements Mappable {
	protected String LineId;
	protected String AdUnitId;
	protected String Cid;
	protected String ImpressionId;
	protected String AssetId;

	String getLineId() {
		return LineId;
	}

	String getAdUnitId() {
		return AdUnitId;
	}

	String getCid() {
		return Cid;
	}

	String getImpressionId() {
		return ImpressionId;
	}

	String getAssetId() {
		return AssetId;
	}
}
