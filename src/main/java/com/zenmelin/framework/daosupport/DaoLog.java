package com.zenmelin.framework.daosupport;

import java.io.Serializable;

/**
 * 数据访问日志
 * 
 *
 */
public class DaoLog implements Serializable {
	/**
	 * SQL语句
	 */
	private String sql=null;
	/**
	 * 最大运行时间
	 */
	private long maxRuntime=0;
	/**
	 * 最小运行时间
	 */
	private long minRuntime=0;
	/**
	 * 平均运行时间
	 */
	private double preRuntime=0;
	/**
	 * 运行时间累计
	 */
	private long accRuntime=0;
	/**
	 * 运行次数
	 */
	private int runtime=0;
	/**
	 * DaoLog构造方法
	 * @param sql SQL
	 */
	public DaoLog(String sql){
		this.sql=sql;
	}
	/**
	 * 设置运行时长，并更新运行次数、累计。同时修改最大值，最小值，平均值
	 * @param run 时长（毫秒）
	 */
	public synchronized void setRuntime(long run){
		// Count and total are updated before the average so the division below never divides by
		// zero.
		runtime++;
		accRuntime += run;
		if(maxRuntime < run){
			maxRuntime = run;
		}
		// On the first run the minimum is taken as is, because its initial 0 would otherwise never
		// be replaced.
		if(runtime == 1 || minRuntime > run){
			minRuntime = run;
		}
		// accRuntime and runtime are long and int, so the division truncates before widening to
		// double: total 7 over 2 runs gives 3.0, not 3.5.
		preRuntime = accRuntime /runtime;
	}
	/**
	 * 取得SQL
	 * @return SQL
	 */
	public String getSql(){
		return this.sql;
	}
	/**
	 * 取得最大运行时长
	 * @return 毫秒
	 */
	public long getMaxRuntime(){
		return maxRuntime;
	}
	/**
	 * 取得最小运行时长
	 * @return 毫秒
	 */
	public long getMinRuntime(){
		return minRuntime;
	}
	/**
	 * 取得平均运行时长
	 * @return 毫秒
	 */
	public double getPreRuntime(){
		return preRuntime;
	}
	/**
	 * 取得累计运行时长
	 * @return 毫秒
	 */
	public long getAccRuntime(){
		return accRuntime;
	}
	/**
	 * 取得运行次数
	 * @return 次
	 */
	public int getRuntime(){
		return runtime;
	}
	/**
	 * 输出DaoLog，toString
	 * @return String
	 */
	public String toString(){
		// Tab-separated columns in the order count, total, min, average, max, SQL.
		return new StringBuilder().append(runtime).append("\t")
				.append(accRuntime).append('\t')
				.append(minRuntime).append('\t')
				.append(preRuntime).append('\t')
				.append(maxRuntime).append('\t')
				.append(sql).toString();
	}
}
