/*
 * Keeps running statistics for one request path (count, total, minimum and maximum run time) and a
 * bounded list of recent "time@ip" entries. It can also flatten the numbers into a map of strings.
 */
package com.zenmelin.framework.log.accesslog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AnalyseAccessLog implements Serializable{

	private String _url="";
	private long _access_count=0;
	private long _runtime=0;
	private String _access_type="unknow";
	/**
	 * Until the first addRuntime call, min and max keep these sentinel values, and toAcceccMap
	 * reports them unchanged.
	 */
	private long _maxRuntime=Long.MIN_VALUE;
	private long _minRuntime=Long.MAX_VALUE;
	private List _accesslist=new LinkedList();
	private int access_log_size = 500;
	/**
	 * The path splits at its last dot, so "/a/b.page" gives url "/a/b" and type "page". With no
	 * dot, or a dot only at index 0, url stays "" and type stays "unknow".
	 */
	public AnalyseAccessLog(String url){
		int index = url.lastIndexOf(".");
		if(index>0){
			_url=url.substring(0,index);
			_access_type=url.substring(index+1);
		}
	}
	
	public void logAccess(String time,String cIp){
		synchronized (_accesslist) {
			// Drops the oldest entry once 500 are held, so the list never grows past
			// access_log_size.
			if(_accesslist.size()>=access_log_size){
				_accesslist.remove(0);
			}
			_accesslist.add(new StringBuilder(String.valueOf(time)).append("@").append(cIp).toString());
		}
		
	}

	
	public String getUrl() {
		return _url;
	}

	public long getAccesscount() {
		return _access_count;
	}

	public void addRuntime(long time){
		if(time>_maxRuntime) _maxRuntime=time;
		if(time<_minRuntime) _minRuntime=time;
		_runtime+=time;
		_access_count++;
	}

	public long getMaxRuntime() {
		return _maxRuntime;
	}

	public long getMinRuntime() {
		return _minRuntime;
	}
	
	/**
	 * Long division happens before widening to double, so a total of 7 over 2 calls yields 3.0.
	 */
	public double getPreRuntime() {
		if(_access_count>0)
			return _runtime/_access_count;
		return 0;
	}

	public String getAccesstype() {
		return _access_type;
	}

	public List getAccesslist() {
		return _accesslist;
	}
	
	
	public Map toAcceccMap(){
		Map map=new HashMap();
		map.put("accesstype", _access_type);
		map.put("preRuntime",this.getPreRuntime()+"");
		map.put("minRuntime", _minRuntime+"");
		map.put("maxRuntime", _maxRuntime+"");
		map.put("runtime", _runtime+"");
		map.put("accesscount", _access_count+"");
		map.put("url", _url+"");
		return map;
	}
	
}
