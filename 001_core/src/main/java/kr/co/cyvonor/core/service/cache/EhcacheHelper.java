/*
 * Stores Serializable values under String keys in an injected Ehcache, or in a private HashMap
 * when none was injected. afterPropertiesSet picks the backend once by setting IS_CACHE, so
 * setEhcache has to come before it, and it has to run before any other method. Each operation then
 * branches on that flag. put and remove return the previous value in both modes, so callers get
 * the same result whichever backend is in use.
 */
package kr.co.cyvonor.core.service.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;

/**
 * Ehcache wrapper, falling back to an internal map when no Ehcache is set
 */
@Lazy(value=true)
public class EhcacheHelper {
	private Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * True once afterPropertiesSet found an Ehcache; while false, every method works on
	 * internalCache instead.
	 */
	private boolean IS_CACHE;
	/**
	 * Created only in the fallback mode and left null when Ehcache is used.
	 */
	private HashMap<String, Serializable> internalCache;
	private Ehcache ehcache;
	
	/**
	 * Set Ehcache Object..
	 * @param ehcache
	 */
	public void setEhcache(Ehcache ehcache) {
		this.ehcache = ehcache;
	}
	
	/**
	 * 초기화작업을 수행 LocalEhcacheCahce사용유무를 결정한다...
	 * @throws Exception
	 */
	public void afterPropertiesSet() throws Exception{
		if( this.ehcache == null ){
			this.internalCache = new HashMap<String, Serializable>();
			IS_CACHE = false;
		}else{
			IS_CACHE = true;
		}
		log.info("Init EhcacheHelper");
	}
	
	/**
	 * Data 설정할수 있다~
	 * @param key
	 * @param value
	 * @return
	 */
	public Serializable put(String key, Serializable value){
		Serializable returnObj = null;
		if( IS_CACHE ){
			// Ehcache.put returns nothing, so the old element is read first to give the same
			// result as HashMap.put: null for a new key, otherwise the value being replaced.
			Element tmpElement = ehcache.get(key);
			if( tmpElement != null ){
				returnObj = (Serializable)tmpElement.getValue();
			}
			
			Element element = new Element(key, value);
			ehcache.put(element);
		}else{
			returnObj = internalCache.put(key, value);
		}
		
		return returnObj;
	}
	
	/**
	 * Cache가 비어있는지 유무 체크!
	 */
	public boolean isEmpty(){
		boolean returnResult = false;
		
		if( IS_CACHE ){
			returnResult = ( ehcache.getSize() == 0 );
		}else{
			returnResult = internalCache.isEmpty();
		}
		
		return returnResult;
	}
	
	/**
	 * Custom Get..
	 * @param key
	 * @return
	 */
	public Serializable get(String key){
		Serializable returnObj = null;
		
		if(IS_CACHE){
			Element tmpElement = ehcache.get(key);
			if( tmpElement != null ){
				returnObj = (Serializable)tmpElement.getValue();
			}
		}else{
			returnObj = internalCache.get(key);
		}
		
		return returnObj;
	}
	
	/**
	 * Remove....
	 * @param key
	 * @return
	 */
	public Serializable remove(String key){
		Serializable returnObj = null;
		
		if(IS_CACHE){
			// Read before deleting so the removed value can be returned; a missing key yields
			// null.
			Element tmpElement = ehcache.get(key);
			if( tmpElement != null ){
				returnObj = (Serializable)tmpElement.getValue();
			}
			ehcache.remove(key);
		}else{
			returnObj = internalCache.remove(key);
		}
		
		return returnObj;
	}
	
	/**
	 * Cache Clear..
	 */
	public void removeAll(){
		if( IS_CACHE ){
			ehcache.removeAll();
		}else{
			internalCache.clear();
		}
	}
	
	/**
	 * Caeh Size...
	 * @return
	 */
	public int size(){
		int returnSize = 0;
		
		if( IS_CACHE ){
			returnSize = ehcache.getSize();
		}else{
			returnSize = internalCache.size();
		}
		
		return returnSize;
	}
	
	/**
	 * Get CacheIF Key List
	 * @return
	 */
	public List<String> getKeys(){
		List<String> keys = null;
		if( IS_CACHE ) {
		    // In Ehcache mode the list comes straight from Ehcache. In map mode a new ArrayList is
		    // built from the key set, so later puts to the map do not show in it.
		    keys = ehcache.getKeys();
		} else {
		    keys = new ArrayList(internalCache.keySet());
		}
		return keys;
	}

	public boolean exist(Object key) {
		boolean result = false;
		if( IS_CACHE ) {
		    result = ehcache.isKeyInCache(key);
		}else{
		    result = internalCache.containsKey(key);
		}
		return result;
	}
}
