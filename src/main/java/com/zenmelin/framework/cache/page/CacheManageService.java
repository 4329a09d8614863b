/*
 * Serves a page component that lists, inspects and refreshes caches, either in this application or
 * in another domain reached through a remote service. Each cache operation gets an ICacheManager
 * from getCacheManager. A null or local domain name selects the local bean; any other name is
 * stored in the static appid, resolved through getRemoteDomainApp, and then used to fetch a remote
 * bean. Cache info, content and node lists are converted with JsonUtils.ListToRecordSet. Refresh
 * operations stamp each returned CommonDTO with the client IP and session tokenid, then save them
 * through the injected CacheManageDAO.
 */
package com.zenmelin.framework.cache.page;

import com.alibaba.dubbo.rpc.RpcException;
import com.zenmelin.businessframework.common.cache.CommonCacheFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.cache.dao.CacheManageDAO;
import com.zenmelin.framework.cache.service.ICacheManager;
import com.zenmelin.framework.cache.service.impl.AppServiceFactory;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.distributed.util.NetUtils;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@PageComponent(serviceid = "fasp2.common.cachemanageservice", viewid = "fasp2.common.cachemanagepage", id = "cachemanagepage", jsLib = "/fasp/cache/cachemanage.js", jsObjectName = "Ext.lt.cache.cachemanage")
public class CacheManageService extends AbstractComponentService {
	private static final Log logger = LogFactory.getLog(CacheManageService.class);
	private CacheManageDAO cacheManageDAO;
	
