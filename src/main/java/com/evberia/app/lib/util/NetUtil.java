/*
 * Static helpers that check the device's connectivity through ConnectivityManager and make HTTP
 * requests with Apache HttpClient, returning the response body, a status code or a redirect
 * target. Each request method builds its own client, so no connections or cookies carry over from
 * one call to the next. A session is kept by hand: post appends the PLAY_SESSION cookie value to
 * its result, and the caller passes that value into the get overload that takes a session id.
 * Requests run synchronously on the calling thread. Most request methods swallow exceptions and
 * return null (or -1 for the status code), so callers must test for that.
 */
package com.evberia.app.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具类
 */
public class NetUtil {

	/**
	 * Log tag used by every Log call in this class.
	 */
	public static String TAG = "NetUtil";
	/**
	 * 检测网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		// The method returns true as soon as any network reported by getAllNetworkInfo is
		// CONNECTED, whatever its type. It returns false when the service or the array is null, or
		// when nothing is connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
        	NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

	/**
	 * 判断网络类型
	 * @param mContext
	 * @return
	 */
    public static int getCurrentNetType(Context mContext) {
        // Result codes: 1 for Wi-Fi, 2 for mobile data, -1 for neither.
        int type = -1;
        // 获得ConnectivityManager对象
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取ConnectivityManager对象对应的NetworkInfo对象
        // 获取WIFI网络连接状态
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 获取移动数据连接的信息
        NetworkInfo dataInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         // Wi-Fi is tested first, so if both Wi-Fi and mobile are connected the result is 1.
         if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            type = 1;
            L.i( TAG,"Current net type:  WIFI.");
        } else if (dataInfo != null && dataInfo.getState() == NetworkInfo.State.CONNECTED) {
            type = 2;
            L.i(TAG, "Current net type:  MOBILE.");
        } else {
            Log.e( TAG,"Current net type:  NONE.");
            type = -1;
        }
        return type;
    }

	/**
	 * HttpClient 请求
	 */
	public static String post(String url ,LinkedList<BasicNameValuePair> params){
		// A fresh client per call means its cookie store starts empty and holds only the cookies
		// set during this exchange.
		HttpClient client = new DefaultHttpClient();
		String result = null;
		String cookie = "";
		try {
			HttpPost method = new HttpPost(url);

			// Parameters are sent as a UTF-8 form body, e.g. param1 = "a b" is encoded as
			// "param1=a+b".
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			//设置语言
			String acceptLanguage = Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry() ;
			method.setHeader("Accept-Language", acceptLanguage);
			method.setEntity(entity);
			HttpResponse response = client.execute(method);
			// The body is read fully as UTF-8 before the cookies are inspected.
			result = EntityUtils.toString(response.getEntity(),"utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
			//取出Cookie数据
			List<Cookie> cookies = ((AbstractHttpClient) client)
			.getCookieStore().getCookies();
			
			if (cookies.isEmpty()) {
				Log.i(TAG, "-------Cookie NONE---------");
			} else {
				for (int i = 0; i < cookies.size(); i++) {
					Cookie cooki = cookies.get(i);
					
					// Each PLAY_SESSION cookie adds ";" plus its value to the result, e.g. body
					// "{ok}" with cookie "abc" returns "{ok};abc".
					if (cooki.getName().equals("PLAY_SESSION")) {
						cookie = cooki.getValue();
					
						result += ";"+cookie;
					}
					// 只记录Cookie名称，不记录其值
					Log.i(TAG, "cookie: " + cookies.get(i).getName());
				}
			}
			
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}catch (AndroidRuntimeException e) {
		}catch (Exception e) {
		}
		// Null if the request or body read failed. If a later step throws, the body read so far is
		// still returned.
		return result;
	}

	/**
	 * HttpClient 请求
	 */
	public static String get(String url ,LinkedList<BasicNameValuePair> params ,String jsessionid){
		// A "?" is always appended, so an empty list gives "url?". The url therefore should not
		// already carry a query string.
		String param = URLEncodedUtils.format(params, HTTP.UTF_8);
		String result = null;
		try {
			HttpGet method = new HttpGet( url + "?" + param );
			// The caller's session value is sent as the PLAY_SESSION cookie. A null id yields the
			// literal "PLAY_SESSION=null".
			method.setHeader("Cookie", "PLAY_SESSION="+jsessionid);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(method);
			result = EntityUtils.toString(response.getEntity(),"utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}catch (AndroidRuntimeException e) {
		}catch (Exception e) {
		}
		return result;
	}
	/**
	 * HttpClient 请求
	 */
	public static String get(String url ,LinkedList<BasicNameValuePair> params ){
		// Same as the overload above, but no Cookie header is sent.
		String param = URLEncodedUtils.format(params, HTTP.UTF_8);
		String result = null;
		try {
			HttpGet method = new HttpGet( url + "?" + param );
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(method);
			result = EntityUtils.toString(response.getEntity(),"utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}catch (AndroidRuntimeException e) {
		}catch (Exception e) {
		}
		return result;
	}
	/**
	 * HttpClient 请求
	 */
	public static String get_new (String url ,LinkedList<BasicNameValuePair> params ){
		// The connect and read timeouts are both 5000 ms, so a stalled server makes this return
		// null after about five seconds per phase instead of waiting on the client defaults.
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		HttpClient client = new DefaultHttpClient(httpParameters);
		String param = URLEncodedUtils.format(params, HTTP.UTF_8);
		String result = null;
		try {
			HttpGet method = new HttpGet( url + "?" + param );
			HttpResponse response = client.execute(method);
			result = EntityUtils.toString(response.getEntity(),"utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}catch (AndroidRuntimeException e) {
		}catch (Exception e) {
			
		}
		return result;
	}
	/**
	 * HttpClient get请求 返回请求状态码
	 */
	public static int get_with_res_code (String url ,LinkedList<BasicNameValuePair> params ){
		// Stays -1 unless a response arrives, so -1 means the request itself failed rather than an
		// HTTP status.
		int resCode = -1;
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);
		String param = URLEncodedUtils.format(params, HTTP.UTF_8);
		try {
			HttpGet method = new HttpGet( url + "?" + param );
			HttpResponse response = client.execute(method);
			// 读完响应内容
			EntityUtils.toString(response.getEntity(),"utf-8");
			resCode = response.getStatusLine().getStatusCode();
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}catch (AndroidRuntimeException e) {
		}catch (Exception e) {
			
		}
		return resCode ;
	}
	/**
	 * HttpClient get请求 AP认证
	 */
	public static String getApAuth (String url){
		String result = null;
		try {
			// The URL is used exactly as given, with no parameter encoding and the client's
			// default timeouts.
			HttpGet method = new HttpGet( url );
			HttpClient client = new DefaultHttpClient(); 
			HttpResponse response = client.execute(method);
			result = EntityUtils.toString(response.getEntity(),"utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}catch (AndroidRuntimeException e) {
		}catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * HttpClient 请求
	 */
	public static String accessCGI(String url){
		String result = null;
		try {
			// Like getApAuth: a plain GET on the given URL, returning the UTF-8 body or null.
			HttpGet method = new HttpGet(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(method);
			result = EntityUtils.toString(response.getEntity(),"utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}catch (AndroidRuntimeException e) {
		}catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * HttpClient 请求
	 */
	public static String callWsmp(String url,String sendinfo){
		String result = null;
		try {
			// sendinfo is appended directly with no separator or encoding, so it must already
			// contain any "?" and escaping the server expects.
			HttpGet method = new HttpGet(url+sendinfo);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(method);
			result = EntityUtils.toString(response.getEntity(),"utf-8");
			Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}catch (AndroidRuntimeException e) {
		}catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Issues a GET, letting the client follow redirects, and returns the URI of the request
	 * recorded in the context after execution. Timeouts are 6000 ms for both connect and read.
	 */
	public static String getRedirectInfo(String factUrl) {
		HttpParams mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams, 6000);
		HttpConnectionParams.setSoTimeout(mHttpParams, 6000);
		HttpClient client = new DefaultHttpClient(mHttpParams);
		 long start_time = System.currentTimeMillis();
		 // Passing this context to execute lets the client store the target host and the request
		 // it last sent, which are read back below.
		 HttpContext httpContext = new BasicHttpContext();
		 
		 HttpGet httpGet = new HttpGet(factUrl);
		 
		try {
			HttpResponse response = client.execute(httpGet, httpContext);
			int statusCode = response.getStatusLine().getStatusCode();
			
			HttpHost currentHost = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
			// 跟随重定向后最终实际发出的请求
			HttpUriRequest currentReq = (HttpUriRequest) httpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
			HttpEntity result = response.getEntity();
			
			// Converted with toASCIIString, so non-ASCII characters in the URI come back
			// percent-encoded.
			return currentReq.getURI().toASCIIString();
		} catch (Exception e) {
			long elapsedTime = System.currentTimeMillis() - start_time;
			// Any failure, including a timeout, yields null.
			return null;
		}finally{
			// Runs on both the success and failure paths, after the return value is computed,
			// releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
	}
	
	
	/**
	 * Unlike the other methods, this one lets exceptions such as a malformed URL or an I/O error
	 * reach the caller.
	 */
	public static String getRedirectUrl(String path) throws  Exception {

		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// With redirects disabled, a 3xx response stays as is, so its Location header can be read
		// instead of being followed.
		conn.setInstanceFollowRedirects(false);
		conn.setConnectTimeout(5 * 1000);

		// getHeaderField opens the connection implicitly. It returns null when the response has no
		// Location header, e.g. a plain 200.
		String location = conn.getHeaderField("Location");
		return location;
	}
	/**
	 * Builds two sample parameter lists with non-ASCII values but sends no request.
	 */
	public static void main(String[] args) {
		
		LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("param1", "Post方法"));
		params.add(new BasicNameValuePair("param2", "第二个参数"));
		
		LinkedList<BasicNameValuePair> params1 = new LinkedList<BasicNameValuePair>();
		params1.add(new BasicNameValuePair("param1", "中国"));
		params1.add(new BasicNameValuePair("param2", "value2"));
		
	}

}
