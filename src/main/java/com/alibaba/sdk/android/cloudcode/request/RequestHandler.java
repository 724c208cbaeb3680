/*
 * Contract for a handler that is set up with an Android Context, turns request text into response
 * text or throws CloudCodeException, and then releases its resources.
 */
package com.alibaba.sdk.android.cloudcode.request;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;

public interface RequestHandler {

	/**
	 * 初始化请求处理器
	 */
	void initialize(Context context);

	/**
	 * 处理请求
	 *
	 * @return 请求响应结果
	 * @throws CloudCodeException 请求执行失败时抛出的异常
	 */
	String process(String requestText) throws CloudCodeException;

	/**
	 * 释放资源
	 */
	void release(Context context);
}
