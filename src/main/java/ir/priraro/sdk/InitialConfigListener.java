/*
 * Callback pair for the result of the initial configuration fetch; MagnetSDK.initialize implements
 * it.
 */
package ir.priraro.sdk;

public interface InitialConfigListener {
	public void initialConfigSuccessfull();
	
	public void initialConfigFailed();
}
