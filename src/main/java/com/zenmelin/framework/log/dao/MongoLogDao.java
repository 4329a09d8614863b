/*
 * Builds MongoTemplate objects for the log database from settings read through GlobalConfig. One
 * instance is created when the class loads and is handed out by getInstance. The underlying Mongo
 * client is static, built on first use and shared by every template this class returns.
 */
package com.zenmelin.framework.log.dao;

import com.zenmelin.demo.logger.Logger;
import com.zenmelin.framework.util.GlobalConfig;
import com.mongodb.Mongo;

import java.net.UnknownHostException;

import org.springframework.data.authentication.UserCredentials;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * 根据全局配置创建mongo日志库操作对象
 */
public class MongoLogDao {
    private static Mongo mongo = null;
    private static String MONGO_DB_NAME = null;
    private static String MONGO_USER_NAME = null;
    private static String MONGO_PASSWORD = null;
    private static String MONGO_IP = null;
    private static String MONGO_PORT = null;
    /**
     * Assigned when the class loads, so getInstance never returns null.
     */
    public static MongoLogDao creater = new MongoLogDao();
    private static final Logger logger = Logger.getLogger(MongoLogDao.class);

    private MongoLogDao() {
    }

    public static MongoLogDao getInstance() {
        return creater;
    }

    /**
     * The database name and credentials are reread on every call; host and port are read only
     * while the client is still to be built, as it is built once and reused.
     */
    public synchronized MongoOperations getMongoLog() {
        MONGO_DB_NAME=GlobalConfig.getConfigData("MONGO_DB_NAME");
        MONGO_USER_NAME=GlobalConfig.getConfigData("MONGO_USER_NAME");
        MONGO_PASSWORD=GlobalConfig.getConfigData("MONGO_PASSWORD");
        try {
            // Because the method is synchronized, two threads cannot both build a client here. If
            // construction fails, mongo stays null and the next call tries again.
            if (mongo == null) {
                MONGO_IP=GlobalConfig.getConfigData("MONGO_IP");
                MONGO_PORT=GlobalConfig.getConfigData("MONGO_PORT");
                mongo = new Mongo(MONGO_IP, Integer.valueOf(MONGO_PORT));
            }
            UserCredentials userCredentials = new UserCredentials(MONGO_USER_NAME, MONGO_PASSWORD);
            // A new template is made on each call, but all of them wrap the same client.
            MongoOperations template = new MongoTemplate(mongo, MONGO_DB_NAME, userCredentials);
            return template;
        }
        catch (NumberFormatException e) {
            logger.error("mongo参数格式化异常",e);
        }
        catch (UnknownHostException e) {
            logger.error("mongo找不到主机异常",e);
        }
        // Reached after a missing or non-numeric port or a host that cannot be resolved; the
        // caller gets null and the cause is only logged.
        return null;
    }
}
