/*
 * Adapts Volley's two listener types to a pair of abstract callbacks: a subclass implements
 * onMySuccess and onMyError, then passes loadingListener() and errorListener() to a request.
 */
package com.example.linecourse.http;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley请求的回调：把成功和失败转给 onMySuccess / onMyError
 */
public abstract class VolleyInterface {
	protected Context mContext;

	public VolleyInterface(Context context) {
		this.mContext = context;
	}

	public abstract void onMySuccess(String result);

	public abstract void onMyError(VolleyError error);

	/**
	 * Each call returns a new listener that passes the response string on unchanged; errorListener
	 * works the same way for failures.
	 */
	public Response.Listener<String> loadingListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onMySuccess(response);
			}
		};
	}

	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onMyError(error);
			}
		};
	}
}
