/*
 * Sends GET and POST requests with string parameters and headers through one shared
 * DefaultHttpClient, and returns a Tuple whose left is CODE_OK or CODE_FAIL and whose right is the
 * decoded body or a fixed failure message. Each request first runs processExt, which stores
 * resultCharset from the ext map. It then executes the request, and response2result reads that
 * charset to turn the body into text or a Bitmap. The request is aborted in finally. The static
 * helpers go through the lazily created instance, so redirect settings made with
 * setHandleRedirects apply to every later call.
 */
package com.my.lib;

import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络连接管理类(工具类)
 */
public class HttpUtils {

	/*
	 * 请求结果返回值
	 */
	public static final int CODE_OK = 0;
	public static final int CODE_FAIL = 1;

	/*
	 * 定义请求返回类型(返回值类型)
	 */
	public static final class ReturnType {
		public static final int TEXT = 0;
		public static final int IMAGE = 1;
	}

	private DefaultHttpClient mHttpClient;

	private String resultCharset;

	private static HttpUtils instance;

	/**
	 * The only caller passes null, so the client always gets default params with 8000 ms connect
	 * and read timeouts.
	 */
	private HttpUtils(HttpParams params) {
		if (params == null) {
			params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 8000);// 设置连接超时时间
			HttpConnectionParams.setSoTimeout(params, 8000);// 设置读取超时时间
		}
		mHttpClient = new DefaultHttpClient(params);
	}

	/**
	 * 获取唯一实例
	 */
	public static final HttpUtils getInstance() {
		// Created on first use and then reused, so every static call shares this client and its
		// parameters.
		if (instance == null) {
			instance = new HttpUtils(null);
		}
		return instance;
	}

	// ------------------------------------STATIC METHOD ----------------------------------------------------------

	/**
	 * 静态方法调用 httpGet
	 */
	public static Tuple<Integer, Object> httpGet(String url, Map<String, String> param) {
		// A null header here leads to the TEXT return type and null ext, so the body is decoded as
		// UTF-8 text.
		return HttpUtils.getInstance().httpGet(url, param, null);
	}

	/**
	 * 静态方法调用 httppost
	 */
	public static Tuple<Integer, Object> httpPost(String url, Map<String, String> param) {
		return HttpUtils.getInstance().httpPost(url, param, null);
	}

	// ---------------------------------EXPOSE METHOD-------------------------------------------------------------

	/**
	 * 以get的方式去获得网络地址的接口的数据
	 * @param url
	 * @param param 参数
	 * @param header 请求报文加入的头
	 * @return Tuple<Integer,Object>
	 */
	public Tuple<Integer, Object> httpGet(String url, Map<String, String> param,
										  Map<String, String> header) {
		return this.httpGet(url, param, header, ReturnType.TEXT, null);
	}

	/**
	 * @param param 参数
	 * @param returnType TEXT:文本 IMAGE:图片
	 * @param ext result_charset 请求报文获得内容的编码
	 * @return Tuple<Integer,Object>
	 */
	public Tuple<Integer, Object> httpGet(String url, Map<String, String> param,
										  Map<String, String> header, int returnType, Map<String, Object> ext) {
		// Must run before response2result, because it sets the resultCharset that text decoding
		// reads.
		this.processExt(ext);

		StringBuilder sb = new StringBuilder();
		sb.append(url);

		// Parameters are form-encoded as UTF-8 and appended after "?" in the map's iteration
		// order, so {a=1, b="x y"} gives url?a=1&b=x+y. With null param the URL is sent unchanged.
		if (param != null) {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			for(Entry<String, String> e:param.entrySet()){
				params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			sb.append("?");
			sb.append(URLEncodedUtils.format(params, HTTP.UTF_8));
		}

		HttpGet getMethod = new HttpGet(sb.toString());
		// setHeader replaces any header already set under the same name.
		if(header != null && header.size() > 0){
			for(Entry<String, String> h:header.entrySet()){
				getMethod.setHeader(h.getKey(), h.getValue());
			}
		}

		try {
			HttpResponse httpResponse = mHttpClient.execute(getMethod);
			Object result = response2result(httpResponse, returnType);

			// A null result means the status was not 200 or 302, or an image could not be decoded.
			if (result == null) {
				return new Tuple<Integer, Object>(CODE_FAIL, "获取网络信息失败,请稍后再试!");
			} else {
				return new Tuple<Integer, Object>(CODE_OK, result);
			}
		} catch (Exception e) {
			// Any exception, such as a timeout or an unreachable host, maps to the same failure
			// tuple as a bad status.
			return new Tuple<Integer, Object>(CODE_FAIL, "获取网络信息失败,请稍后再试!");
		} finally {
			// Runs on every path and releases the connection; by then the body has already been
			// read into result.
			getMethod.abort();
		}
	}

	/**
	 * 以post的方式去获得网络地址的接口的数据
	 * @param url
	 * @param param 参数
	 * @param header 请求报文加入的头
	 * @return Tuple<Integer,Object>
	 */
	public Tuple<Integer, Object> httpPost(String url, Map<String, String> param,
										   Map<String, String> header) {
		return this.httpPost(url, param, header, ReturnType.TEXT, null);
	}

	/**
	 * 以post方式获取服务端数据
	 * @param url
	 * @param param 参数键值对
	 * @param header 请求报文头
	 * @param returnType ReturnType中(0:文本 1：图片)
	 * @param ext 请求扩展内容
	 * @return Tuple<Integer,Object>
	 */
	public Tuple<Integer, Object> httpPost(String url, Map<String, String> param,
										   Map<String, String> header, int returnType, Map<String, Object> ext) {
		this.processExt(ext);
		HttpPost postMethod = new HttpPost(url);
		try {
			if (param != null) {
				List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
				for(Entry<String, String> e:param.entrySet()){
					params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
				}
				// Parameters go into a UTF-8 form body; with null param no entity is attached.
				postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
			if(header != null && header.size() > 0){
				for(Entry<String, String> h:header.entrySet()){
					postMethod.setHeader(h.getKey(), h.getValue());
				}
			}
			HttpResponse httpResponse = mHttpClient.execute(postMethod);
			Object result = response2result(httpResponse, returnType);

			if (result == null) {
				return new Tuple<Integer, Object>(CODE_FAIL, "获取网络信息失败,请稍后再试!");
			} else {
				return new Tuple<Integer, Object>(CODE_OK, result);
			}
		} catch (Exception e) {
			return new Tuple<Integer, Object>(CODE_FAIL, "获取网络信息失败,请稍后再试!");
		} finally {
			postMethod.abort();
		}
	}

	/**
	 * 设置是否自动处理重定向
	 * @param isHandle 是否处理重定向
	 */
	public HttpUtils setHandleRedirects(boolean isHandle) {
		// Changes the shared client's parameter object, so the setting holds for all later
		// requests made through getInstance.
		HttpParams params = this.mHttpClient.getParams();
		params.setParameter(ClientPNames.HANDLE_REDIRECTS, isHandle);
		this.mHttpClient.setParams(params);

		return this;
	}

	// -----------------------------PRIVATE METHOD---------------------------------------------------------

	/*
	 * 处理扩展参数
	 */
	private void processExt(Map<String, Object> ext) {
		if (ext == null) {
			// Swaps a null ext for an empty map so the lookup below cannot throw.
			ext = new HashMap<String, Object>();
		}
		// Reads "result_charset" from ext, passing HTTP.UTF_8 as the fallback value.
		resultCharset = (String) StringUtils.getValue(ext.get("result_charset"), HTTP.UTF_8);
	}

	/*
	 * 将请求报文的结果转换为预设值
	 */
	private Object response2result(HttpResponse response, int returnType)
			throws Exception {
		Object result = null;
		int retCode = response.getStatusLine().getStatusCode();
		// Both 200 and 302 have their body decoded. Any other status returns null, which the
		// callers report as CODE_FAIL.
		if (retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_MOVED_TEMPORARILY) {
			switch (returnType) {
				case ReturnType.IMAGE:
					InputStream is = response.getEntity().getContent();
					// BitmapFactory returns null for data it cannot decode, and that null also
					// becomes CODE_FAIL.
					result = BitmapFactory.decodeStream(is);
					break;
				// Any returnType other than IMAGE is read as text in resultCharset.
				default:
					result = EntityUtils.toString(response.getEntity(), this.resultCharset);
					break;
			}
		}
		return result;
	}
}
