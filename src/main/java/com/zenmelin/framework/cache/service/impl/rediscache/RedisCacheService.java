/*
 * Stores Java-serialized values in Redis under keys built by prefixing each caller key with the
 * cache name and "@", so several named caches can share one Redis database. One static Jedis pool
 * is created and probed the first time it is needed. Each operation borrows a per-thread
 * connection through jedis(), runs its Redis commands, and hands the connection back through
 * returnResource, mostly from a finally block. Connection failures are rethrown as
 * NotStartRedisException and serialization failures as NotSerializableException. An optional
 * expiry, set through setDeadline, is applied by each put.
 */
package com.zenmelin.framework.cache.service.impl.rediscache;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.exceptions.NotSerializableException;
import com.zenmelin.framework.cache.exceptions.NotStartRedisException;
import com.zenmelin.framework.cache.service.ICacheBase;
import com.zenmelin.framework.exception.AppException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * 使用REDIS的缓存
 */
public class RedisCacheService implements ICacheBase {

    /**
     * Expiry in seconds, applied after each put; -1 means keys are stored without expiry, and
     * setDeadline maps any value of zero or below to -1.
     */
    private long deadline = -1;

    /**
     * The pool is initialized before the name is set, so if Redis does not answer, construction
     * fails with NotStartRedisException.
     */
    public RedisCacheService(String cacheName) throws AppException {
        this.initJedisPool();
        this.cacheName = cacheName;
    }

    private String cacheName;
    /**
     * Only stored and returned by setState and getState; no cache operation reads it.
     */
    private ICacheBase.State state;

    /**
     * The connection the current thread has borrowed from the pool for the operation under way,
     * so no two threads share one connection; returnResource gives it back.
     */
    private static final ThreadLocal<Jedis> jedis = new ThreadLocal<Jedis>();
    /**
     * Shared by every instance whatever its cache name.
     */
    private static JedisPool jedisPool;

    public static JedisPool initJedisPool() throws AppException {
        // The pool is created only on the first call, which borrows a connection and gives it
        // back to check that Redis answers; later calls return the same pool.
        if (RedisCacheService.jedisPool == null) {
            RedisCacheService.jedisPool = RedisCacheCreater.getInstance()
                    .getJedisPool();
            try {
                // The pool field is assigned before this probe, so if the probe fails, a later
                // call returns that pool without probing again.
                RedisCacheService.jedisPool.returnResource(RedisCacheService.jedisPool.getResource());
            } catch (JedisConnectionException e) {
                throw new NotStartRedisException();
            }
        }
        return RedisCacheService.jedisPool;
    }

    /**
     * The current thread's connection, borrowed from the pool on its first use in an operation.
     */
    private static Jedis jedis() {
        // A thread that already holds a connection reuses it, so several jedis() calls in one
        // operation, as in getValues, run on the same connection until returnResource.
        if (jedis.get() == null) {
            jedis.set(RedisCacheService.jedisPool.getResource());
        }
        return jedis.get();
    }

    @Override
    public void returnResource() {
        // The current thread's connection is handed back to the pool after each operation.
        Jedis borrowed = jedis.get();
        // Does nothing when the thread holds no connection, so an extra call is harmless. Clearing
        // the slot before returning makes the next jedis() call borrow a fresh connection.
        if (borrowed != null && jedisPool != null) {
            jedis.remove();
            RedisCacheService.jedisPool.returnResource(borrowed);
        }
    }

    @Override
    public String getCacheName() {
        return this.cacheName;
    }

    @Override
    public void put(String key, Object value) throws NoPrivilegeException {
        // Only Serializable values are accepted; anything else, null included, is rejected before
        // Redis is touched.
        if (value instanceof Serializable) {
            // Example: cache "user" and key "42" give the Redis key "user@42".
            String mykey = this.getCacheName() + "@" + key;
            ObjectOutputStream oos = null;
            try {
                // 序列化
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(bao);
                oos.writeObject(value);
                jedis().set(mykey.getBytes(),
                        bao.toByteArray());
                // SET and EXPIRE are separate commands. Example: a deadline of 300 gives the key a
                // 300-second lifetime, which restarts on every put of that key.
                if(deadline != -1){
                    jedis().expire(mykey.getBytes(),
                            (int)deadline);
                    
                }
            } catch (IOException e) {
                throw new NotSerializableException();
            } catch (JedisConnectionException e) {
                throw new NotStartRedisException();
            } finally {

                try {
                    oos.close();
                } catch (IOException e) {

                }
                // The connection is given back whether the write succeeded or threw.
                this.returnResource();
            }
        } else {
            throw new NotSerializableException();
        }
    }

