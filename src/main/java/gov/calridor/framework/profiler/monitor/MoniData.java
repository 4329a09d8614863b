/*
 * Serializable record of one monitored remote call, filled in by the monitor: caller address and
 * user code, service path, method name, start date and timing, plus data length, serialization and
 * transmission times.
 */
package gov.calridor.framework.profiler.monitor;

import java.io.Serializable;
import java.util.Date;

public class MoniData implements Serializable{

	private String userip;
	private String usercode;
	
	private String serivceurl;
	private String methodname;
	/**
	 * Holds the start timestamp in milliseconds until a save method in the monitor overwrites it
	 * with the elapsed duration.
	 */
	private long time;
	private Date begin;	
	
	/* 返回数据长度 */
	private long datalength;
	/* 序列化时间 */
	private long serializetime;
	/* 传输时间 */
	private long transmissiontime;
	
	public Date getBegin() {
		return begin;
	}
	public void setBegin(Date begin) {
		this.begin = begin;
	}
	public String getMethodname() {
		return methodname;
	}
	public void setMethodname(String methodName) {
		this.methodname = methodName;
	}
	public String getSerivceurl() {
		return serivceurl;
	}
	public void setSerivceurl(String serivceUrl) {
		this.serivceurl = serivceUrl;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getUserip() {
		return userip;
	}
	public void setUserip(String userIP) {
		this.userip = userIP;
	}
	public String getUsercode() {
		return usercode;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	
	/**
	 * Prints only the caller, start, path, method and time fields; data length, serialization time
	 * and transmission time are left out.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("用户IP:"+this.getUserip());
		buf.append(";登陆用户CODE:"+this.getUsercode());
		buf.append(";开始时间"+this.getBegin());		
		buf.append(";远程路径"+this.getSerivceurl());
		buf.append(";远程方法"+this.getMethodname());
		buf.append(";耗时"+this.getTime());
		return buf.toString();
 	}
	public long getDatalength() {
		return datalength;
	}
	public void setDatalength(long datalength) {
		this.datalength = datalength;
	}
	public long getSerializetime() {
		return serializetime;
	}
	public void setSerializetime(long serializetime) {
		this.serializetime = serializetime;
	}
	public long getTransmissiontime() {
		return transmissiontime;
	}
	public void setTransmissiontime(long transmissiontime) {
		this.transmissiontime = transmissiontime;
	}
	
	
}
