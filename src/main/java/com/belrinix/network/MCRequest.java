/*
 * Runs one web service call through RoboSpice's Google HTTP client. A request is built with a
 * method and URL and optionally filled with form parameters and files. loadDataFromNetwork then
 * sends it, stores any Set-Cookie values in the WebView cookie store, and parses the JSON body
 * into the result type. The setters must be called before the request runs, since getHttpContent
 * picks url-encoded or multipart content from whichever maps are non-null at that moment.
 * Subclasses can supply headers, the parser and the response parsing.
 */
package com.belrinix.network;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.MultipartContent;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Maps;
import com.google.api.client.util.ObjectParser;
import com.belrinix.utils.MCLog;
import com.belrinix.utils.MCUtils;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

/**
 * This is the Spice Request class for querying the web service.
 * The JSON response is parsed into the given result type.
 */

public class MCRequest<T> extends GoogleHttpClientSpiceRequest<T> {

    public static enum Method {
        DELETE, GET, HEAD, PATCH, POST, PUT
    }
    private Method mHttpMethod;

    private String mUrl;

    private final JsonObjectParser mJsonParser;

    /**
     * Both maps stay null until the first setter call; null means no such content, and any entry
     * at all turns the content on.
     */
    protected Map<String, String> postParams;
    protected Map<String, String> postFiles;

    /**
     * When true, the raw response body is logged and parsed from the logged string.
     */
    public boolean debugLogResponse = false;


    /**
     * Read timeout in milliseconds, shared by every instance (60000 is one minute); requests that
     * start after setTimeoutDuration use the new value.
     */
    private static int TIME_OUT_DURATION = 60000;

    public static void setTimeoutDuration(int timeoutDuration) {
        MCRequest.TIME_OUT_DURATION = timeoutDuration;
    }

    public MCRequest(final Method aMethod, final String aUrl, final Class<T> aResultType) {

        super(aResultType);

        mJsonParser = new JacksonFactory().createJsonObjectParser();

        postParams = null;

        postFiles = null;

        mHttpMethod = aMethod;

        mUrl = aUrl;
    }

    public String createCacheKey() {

        // Slashes become underscores, so "/api/member" gives "_api_member". When parameters exist,
        // an MD5 of the map's toString is appended, giving two calls to one URL with different
        // parameters different keys. Files do not enter the key.
        String cacheKey = mUrl.replace("/", "_");

        if (postParams != null) {
            String strPostBody = postParams.toString();
            String dataToken = MCUtils.MD5(strPostBody);

            cacheKey += dataToken;
        }

        return cacheKey;
    }

    /**
     * Set simple string post parameter.
     * 
     * @param paramName
     *            Post parameter name
     * @param value
     *            Value for parameter name
     */
    public void setPostParam(final String paramName, final String value) {
        // The map is created lazily, so a request without parameters sends no form body. Putting
        // the same name twice keeps the last value.
        if (postParams == null) {
            postParams = Maps.newHashMap();
        }
        postParams.put(paramName, value);
    }

    /**
     * Set file to upload param in post
     * 
     * @param paramName
     *            Post parameter name
     * @param filePath
     *            Absolute file path to upload
     */
    public void setPostFile(final String paramName, final String filePath) {
        // Setting any file makes the body multipart; the path is only opened when the request is
        // sent.
        if (postFiles == null) {
            postFiles = Maps.newHashMap();
        }
        postFiles.put(paramName, filePath);
    }

    @Override
    public T loadDataFromNetwork() throws IOException {

        HttpHeaders headers = createHTTPHeader();
        // A null from createHTTPHeader falls back to empty headers, so the later steps and the log
        // line always have an object.
        if (headers == null) {
            headers = new HttpHeaders();
        }

        HttpContent postContent = getHttpContent();

        HttpRequest request = getHttpRequest(headers, postContent);

        // set read time out
        request.setReadTimeout(TIME_OUT_DURATION);

        // log request
        MCLog.d("Call web service " + mUrl);
        MCLog.d("headers: " + headers.toString());

        // Cookies are saved before the body is read, so they are kept even if parsing later fails.
        final HttpResponse response = request.execute();
        // store cookie for future request
        saveCookie(mUrl, response);

        // convert response inputstream to string and print to debug, then parse that string
        if (debugLogResponse) {
            // The body is read once into a string, logged, and parsed from that string, because
            // the response stream can be read only once. This path returns through parseAndClose,
            // so an override of parseHttpResponse is not used in this mode.
            String body = response.parseAsString();
            MCLog.d("response : " + body);
            return getObjectParser().parseAndClose(new StringReader(body), getResultType());
        }
        // Reached only when debugLogResponse is false, so this call logs nothing and the stream is
        // left unread for parseHttpResponse.
        printDebuglogResponse(response);

        return parseHttpResponse(response);
    }

    protected ObjectParser getObjectParser() {
        return mJsonParser;
    }

    /**
     * Determine whether content is plain text or Multipart form
     * @return real content
     */
    protected HttpContent getHttpContent() {
        HttpContent postContent = null;
        // Files take priority: when any file is set, the parameters travel in the same multipart
        // body. With neither map set the content is null.
        if (postFiles != null) {
            postContent = getMultipartFormContent();
        } else if (postParams != null) {
            postContent = new UrlEncodedContent(postParams);
        }
        return postContent;
    }

