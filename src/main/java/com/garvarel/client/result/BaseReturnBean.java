/*
 * Holds a status code plus error text that defaults to a failure message.
 */
package com.garvarel.client.result;

public class BaseReturnBean {
	/** 状态(详情看Const文件) */
	public int status;
	/** 错误信息 */
	public String errorMsg = "获取数据失败";

}
