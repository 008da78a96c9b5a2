package kr.co.cyvonor.core.service.cache;

import java.util.List;

public interface CacheServerIF<K, V> {
    /**
     * Save Data Method
     * @param key 
     * @param data
     * @return
     * @throws Exception 
     */
    public V put(K key, V data) throws Exception;
    /**
     * Get Data
     * @param key
     * @return
     * @throws Exception
     */
    public V get(K key) throws Exception;
    /**
     * 해당 Cache에 저장된 All Key
     * @return
     */
    public List<K> getKeys();
    /**
     * remove data
     * @param key
     * @return
     * @throws Exception 
     */
    public V remove(K key) throws Exception ;
    /**
     * All Clear.
     * @return
     */
    public boolean removeAll();
    /**
     * 해당 Key데이터가 존재 하는지 아닌지 체크한다.
     * @param key
     * @return
     */
    public boolean exist(K key);
    /**
     * Whether the cache holds no data
     * @return
     */
    public boolean isEmpty();
}
