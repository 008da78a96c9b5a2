/*
 * Caches Java-serialized objects in a Redis server through a Jedis connection pool. The setters
 * take the host, port, timeout and optional password, and init builds the pool from them once, so
 * they must all be set before it runs. Each operation borrows one pooled connection and hands it
 * back in a finally block. Values are written as bytes by ObjectOutputStream and read back by
 * ObjectInputStream, so only Serializable data can be stored. remove and removeAll are composed
 * from exist, get, getKeys and del rather than being single commands.
 */
package kr.co.cyvonor.core.service.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Redis Chache System
 */
@Lazy(value=true)
public class RedisCache implements CacheServerIF<String, Object> {
    private static Logger logger = LoggerFactory.getLogger(RedisCache.class);
    //서버 IP
    private String url;
    //Port
    private int port;
    //Time Out
    private int timeout=180;
    //인증여부
    private boolean authFlag=false;
    //password
    private String password;
    //ExpireTime Of Second
    private int expireTime;
    
    private JedisPool pool;
    
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public boolean isAuthFlag() {
		return authFlag;
	}
	public void setAuthFlag(boolean authFlag) {
		this.authFlag = authFlag;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	
    /**
     * initialization
     */
    @PostConstruct
    public void init(){
    	if (authFlag) {  	
    		pool = new JedisPool(new JedisPoolConfig(), url, port, timeout, password); 
    	} else {
			pool = new JedisPool(new JedisPoolConfig(), url, port, timeout);  	
		}
    }
	
    /**
     * Data 저장 interface
     */
	public Object put(String key, Object data) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		Jedis jd = null;
		try {
			out = new ObjectOutputStream(bos);   
			// Serialization happens before a connection is borrowed, so a NotSerializableException
			// leaves jd null and the pool untouched.
			out.writeObject(data);
			jd = pool.getResource();
			
			if (expireTime > 0) {
				// SETEX stores the value and its time to live in one command; for example,
				// expireTime 600 makes the key disappear after ten minutes.
				jd.setex(key.getBytes(), expireTime, bos.toByteArray());
			} else {
				jd.set(key.getBytes(), bos.toByteArray()); 
			}
		} finally {       
			// 실패해도 connection 은 pool 로 돌려준다
			if (jd != null) { pool.returnBrokenResource(jd); }
			if (out != null) { out.close(); }
			if (bos != null) { bos.close(); }
		}
		// Returns the object just stored, not any value it replaced.
		return data;
	}

	/**
	 * get Data
	 */
	public Object get(String key) throws Exception {
		// Delegates with Object.class, so the generic cast cannot fail here.
		return this.get(key, Object.class);
	}
	
	/**
	 * get Data with T Generic
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public <T> T  get(String key, Class<T> clazz) throws Exception{
		ByteArrayInputStream bis = null;
		ObjectInput in = null;
		T data = null;		
		Jedis jd = null;
		try {
			jd = pool.getResource();
			byte[] value = jd.get(key.getBytes());
			// 없는 Key는 null
			if (value == null) {
				return null;
			}
			bis = new ByteArrayInputStream(value);
			in = new ObjectInputStream(bis);
			@SuppressWarnings("unchecked")
			T t = (T)in.readObject();
			data = t;
		} finally {
			// 없는 Key 나 역직렬화 실패에도 connection 은 pool 로 돌려준다
			if (jd != null) { pool.returnBrokenResource(jd); }
			if (in != null) { in.close(); }
			if (bis != null) { bis.close(); }
		}
		return data;
	}
	
	/**
	 * 현재 Cache저장된 데이터 Key값을 반환
	 */
	public List<String> getKeys() {
		Set<String> keys = null;
		Jedis jd = pool.getResource();
		try {
			// KEYS * lists every key in the selected Redis database, not only the keys this class
			// wrote.
			keys = jd.keys("*");
		} finally {
			pool.returnBrokenResource(jd);
		}
		
		// Passed through a TreeSet so the keys come back in ascending order.
		return new ArrayList(new TreeSet(keys));
	}

	/**
	 * delete Data
	 */
	public Object remove(String key) throws Exception {		
		Object delValue = null;
		
		// Takes three round trips, EXISTS, GET and DEL, each on its own pooled connection. The
		// read value is returned only if DEL reports a deletion; otherwise the result is null.
		if (exist(key)) {
			delValue = get(key);
			delValue = del(key) ? delValue : null;
		} else {
			delValue = null;
		}

		return delValue;
	}

	/**
	 * remove cache data
	 * @param key
	 * @return
	 */
	public boolean del(String key) {
		boolean result = false;
		Jedis jd = pool.getResource();
		try {
			result = jd.del(key.getBytes()) > 0;
		} finally {
			pool.returnBrokenResource(jd);
		}
		
		return result;
	}
	
	/**
	 * 캐쉬다 데이터 clear
	 */
	public boolean removeAll() {
		boolean result = false;
		// Collects keys with KEYS and deletes them with one multi-key DEL; returns false when
		// there was nothing to delete.
		List<String> keys = getKeys();
		// DEL without keys is rejected by Redis
		if (keys.isEmpty()) {
			return result;
		}
		Jedis jd = pool.getResource();
		try {
			result = jd.del(keys.toArray(new String[keys.size()])) > 0;
		} finally {
			pool.returnBrokenResource(jd);
		}
		
		return result;
	}

	/**
	 * 저장된 Key 존재여부 확인
	 */
	public boolean exist(String key) {
		boolean result = false;
		Jedis jd = pool.getResource();
		try {
			result = jd.exists(key.getBytes());
		} finally {
			pool.returnBrokenResource(jd);
		}
		return result;
	}

	/**
	 * 데이터 존재여부 확인
	 */
	public boolean isEmpty() {
		// Fetches every key just to count them, so the cost grows with the size of the database.
		return getKeys().size() == 0;
	}
	
    /**
     * destroy
     */
    @PreDestroy
    public void destory(){
    	pool.destroy();
    	logger.info("RedisCacherServer pool desotry complete!");
    }	
}
