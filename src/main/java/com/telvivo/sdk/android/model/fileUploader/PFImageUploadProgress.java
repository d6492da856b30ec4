/*
 * Tracks one upload for display: its file name, thumbnail URI, position and bytes sent so far
 * against the total.
 */
package com.telvivo.sdk.android.model.fileUploader;

public class PFImageUploadProgress {
	
	private boolean mIsAnImage;
	private String mFileName;
	private String mThumbnailUri;
	private int mPosition;
	private double mCompletedSize;
	private double mTotalSize;
	private boolean mCompletion;
	

	public PFImageUploadProgress( String aFileName, int aPosition,  String aThumbnailUri) {
		mFileName = aFileName;
		mThumbnailUri = aThumbnailUri;
		// No setter changes this, so uploadTypeIsImage returns true for every instance.
		mIsAnImage = true;
		mPosition = aPosition;
		mCompletedSize = 0;
		mTotalSize = 0;
		mCompletion = false;
	}
	
	public int getPosition() {
		return mPosition;
	}
	
	public void setCompletion( boolean aCompletion ) {
		mCompletion = aCompletion;
	}
	
	public boolean getCompletion() {
		return mCompletion;
	}
	
	public String getThumbnailUri() {
		return mThumbnailUri;
	}
	
	public String getFileName() {
		return mFileName;
	}
	
	public void setCompletedSize( double aCompletedSize ) {
		mCompletedSize = aCompletedSize;
	}
	
	public void setTotalSize( double aTotalSize ) {
		mTotalSize = aTotalSize;
	}
	
	/**
	 * Divides completed by total in double arithmetic: 512 of 2048 gives 0.25, while a total still
	 * at 0 gives NaN or Infinity.
	 */
	public Float getUploadFraction() {
		Double fraction = ( mCompletedSize / mTotalSize );
		return fraction.floatValue();
	}
	
	public boolean uploadTypeIsImage() {
		return mIsAnImage;
	}
	
}
