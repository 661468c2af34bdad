/*
 * Conversion report for one step: a flattened copy of the request, the impression identifiers
 * without steps, the display and conversion times, and the step id.
 */
package ir.priraro.sdk;

class MagnetConversion implements Mappable {
	MagnetAdRequestObjectExtended ImpressionRequest;
	ImpressionDetailBase ImpressionDetail;
	long DisplayTime;
	long ConversionTime;
	int StepId;

	MagnetConversion(ImpressionRequest request, ImpressionDetail impressionDetail, long displayTime, long conversionTime, int stepId) {
		this.ImpressionRequest = new MagnetAdRequestObjectExtended(request);
		this.ImpressionDetail = impressionDetail.toBaseDetail();
		this.DisplayTime = displayTime;
		this.ConversionTime = conversionTime;
		this.StepId = stepId;
	}
}
