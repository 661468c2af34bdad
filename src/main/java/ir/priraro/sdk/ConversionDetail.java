package ir.priraro.sdk;

/**
 * The server's answer to a conversion post.
 */
class ConversionDetail implements Mappable {
	private String VerificationToken;
	private String TrackingId;

	String getVerificationToken() {
		return VerificationToken;
	}

	String getTrackingId() {
		return TrackingId;
	}
}
