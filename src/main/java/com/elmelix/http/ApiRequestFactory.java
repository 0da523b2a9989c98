/*
 * Builds signed Apache HttpClient requests from a numeric tag. Tag 1 yields a GET with the
 * parameters in the query string, tag 0 yields a POST with a URL-encoded form body, and any other
 * tag yields null. Both methods join the parameter values in iteration order, append signKey, pass
 * the result to SecurityUtils.getMD5Str, and send the digest as a final "Sign" parameter.
 * getRequest signs every value of one map, while getRequest_new signs only the ordered pair list
 * and leaves normalParam unsigned.
 */
package com.elmelix.http;

import android.util.Pair;

import com.elmelix.BuildConfig;
import com.elmelix.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequestFactory {
	public static final boolean DEBUG = true;
	public static final String LOGTAG = "ApiRequestFactory";
	/**
	 * Tags are matched with contains and the GET list is checked first, so a tag placed in both
	 * lists would always build a GET.
	 */
	private static ArrayList<Integer> GET_REQUESTS = new ArrayList<Integer>();
	private static ArrayList<Integer> POST_REQUESTS;
	static {
		GET_REQUESTS.add(1);
		POST_REQUESTS = new ArrayList<Integer>();
		POST_REQUESTS.add(0);
	}

	public static HttpUriRequest getRequest(String posturl, int requestTag,
			HashMap<String, Object> param, String signKey) {
		// Keys come from a HashMap, so the order of the signed values follows HashMap iteration
		// rather than insertion order. The server must hash them in that same order. Every value
		// must be a String, or the casts below throw ClassCastException outside the try blocks.
		Object[] keys = param.keySet().toArray();
		HttpUriRequest request;
		if (GET_REQUESTS.contains(requestTag)) {
			StringBuilder md5Str = new StringBuilder();
			StringBuilder url = new StringBuilder(posturl);
			// Every pair ends with "&", and "Sign=" then takes the last slot. For example, {a:"1"}
			// gives posturl?a=1&Sign=<digest>.
			url.append("?");
			for (Object key : keys) {
				String value = (String) param.get(key);
				try {
					url.append(key).append("=")
							.append(URLEncoder.encode(value, "UTF-8"))
							.append("&");
					// timeZ is still sent in the URL but left out of the signed string on GET. The
					// POST branch signs every value.
					if (!key.equals("timeZ")) {
						md5Str.append(value);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Raw, unencoded values are joined with no separators before the key. For example,
			// values "1" and "x" with key "k" hash "1xk".
			String md5ResultString = SecurityUtils.getMD5Str(md5Str.toString()
					+ signKey);
			url.append("Sign=").append(md5ResultString);

			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5Str.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result"+ md5ResultString);
			BuildConfig.Log.v(DEBUG, LOGTAG, "whole url:" + url.toString());
			request = new HttpGet(url.toString());
			return request;
		}
		// The GET branch has already returned, so reaching this point means the tag was not a GET
		// tag.
		if (POST_REQUESTS.contains(requestTag)) {
			ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
			StringBuilder md5Str = new StringBuilder();
			for (Object key : keys) {
				String value = (String) param.get(key);
				try {
					values.add(new BasicNameValuePair((String) key, value));
					md5Str.append(value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String md5ResultString = SecurityUtils.getMD5Str(md5Str.toString()
					+ signKey);
			values.add(new BasicNameValuePair("Sign", md5ResultString));
			BuildConfig.Log.v(DEBUG, LOGTAG, "url " + posturl);
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5Str.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result " + md5ResultString);
			HttpPost post = new HttpPost(posturl);
			try {
				post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			BuildConfig.Log.v(LOGTAG, "post params:"+ values.toString());
			request = post;
		} else {
			BuildConfig.Log.e(LOGTAG, "request type error.");
			request = null;
		}
		return request;
	}
	
	public static HttpUriRequest getRequest_new(String url, int method, ArrayList<Pair<String, String>> signParam, HashMap<String,String> normalParam, String signKey) {
		HttpUriRequest request;
		
		if (GET_REQUESTS.contains(method)) {//get method 
			StringBuilder md5Str = new StringBuilder();
			StringBuilder wholeUrl = new StringBuilder(url);
			wholeUrl.append("?");
			
			// normalParam may be null, but signParam is iterated without a check and must not be
			// null.
			if(normalParam!= null){
				for (Map.Entry<String, String> entry : normalParam.entrySet()) {
					try {
						wholeUrl.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Signed pairs come after the unsigned ones and are hashed in list order, so the
			// signed string is deterministic.
			for(Pair<String, String> p : signParam) {
				try {
					wholeUrl.append(p.first).append("=").append(URLEncoder.encode(p.second, "UTF-8")).append("&");
					md5Str.append(p.second);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			// Unlike getRequest, the digest is uppercased. Locale.ENGLISH keeps that case mapping
			// the same on every device locale.
			String md5ResultString = SecurityUtils.getMD5Str(md5Str.toString()+ signKey).toUpperCase(Locale.ENGLISH);
			wholeUrl.append("Sign=").append(md5ResultString);

			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5Str.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result "+ md5ResultString);
			BuildConfig.Log.v(DEBUG, LOGTAG, "whole url:" + wholeUrl.toString());
			request = new HttpGet(wholeUrl.toString());
			return request;
		}
			
		if (POST_REQUESTS.contains(method)) {//post method
			
			ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
			StringBuilder md5Str = new StringBuilder();
			if(normalParam!= null){
				for (Map.Entry<String, String> entry : normalParam.entrySet()) {
					values.add(new BasicNameValuePair(entry.getKey(), 
							entry.getValue()));
				}
			}
			
			for(Pair<String, String> p: signParam){
				values.add(new BasicNameValuePair(p.first, p.second));
				md5Str.append(p.second);
			}
			
			// The POST body follows the same rule: only the signParam values are hashed, and Sign
			// is the last form field.
			String md5ResultString = SecurityUtils.getMD5Str(md5Str.toString()+ signKey).toUpperCase(Locale.ENGLISH);
			values.add(new BasicNameValuePair("Sign", md5ResultString));
			
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Str " + md5Str.toString());
			BuildConfig.Log.v(DEBUG, LOGTAG, "md5Result " + md5ResultString);
			HttpPost post = new HttpPost(url);
			try {
				post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			BuildConfig.Log.v(LOGTAG, "post params:"+ values.toString());
			request = post;
		} else {
			BuildConfig.Log.e(LOGTAG, "request type error.");
			request = null;
		}
		return request;
	}
}
