/*
 * Runs one ad request off the main thread for an AdBase and routes the result back to it. Errors
 * go to notifyLoadFailed and impressions to onDetailReceived.
 */
package ir.priraro.sdk;

import android.os.AsyncTask;

class AdLoadTask extends AsyncTask<String, Void, Void> {

	AdBase controller;
	volatile ImpressionListener callback;

	AdLoadTask(AdBase controller) {

		this.controller = controller;

		callback = new ImpressionListener() {
			public void onError(int code, String desc) {
				AdLoadTask.this.controller.notifyLoadFailed(code, desc);
			}

			public void onImpression(ImpressionDetail impressionDetail) {
				AdLoadTask.this.controller.onDetailReceived(impressionDetail);
			}
		};
	}

	/**
	 * The params are ignored. The unit, size, context and rewarded flag are read from the
	 * controller when the task runs.
	 */
	protected Void doInBackground(String[] params) {
		AdRequester.requestAd(controller.getStepType(), controller.getAdUnitId(), controller.getContext(), callback, controller.getWidth(), controller.getHeight(), controller.isRewarded());
		return null;
	}
}
