/*
 * Builds a Jedis connection pool from the REDIS_IP and REDIS_PORT config values through one shared
 * instance. Each getJedisPool call rereads the config, builds a new pool and overwrites the static
 * fields, so callers keep the pool it returns.
 */
package com.zenmelin.framework.cache.service.impl.rediscache;

import com.zenmelin.framework.util.GlobalConfig;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * 创建REDIS的连接池JEDISPOOL
 */
public class RedisCacheCreater {

    public static String REDIS_IP = null;
    public static String REDIS_PORT = null;
    public static JedisPool jedisPool = null;
    public static RedisCacheCreater creater = new RedisCacheCreater();

    // 单例模式
    private RedisCacheCreater() {

    }

    public static RedisCacheCreater getInstance() {
        return creater;
    }

    public JedisPool getJedisPool() {
        REDIS_IP = GlobalConfig.getConfigData("REDIS_IP");
        REDIS_PORT = GlobalConfig.getConfigData("REDIS_PORT");
        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        // Pool limits: up to 500 active and 50 idle connections, a borrow waits at most 1000 ms,
        // and connections are not tested when borrowed.
        jedisPoolConfig.setMaxActive(500);
        jedisPoolConfig.setMaxIdle(50);
        jedisPoolConfig.setMaxWait(1000);
        jedisPoolConfig.setTestOnBorrow(false);

        // A missing or non-numeric REDIS_PORT makes Integer.valueOf throw NumberFormatException
        // here.
        jedisPool = new JedisPool(jedisPoolConfig, REDIS_IP,
                Integer.valueOf(REDIS_PORT));
        return jedisPool;
    }
}
