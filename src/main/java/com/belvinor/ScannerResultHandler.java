/*
 * Receives either a scanned result string or notice that scanning was canceled.
 */
package com.belvinor;

public interface ScannerResultHandler {

	public void scanResult(String result);
	
	public void onScanCanceled();
}