    protected HttpRequest getHttpRequest(HttpHeaders headers, HttpContent content)
            throws IOException {
        HttpRequest request;
        // Only PATCH, POST and PUT receive the content; DELETE, GET and HEAD are built from the
        // URL alone, so any parameters set on them are not sent.
        switch (mHttpMethod) {
            case DELETE:
                request = getHttpRequestFactory().buildDeleteRequest(new GenericUrl(mUrl));
                break;
            case GET:
                request = getHttpRequestFactory().buildGetRequest(new GenericUrl(mUrl));
                break;
            case HEAD:
                request = getHttpRequestFactory().buildHeadRequest(new GenericUrl(mUrl));
                break;
            case PATCH:
                request = getHttpRequestFactory().buildPatchRequest(new GenericUrl(mUrl), content);
                break;
            case POST:
                request = getHttpRequestFactory().buildPostRequest(new GenericUrl(mUrl), content);
                break;
            case PUT:
                request = getHttpRequestFactory().buildPutRequest(new GenericUrl(mUrl), content);
                break;
            default:
                throw new UnsupportedOperationException("Unsupported HTTP method " + mHttpMethod);
        }
        // The library's suffix is left off the User-Agent, and the parser is attached so parseAs
        // can turn the JSON body into the result type.
        request.setSuppressUserAgentSuffix(true);
        request.setHeaders(headers);
        request.setParser(getObjectParser());

        return request;
    }

    protected T parseHttpResponse(HttpResponse response) throws IOException {
        // Relies on the parser attached in getHttpRequest to map the JSON body onto the result
        // class.
        return response.parseAs(getResultType());
    }

    /**
     * Prepare HTTP headers for request. Default implementation does nothing,
     * <strong>MUST override</strong> this method if you're running HTTP POST
     * operations.
     * 
     * @return HTTP Headers or null
     */
    protected HttpHeaders createHTTPHeader() {
        return null;
    }

    /**
     * Create multipart request (typically use for uploading file to server)
     * from the post params and post files.
     * 
     * @return Content to upload
     */
    protected HttpContent getMultipartFormContent() {

        MCLog.d("getMultipartFormContent() ");

        // Parameters become parts with no content type and no file name. Files become
        // application/octet-stream parts, passed upFile.getName(), e.g. photo.jpg for
        // /sdcard/a/photo.jpg.
        MultipartFormDataContent multipart = new MultipartFormDataContent();
        try {
            HttpContent partContent;
            MultipartContent.Part part;
            FileContent cont;

            // post parameters (plain string)
            if (postParams != null) {
                for (String paramName : postParams.keySet()) {
                    // Values are encoded with the platform default charset, which is UTF-8 on
                    // Android.
                    partContent = new ByteArrayContent(null, postParams.get(paramName).getBytes());
                    part = new MultipartContent.Part(partContent);
                    multipart.addPart(part, paramName, null);
                }

            }
            // post files
            if (postFiles != null) {
                for (String paramName : postFiles.keySet()) {
                    String filePath = postFiles.get(paramName);
                    File upFile = new File(filePath);
                    cont = new FileContent("application/octet-stream", upFile);
                    part = new MultipartContent.Part(cont);
                    multipart.addPart(part, paramName, upFile.getName());

                }
            }
        } catch (Exception ex) {
            // Any failure while building parts is rethrown unchecked, so it leaves
            // loadDataFromNetwork as a RuntimeException rather than an IOException.
            throw new RuntimeException(ex);
        }

        return multipart;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // cookie
    //
    // ///////////////////////////////////////////////////////////////////////////////////////
    protected void saveCookie(String url, HttpResponse objHttpRes) {

        // Each Set-Cookie value is stored against the request URL with its attributes cut off, so
        // "sid=abc; Path=/; HttpOnly" stores only "sid=abc" and drops path, expiry and flags.
        List<String> cookies = objHttpRes.getHeaders().getHeaderStringValues("set-cookie");
        for (String aCookie : cookies) {

            // skip the cookie attributes, match before ';'
            String cookieValue = aCookie.split(";")[0];
            CookieManager.getInstance().setCookie(url, cookieValue);

            // persist the cookie (sync manager before API level 21, flush afterwards)
            if (Build.VERSION.SDK_INT < 21) {
                // The store is persisted once for each cookie, inside the loop.
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }
    }

    protected void printDebuglogResponse(HttpResponse objResponse) {
        if (debugLogResponse) {
            try {
                MCLog.d("response : " + inputStreamToString(objResponse.getContent()));
            } catch (IOException e) {
                MCLog.e("response failed : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Reads the stream to its end with the default charset and joins the lines without their line
     * breaks, so a multi-line body comes back as one line. The stream is not closed here.
     */
    public String inputStreamToString(InputStream is) throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();

        // Wrap a BufferedReader around the InputStream
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        // Read response until the end
        while ((line = rd.readLine()) != null) {
            total.append(line);
        }

        // Return full string
        return total.toString();
    }
}
