/*
 * Keeps values of any type under string keys in a HashMap and hands back only those stored as
 * JSONObject.
 */
package com.unionpay.mobile.android.model;

import java.util.HashMap;

import org.json.JSONObject;

public final class JsonParamStore implements ParamSource {

	private HashMap<String, Object> store = new HashMap<String, Object>();

	public final JSONObject getJsonObject(String key) {
		Object object = store.get(key);
		// A missing key and a value of another type both give null.
		if (object != null && object instanceof JSONObject) {
			return (JSONObject) object;
		}
		return null;
	}

	public final void putValue(String key, Object object) {
		this.store.put(key, object);
	}
}
