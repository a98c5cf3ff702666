/*
 * Receives each request's integer code with its response text or Volley error.
 */
package com.proj.eventmanager.cloud;

import com.android.volley.VolleyError;

public interface ApiResponse {
     void onResponseSuccess(int request,String responseObj);

     void onResponseError(int request,VolleyError error);
}
