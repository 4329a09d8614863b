package com.zenmelin.framework.daosupport;

import com.zenmelin.framework.log.accesslog.AbstractRequestLog;

/**
 * 请求日志
 * 
 *
 */
public class DaoRequestLog extends AbstractRequestLog{
	
	/**
	 * log 时间累计
	 */
	private long rumtime = 0;
	/**
	 * 记录SQL运行时间
	 * @param sql SQL
	 * @param timelength 时长
	 */
	@Override
	public void log(String sql,long timelength){
		// Each entry is stored as a pair of SQL and its duration as a string; the total is kept
		// separately for quick reads.
		this.log.add(new String[]{sql,timelength+""});
		this.rumtime += timelength;
	}
	/**
	 * 取得时间累计，运行的总时间
	 * @return 累计时间
	 */
	public long getRumTime(){
		return this.rumtime;
	}
}
