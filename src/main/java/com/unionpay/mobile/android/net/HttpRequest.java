/*
 * Describes one HTTP request: a URL, optional headers, a body kept both as a string and as bytes,
 * an integer type, and an optional query string appended to the URL. Callers construct it, may
 * call buildQuery and setBody, then read it back through the getters.
 */
package com.unionpay.mobile.android.net;

import android.content.Context;
import android.text.TextUtils;

import com.unionpay.mobile.android.utils.CommonUtils;

import java.util.HashMap;

public final class HttpRequest {

	private String url;
	private HashMap<String, String> headers;
	private byte[] bodyBytes;
	private String body;
	private int type;
	private String query;

	/**
	 * Gives type 1 with no body; the other constructor lets the caller choose the type and raw
	 * body bytes.
	 */
	public HttpRequest(String url) {
		this.type = 1;
		this.url = url;
		this.headers = null;
		this.bodyBytes = null;
	}

	public HttpRequest(int type, String url, byte[] bodyBytes) {
		this.type = type;
		this.url = url;
		this.headers = null;
		this.bodyBytes = bodyBytes;
	}

	public final int getType() {
		return this.type;
	}

	/**
	 * The query starts with "?" and joins three CommonUtils pieces, with the literal "&0," between
	 * the first two and "&" before the last.
	 */
	public final void buildQuery(Context context, String appId, String tn) {
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		sb.append(CommonUtils.formatQueryHead(appId)).append("&0,");
		sb.append(CommonUtils.getQueryContext(context)).append("&");
		sb.append(CommonUtils.formatQueryTail(tn));

		this.query = sb.toString();
	}

	public final void setBody(String body) {
		// A null body leaves both body fields unchanged; getBytes encodes with the platform
		// default charset.
		if (body != null) {
			this.body = body;
			this.bodyBytes = body.getBytes();
		}
	}

	public final void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public final String getFullUrl() {
		// Until buildQuery runs, query is null and the bare URL is returned.
		return !TextUtils.isEmpty(this.query) ? this.url + this.query : this.url;
	}

	public final String getBody() {
		return this.body;
	}

	public final HashMap<String, String> getHeaders() {
		return this.headers;
	}

	public final byte[] getBodyBytes() {
		return this.bodyBytes;
	}
}
