/*
 * Checks ApiRequestFactory's two request builders against fixed URLs and form bodies: tag 1 gives
 * GET, tag 0 gives POST and any other tag gives null, and every request ends with a Sign parameter
 * computed from the parameters and the key.
 */
package com.elmelix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The expected signs were computed with md5sum.
@RunWith(RobolectricTestRunner.class)
public class ApiRequestFactoryTest {
	/**
	 * Reads a POST request's entity back as its url-encoded form text, so it only works for
	 * requests built with tag 0.
	 */
	private static String form(HttpUriRequest request) throws Exception {
		return EntityUtils.toString(((HttpPost) request).getEntity());
	}

	@Test
	public void getRequestSignsGetAndPostAndRejectsOtherTags() throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", "a b");
		params.put("timeZ", "8");
		HttpUriRequest get = ApiRequestFactory.getRequest("http://pay.test/q", 1, params, "k");
		// The space in "a b" is form-encoded as "+", both in the GET query and in the POST body.
		assertEquals("GET", get.getMethod());
		// timeZ is left out of the sign; the key is appended
		assertEquals("http://pay.test/q?name=a+b&timeZ=8&Sign=f353d9ba79fca4165a34cab09b73d129",
				get.getURI().toString());

		params.remove("timeZ");
		HttpUriRequest post = ApiRequestFactory.getRequest("http://pay.test/q", 0, params, "k");
		// The Sign is the same as the GET one even though timeZ is gone, which confirms that timeZ
		// never entered it.
		assertEquals("POST", post.getMethod());
		// the key is appended to the POST sign too
		assertEquals("name=a+b&Sign=f353d9ba79fca4165a34cab09b73d129", form(post));

		assertNull(ApiRequestFactory.getRequest("http://pay.test/q", 2, params, "k"));
	}

	@Test
	public void getRequestNewSignsOnlyTheSignedParamsInOrder() throws Exception {
		// The list keeps b before a, and the URL shows them in that order: after the unsigned n
		// and before Sign.
		ArrayList<Pair<String, String>> signed = new ArrayList<Pair<String, String>>();
		signed.add(new Pair<String, String>("b", "1"));
		signed.add(new Pair<String, String>("a", "2"));
		HashMap<String, String> normal = new HashMap<String, String>();
		normal.put("n", "x y");
		// This sign is upper-case hex, unlike the lower-case one from getRequest.
		String sign = "Sign=3EFD339FFE54F9214E2A9C0BD7F2126E";

		HttpUriRequest get = ApiRequestFactory.getRequest_new("http://pay.test/q", 1, signed, normal, "key");
		assertEquals("http://pay.test/q?n=x+y&b=1&a=2&" + sign, get.getURI().toString());
		HttpUriRequest post = ApiRequestFactory.getRequest_new("http://pay.test/q", 0, signed, normal, "key");
		assertEquals("n=x+y&b=1&a=2&" + sign, form(post));
		assertNull(ApiRequestFactory.getRequest_new("http://pay.test/q", 5, signed, normal, "key"));
	}
}
