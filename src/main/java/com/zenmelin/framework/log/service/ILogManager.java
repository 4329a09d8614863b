/*
 * Declares log administration operations: choosing a store, migrating log data between stores, and
 * exporting a channel's monthly logs.
 */
package com.zenmelin.framework.log.service;

import java.util.Collection;

/**
 * 日志管理
 *
 */
public interface ILogManager {
	public void setStoreWay(String storeWay,String appid) throws Exception;//设置存储方式
	public void dataMigration(String type) throws Exception;//数据迁移,type表示从哪个地方迁出
	public void exportdata(AbstractLogService logservice, Collection<String> months) throws Exception;//日志导出(根据AbstractLogService以及月份)
}
