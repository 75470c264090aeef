/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the answer that
 * HttpUtils hands to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
