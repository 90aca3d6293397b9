package com.jaltatia.clientservices.sharedcontrol;

/**
 * Handler of different actions of shared control service.
 */
public interface SharedControlActionCompletionHandler {

	/**
	 * Method called when shared control service action is completed successfully.
	 */
	void onSuccess();
	
	/**
	 * Method called when shared control service action fails.
	 * @param error that contains error reason
	 */
	void onError(SharedControlException error);
}
