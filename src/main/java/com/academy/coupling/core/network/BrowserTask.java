/*
 * An abstract AsyncTask that sends one HTTP request per run and turns the response into a typed
 * result, with subclasses supplying the command path and the parser. Callers set parameter maps
 * and flags before execute. On the background thread, downLoadData builds the request through
 * getMethod (GET query string, form-encoded POST or multipart POST), adds headers, checks the
 * status and hands a UTF-8 reader to onParse. Failures are recorded in mErrorCode rather than
 * thrown. On the UI thread, onPostExecute reads that shared error state and reports success or
 * failure to the OnBrowserListener and the optional OnBrowserResultListener, opening and closing
 * the loading dialog around the request.
 */
package com.academy.coupling.core.network;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.academy.coupling.core.appinfo.AppBuild;
import com.academy.coupling.core.appinfo.CouplingApplication;
import com.academy.coupling.core.appinfo.NetworkInfo;
import com.academy.coupling.core.network.protocol.ResultCode;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * This class is the basis of all Task classes.
 * 
 * @param <T>
 *            Result type produced by parsing the response
 */
public abstract class BrowserTask<T> extends AsyncTask<Void, Void, T> implements DialogInterface.OnClickListener {

    /**
     * Primary callback: receives dialog open and close events plus every success or failure, each
     * tagged with mRequestType, mParams and obj.
     */
    protected OnBrowserListener<T> mBrowseListener;
    /**
     * Created fresh in each downLoadData run and closed in its finally block; onCancelled may also
     * close it from the UI thread to cut off a request in progress.
     */
    protected AndroidHttpClient mClient = null;
    /**
     * Passed back unchanged in every listener callback so one listener can tell several requests
     * apart.
     */
    protected int mRequestType;
    protected Context mContext;
    /**
     * When false, setHeader adds neither App-Agent nor Access-Token.
     */
    protected boolean isUseHeader = true;
    /**
     * Chooses POST or GET in getMethod; isMultipart is read only when this is true.
     */
    protected boolean isHttpPost = true;
    protected boolean isMultipart = false;
    protected boolean isUseCookie = false;
    private boolean isRetry = false;

    /**
     * Supplies the host URL that getCommand places in front of the subclass command path.
     */
    private NetworkInfo info = new NetworkInfo();
    /**
     * Opaque value handed back untouched to every listener callback.
     */
    protected Object obj;

    /**
     * Secondary callback that receives the task itself rather than the parsed result.
     */
    protected OnBrowserResultListener resultListener;

    /**
     * Gets the context
     * 
     * @return context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Request parameters
     */
    protected HashMap<String, String> mParams = new HashMap<String, String>();
    /**
     * Each array element is sent as a separate pair under the same key, so {"ids": ["1","2"]}
     * becomes ids=1 and ids=2.
     */
    protected HashMap<String, String[]> mParamsArray = new HashMap<String, String[]>();

    /**
     * File maps are read only by setMultipartEntity; GET and form-encoded POST requests ignore
     * them.
     */
    protected HashMap<String, File> mFileParams = new HashMap<String, File>();
    protected HashMap<String, File[]> mFileParamsArray = new HashMap<String, File[]>();

    /**
     * Written only by setError; downLoadData sets mErrorCode alone, so this stays null unless a
     * subclass calls setError.
     */
    protected String mErrorString = null;
    /**
     * Set on the background thread and read in onPostExecute; any value other than NO_ERROR sends
     * the task down the failure path.
     */
    int mErrorCode = ResultCode.NO_ERROR;

    /**
     * Constructor
     * 
     * @param context
     *            Context
     * @param requestType
     *            Type of request
     * @param listener
     *            Listener
     */
    public BrowserTask(Context context, int requestType, OnBrowserListener<T> listener) {
        mContext = context;
        mRequestType = requestType;
        mBrowseListener = listener;

    }

    /**
     * Sets reult listener method
     * 
     * @param listener
     *            Listener for ResultListener
     */
    public void setResultListener(OnBrowserResultListener listener) {
        resultListener = listener;
    }

