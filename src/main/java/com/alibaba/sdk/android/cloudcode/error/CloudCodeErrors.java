/*
 * Defines the SDK's error catalogue as shared constants, each built from a code, a message and one
 * or more hint strings that tell a developer where to look. There are three families:
 * BaseErrorCode for local parameter, initialization and signing problems, NetworkErrorCode for
 * transport failures, and ServerErrorCode for errors the server reports. Request code calls
 * create(detail) on a constant to get a concrete error carrying that detail. allErrorCodes gathers
 * all nineteen constants in declaration order.
 */
package com.alibaba.sdk.android.cloudcode.error;

import com.alibaba.sdk.android.error.ErrorCode;

public class CloudCodeErrors {
	public static boolean debugMode = false;
	public static final ErrorCode paramMissingError = new BaseErrorCode("", "", new String[]{"检查一下广告位的参数"});
	public static final ErrorCode responseParseError = new BaseErrorCode("", "", new String[]{"解析服务数据报错，需要检查一下接口下行"});
	public static final ErrorCode requestBuildError = new BaseErrorCode("", "", new String[]{"构建上行数据异常，需要查看具体异常信息"});
	public static final ErrorCode blankErrorE = new BaseErrorCode("", "", new String[]{""});
	public static final ErrorCode blankErrorF = new BaseErrorCode("", "", new String[]{""});
	public static final ErrorCode blankErrorG = new BaseErrorCode("", "", new String[]{""});
	public static final ErrorCode adMismatchError = new BaseErrorCode("", "", new String[]{"此广告交互方式和资源不匹配"});
	/**
	 * The hint says the SDK was disabled by crash protection after repeated app crashes. It
	 * recovers after a few normal runs if crashes were few, or stays disabled until app data is
	 * cleared.
	 */
	public static final ErrorCode crashDisabledError = new BaseErrorCode("", "云码暂不可用", new String[]{"由于应用多次崩溃，内部崩溃保护机制启动，sdk被禁用，如果崩溃较少，app正常运行几次之后恢复，如果崩溃较多，sdk永久被禁用，可以清除数据恢复"});
	public static final ErrorCode channelIdMissingError = new BaseErrorCode("", "", new String[]{"渠道ID参数没有配置"});
	public static final ErrorCode mediaIdMissingError = new BaseErrorCode("", "", new String[]{"媒体ID参数没有配置"});
	public static final ErrorCode blankCloudError = new BaseErrorCode("", "云码暂不可用", new String[]{""});

	/**
	 * Carries two hints: one for single-process apps using manual initialization, and one for
	 * child processes of multi-process apps that must initialize themselves.
	 */
	public static final ErrorCode singleProcessInitError = new BaseErrorCode("", "", new String[]{
			"应用如果是单进程，请确认是否使用的是手动初始化，并执行了初始化代码",
			"应用如果是多进程，而且子进程报此错误，需要在子进程执行手动初始化"});

	public static final ErrorCode signFailure = new BaseErrorCode("", "", new String[]{"数据加签失败，需要查看初始化是否有错误发生，包括查看初始化的日志和发生错误时的日志"});
	public static final ErrorCode signNotReadyError =  new BaseErrorCode("", "", new String[]{"初始化时序未按预期，需要本地日志排查"});

	/**
	 * BaseRequest.execute picks among these three: timeout for a SocketTimeoutException cause,
	 * serverConfigError for a nested HttpException carrying a status code, and unknownRequestError
	 * for any other cause.
	 */
	public static final ErrorCode requestTimeoutError = new NetworkErrorCode("", "", new String[]{"可能是网络不通，导致请求一直没有返回"});
	public static final ErrorCode serverConfigError = new NetworkErrorCode("", "", new String[]{"可能是服务器配置有问题，具体拿到错误信息和服务端沟通下"});
	public static final ErrorCode unknownRequestError = new NetworkErrorCode("", "", new String[]{"需要具体查看异常类型"});

	/**
	 * serverResponseError covers any server code other than success or VERIFY_FAIL. signError
	 * covers VERIFY_FAIL and local signing failures, and BaseRequest.request retries once when it
	 * sees it.
	 */
	public static final ErrorCode serverResponseError = new ServerErrorCode("", "", new String[]{"请根据接口返回的错误码查看文档或者和服务同学沟通"});
	public static final ErrorCode signError = new ServerErrorCode("", "", new String[]{""});

	/**
	 * Lists every constant above in declaration order; a newly declared constant is not included
	 * unless it is added here as well.
	 */
	public static final ErrorCode[] allErrorCodes = new ErrorCode[]{
			paramMissingError,//检查一下广告位的参数
			responseParseError,//接口下行解析错误
			requestBuildError,//构建上行数异常
			blankErrorE,
			blankErrorF,
			blankErrorG,
			adMismatchError,
			crashDisabledError,//sdk被禁用，可能是崩溃原因
			channelIdMissingError,//渠道ID参数没有配置
			mediaIdMissingError,//媒体ID参数没有配置
			blankCloudError,//云码不可用

			singleProcessInitError,//多进程情况，只初始化主进程

			signFailure,//加签失败
			signNotReadyError,//加签时序问题

			requestTimeoutError,//接口超时
			serverConfigError,//接口配置有问题
			unknownRequestError,//其他异常

			serverResponseError,//具体异常情况需要对应文档异常返回
			signError
	};
}
