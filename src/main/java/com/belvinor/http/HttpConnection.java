/*
 * Runs one HTTP request, or one bitmap lookup, as a Runnable that is handed to ConnectionManager's
 * push, and reports its progress to a Handler as Message codes. A caller builds the object with a
 * Context and sets a Handler. It may pick a ResponseType, then calls get, post, put, delete or
 * bitmap, which store the request fields that run reads later. run checks connectivity and takes a
 * client from ALCDefaultHttpClient. It sends the request, and processEntity turns the response
 * into the obj of a DID_SUCCEED message. Bitmap requests skip the HTTP client and ask the
 * ImageLoader for a file location instead. A Handler must be set before run, because every send
 * calls it without a null check.
 */
package com.belvinor.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belvinor.cache.ImageLoader;
import com.belvinor.util.ALCUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;

public class HttpConnection implements Runnable {

    /**
     * Values of Message.what sent to the handler. DID_ERROR carries the caught exception as obj
     * for request failures, but has no obj when a bitmap location is null.
     */
    public static final int DID_START = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;
    public static final int NO_NETWORK_CONNECTIVITY = 3;

    /**
     * Request kinds that run switches on. Because create is public, any other int can be passed;
     * for example, method 7 matches no case, so run sends only DID_START and then calls
     * didComplete.
     */
    private static final int GET = 0;
    private static final int POST = 1;
    private static final int PUT = 2;
    private static final int DELETE = 3;
    private static final int BITMAP = 4;

    private int method;
    private String mUrl;
    /**
     * Body text used only by PUT, where it becomes a StringEntity.
     */
    private String data;
    private Context context;
    /**
     * For POST, mHttpEntity takes priority over these pairs; with neither set, the POST is sent
     * with no body.
     */
    private List<NameValuePair> mPostData;
    private HttpEntity mHttpEntity;

    private ImageLoader mImageLoader;
    private String mFileName;

    private HttpClient mHttpClient;
    private Handler mHandler;
    /**
     * Defaults to STRING, so bodies arrive as text unless setResponseType is called before run
     * executes.
     */
    private ResponseType mResponseType = ResponseType.STRING;

    public HttpConnection(Context _context) {
        context = _context;
    }

    public HttpConnection(Handler _handler, Context _context) {
        this(_context);
        setHandler(_handler);
    }

    public void setHandler(Handler _handler) {
        mHandler = _handler;
    }

    public void setResponseType(ResponseType responseType){
        mResponseType = responseType;
    }

    /**
     * The fields are read when run executes, not when this is called. Calling create again on the
     * same object before run therefore replaces the earlier request's fields.
     */
    public void create(int method, String url, String data, List<NameValuePair> postData, HttpEntity httpEntity) {
        this.method = method;
        this.mUrl = url;
        this.data = data;
        this.mPostData = postData;
        this.mHttpEntity = httpEntity;

        ConnectionManager.getInstance().push(this);
    }

    /**
     * Only the URL, loader and file name are set here; data, post pairs and entity keep older
     * values, but the BITMAP branch never reads them.
     */
    public void createBitmap(int method, String _url, ImageLoader _imageLoader, String _fileName) {
        this.method = method;
        this.mUrl = _url;

        this.mImageLoader = _imageLoader;
        this.mFileName = _fileName;

        ConnectionManager.getInstance().push(this);
    }

    public void get(String url) {
        create(GET, url, null, null, null);
    }

    /**
     * When httpEntity is non-null it is sent as the body and postData is ignored.
     */
    public void post(String url, List<NameValuePair> postData, HttpEntity httpEntity) {
        create(POST, url, null, postData, httpEntity);
    }

    public void post(String url, List<NameValuePair> postData) {
        create(POST, url, null, postData, null);
    }


    public void put(String url, String data) {
        create(PUT, url, data, null, null);
    }

    public void delete(String url) {
        create(DELETE, url, null, null, null);
    }

    public void bitmap(String _url, ImageLoader _imageloader, String _filename) {
        createBitmap(BITMAP, _url, _imageloader, _filename);
    }