    /**
     * Use access token setting method
     */
    private boolean isUseAccessToken = true;

    /**
     * Defaults to true; when false, setHeader omits Access-Token even if a stored token exists.
     */
    protected void setUseAccessToken(boolean bUse) {
        this.isUseAccessToken = bUse;
    }

    public boolean getUseAccessToken() {
        return this.isUseAccessToken;
    }

    /**
     * Method for setting the Header.
     * 
     * @param method
     *            HttpRequest
     */
    protected void setHeader(HttpRequest method) {
        if (isUseHeader) {
            // App-Agent is sent whenever headers are on; Access-Token also needs the access-token
            // flag and a non-null stored token.
            method.setHeader("App-Agent", AppBuild.getAppAgent(getContext()));

            String accessToken = CouplingApplication.getAccessToken(getContext());
            if (isUseAccessToken) {
                if (accessToken != null) {
                    method.setHeader("Access-Token", accessToken);
                }
            }
        }
    }

    /**
     * Sets the object
     * 
     * @param data
     *            Object
     */
    public void setObj(Object data) {
        this.obj = data;
    }

    /**
     * Whether to use persistent cookies
     * 
     * @param is
     *            boolean
     */
    protected void setUseCookiesStore(boolean is) {
        this.isUseCookie = is;
    }

    /**
     * Whether to use MultipartEntity
     * 
     * @param is
     *            boolean
     */
    public void setUseMultipartEntity(boolean is) {
        // Must be called before execute, because getMethod reads the flag later on the background
        // thread.
        isMultipart = is;
    }

    /**
     * Constructor
     * 
     * @param context
     *            Context
     * @param requestType
     *            Type of request
     * @param listener
     *            Listener
     * @param httppost
     *            Whether to send a POST request
     */
    public BrowserTask(Context context, int requestType, OnBrowserListener<T> listener, boolean httppost) {

        // The shorter constructors leave GET/POST at POST, multipart off and retry off unless a
        // longer overload sets them.
        this(context, requestType, listener);
        isHttpPost = httppost;
    }

    /**
     * Constructor
     * 
     * @param context
     *            Context
     * @param requestType
     *            Type of request
     * @param listener
     *            BaseOnBrowserListener
     * @param httppost
     *            Whether to send a POST request
     * @param isretry
     *            Is it to retry?
     * 
     */
    public BrowserTask(Context context, int requestType, OnBrowserListener<T> listener, boolean httppost,
            boolean isretry) {

        this(context, requestType, listener, httppost);
        // Recorded here; the request and callback code shown does not read this flag.
        isRetry = isretry;
    }

    /**
     * Constructor
     * 
     * @param context
     *            Context
     * @param requestType
     *            Type of request
     * @param is
     *            Whether to use MultipartEntity
     * @param listener
     *            BaseOnBrowserListener
     * @param httppost
     *            Whether to send a POST request
     */
    public BrowserTask(Context context, int requestType, boolean is, OnBrowserListener<T> listener, boolean httppost) {

        this(context, requestType, listener, httppost);
        // Multipart is applied after the chained constructor so it is not reset by the shorter
        // overloads.
        isMultipart = is;
    }

    /**
     * Constructor
     * 
     * @param context
     *            Context
     * @param requestType
     *            Type of request
     * @param is
     *            Whether to use MultipartEntity
     * @param listener
     *            BaseOnBrowserListener
     * @param httppost
     *            Whether to send a POST request
     * @param isretry
     *            Is it to retry?
     */
    public BrowserTask(Context context, int requestType, boolean is, OnBrowserListener<T> listener, boolean httppost,
            boolean isretry) {

        this(context, requestType, listener, httppost, isretry);
        isMultipart = is;
    }

    /**
     * Command path appended to the host URL
     * 
     * @return String
     */
    protected abstract String setCommand();

    /**
     * Sets HttpPost (POST communication)
     * 
     * @param ispost
     *            Whether to send a POST request
     */
    protected void setHttpPost(boolean ispost) {
        isHttpPost = ispost;
    }