	/**
	 * Static, so it is shared by all instances and requests; getCacheManager writes it just before
	 * getRemoteDomainApp reads it, and those two steps must stay in that order.
	 */
	private static String appid = null; // 当前操作的远程应用ID
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// A null domain makes getCacheManager choose the local manager, so the page first shows
		// this application's caches.
		List datalist = getCacheinfo(null);
		config.put("datalist", datalist);
		return config;
	}
	
	@SuppressWarnings("unchecked")
	public List refresh(HashMap param) throws Exception {
		try {
			String domainname = (String)param.get("domainname");
			ArrayList<String> cachenames = (ArrayList)param.get("cachenames");
			// After refreshing, the same domain is queried again so the caller receives the
			// updated cache list.
			refreshCache(domainname, cachenames);
			return getCacheinfo(domainname);
		} catch(RpcException e){
			throw new AppException("10040011", "远程调用失败，域服务未启动或注册");
		}
	}
	
	public List findCacheinfoByAppid(String domainname) throws Exception{
		try {
			return getCacheinfo(domainname);
		}catch(RpcException e){
			throw new AppException("10040011", "远程调用失败，域服务未启动或注册");
		}
	}
	
	private List getCacheinfo(String domainname) throws Exception{
		try {
			List datalist = getCacheManager(domainname).getCacheinfo();
			return JsonUtils.ListToRecordSet(datalist);
		} catch(RpcException e){
			throw new AppException("10040011", "远程调用失败，域服务未启动或注册");
		}
	}
	
	private void refreshCache(String domainname, List<String> refreshcachenames) throws Exception{
		// The DTOs returned by the manager become the log records saved below.
		List<CommonDTO> dtos = getCacheManager(domainname).refreshCache(refreshcachenames);
		String clientip = getClientIP();
		String tokenid = (String)getSession().getAttribute("tokenid");
		for(CommonDTO dto : dtos){
			dto.put("clientip", clientip);
			dto.put("tokenid", tokenid);
		}
		try{
			// Saving is skipped when nothing came back, and an AppException from the DAO is only
			// logged, so a failed log write never fails the refresh itself.
			if(dtos.size()>0) 
				getCacheManageDAO().saveCacheLogs(dtos);
		}catch(AppException e){
			logger.warn("保存刷新日志失败!原因："+e.getMessage());
		}
	}
	
	public Map refreshCommonCache() {
		Map map = new HashMap();
		//刷新cache.common.commoncache指定的
		String domainname = LoadAppidFactory.newInstance().getDomainName();
		List<String> refreshcachenames = new ArrayList<String>();
		refreshcachenames.add("cache.common.commoncache");
		List<CommonDTO> dtos = getCacheManager(domainname).refreshCache(refreshcachenames);
		// Read after the refresh has run and returned to the caller under the key "list".
		List list = CommonCacheFactory.getCommonYear();
		String clientip = getClientIP();
		String tokenid = (String) getSession().getAttribute("tokenid");
		for(CommonDTO dto : dtos){
			dto.put("clientip", clientip);
			dto.put("tokenid", tokenid);
		}
		try{
			if(dtos.size()>0) {
				getCacheManageDAO().saveCacheLogs(dtos);
			}
		}catch(AppException e){
			logger.warn("保存刷新日志失败!原因："+e.getMessage());
		}
		map.put("list", list);
		return map;
	}
	
	public void refreshAll() throws Exception{
		// Null selects the local manager, so this refresh covers only this application.
		List<CommonDTO> dtos = getCacheManager(null).refreshCaches();
		String clientip = getClientIP();
		String tokenid = (String)getSession().getAttribute("tokenid");
		for(CommonDTO dto : dtos){
			dto.put("clientip", clientip);
			dto.put("tokenid", tokenid);
		}
		try{
			if(dtos.size()>0) {
				getCacheManageDAO().saveCacheLogs(dtos);
			}
		}catch(AppException e){
			logger.warn("保存刷新日志失败!原因："+e.getMessage());
		}
	}
	
	public List getCacheContent(String domainname, String cachename) throws Exception{
		try {
			List datalist = getCacheManager(domainname).getCacheContent(cachename);
			return JsonUtils.ListToRecordSet(datalist);
		} catch(RpcException e){
			throw new AppException("10040011", "远程调用失败，域服务未启动或注册");
		}
	}
	
	public List getCacheNodes(String domainname, String cachename) throws Exception{
		try {
			List nodes = getCacheManager(domainname).getCacheNodes(cachename);
			return JsonUtils.ListToRecordSet(nodes);
		} catch(RpcException e){
			throw new AppException("10040011", "远程调用失败，域服务未启动或注册");
		}
	}
	
	private String getClientIP() {
		HttpServletRequest request = getRequest(); 
        String ip = request.getHeader("x-forwarded-for"); 
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) { 
            ip = request.getHeader("Proxy-Client-IP"); 
        } 
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) { 
            ip = request.getHeader("WL-Proxy-Client-IP"); 
        } 
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) { 
            ip = request.getRemoteAddr(); 
        } 
        if(ip.equals("127.0.0.1")){
        	 ip = NetUtils.getLocalHost();
        }
        return ip;
	}
	
	/**
	 * 获取远程和本地的缓存管理器 
	 * */
	public ICacheManager getCacheManager(String domainname){
		// 域名存在且不是本地应用产生的就远程，否则本地
		if(domainname != null && !(LoadAppidFactory.newInstance().getDomainName().equals(domainname))){
			// Reached only when the name is non-null and differs from the local one, for example
			// "appA" on a host whose domain is "appB".
			appid = domainname;
			// The "domainapp" entry selects which remote provider the bean lookup binds to.
			String domainapp = getRemoteDomainApp().get("domainapp");
			return (ICacheManager)ServiceFactory.getBean("remote.fasp2.cache.cachemanager", domainapp);
		}else{
			return (ICacheManager)ServiceFactory.getBean("fasp2.cache.cachemanager");
		}
	}
	
	/**
	 *  获取远程域应用信息
	 **/
	public Map<String, String> getRemoteDomainApp() {
		// The current request's query string is passed as the token; getQueryString yields null
		// when the URL has no query.
		String token = getRequest().getQueryString();
		// Uses the static appid, so it reflects the domain from the most recent remote
		// getCacheManager call, or null if none has run.
		com.zenmelin.framework.cache.service.IAppService factory = AppServiceFactory.instance(appid);
		return factory.getDomainApp(appid, token);
	}

	/**
	 * The refresh methods call this only when there are log records to save.
	 */
	public CacheManageDAO getCacheManageDAO() {
		return cacheManageDAO;
	}

	public void setCacheManageDAO(CacheManageDAO cacheManageDAO) {
		this.cacheManageDAO = cacheManageDAO;
	}
	
	
}