    @Override
    public Object get(String key) {
        // Builds the same prefixed key as put, so get only finds what was stored under this cache
        // name.
        String mykey = this.getCacheName() + "@" + key;
        byte[] obj = null;
        try {
            obj = jedis().get(mykey.getBytes());
        } catch (JedisConnectionException e) {
            throw new NotStartRedisException();
        }
        ObjectInputStream ois = null;
        // A missing key gives null rather than an exception, and both branches return the
        // connection.
        if (obj != null) {
            try {
                // 反序列化
                ByteArrayInputStream bai = new ByteArrayInputStream(obj);
                ois = new ObjectInputStream(bai);
                return ois.readObject();
            } catch (Exception e) {
                // Any failure while reading back, such as a class that cannot be loaded or bytes
                // not written by ObjectOutputStream, surfaces as NotSerializableException.
                throw new NotSerializableException();
            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {

                }
                this.returnResource();
            }
        } else {
            this.returnResource();
            return obj;
        }
    }

    @Override
    public Set getKeys() {
        try {
            // KEYS with the pattern "name@*" matches every key in this cache; the prefix is then
            // cut off each match.
            Set<String> set = jedis().keys(this.getCacheName()
                    + "@*");
            Set<String> ret = new HashSet<String>();
            // l is the name length plus one for the "@". Example: cache "user" gives l = 5, and
            // "user@42".substring(5) is "42".
            int l = this.getCacheName().length();
            l++;
            for (String s : set) {
                ret.add(s.substring(l));
            }
            return ret;
        } catch (JedisConnectionException e) {
            throw new NotStartRedisException();
        } finally {
            this.returnResource();
        }
    }

    @Override
    public void clearData() throws NoPrivilegeException {
        try {
            Set<String> set = jedis().keys(this.getCacheName()
                    + "@*");
            // DEL is skipped when nothing matches, since Redis DEL needs at least one key.
            if (set != null && set.size() > 0) {
                jedis().del(set.toArray(new String[set.size()]));
            }
        } catch (JedisConnectionException e) {
            throw new NotStartRedisException();
        } finally {
            this.returnResource();
        }

    }

    @Override
    public Object getTemporary(String key) {
        // There is no separate temporary store; this reads the same entry as get.
        return this.get(key);
    }

    @Override
    public void evict(String key) throws NoPrivilegeException {
        // Deletes the single prefixed key; deleting an absent key is not an error in Redis.
        this.remove(key);
    }

    @Override
    public void remove(String key) throws NoPrivilegeException {
        try {
            jedis().del(new String[] { this.getCacheName()
                    + "@" + key });
        } catch (JedisConnectionException e) {
            throw new NotStartRedisException();
        } finally {
            this.returnResource();
        }
    }

    /**
     * Does nothing, as does stop; connections are borrowed and returned per operation.
     */
    @Override
    public void start() throws NoPrivilegeException {

    }

    @Override
    public void stop() throws NoPrivilegeException {

    }

    @Override
    public int getCacheElementNum() {
        int num = 0;
        try {
            // Counts by listing every key with this cache's prefix.
            num = jedis().keys(this.getCacheName() + "@*")
                    .size();
        } catch (JedisConnectionException e) {
            throw new NotStartRedisException();
        } finally {
            this.returnResource();
        }

        return num;
    }

    @Override
    public long getCacheMemery() {
        // Always 0, because memory use is not measured.
        return 0l;
    }

    @Override
    public Set getValues() {
        try {
            Set<String> set = jedis().keys(this.getCacheName()
                    + "@*");
            Set ret = new HashSet();
            // Each value is fetched and deserialized on the thread's one connection. Values that
            // fail to deserialize are skipped, and equal values under different keys collapse into
            // one set entry, so the result can be smaller than the key count.
            for (String s : set) {
                byte[] obj = jedis().get(s.getBytes());
                ObjectInputStream ois = null;
                try {
                    ByteArrayInputStream bai = new ByteArrayInputStream(obj);
                    ois = new ObjectInputStream(bai);
                    ret.add(ois.readObject());
                } catch (Exception e) {
                    // 无法反序列化的值跳过
                } finally {
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                    } catch (IOException e) {

                    }
                }

            }
            return ret;
        } catch (JedisConnectionException e) {
            throw new NotStartRedisException();
        } finally {
            this.returnResource();
        }
    }

    @Override
    public void setState(State state) {
        this.state = state;

    }

    @Override
    public ICacheBase.State getState() {
        return this.state;
    }

    @Override
    public void setGloble(boolean globle) {

    }

    @Override
    public boolean isGloble() {
        return false;
    }
    
    
    @Override
    public void setDeadline(long deadline) {
        // Values of zero or below turn expiry off. A new value affects only later puts, not keys
        // already stored.
        if(deadline <= 0){
            this.deadline = -1;
        }else{
            this.deadline = deadline;
        }
        
    }
}
