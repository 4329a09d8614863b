// Stand-in for the alisoft memcached client's com.alisoft.xplatform.asf.cache.memcached.MemcachedCache
// (not served): one client, handed on to spymemcached. Keys are URL-encoded, so any string is a
// valid memcached key; values must be Serializable.
package com.alisoft.xplatform.asf.cache.memcached;

import com.alisoft.xplatform.asf.cache.IMemcachedCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Future;

import net.spy.memcached.MemcachedClient;

public class MemcachedCache implements IMemcachedCache {
	private final MemcachedClient client;

	MemcachedCache(MemcachedClient client) {
		this.client = client;
	}

	public Object get(String key) {
		return client.get(encode(key));
	}

	public Object get(String key, int localTTL) {
		return get(key);
	}

	public void put(String key, Object value) {
		await(client.set(encode(key), 0, value));
	}

	public void remove(String key) {
		await(client.delete(encode(key)));
	}

	public void clear() {
		await(client.flush());
	}

	private static String encode(String key) {
		try {
			return URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the server's answer, so a later get sees the change. */
	private static void await(Future<Boolean> done) {
		try {
			done.get();
		} catch (Exception e) {
			throw new IllegalStateException("memcached operation failed", e);
		}
	}
}
