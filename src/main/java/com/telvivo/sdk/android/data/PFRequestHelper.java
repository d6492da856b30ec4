package com.telvivo.sdk.android.data;

import android.text.TextUtils;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belrinix.MCConfig;
import com.belrinix.network.MCRequest;
import com.telvivo.sdk.android.model.Chat.GetUserInfoResponse;
import com.telvivo.sdk.android.model.Contacts.GetGroupResponse;
import com.telvivo.sdk.android.model.Contacts.GetUserResponse;
import com.telvivo.sdk.android.model.GetFilterListResponse;
import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.GetFormListingResponse;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFSession;
import com.telvivo.sdk.android.model.maintenance.GetLoginAPIResponse;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.model.onlineEdit.PFOnlineEditResponse;
import com.telvivo.sdk.android.model.question.GetQuestionChoiceOptionsResponse;
import com.telvivo.sdk.android.model.question.PFQuestionResponse;
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFFormDataSubmissionResponse;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmission;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionFormListResponse;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionListResponse;
import com.telvivo.sdk.android.model.submission.column.PFSubmissionColumnResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PFRequestHelper
{
	/**
	 * Must be assigned before any factory runs; every URL builder reads the host and user agent
	 * through it.
	 */
	public static PFService pfService;

	private static final String MAINTENANCE_API_URL_PART = "/apis/v3/maintenance";

	public static String getApiURL(String aAPIName)
	{
		if (TextUtils.isEmpty(pfService.getOptions().getHostUrl()))
			throw new RuntimeException("No host url is defined\nIf request is called from PFClient, make sure setSiteID() and setHostUrl() is set in PFOptions");
		else if (PFService.mMaintenanceConfig == null)
		{
			throw new RuntimeException("MaintenanceConfig is null\nIf request is called from PFClient, make sure PFClient.requestMaintenance() is called before any other request");
		}

		return "https://" + pfService.getOptions().getHostUrl() + PFService.mMaintenanceConfig.apis.get(aAPIName);
	}

	public static MCRequest<MaintenanceConfigResponse> getMaintenanceRequest(String siteID, boolean isSiteIDMandatory)
	{
		return new PFRequest<MaintenanceConfigResponse>(MCRequest.Method.GET, getMaintenanceUrl(siteID, isSiteIDMandatory), MaintenanceConfigResponse.class);
	}

	public static MCRequest<PFApiResponse> getMarkNotificationReadRequest()
	{
		return new PFRequest<PFApiResponse>(MCRequest.Method.POST, getApiURL("markread_pushnotifications"), PFApiResponse.class);
	}

	public static MCRequest<GetFormListingResponse> getFormsListRequest()
	{
		String url = getApiURL("get_form_list");
		// Removes the optional public segment, so the private form list is requested.
		if (url.contains("/{public?}"))
		{
			url = url.replace("/{public?}", "");
		}
		return new PFRequest<GetFormListingResponse>(MCRequest.Method.GET, url, GetFormListingResponse.class);
	}

	public static MCRequest<GetMenusResponse> getMenusRequest()
	{
		return new PFRequest<GetMenusResponse>(MCRequest.Method.GET, getApiURL("get_menus"), GetMenusResponse.class);
	}

	public static MCRequest<GetGroupResponse> getContactsGroupRequest()
	{
		return new PFRequest<GetGroupResponse>(MCRequest.Method.GET, getApiURL("get_group_list"), GetGroupResponse.class);
	}

	public static MCRequest<PFApiResponse> extendSessionRequest()
	{
		return new PFRequest<PFApiResponse>(MCRequest.Method.GET, getApiURL("extend_session"), PFApiResponse.class);
	}

	/**
	 * A positive groupId fills the placeholder and keeps its slash: ".../{groupId?}" with 5
	 * becomes ".../5". Zero or a negative value removes "/{groupId?}" along with its slash, giving
	 * "...".
	 */
	public static MCRequest<GetUserResponse> getContactsUserRequest(int groupId)
	{
		String url = getApiURL("get_user_list");
		String prefix;
		if (groupId > 0)
		{
			prefix = "{groupId?}";
		}
		else
		{
			prefix = "/{groupId?}";
		}
		url = url.replace(prefix, groupId > 0 ? "" + groupId : "");
		return new PFRequest<GetUserResponse>(MCRequest.Method.GET, url, GetUserResponse.class);
	}

	public static MCRequest<GetFormDataResponse> getFormDataRequest(String formID, int version)
	{
		String url = getApiURL("get_form_data").replace("{formId}", formID).replace("{formVersion}", String.valueOf(version));
		return new PFRequest<GetFormDataResponse>(MCRequest.Method.GET, url, GetFormDataResponse.class)
		{
			// A custom Gson that excludes fields without @Expose fills only the @Expose fields of
			// the response class.
			@Override
			protected GetFormDataResponse parseHttpResponse(final HttpResponse aHttpResponse) throws IOException
			{
				String responseString = aHttpResponse.parseAsString();
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				return gson.fromJson(responseString, GetFormDataResponse.class);
			}
		};
	}

	public static MCRequest<GetLoginAPIResponse> getLoginRequest(String username, String password, boolean rememberMe)
	{
		// Builds the URL directly, without getApiURL's checks, but still reads mMaintenanceConfig,
		// so maintenance must be loaded first.
		String url = "https://" + pfService.getOptions().getHostUrl() + PFService.mMaintenanceConfig.apis.get("login");
		MCRequest<GetLoginAPIResponse> request = new PFRequest<GetLoginAPIResponse>(MCRequest.Method.POST, url, GetLoginAPIResponse.class);
		request.setPostParam("txtLoginId", username);
		request.setPostParam("txtLoginPassword", password);
		// The server receives remember-me as the string "1" or "0".
		request.setPostParam("rememberMe", rememberMe ? "1" : "0");
		return request;
	}

	public static MCRequest<PFOnlineEditResponse> getOfflineEditRequest(String submissionId)
	{
		String url = getApiURL("get_submission_data").replace("{submissionId}", submissionId);
		return new PFRequest<PFOnlineEditResponse>(MCRequest.Method.GET, url, PFOnlineEditResponse.class)
		{
			@Override
			protected PFOnlineEditResponse parseHttpResponse(final HttpResponse aHttpResponse) throws IOException
			{
				String responseString = aHttpResponse.parseAsString();
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				return gson.fromJson(responseString, PFOnlineEditResponse.class);
			}
		};
	}

	public static MCRequest<PFSession> getCreateSessionApi(final HashMap<String, String> params) throws UnsupportedEncodingException
	{
		String url = getApiURL("create_session");
		// The map becomes one JSON object, then is URL-encoded as UTF-8. For example, {"a":"b"} is
		// sent in "data" as "%7B%22a%22%3A%22b%22%7D".
		JSONObject json = new JSONObject(params);
		String jsonStr = json.toString();
		MCRequest<PFSession> request = new PFRequest<PFSession>(MCRequest.Method.POST, url, PFSession.class);
		request.setPostParam("data", URLEncoder.encode(jsonStr, "UTF-8"));

		return request;
	}

	public static MCRequest<GetUserInfoResponse> getUserInfoRequest(String formUserID) throws UnsupportedEncodingException
	{
		String url = getApiURL("get_user_info").replace("{userId?}", formUserID);
		MCRequest<GetUserInfoResponse> request = new PFRequest<GetUserInfoResponse>(MCRequest.Method.GET, url, GetUserInfoResponse.class);
		return request;
	}

	public static MCRequest<PFFormDataSubmissionResponse> getFormSubmissionRequest(String message) throws UnsupportedEncodingException
	{
		String url = getApiURL("post_submission");
		MCRequest<PFFormDataSubmissionResponse> request = new PFRequest<PFFormDataSubmissionResponse>(MCRequest.Method.POST, url, PFFormDataSubmissionResponse.class);
		// The message is URL-encoded as UTF-8 before it is set as the form field.
		request.setPostParam("submissionInfo", URLEncoder.encode(message, "UTF-8"));

		return request;
	}

	public static MCRequest<PFApiResponse> getCheckSessionRequest()
	{
		String url = getApiURL("check_session");
		return new PFRequest<PFApiResponse>(MCRequest.Method.GET, url, PFApiResponse.class);
	}

	public static MCRequest<PFSubmissionFormListResponse> getSubmissionFormListRequest()
	{
		String url = getApiURL("get_form_list_for_submission");
		return new PFRequest<PFSubmissionFormListResponse>(MCRequest.Method.GET, url, PFSubmissionFormListResponse.class);
	}

	public static MCRequest<PFSubmissionColumnResponse> getSubmissionColumnRequest(String formID)
	{
		String url = getApiURL("get_submission_columns").replace("{formId}", formID);
		return new PFRequest<PFSubmissionColumnResponse>(MCRequest.Method.GET, url, PFSubmissionColumnResponse.class);
	}

	public static MCRequest<PFSubmissionListResponse> getSubmissionsRequest(String formID, int skip, PFFilter filter)
	{
		String url;
		MCRequest<PFSubmissionListResponse> request;
		// The form ID fills the "{submissionId}" placeholder of this path.
		url = getApiURL("get_submission_list").replace("{submissionId}", formID);
		request = new PFRequest<PFSubmissionListResponse>(MCRequest.Method.POST, url, PFSubmissionListResponse.class);
		// The filter is dereferenced, so it must be non-null, even when no filtering is wanted.
		request.setPostParam("refineJson", filter.toRequestJsonStr());
		request.setPostParam("skip", skip + "");
		// The special list "inbox" and an empty ID go without a formId field; the server then gets
		// only refineJson and skip.
		if (!TextUtils.isEmpty(formID) && !formID.equals("inbox"))
			request.setPostParam("formId", formID);

		return request;
	}

	public static MCRequest<PFQuestionResponse> getFormQuestionRequest(String formID)
	{
		String url = getApiURL("get_questions").replace("{formId}", formID);
		MCRequest<PFQuestionResponse> request = new PFRequest<PFQuestionResponse>(MCRequest.Method.GET, url, PFQuestionResponse.class);
		return request;
	}

	private static String getMaintenanceUrl(String aSiteID, boolean isSiteIDMandatory)
	{
		String s;

		if (isSiteIDMandatory)
		{
			// The empty-host check only runs on the mandatory branch.
			if (pfService.getOptions().getHostUrl().length() <= 0)
			{
				throw new RuntimeException("No host url is defined");
			}

			s = String.format("https://" + pfService.getOptions().getHostUrl() + MAINTENANCE_API_URL_PART + "/%s", aSiteID);
		}
		else
		{
			s = "https://" + pfService.getOptions().getHostUrl() + MAINTENANCE_API_URL_PART;
		}

		return s;
	}

	public static MCRequest<PFApiResponse> getDeleteSubmissionRequest(ArrayList<String> aSubmissionList)
	{
		String url = getApiURL("delete_submission");
		PFRequest<PFApiResponse> request = new PFRequest<PFApiResponse>(MCRequest.Method.POST, url, PFApiResponse.class);
		// IDs are comma-joined, so ["3","7"] is sent as "3,7".
		request.setPostParam("ids", TextUtils.join(",", aSubmissionList));
		return request;
	}

	public static MCRequest<PFApiResponse> getDeleteAllSubmissionRequest(String formID)
	{
		String url = getApiURL("delete_submission");
		PFRequest<PFApiResponse> request = new PFRequest<PFApiResponse>(MCRequest.Method.POST, url, PFApiResponse.class);
		// Reuses the delete endpoint, but sends formId instead of ids to target the whole form.
		request.setPostParam("formId", formID);
		return request;
	}

	/**
	 * The list needs at least one submission, because the form ID is read from the first entry.
	 * All entries are assumed to share that form.
	 */
	public static MCRequest<PFApiResponse> getExportSubmissionsRequest(ArrayList<PFSubmission> submissions)
	{
		String url = getApiURL("export");
		PFRequest<PFApiResponse> request = new PFRequest<PFApiResponse>(MCRequest.Method.POST, url, PFApiResponse.class);
		ArrayList<String> submissionIDs = new ArrayList<String>();
		for (PFSubmission submission : submissions)
		{
			// Concatenating with "" turns each id into a string before the join, e.g. ids 3 and 7
			// give "3,7".
			submissionIDs.add(submission.id + "");
		}
		request.setPostParam("exportToXLSData", TextUtils.join(",", submissionIDs));
		request.setPostParam("exportToXLSFormId", submissions.get(0).formID);
		return request;
	}

	public static MCRequest<PFApiResponse> getExportAllSubmissionsRequest(String formID)
	{
		String url = getApiURL("export");
		PFRequest<PFApiResponse> request = new PFRequest<PFApiResponse>(MCRequest.Method.POST, url, PFApiResponse.class);
		request.setPostParam("exportToXLSFormId", formID);
		return request;
	}

	public static MCRequest<PFApiResponse> getMarkSubmissionAsReadRequest(ArrayList<PFSubmission> submissions)
	{
		String url = getApiURL("mark_read");
		PFRequest<PFApiResponse> request = new PFRequest<PFApiResponse>(MCRequest.Method.POST, url, PFApiResponse.class);
		ArrayList<String> submissionIDs = new ArrayList<String>();
		for (PFSubmission submission : submissions)
		{
			submissionIDs.add(submission.id + "");
		}
		request.setPostParam("ids", TextUtils.join(",", submissionIDs));
		return request;
	}

	public static MCRequest<PFApiResponse> getEmailSubmissionRequest(String email, String subject, String message, ArrayList<PFSubmission> submissions)
	{
		String url = getApiURL("send_email");
		PFRequest<PFApiResponse> request = new PFRequest<PFApiResponse>(MCRequest.Method.POST, url, PFApiResponse.class);
		// Each submission becomes one JSON object with url, date, user, title and id. The array is
		// sent as a single JSON string in "attachments".
		JsonArray attachmentsJsonArray = new JsonArray();
		for (PFSubmission submission : submissions)
		{
			JsonObject attachmentJson = new JsonObject();
			attachmentJson.addProperty("url", submission.viewAnswersLinkFull);
			attachmentJson.addProperty("date", submission.createDate);
			attachmentJson.addProperty("user", submission.getUserName());
			attachmentJson.addProperty("title", submission.submissionTitle);
			attachmentJson.addProperty("id", submission.id);
			attachmentsJsonArray.add(attachmentJson);
		}
		request.setPostParam("mail", email);
		request.setPostParam("subject", subject);
		request.setPostParam("message", message);
		request.setPostParam("attachments", attachmentsJsonArray.toString());
		return request;
	}

	public static MCRequest<GetFilterListResponse> getFilterListForFrom(String formID)
	{
		String url = getApiURL("get_filter_list").replace("{formId}", formID);
		PFRequest<GetFilterListResponse> request = new PFRequest<GetFilterListResponse>(MCRequest.Method.GET, url, GetFilterListResponse.class);
		return request;

	}

	public static MCRequest<PFApiResponse> getDeleteFilterRequest(PFFilter aFilter)
	{
		String url = getApiURL("delete_filter");
		PFRequest request = new PFRequest<GetFilterListResponse>(MCRequest.Method.POST, url, GetFilterListResponse.class);
		request.setPostParam("filterId", aFilter.id + "");
		return request;
	}

	public static MCRequest<PFApiResponse> getSaveFilterRequest(PFFilter aFilter)
	{
		String url = getApiURL("save_filter");
		PFRequest request = new PFRequest<GetFilterListResponse>(MCRequest.Method.POST, url, GetFilterListResponse.class);
		// Form ID and options JSON both come from the filter's option object, so getFilterOption()
		// must be non-null.
		request.setPostParam("formId", aFilter.getFilterOption().formID);
		request.setPostParam("filterTitle", aFilter.name);
		request.setPostParam("optionsJson", aFilter.getFilterOption().toJSONStr());
		return request;
	}

	public static MCRequest<GetQuestionChoiceOptionsResponse> getQuestionChoiceOptionsRequest(String formID, PFAnswer answer)
	{
		String url = getApiURL("get_answers");
		PFRequest<GetQuestionChoiceOptionsResponse> request = new PFRequest<GetQuestionChoiceOptionsResponse>(MCRequest.Method.POST, url, GetQuestionChoiceOptionsResponse.class);
		request.setPostParam("formId", formID);
		request.setPostParam("questionId", answer.questionId);
		// pageID is turned into a string by concatenation, because form fields are strings.
		request.setPostParam("pageId", answer.pageID + "");
		return request;
	}

	/**
	 * Shared base of all requests built here, so header changes apply to every API call.
	 */
	private static class PFRequest<T> extends MCRequest<T>
	{
		public PFRequest(final Method aMethod, final String aUrl, final Class<T> aResponseClass)
		{
			super(aMethod, aUrl, aResponseClass);
		}

		@Override
		protected HttpHeaders createHTTPHeader()
		{
			final HttpHeaders httpHeaders = new HttpHeaders();
			httpHeaders.setUserAgent(pfService.getUserAgent());
			// The signature header carries the key from MCConfig on every request, the maintenance
			// request included.
			httpHeaders.set("x-telvivo-signature", MCConfig.getApiSecurityKey());
			return httpHeaders;
		}
	}
}
