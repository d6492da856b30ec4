package com.telvivo.sdk.android.util;

/**
 * Callback for the result of the login check before a form is submitted
 */

public abstract class FormSubmitLoginCheckHandler {

	/**
	 * Subclasses must implement both outcomes; there is no default behaviour.
	 */
	public abstract void loginCheckSuccess();
	public abstract void loginCheckFailure();
}