    /**
     * Full request URL
     * 
     * @return host URL followed by the command path
     */
    protected String getCommand() {
        // Plain concatenation with no separator added, so any slash between host and command must
        // come from one of the two parts.
        return info.getHostURL(mContext) + setCommand();
    }

    /**
     * Subclasses can record an error from onParse; a code other than NO_ERROR makes onPostExecute
     * report failure with this message.
     */
    protected void setError(int code, String error) {
        mErrorCode = code;
        mErrorString = error;
    }

    /**
     * Sets the request parameters
     * 
     * @param mParams
     *            HashMap params
     */
    public void setParams(HashMap<String, String> mParams) {
        // Merges into the existing map rather than replacing it, so repeated calls add keys and a
        // repeated key keeps the last value; a null map throws BrowserListenerException.
        if (mParams == null)
            throw new BrowserListenerException("Null point Params");

        for (Entry<String, String> entry : mParams.entrySet()) {
            this.mParams.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Writes a multiple parameter in Array Param1
     * 
     * @param mParamsArray
     *            HashMap
     */
    public void setParamsArray(HashMap<String, String[]> mParamsArray) {
        // Same merge rule as setParams: whole arrays are replaced per key, not appended.
        if (mParamsArray == null)
            throw new BrowserListenerException("Null point ParamsArray");

        for (Entry<String, String[]> entry : mParamsArray.entrySet()) {
            this.mParamsArray.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Writes a key value if the file is transmitted
     * 
     * @param mFileParams
     *            HashMap<String, File>
     */
    public void setFileParams(HashMap<String, File> mFileParams) {
        // Merged per key; used only when the request is a multipart POST.
        if (mFileParams == null)
            throw new BrowserListenerException("Null point FileParams");

        for (Entry<String, File> entry : mFileParams.entrySet()) {
            this.mFileParams.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Writes a plurality of key value if the file is transmitted
     * 
     * @param mFileParamsArray
     *            HashMap<String, File[]>
     */
    public void setFileParamsArray(HashMap<String, File[]> mFileParamsArray) {
        // Merged per key; each file in an array becomes its own multipart part under that key.
        if (mFileParamsArray == null)
            throw new BrowserListenerException("Null point FileParamsArray");
        for (Entry<String, File[]> entry : mFileParamsArray.entrySet()) {
            this.mFileParamsArray.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Http Get, Post setting
     * 
     * @return HttpUriRequest
     */
    protected HttpUriRequest getMethod() {

        // Relies on mClient already existing, so getMethod is only usable from within downLoadData
        // after the client is created.
        ConnectManager.setParameter(mContext, mClient.getParams());
        HttpUriRequest method;
        if (isHttpPost) {
            HttpPost hpost = new HttpPost(getCommand());
            method = hpost;
            if (isMultipart) {
                setMultipartEntity(hpost);
            } else {
                setPostParams(hpost);
            }
        } else {
            // GET carries parameters only in the query string; file maps and the multipart flag
            // have no effect here.
            String url = setPreParams(getCommand());
            method = new HttpGet(url);
        }
        // Headers are added after the body is attached so both request kinds receive them.
        setHeader(method);
        Logger.d("method.getRequestLine:" + method.getRequestLine().toString());
        return method;
    }

    /**
     * Set the GET parameter append
     * 
     * @param url
     *            String
     * @return String
     */
    protected String setPreParams(String url) {
        // Builds a query string from both maps, skipping values that are blank after trimming. For
        // example, {a: "x y", b: " "} gives "?a=x%20y": URLEncoder turns the space into "+", which
        // is then rewritten to %20, and b is dropped. A map whose values are all blank still
        // leaves a bare "?" on the URL. HashMap iteration means the order of pairs is not fixed.
        String param = "";
        if (mParams != null && !mParams.isEmpty()) {
            param += "" + "?";
            for (Entry<String, String> entry : mParams.entrySet()) {

                String value = null;
                try {
                    value = URLEncoder.encode(entry.getValue(), "UTF-8").replaceAll("\\+", "%20");
                } catch (Exception e) {
                }
                if (!StringUtil.isTrimEmpty(entry.getValue())) {
                    String temp = entry.getKey() + '=' + value;
                    // A length of 1 means only "?" is present, so the first pair gets no leading
                    // "&".
                    if (param.length() > 1) {
                        param += "&" + temp;
                    } else {
                        param += temp;
                    }
                }
            }
        }

        if (mParamsArray != null && !mParamsArray.isEmpty()) {
            // Adds "?" only when the scalar map produced nothing, so array pairs continue an
            // existing query string.
            if (param.length() == 0) {
                param += "?";
            }
            for (Entry<String, String[]> entry : mParamsArray.entrySet()) {
                String[] pa = entry.getValue();
                for (int i = 0; i < pa.length; i++) {
                    String value = null;
                    try {
                        value = URLEncoder.encode(pa[i], "UTF-8").replaceAll("\\+", "%20");
                    } catch (Exception e) {
                    }
                    if (!StringUtil.isTrimEmpty(pa[i])) {
                        String temp = entry.getKey() + '=' + value;
                        if (param.length() > 1) {
                            param += "&" + temp;
                        } else {
                            param += temp;
                        }
                    }
                }
            }
        }
        return url + param;
    }

    /**
     * POST parameter additions
     * 
     * @param method
     */
    protected void setPostParams(HttpPost method) {
        // Unlike the GET path, blank values are not filtered out. Scalar pairs come first, then
        // array pairs, and no entity is set when both maps are empty.
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();

        if (mParams != null && !mParams.isEmpty()) {
            for (Entry<String, String> entry : mParams.entrySet()) {
                postParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }

        if (mParamsArray != null && !mParamsArray.isEmpty()) {
            for (Entry<String, String[]> entry : mParamsArray.entrySet()) {
                String[] pa = entry.getValue();
                for (int i = 0; i < pa.length; i++) {
                    postParams.add(new BasicNameValuePair(entry.getKey(), pa[i]));
                }
            }
        }

        if (postParams.size() > 0) {
            UrlEncodedFormEntity entity = null;
            try {
                // If the encoded entity cannot be built, the exception is only printed and the
                // POST goes out with no body.
                entity = new UrlEncodedFormEntity(postParams, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entity != null) {
                method.setEntity(entity);
            }
        }
    }

    /**
     * Sets the MultipartEntiy send parameters Character + binary
     * 
     * @param method
     *            HttpPost
     */
    protected void setMultipartEntity(HttpPost method) {
        // Strings become UTF-8 StringBody parts and files become FileBody parts, all in
        // browser-compatible mode. Any exception is rethrown as RuntimeException, which
        // downLoadData's general catch turns into CLIENT_ERROR.
        MultipartEntity entity = null;
        try {

            entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            if (mParams != null && !mParams.isEmpty()) {
                for (Entry<String, String> entry : mParams.entrySet()) {
                    entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                }
            }
            if (mParamsArray != null && !mParamsArray.isEmpty()) {
                for (Entry<String, String[]> entry : mParamsArray.entrySet()) {
                    String[] pa = entry.getValue();
                    for (int i = 0; i < pa.length; i++) {
                        entity.addPart(entry.getKey(), new StringBody(pa[i], Charset.forName("UTF-8")));
                    }
                }
            }

            if (mFileParams != null && !mFileParams.isEmpty()) {
                for (Entry<String, File> e : mFileParams.entrySet()) {
                    entity.addPart(e.getKey(), new FileBody(e.getValue()));

                }
            }
            if (mFileParamsArray != null && !mFileParamsArray.isEmpty()) {
                for (Entry<String, File[]> entry : mFileParamsArray.entrySet()) {
                    File[] pa = entry.getValue();
                    for (int i = 0; i < pa.length; i++) {
                        entity.addPart(entry.getKey(), new FileBody(pa[i]));
                        Logger.d("dev param Key : " + entry.getKey() + " param value : " + new FileBody(pa[i]));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A body that cannot be built fails the request instead of posting it empty.
            throw new RuntimeException(e);
        }

        if (entity != null) {
            method.setEntity(entity);
        }
    }

    /**
     * Create ProgressBar method.
     */
    protected void createProgressBar() {
        // Called from onPreExecute on the UI thread before the background work starts.
        if (mBrowseListener != null) {
            mBrowseListener.onLoadingDialog(mRequestType, obj);
        }
    }

    /**
     * ProgressBar delete method.
     */
    protected void destroyProgressBar() {
        if (mBrowseListener != null) {
            mBrowseListener.onLoadingDialogClose(mRequestType, obj);
        }
    }

    /**
     * The method when the cancellation.
     */
    @Override
    protected void onCancelled() {
        // Closing the client here can make the blocking execute call in downLoadData fail, ending
        // background work early.
        if (mClient != null) {
            mClient.close();
        }
        destroyProgressBar();

        // The CANCELLED failure goes to the result listener only while the task status is still
        // RUNNING; mBrowseListener only gets the dialog-close event here.
        switch (this.getStatus()) {
        case RUNNING:

            if (resultListener != null) {
                resultListener.onResultFail(ResultCode.CANCELLED, this);
            }
            break;

        default:
            break;
        }
        super.onCancelled();
    }

    /**
     * pre-execution method.
     */
    @Override
    protected void onPreExecute() {
        // A task cancelled before it starts never shows the loading dialog.
        if (this.isCancelled()) {
            Logger.d("BrowserTask -- onPreExecute");
            return;
        }
        createProgressBar();
    }

    /**
     * Method after running.
     */
    @Override
    protected void onPostExecute(T result) {
        // Every exit path below closes the loading dialog opened in onPreExecute.
        if (this.isCancelled()) {
            destroyProgressBar();
            return;
        }
        // On failure the result is ignored; mBrowseListener gets the code and message, and the
        // result listener gets the code alone.
        if (mErrorCode != ResultCode.NO_ERROR) {
            if (mBrowseListener != null && !isCancelled()) {
                mBrowseListener.onDownloadFail(mErrorCode, mErrorString, mRequestType, mParams, obj);
            }

            if (resultListener != null) {
                resultListener.onResultFail(mErrorCode, this);
            }
            destroyProgressBar();
            return;
        }

        // Reached only when mErrorCode is still NO_ERROR, so a parser that returns null without
        // calling setError still counts as success.
        if (mBrowseListener != null) {
            mBrowseListener.onDownloadSuccess(result, mRequestType, mParams, obj);
        }

        if (resultListener != null) {
            resultListener.onResultSucess(mRequestType, this);
        }
        destroyProgressBar();
        // Marks the task cancelled once the success callbacks have run.
        cancel(true);
    }

    @Override
    protected T doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread; all failures are stored in mErrorCode instead of
        // being thrown.
        return downLoadData();
    }

    /**
     * Subclasses must finish reading inside this call, because downLoadData closes the reader and
     * stream once it returns. A JSONException maps to JSON_PARSER_ERROR and an IOException to
     * CLIENT_ERROR.
     */
    protected abstract T onParse(Reader result) throws JSONException, IOException;

    /**
     * The main processing method.
     * 
     * @return Object
     */
    protected T downLoadData() {

        // 서버에 연결
        mClient = AndroidHttpClient.newInstance("Android", mContext);

        // Returning here leaves mErrorCode unchanged.
        if (mClient == null)
            return null;

        HttpResponse res = null;
        HttpEntity entity = null;
        HttpUriRequest method = null;
        InputStream in = null;
        BufferedReader br = null;

        try {
            method = getMethod();
            // Blocks this worker thread until the response headers arrive or the client is closed.
            res = mClient.execute(method);

            // Checks if the connection went fine
            int statusCode = res.getStatusLine().getStatusCode();
            Logger.d("statusCode = " + statusCode);
            // Any status other than 200, including other 2xx and 5xx codes, is reported as
            // SERVER_400_ERROR, and the body is never read.
            if (statusCode != HttpStatus.SC_OK) {
                mErrorCode = ResultCode.SERVER_400_ERROR;
                Logger.w("Error " + statusCode + " while retrieving xml from " + method.getURI().toString());
                return null;
            }
            entity = res.getEntity();

            in = entity.getContent();
            // The body is decoded as UTF-8 whatever charset the response declares.
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            return onParse(br);
        } catch (IllegalStateException e) {

            // IllegalStateException is handled separately and FileNotFoundException is caught
            // before IOException because it is a subclass. Each handler sets an error code and
            // aborts the request so its connection is released.
            e.printStackTrace();
            mErrorCode = ResultCode.CLIENT_ERROR;
            if (method != null) {
                method.abort();
                Logger.w("Incorrect URL: " + method.getURI().toString());
            } else {
                Logger.w("Exception :" + mErrorString);
            }
            return null;
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            mErrorCode = ResultCode.CLIENT_ERROR;

            if (method != null) {
                method.abort();
                Logger.w("FileNotFoundException " + method.getURI().toString());

            } else {
                Logger.w("FileNotFoundException :" + mErrorString);
            }
            return null;
        } catch (JSONException e) {

            e.printStackTrace();
            mErrorCode = ResultCode.JSON_PARSER_ERROR;

            if (method != null) {
                method.abort();
                Logger.w("JSONException " + method.getURI().toString());

            } else {
                Logger.w("JSONException :" + mErrorString);
            }
            return null;
        } catch (IOException e) {

            e.printStackTrace();
            mErrorCode = ResultCode.CLIENT_ERROR;

            if (method != null) {
                method.abort();
                Logger.w("I/O Error " + method.getURI().toString());
            } else {
                Logger.w("IOException :" + mErrorString);
            }
            return null;
        } catch (Exception e) {

            e.printStackTrace();
            mErrorCode = ResultCode.CLIENT_ERROR;
            if (method != null) {
                method.abort();
                Logger.w("Error " + method.getURI().toString());

            } else {
                Logger.w("Exception :" + mErrorString);
            }
            return null;
        } finally {
            // Runs on every path, including a normal return from onParse, so streams and the
            // client are always closed here and never by subclasses.
            ioClose(in, br, entity);
            if (mClient != null) {
                mClient.close();
            }
        }

    }

    /**
     * I / O shutdown method.
     * 
     * @param in
     *            InputStream
     * @param br
     *            BufferedReader
     * @param entity
     *            HttpEntity
     */
    private void ioClose(InputStream in, BufferedReader br, HttpEntity entity) {
        // Each close step catches its own IOException, so a failure in one still lets the others
        // run.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            if (entity != null) {
                // Consuming the entity drains any unread body before the client is closed.
                entity.consumeContent();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * No connection
     */
    public void notifyNoConnect() {
        // Reports NO_CONNECT straight to both listeners without running the task or touching the
        // loading dialog.
        if (mBrowseListener != null) {
            mBrowseListener.onDownloadFail(ResultCode.NO_CONNECT, null, mRequestType, mParams, obj);
        }

        if (resultListener != null) {
            resultListener.onResultFail(ResultCode.NO_CONNECT, this);
        }
    }

    /**
     * Session isn't valid
     */
    public void notifySessionInvalid() {
        // Reports SESSION_ERROR to both listeners with no request made; mErrorCode is left
        // unchanged.
        if (mBrowseListener != null) {
            mBrowseListener.onDownloadFail(ResultCode.SESSION_ERROR, null, mRequestType, mParams, obj);
        }
        if (resultListener != null) {
            resultListener.onResultFail(ResultCode.SESSION_ERROR, this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Android's dialog button constants are negative, so 0 matches the first item of a list
        // dialog; any other value is ignored.
        if (which == 0) {
            if (mBrowseListener != null) {
                mBrowseListener.onDownloadFail(ResultCode.NO_CONNECT, null, mRequestType, mParams, obj);
            }
            if (resultListener != null) {
                resultListener.onResultFail(ResultCode.NO_CONNECT, this);
            }
        }
    }
}