    /**
     * Offline, a bitmap request still asks the image loader for a location. Any other request
     * clears the whole queue. didComplete is called on the connected path and for offline bitmaps.
     */
    public void run() {
        try {
            // Connectivity is checked first, so an offline request never reaches the HTTP client.
            if (ALCUtils.isNetworkConnectivityAvailabe( context )) {
                // DID_START is sent only on this connected path; offline requests get no start
                // message.
                mHandler.sendMessage(Message.obtain(mHandler, DID_START));

                mHttpClient = ALCDefaultHttpClient.getIntance(context);

                try {
                    HttpResponse response;
                    switch (method) {
                        case GET:

                            HttpGet get = new HttpGet(mUrl);


                            response = mHttpClient.execute(get);
                            processEntity(response);
                            break;
                        case POST:
                            HttpPost post = new HttpPost(mUrl);
                            if( mHttpEntity!=null ) {
                                post.setEntity(mHttpEntity);
                            }else if( mPostData !=null ){
                                // Pairs are form-encoded as UTF-8; for example, name "a b" is sent
                                // as name=a+b.
                                post.setEntity(new UrlEncodedFormEntity( mPostData, "utf-8"));
                            }

                            response = mHttpClient.execute(post);
                            processEntity(response);
                            break;
                        case PUT:
                            HttpPut put = new HttpPut(mUrl);
                            StringEntity stringentity = new StringEntity(data);
                            put.setEntity(stringentity);
                            response = mHttpClient.execute(put);
                            processEntity(response);
                            break;
                        case DELETE:
                            HttpDelete httpDelete = new HttpDelete(this.mUrl);
                            response = mHttpClient.execute(httpDelete);
                            processEntity(response);
                            break;
                        case BITMAP:
                            // No HTTP call is made; processBitmapEntity reports a null location as
                            // DID_ERROR.
                            processBitmapEntity(mImageLoader.getBitmapLoacation(mUrl, mFileName));
                            break;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including the HttpResponseException that processEntity throws
                    // for status 400 and up, reaches the handler with the exception as obj.
                    mHandler.sendMessage(Message.obtain(mHandler, DID_ERROR, e));
                }
                // Reached after both success and a caught error, so the manager is told of
                // completion either way.
                ConnectionManager.getInstance().didComplete(this);
            }else{
                if(method == BITMAP) {
                    processBitmapEntity(mImageLoader.getBitmapLoacation(mUrl, mFileName));
                    ConnectionManager.getInstance().didComplete(this);
                } else{
                    ConnectionManager.getInstance().clearAllRequests();
                    mHandler.sendMessage(Message.obtain(mHandler, NO_NETWORK_CONNECTIVITY));
                }
            }
        }catch (Exception e){
            // This catches failures outside the inner try, such as a send on a null handler, and
            // only prints them. No message goes out, and didComplete can be skipped.
            e.printStackTrace();
        }
    }



    /**
     * In STRING mode the line terminators are dropped, so "a\nb" arrives as "ab". INPUT_STREAM
     * hands over the unread stream, and the receiver must read and close it. An error status (4xx,
     * 5xx) is thrown as HttpResponseException, which run reports as DID_ERROR.
     */
    private void processEntity(HttpResponse response) throws IllegalStateException, IOException {
        HttpEntity entity = response.getEntity();
        StatusLine status = response.getStatusLine();
        // For example, 404 or 500 fail here, while 200 or 302 continue.
        if( status.getStatusCode() >= 400 ) {
            if( entity!=null ) {
                // The body is consumed before throwing so the entity's resources are released.
                entity.consumeContent();
            }
            throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
        }

        if( entity==null ) {
            // With no entity, as in a 204 reply, STRING mode gets an empty string and INPUT_STREAM
            // mode gets a null obj.
            mHandler.sendMessage(Message.obtain(mHandler, DID_SUCCEED, mResponseType==ResponseType.STRING ? "" : null));
            return;
        }

        if( mResponseType==ResponseType.STRING ) {
            // InputStreamReader with no charset decodes using the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
            String line;
            StringBuilder result = new StringBuilder();
            try {
                while ((line = br.readLine()) != null)    // read from BufferedReader
                {
                    result.append(line);                  // append to StringBuilder
                }
            } finally {
                // Closing the reader also closes the entity's content stream.
                br.close();
            }
            Message message = Message.obtain(mHandler, DID_SUCCEED, result.toString());
            mHandler.sendMessage(message);
        }else{
            Message message = Message.obtain(mHandler, DID_SUCCEED, entity.getContent());
            mHandler.sendMessage(message);
        }
    }

    /**
     * A non-null location is sent as the DID_SUCCEED obj; null sends DID_ERROR with no exception
     * attached.
     */
    private void processBitmapEntity(String _filelocation) {
        if(_filelocation!=null) {
            mHandler.sendMessage(Message.obtain(mHandler, DID_SUCCEED, _filelocation));
        }
        else {
            mHandler.sendMessage(Message.obtain(mHandler, DID_ERROR));
        }
    }

    /**
     * Selects whether processEntity sends the body as a String or as the raw InputStream.
     */
    public enum ResponseType{
        STRING,
        INPUT_STREAM
    }


}
