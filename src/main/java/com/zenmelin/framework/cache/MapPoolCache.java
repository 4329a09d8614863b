/*
 * An abstract in-memory cache with case-insensitive keys. It wraps each value in an Entry that
 * records its insert time and how often it has been read. A get that misses calls the subclass's
 * loadObject, stores the result through put, and then reads it back. When a new key arrives and
 * the cache is full, put evicts the entry that removeLast judges least busy. Every constructed
 * instance is added to one static list that is shared across all caches.
 */
package com.zenmelin.framework.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * <p>
 * 基于内存的缓存集合
 * 
 * <p>
 * 能够按照命中率，缓存集合进行优化从而淘汰
 */
@SuppressWarnings({ "unchecked", "rawtypes", "serial" })
public abstract class MapPoolCache extends CaseInsensitiveMap {

    /** 我理解的缓存容量 */
    private int size = 3;

    /** 毫秒为单位,我理解的某个对象进入缓存的缓冲时间 */
    private static final long LOCKTIME = 10L;

    /** 复制替换缓存中对象的次数 */
    private long remove_runtimes = 0;

    /** 加载同步锁对象 */
    private Object loadLock = new Object();

    /**
     * <p>
     * 缓存管理器
     */
    private final static List manager = new ArrayList();

    // Keeps the default capacity of three entries.
    protected MapPoolCache() {
        manager.add(this);
    }

    /**
     * 构造方法
     * 
     * @param size 缓存最大对象数
     */
    public MapPoolCache(int size) {
        if (size < 1) {
            throw new RuntimeException("MapCache 初始化失败，缓存对象数要大于0");
        }
        this.size = size;
        manager.add(this);
    }
    
    /**
     * 构造方法
     * 
     * @param map 初始缓存内容，其大小即为缓存最大对象数
     */
    public MapPoolCache(Map map) {
       // Capacity equals the initial map's size, so the cache starts full and the first new key
       // causes an eviction.
       this.size = map.size();
       this.putAll(map);
        manager.add(this);
    }

    // Returns the shared list itself, so changes made by a caller affect the manager.
    public static List getAllCache() {
        return manager;
    }

    /**
     * <p>
     * 从内存获取具体对象，如果内存对象不存在则直接从数据库获取数据，放入缓存中，返回对象
     * <p>
     * 如果对象的hashCode一样，equals也一样，或者通过该2种方式都不能区分，对象则为相同对象
     * 
     * @param key 取数据的Key值
     * 
     * @return 对应键值的对象
     */
    public Object get(Object key) {
        Entry e;
        synchronized (this) {
            e = (Entry)super.get(key);
        }
        if (e == null) {
            // loadLock serializes misses across all keys. The second lookup inside it stops two
            // threads that missed together from both loading the same key.
            synchronized (loadLock) {
                synchronized (this) {
                    e = (Entry)super.get(key);
                }
                if (e == null) {
                    // 如果没有值，需要去数据库查询得到,并放入缓存
                    Object o = null;
                    try {
                        o = loadObject(key);
                        // A null result is not cached, so every later request for that key calls
                        // loadObject again.
                        if (o == null) {
                            return null;
                        }
                        this.put(key, o);
                    }
                    catch (Exception e1) {
                        // Checked loader failures are rethrown unchecked, and nothing is stored.
                        throw new RuntimeException(e1);
                    }
                }
            }
            // 重新调用一次获得到即可
            return get(key);
        }
        return e.getEntry();
	}

    /**
     * <p>
     * 将对象放入到该内存集合中,如果剩余空间不足则抛出异常
     */
    public void putAll(Map map) {
        // 如果缓存的空间不足
        if ((map.size() + this.size()) > size) {
            throw new RuntimeException("没有足够的空间保存对象，剩余空间" + (size - size()));
        }
        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            this.put(key, map.get(key));
        }
    }

    /**
     * <p>
     * 将对象放入到该内存集合中，并回去原来的值，如果没有返回null
     */
    public synchronized Object put(Object key, Object value) {
        // Replacing an existing key creates a new Entry, which resets its insert time and read
        // count.
        Entry entry = new Entry(value);
        // 如果原来的集合中没有这个对象
        if (!super.containsKey(key)) {
            // Only a new key can grow the map, so eviction happens only then, and the size never
            // passes the capacity.
            if (super.size() >= size) {
                removeLast();
            }
        }
        Object old = super.put(key, entry);
        if (old == null) {
            return null;
        }
        else {
            return ((Entry)old).getEntry();
        }
    }
    
	/**
	 * <p>
	 * 删除最没有用的对象
	 */
    private void removeLast() {
        Entry remove = null;
        Object removeKey = null;
        this.remove_runtimes++;
        Iterator i = this.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            Entry e = (Entry)super.get(key);
            // The first entry seeds the candidate. The candidate then moves to any later entry it
            // is busier than, or to the next entry if the candidate was inserted within LOCKTIME.
            // For example, a candidate read 5 times in 1000 ms (0.005) moves to an entry read 2
            // times in 1000 ms (0.002).
            if (remove == null) {
                remove = e;
                removeKey = key;
            } else {
                if (remove.isBusy(e)) {
                    remove = e;
                    removeKey = key;
                }
            }
        }
        // This runs only from put, which already holds this cache's lock.
        super.remove(removeKey);
    }

    /**
     * <p>
     * 将对象的值按照list方式返回
     */
    public Collection values() {
        Collection c = new LinkedList();
        Iterator i = super.values().iterator();
        while (i.hasNext()) {
            // getEntry is used here, so listing the values counts as a read of each one.
            Entry e = (Entry)i.next();
            if (e != null) {
                c.add(e.getEntry());
            }
        }
        return c;
    }

    /**
     * <p>
     * 由子类实现具体的对象加载方法
     * 
     * @param key 需要加载对象标识
     * 
     * @return 需要加载的结果集
     */
    abstract protected Object loadObject(Object key) throws Exception;

    /**
     * <p>
     * 内存集合中需要保存的内容结构
     */
    public class Entry {

        private Object v = null;

        private long startTime = 0L;

        private long readTimes = 0L;

        public Entry(Object v) {
            this.v = v;
            this.startTime = System.currentTimeMillis();
        }

        /**
         * <p>
         * 获取对象
         */
        public Object getEntry() {
            this.readTimes++;
            return v;
        }

        /**
         * <p>
         * 获取该对象忙碌程度，为请求频度/时间
         */
        public double getBusyValue() {
            // An entry read in the same millisecond it was inserted counts as the busiest, which
            // also avoids dividing by zero.
            if (System.currentTimeMillis() - this.startTime <= 0) {
                return Double.MAX_VALUE;
            }
            return this.readTimes/ (double)(System.currentTimeMillis() - this.startTime);
        }

        /**
         * <p>
         * 返回加入该集合的时间
         */
        public long getStartTime() {
            return this.startTime;
        }

        /**
         * <p>
         * 测试该对象和另一个对象比较是否忙碌
         */
        public boolean isBusy(Entry e) {
            // A fresh entry reports itself busy whatever its reads, so the eviction scan moves
            // away from it.
            long l = System.currentTimeMillis() - this.startTime;
            /** 如果进入的时间不超过锁对象的时间LOCKTIME */
            if (l <= LOCKTIME) {
                return true;
            }
            /** 如果当前对象忙碌程度大于另一个对象，则当前对象更忙碌 */
            if (this.getBusyValue() > e.getBusyValue()) {
                return true;
            }
            return false;
        }

        public String toString() {
            return v.toString();
        }
    }
}
