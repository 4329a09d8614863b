/*
 * Collects access statistics for one server key. addRuntime folds each elapsed time into a running
 * total, a count, a minimum and a maximum, and getPreRuntime derives the average from these.
 * logAccess keeps a bounded history of "date@ip" entries, dropping the oldest entry first.
 * toAcceccMap renders all of the counters as strings for display.
 */
package com.zenmelin.framework.log.performancelog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Performancelog  implements Serializable{

	private String _server="" ;	//服务
	private  long _access_count=0 ;	//访问次数
	private  long _runtime=0 ;	//运行总时间
	private String _access_type = "unknow";
	/**
	 * These start as opposite sentinels so that the first addRuntime sets both bounds; until then
	 * getMaxRuntime returns Long.MIN_VALUE and getMinRuntime returns Long.MAX_VALUE.
	 */
	private long _maxRuntime = Long.MIN_VALUE;
	private long _minRuntime = Long.MAX_VALUE;
	private List _accesslist = new java.util.LinkedList( ) ;	//连接信息
	private int access_log_size = 500;	//最大记录日志条数
	
	public Performancelog (String url){
		this._server =  url ;
	}
	
	public  void logAccess( String date ,  String cIp ){
		// Locks on the list itself, so concurrent callers cannot both see size 499 and push the
		// history past the cap.
		synchronized (_accesslist) {
			// Once 500 entries are held, the head of the list (the oldest entry) is removed before
			// the append, so the size stays at 500.
			if( _accesslist.size() >= access_log_size ){
				_accesslist.remove(0) ;
			}
			_accesslist.add( date + "@" + cIp );
		}
	}
	
	public String getServer(){
		return this._server ;
	}
	public long getAccesscount(){
		return this._access_count ;
	}
	public void addRuntime( long t){
		if( t > _maxRuntime ) _maxRuntime = t;
		if( t < _minRuntime ) _minRuntime = t;
		this._runtime += t;
		this._access_count += 1 ;
	}
	public long getMaxRuntime(){
		return _maxRuntime ;
	}
	public long getMinRuntime(){
		return _minRuntime ;
	}
	public double getPreRuntime(){
		if(_access_count > 0 ){
			// Long division truncates before the result is widened to double: a runtime of 10 over
			// 4 accesses gives 2.0, not 2.5.
			return  _runtime / _access_count ;
		}
		return 0 ;
	}
	
	public String getAccesstype(){
		return _access_type ;
	}
	
	public List getAccesslist(){
		return _accesslist ;
	}
	
	public Map toAcceccMap(){
		Map m = new HashMap( ) ;
		m.put("accesstype", _access_type) ;
		m.put("preRuntime", "" + this.getPreRuntime() ) ;
		m.put("minRuntime", "" + this._minRuntime ) ;
		m.put("maxRuntime", "" + this._maxRuntime ) ;
		m.put("runtime", "" + this._runtime ) ;
		m.put("accesscount", ""+this._access_count) ;
		m.put("server", "" + this._server) ;
		return m;		
	}
}
