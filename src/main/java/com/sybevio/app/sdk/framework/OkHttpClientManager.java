/*
 * Gives one shared entry point for HTTP GET and POST calls, each delegating to PoolNetWorkUtils.
 * For asynchronous calls, it adapts PoolNetWorkUtils' HttpCallbackListener to one of the two
 * callback types declared here. Map-based posts are encoded as key=value pairs joined by '&' in
 * the map's iteration order, with keys and values appended as given.
 */
package com.sybevio.app.sdk.framework;

import com.poolsdk.okhttpp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于get、post请求的相关操作
 *
 */
public class OkHttpClientManager {
	/**
	 * Created on the first getInstance call; the class holds no other state.
	 */
	private static OkHttpClientManager mInstance;
	private OkHttpClientManager() {
	}

	public static OkHttpClientManager getInstance() {
		if (mInstance == null) {
			synchronized (OkHttpClientManager.class) {
				if (mInstance == null) {
					mInstance = new OkHttpClientManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * get请求
	 * 
	 * @param strUrl
	 * @return 响应内容
	 * @throws IOException
	 */
	public String get(String strUrl) throws IOException {
		return PoolNetWorkUtils.httpGetRequestSync(strUrl);
	}

	/**
	 * get请求异步请求
	 * 
	 * @param url
	 * @param callback
	 */
	public void get(String url, final RequestCallBack callback) {
		// Every failure reaches the caller as code 500 with the listener's message, whatever the
		// actual cause. A null callback means the result is dropped.
		PoolNetWorkUtils.httpGetRequestAsync(url, new PoolNetWorkUtils.HttpCallbackListener() {
			@Override
			public void onFinish(String responseData) {
				if (callback != null) {
					callback.onSuccess(responseData);
				}
			}

			@Override
			public void onError(String errorMsg) {
				if (callback != null) {
					callback.onFail(500, errorMsg);
				}
			}
		});
	}

	/**
	 * Callback for the form-style post and the asynchronous get; onFail carries a numeric code and
	 * a message.
	 */
	public abstract static class RequestCallBack {
		public abstract void onSuccess(String result);
		public abstract void onFail(int ret, String message);
	}

	/**
	 * Callback for the JSON-style post; errors arrive as an Exception built from the listener's
	 * message.
	 */
	public abstract static class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(String response);
	}

	public void post(String url, String json, final ResultCallback<String> callback) throws IOException {
		PoolNetWorkUtils.httpPostRequestAsync(url, json, new PoolNetWorkUtils.HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				if (callback != null)
					callback.onResponse(response);
			}

			@Override
			public void onError(String errorMsg) {
				// The listener supplies only a message, so a new empty Request and a wrapping
				// Exception are handed to the callback.
				if (callback != null)
					callback.onError(new Request(), new Exception(errorMsg));
			}
		});
	}

	public void post(String url, HashMap<String, String> params,  final RequestCallBack callback) {
		// Example: {a=1, b=2} encodes as a=1&b=2, with order following HashMap iteration; an empty
		// map posts an empty body.
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
		final StringBuilder data = new StringBuilder();
		int size = infoIds.size();
		for (int i = 0; i < size; i++) {
			Map.Entry<String, String> e = infoIds.get(i);
			data.append(e.getKey());
			data.append("=");
			data.append(e.getValue());
			if (i < size - 1) {
				data.append("&");
			}
		}

		PoolNetWorkUtils.httpPostRequestAsync(url, data.toString(), new PoolNetWorkUtils.HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				if (callback != null)
					callback.onSuccess(response);
			}

			@Override
			public void onError(String errorMsg) {
				if (callback != null)
					callback.onFail(500, errorMsg);
			}
		});
	}

	/**
	 * Starts the asynchronous post with no callback, so it returns before the request finishes and
	 * the response is discarded.
	 */
	public void postSync(String url, String params) throws IOException {
		post(url, params, null);
	}

	/**
	 * Same encoding as the form-style post, but blocks and returns the response body from
	 * PoolNetWorkUtils.
	 */
	public String reportPost(String url, HashMap<String, String> params) throws IOException {
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
		final StringBuilder data = new StringBuilder();
		int size = infoIds.size();
		for (int i = 0; i < size; i++) {
			Map.Entry<String, String> e = infoIds.get(i);
			data.append(e.getKey());
			data.append("=");
			data.append(e.getValue());
			if (i < size - 1) {
				data.append("&");
			}
		}

		return PoolNetWorkUtils.httpPostRequestSync(url, data.toString());
	}
}
