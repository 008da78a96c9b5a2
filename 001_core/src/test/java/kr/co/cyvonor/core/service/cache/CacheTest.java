package kr.co.cyvonor.core.service.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisDataException;

public class CacheTest {

	@Test
	public void internalCacheKeepsDataWithSortedKeys() throws Exception {
		InternalCache cache = new InternalCache();
		cache.init();
		assertTrue(cache.isEmpty());
		// put returns the previous value: null for a new key, then 2 when b is replaced by 3.
		assertNull(cache.put("b", 2));
		assertEquals(2, cache.put("b", 3));
		cache.put("a", 1);
		assertEquals(3, cache.get("b"));
		// Keys come back sorted, although b was put before a.
		assertEquals(Arrays.asList("a", "b"), cache.getKeys());
		assertTrue(cache.exist("a"));
		assertEquals(1, cache.remove("a"));
		assertFalse(cache.exist("a"));
		assertTrue(cache.removeAll());
		assertTrue(cache.isEmpty());
	}

	@Test
	public void ehcacheHelperWithAndWithoutEhcache() throws Exception {
		// Turns off Ehcache's update check when the CacheManager is created.
		System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");
		CacheManager manager = CacheManager.create();
		try {
			manager.addCache("helper");
			EhcacheHelper helper = new EhcacheHelper();
			helper.setEhcache(manager.getEhcache("helper"));
			helper.afterPropertiesSet();
			checkEhcacheHelper(helper, manager.getEhcache("helper"));
		} finally {
			manager.shutdown();
		}

		EhcacheHelper internal = new EhcacheHelper();
		// Without setEhcache, the helper is expected to fall back to an in-memory store and pass
		// the same checks.
		internal.afterPropertiesSet();
		checkEhcacheHelper(internal, null);
	}

	private void checkEhcacheHelper(EhcacheHelper helper, Ehcache ehcache) {
		assertTrue(helper.isEmpty());
		assertNull(helper.put("b", "one"));
		assertEquals("one", helper.put("b", "two"));
		helper.put("a", 1);
		// With a backing cache, writes go straight into it, as the raw Ehcache element shows.
		if (ehcache != null) {
			assertEquals("two", ehcache.get("b").getObjectValue());
		}
		assertEquals("two", helper.get("b"));
		assertEquals(2, helper.size());
		List<String> keys = new ArrayList<String>(helper.getKeys());
		// Ehcache gives keys in no fixed order, so they are sorted before comparing.
		Collections.sort(keys);
		assertEquals(Arrays.asList("a", "b"), keys);
		assertTrue(helper.exist("a"));
		assertEquals(1, helper.remove("a"));
		assertFalse(helper.exist("a"));
		helper.removeAll();
		assertTrue(helper.isEmpty());
		assertEquals(0, helper.size());
	}

	private static RedisCache redis(String portProperty, int port, boolean auth) {
		RedisCache cache = new RedisCache();
		cache.setUrl(System.getProperty("redis.host", "127.0.0.1"));
		// Integer.getInteger reads the system property as a number and uses the given port when
		// the property is unset.
		cache.setPort(Integer.getInteger(portProperty, port));
		if (auth) {
			cache.setAuthFlag(true);
			cache.setPassword(System.getProperty("redis.password", "redispass"));
		}
		cache.init();
		return cache;
	}

	@Test
	public void redisCacheStoresSerializedObjects() throws Exception {
		RedisCache cache = redis("redis.port", 6379, false);
		try {
			cache.removeAll();
			assertTrue(cache.isEmpty());
			ArrayList<String> value = new ArrayList<String>(Arrays.asList("x", "y"));
			// Unlike the other caches, RedisCache.put returns the value just stored, here the list
			// itself.
			assertEquals(value, cache.put("b", value));
			cache.put("a", 42);
			assertEquals(value, cache.get("b"));
			assertEquals(Integer.valueOf(42), cache.get("a", Integer.class));
			// removeAll at the start makes a and b the only keys, and they come back sorted.
			assertEquals(Arrays.asList("a", "b"), cache.getKeys());
			assertTrue(cache.exist("a"));
			assertEquals(42, cache.remove("a"));
			assertFalse(cache.exist("a"));
			// Removing a missing key gives null. del reports whether a key was deleted: true once,
			// then false.
			assertNull(cache.remove("a"));
			assertTrue(cache.del("b"));
			assertFalse(cache.del("b"));
			cache.put("c", "c");
			assertTrue(cache.removeAll());
			assertTrue(cache.isEmpty());
		} finally {
			cache.destory();
		}
	}

	@Test(timeout = 10000)
	public void redisCacheMissesAndBadValuesReturnTheirConnection() throws Exception {
		RedisCache cache = redis("redis.port", 6379, false);
		Jedis jedis = new Jedis(cache.getUrl(), cache.getPort());
		try {
			cache.del("nokey");
			// more misses in a row than the default pool of 8 holds
			for (int i = 0; i < 10; i++) {
				// If a miss kept its connection, ten misses of each kind would drain the pool and
				// the 10 second timeout would fail the test.
				assertNull(cache.get("nokey"));
				assertNull(cache.get("nokey", String.class));
			}
			assertFalse(cache.exist("nokey"));
			// a value that is no serialized object
			jedis.set("plain", "text");
			for (int i = 0; i < 10; i++) {
				try {
					// Each failed read must throw IOException and still free its connection across
					// the ten tries.
					cache.get("plain");
					fail("not an object stream");
				} catch (IOException expected) {
				}
			}
			assertTrue(cache.del("plain"));
		} finally {
			jedis.close();
			cache.destory();
		}
	}

	@Test
	public void redisCacheExpiresKeysAfterExpireTime() throws Exception {
		RedisCache cache = redis("redis.port", 6379, false);
		Jedis jedis = new Jedis(cache.getUrl(), cache.getPort());
		try {
			cache.put("kept", "v");
			// A TTL of -1 means the key exists with no expiry, so by default put sets none.
			assertEquals(Long.valueOf(-1), jedis.ttl("kept"));
			cache.setExpireTime(60);
			cache.put("expiring", "v");
			long ttl = jedis.ttl("expiring");
			// After setExpireTime(60), a new key gets a TTL between 1 and 60 seconds.
			assertTrue("ttl " + ttl, ttl > 0 && ttl <= 60);
			cache.del("kept");
			cache.del("expiring");
		} finally {
			jedis.close();
			cache.destory();
		}
	}

	@Test
	public void redisCacheAuthenticatesWithItsPassword() throws Exception {
		RedisCache cache = redis("redis.authPort", 6380, true);
		try {
			cache.put("k", "v");
			assertEquals("v", cache.get("k"));
			assertTrue(cache.removeAll());
		} finally {
			cache.destory();
		}

		RedisCache withoutPassword = redis("redis.authPort", 6380, false);
		try {
			withoutPassword.put("k", "v");
			// The server on the auth port is expected to refuse commands without AUTH, and Jedis
			// raises that as JedisDataException.
			fail("a server with a password refuses a client without one");
		} catch (JedisDataException expected) {
		} finally {
			withoutPassword.destory();
		}
	}
}
