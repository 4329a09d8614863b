/*
 * Buffers log records in memory and writes them to MongoDB in batches from a background loop.
 * getMongoLogData appends to collectList under the shared instance's lock. run swaps the buffers
 * once there are more than 1000 records, or more than 10 seconds have passed since
 * MongoLogServiceImpl.mongoLogStartTime. It then saves store grouped by each record's COLLECTIONS
 * value.
 */
package com.zenmelin.framework.log.service.impl.mongo;

import com.zenmelin.framework.log.dao.MongoLogDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.data.mongodb.core.MongoOperations;

/**
 * 
 * 功能概要：
 * mongo批量保存日志数据
 */
public class MongoLogSaveThread extends Thread {
	private final static Long SAVETIME = 10000l;//每次保存的间隔时间
	private static MongoOperations template = null;
	private LinkedList collectList= new LinkedList();//储存集合
	private LinkedList store = new LinkedList();//保存集合
	private LinkedList temp = new LinkedList();//临时集合，用于两个集合之间的转换
	private static final Log logger = LogFactory.getLog(MongoLogSaveThread.class);
	/**
	 * The shared instance whose monitor guards both swap and getMongoLogData appends.
	 */
	private static MongoLogSaveThread mlst = new MongoLogSaveThread();

	public MongoLogSaveThread() {
		// template is static, so only the first instance built fetches it from MongoLogDao.
		if(template==null){
			template = MongoLogDao.getInstance().getMongoLog();
		}
	}
	public static MongoLogSaveThread getInstance(){
		return mlst;
	}
	/**
	 * 
	 * 功能描述：交换两个list
	 * 参数：	没有参数
	 * 返回值：	void
	 * 异常：
	 */
	public void swap(){
		synchronized(mlst){
			temp = store;
			store = collectList;
			collectList = temp;
		}
	}
	@Override
	public void run() {
		// The loop has no sleep or exit and polls continuously.
		while(true){
			try {
				Long currentTime = System.currentTimeMillis();
				Long diffTime = null;
				if(MongoLogServiceImpl.mongoLogStartTime!=null){
					diffTime = currentTime-MongoLogServiceImpl.mongoLogStartTime;
				}
				// Example: 1001 waiting records save at once, but 5 records save only once
				// diffTime exceeds 10000 ms. With a null start time, only the size test applies.
				if(collectList.size()>1000||
						(diffTime!=null&&diffTime>SAVETIME&&collectList.size()!=0)){
					swap();//数据交换到另一个集合中
					saveMongoLogData(store);
					store.clear();//清空原记录从新记录
				}
			} catch (Exception e) {
				logger.warn("保存日志线程发生错误,错误日志为："+e);
				// On failure the swapped batch is dropped, not retried.
				store.clear();//清空原记录从新记录
			}
		}
	}
	/**
	 * 
	 * 功能描述：获取内存中的日志列表
	 * 参数：	list 日志列表
	 * 返回值：	void
	 * 异常：
	 */
	public void getMongoLogData(Collection list) {
		if(list!=null&&list.size()>0){
			synchronized(mlst){
				collectList.addAll(list);
			}
		}
	}
	/**
	 * 
	 * <pre>
	 * 功能描述：按照类型的不同批量插入对象
	 * 参数：	插入的队列
	 * 返回值：	void
	 * 异常：
	 * </pre>
	 */
	public void saveMongoLogData(List<Map> list) {
		// Groups records by collection name so each collection gets one bulk insert.
		Map<String,List> map = new HashMap<String, List>();
		if(list!=null&&list.size()>0){
			for(Map m : list){
				String collectName = (String) m.get("COLLECTIONS");
				if(map.get(collectName)==null){
					map.put(collectName, new ArrayList());
				}
				map.get(collectName).add(m);
			}
		}
		Set<String> set = map.keySet();
		for(String s : set){
			template.insert(map.get(s), s);
		}
	}

}
