/*
 * A plain mutable holder for one service request: an endpoint number or full URL, parameters, JSON
 * parser, context and user kind.
 */
package telmevo.ext.utils;

import android.content.Context;

import telmevo.ext.network.BaseParser;

import java.util.HashMap;

/**
 * 
 * @描述: 服务请求参数;
 */
public class RequestVo {
	public int requestUrl;
	public String requesStr;
	/**
	 * 请求参数
	 */
	public HashMap<String, String> requestDataMap;

	/**
	 * 解析json对象
	 */
	public BaseParser<?> jsonParser;

	public Context context;
	/**是否是完整的请求地址*/
	public boolean isFullUrl = false;

	/**是否是get请求*/
	public boolean isGetUrl = false;

	/**
	 * Stays null unless a caller sets it.
	 */
	public String httpUrl = null;
	public NetUser netUser;
}
