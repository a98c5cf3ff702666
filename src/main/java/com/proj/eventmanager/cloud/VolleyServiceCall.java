/*
 * Sends HTTP requests through one shared Volley queue and reports each result to the ApiResponse
 * given at construction, tagged with the integer request type the caller supplied. postDataVolley
 * posts a UTF-8 JSON body, getDataVolley issues a GET with URL-encoded query parameters, and
 * uploadBitmap sends a JPEG as a multipart POST. All three set the same retry policy, queue the
 * request and return at once, and the reply arrives later through the listeners. The class also
 * implements ApiResponse, but its own callbacks are empty, so results only reach mResultCallback.
 */
package com.proj.eventmanager.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class VolleyServiceCall implements ApiResponse {
    /**
     * May be null; every listener checks it, so with no callback a reply is only logged.
     */
    ApiResponse mResultCallback = null;
    Context mContext;
    /**
     * Initial timeout for every request. With Volley's default of one retry and a backoff
     * multiplier of 1, an attempt that times out at 10000 ms is retried once with 20000 ms, so an
     * unreachable server is reported after about 30 seconds.
     */
    public static final int TIME_OUT_MILLS = 10000;
    // One queue, and so one set of dispatcher threads, serves every call.
    static RequestQueue requestQueue;

    /**
     * These fields hold the arguments of the latest postDataVolley or getDataVolley call on this
     * instance; uploadBitmap does not set them. sendErrorResponseBack reads get_post_requestType,
     * which stays 0 if neither has run.
     */
    int get_post_requestType;
    String get_post_url, post_jsonRequest;
    Map<String, String> get_post_param;
    Map<String, String> get_post_header;
    /**
     * HttpService creates one instance per request, so the fields above then describe a single
     * call.
     */
    public VolleyServiceCall(ApiResponse resultCallback, Context mContext) {
        this.mResultCallback = resultCallback;
        this.mContext = mContext;
    }

    /**
     * Creates the queue lazily under the class lock, so concurrent first calls cannot build two
     * queues. The application context is used because the static queue outlives whatever context
     * is passed in.
     */
    static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Lets a caller fail the last recorded request without sending anything, by passing its type
     * and a new AuthFailureError to onResponseError.
     */
    public void sendErrorResponseBack() {
        if (mResultCallback != null) {
            mResultCallback.onResponseError(get_post_requestType, new AuthFailureError());
        }
    }

    /**
     * Synchronized on this instance only, so it orders calls on the same object, while the request
     * itself runs on Volley's threads after this returns. The listeners capture the final
     * requestType parameter rather than the field, so each one reports the code it was created
     * with even if a later call overwrites the field.
     */
    public synchronized void postDataVolley(final int requestType, String url, final Map<String, String> param, final String jsonRequest, final Map<String, String> header) {
        this.get_post_requestType = requestType;
        this.get_post_url = url;
        this.get_post_param = param;
        this.post_jsonRequest = jsonRequest;
        this.get_post_header = header;

        try {
            // Any exception from here on ends in the empty catch at the bottom. The callback is
            // then never invoked and the caller sees a normal return.
            RequestQueue queue = getRequestQueue(mContext);
            Response.Listener<String> responseListener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("RequestType->Response", requestType + "->" + response);
                    if (mResultCallback != null) {
                        // Volley delivers this on the main thread, and the body string is passed
                        // on unparsed.
                        mResultCallback.onResponseSuccess(requestType, response);
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts, connection failures and error statuses arrive here as VolleyError
                    // subclasses once the retry policy gives up.
                    Log.e("RequestType->Error", requestType + "->" + error.toString());
                    if (mResultCallback != null) {
                        mResultCallback.onResponseError(requestType, error);
                    }
                }
            };
            // The query string is only built here; the POST request keeps the plain url and sends the JSON body.
            if (param != null && param.entrySet().size() > 0) {
                String query = url + "?";
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    query += entry.getKey() + "=" + entry.getValue();
                    query += "&";
                    System.out.println((entry.getKey() + "/" + entry.getValue()));
                }
                query.substring(0, query.length() - 1);
            }
            // The overrides below replace StringRequest's form-encoded defaults with the caller's
            // headers, a JSON body and a JSON content type.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {

                @Override
                protected Map<String, String> getParams() {
                    Log.e("parameter", "" + String.valueOf(param));
                    return param;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // A null map falls back to Volley's default of no extra headers; HttpService
                    // passes an empty map, with the same effect.
                    if (header != null) {
                        return header;
                    } else {
                        return super.getHeaders();
                    }
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // A null jsonRequest sends the POST with no body. Every Java platform must
                        // support UTF-8, so the catch below is not expected to run.
                        return jsonRequest == null ? null : jsonRequest.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonRequest, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    // Volley sends this as the Content-Type separately from getHeaders, so it
                    // applies even when the header map is empty.
                    return "application/json; charset=utf-8";
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);

            Log.e("VOLLEY", "URL=" + stringRequest.getUrl());
            Log.e("VOLLEY", "BODY=" + jsonRequest);
            Log.e("VOLLEY", "Header=" + stringRequest.getHeaders());


        } catch (Exception e) {


        }
    }

    /**
     * The GET variant puts parameters in the URL. Example: url u with {q: "a b"} gives u?q=a+b,
     * because URLEncoder turns a space into +. With several entries, their order follows the map's
     * iteration order.
     */
    public synchronized void getDataVolley(final int requestType, String url, final Map<String, String> param, final Map<String, String> header) {
        this.get_post_requestType = requestType;
        this.get_post_url = url;
        this.get_post_param = param;
        this.get_post_header = header;

        try {
            RequestQueue queue = getRequestQueue(mContext);
            Response.Listener<String> responseListener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("RequestType->Response", requestType + "->" + response);
                    if (mResultCallback != null) {
                        mResultCallback.onResponseSuccess(requestType, response);
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("RequestType->Error", requestType + "->" + error.toString());

                    if (mResultCallback != null) {
                        mResultCallback.onResponseError(requestType, error);
                    }
                }
            };
            if (param != null && param.entrySet().size() > 0) {
                // Each pair is followed by &, and the substring below drops the last one, so the
                // URL never ends in &. A null key or value makes URLEncoder throw, and the call
                // then ends silently in the catch.
                url = url + "?";
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    url += URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                    url += "&";
                    System.out.println((entry.getKey() + "/" + entry.getValue()));
                }
                url = url.substring(0, url.length() - 1);
            }
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener) {

                @Override
                protected Map<String, String> getParams() {
                    Log.e("parameter", "" + String.valueOf(param));
                    return param;
                }


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    if (header != null) {
                        return header;
                    } else {
                        return super.getHeaders();
                    }
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);

            Log.e("VOLLEY", "URL=" + stringRequest.getUrl());
            Log.e("VOLLEY", "BODY=" + stringRequest.getBody());
            Log.e("VOLLEY", "Header=" + stringRequest.getHeaders());


        } catch (Exception e) {


        }
    }

    /**
     * Left empty: results go to mResultCallback, never to this object.
     */
    @Override
    public void onResponseSuccess(int request, String responseObj) {

    }

    @Override
    public void onResponseError(int request, VolleyError error) {

    }

    /**
     * Multipart POST of one image, with getParams returning param. Unlike postDataVolley it is not
     * synchronized and records nothing in the get_post_ fields. Its listener receives the raw
     * NetworkResponse and decodes the bytes itself.
     */
    public void uploadBitmap(final int requestType, final String url, final String key, final Map<String, String> param, final Bitmap bitmap, final String fileName, Map<String, String> header) {
        try {
            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            try {
                                // Decodes with the charset named in the response Content-Type, or
                                // ISO-8859-1 when none is named. If that charset is unsupported,
                                // the exception is only printed and the callback is not reached.
                                Log.e("RequestType->Response", requestType + "->" + new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers)));

                                if (mResultCallback != null) {
                                    mResultCallback.onResponseSuccess(requestType, new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("RequestType->Response", requestType + "->" + error.toString());

                            if (mResultCallback != null) {
                                mResultCallback.onResponseError(requestType, error);
                            }
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Log.e("parameter", "" + String.valueOf(param));
                    return param;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    if (header != null) {
                        return header;
                    } else {
                        return super.getHeaders();
                    }
                }

                /*
                 * The bitmap is sent as a JPEG part under the given key and file name
                 * */
                @Override
                protected Map<String, DataPart> getByteData() {
                    // Holds a single part under key; each call of getByteData compresses the
                    // bitmap again.
                    Map<String, DataPart> params = new HashMap<>();
                    params.put(key, new DataPart(fileName, getFileDataFromDrawable(bitmap)));
                    return params;
                }
            };

            multipartRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequestQueue(mContext).add(multipartRequest);

            Log.e("VOLLEY", "URL=" + multipartRequest.getUrl());
            // Turns the request body into text for the log, using the charset from the request's
            // own headers or ISO-8859-1 when they name none.
            Log.e("VOLLEY", "BODY=" + new String(multipartRequest.getBody(), HttpHeaderParser.parseCharset(multipartRequest.getHeaders())));
            Log.e("VOLLEY", "Header=" + multipartRequest.getHeaders());


        } catch (Exception e) {
            // Failures while building, queuing or logging end here and are only printed;
            // mResultCallback is not told.
            e.printStackTrace();
        }
    }

    /**
     * Quality 100 is the highest JPEG setting, so the whole lightly compressed image is held in
     * memory as one array; a null bitmap throws here.
     */
    private byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
