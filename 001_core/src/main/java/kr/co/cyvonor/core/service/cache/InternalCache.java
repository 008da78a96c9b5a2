/*
 * Implements the cache contract over a plain in-memory HashMap. init runs as a PostConstruct hook
 * and must run before any call. After destory the map is null, so any further call throws
 * NullPointerException.
 */
package kr.co.cyvonor.core.service.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.context.annotation.Lazy;

@Lazy(value=true)
public class InternalCache implements CacheServerIF<String, Object> {
    private HashMap<String, Object> internalCache; 
    @PostConstruct
    public void init(){		
    	internalCache = new HashMap<String, Object>();
    }

	public Object put(String key, Object data) throws Exception {
		return internalCache.put(key, data);
	}

	public Object get(String key) throws Exception {
		return internalCache.get(key);
	}

	public List<String> getKeys() {
		Set<String> keys = internalCache.keySet();
		// Copies the keys through a TreeSet so the list comes back in ascending string order; for
		// example, keys b, a, c come back as a, b, c.
		return new ArrayList(new TreeSet(keys));
	}

	public Object remove(String key) throws Exception {
		return internalCache.remove(key);
	}

	public boolean removeAll() {
		internalCache.clear();
		return true;
	}

	public boolean exist(String key) {		
		return internalCache.containsKey(key);
	}

	public boolean isEmpty() {
		return internalCache.isEmpty();
	}  
	
    /**
     * destroy
     */
    @PreDestroy
    public void destory(){
    	internalCache = null;
    }
}
