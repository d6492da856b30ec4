/*
 * Parsed record of a user's saved answers, comments and visibility for one form submission, with
 * its IDs and a PFSubmissionInfo. createForm turns that info into a PFForm.
 */
package com.telvivo.sdk.android.model.conduct;

import com.google.api.client.util.Key;
import com.google.gson.JsonObject;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserAnswersResponse {
	
	@Key
	public JsonObject userAnswers;
	@Key
	public JsonObject userComments;
	@Key
	public JsonObject visibility;
	@Key
	public String formsDescription;
	@Key
	public String version;
	@Key
	public PFSubmissionInfo info;
	@Key
	public String submissionId;
	@Key
	public String conductId;
	@Key
	public String matterId;
	
	
	/**
	 * Reads through info, so it throws NullPointerException when info was not present.
	 */
	public String getSubmissionTitle(){
		return info.formsSubmissionTitle;
	}
	
	final static String DATE_FORMAT_STRING  = "dd-MM-yyyy";
	
	public PFForm createForm() {
		PFForm pfForm = new PFForm();
		pfForm.id = info.formsId;
		pfForm.name =info.formsTitle;
		pfForm.version = info.formsVersion;
		pfForm.completion = info.formsProgress;
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING);
		java.util.Date date = new Date();
		// create_date is the current device date at call time, not a date from the submission,
		// written as two-digit day, two-digit month and four-digit year joined by dashes.
		pfForm.create_date = sdf.format(date);
		return pfForm;
	}

}
