package com.selbedex.ioad.listener;

/**
 * Reports the result of initialization.
 */
public interface IIOAdListener {
	void onSuccess();
	/**@param code 1:init参数有null，3:系统异常，4:渠道配置错误*/
	void onFailed(int code);
}
