package com.zenmelin.framework.cache.service;

import com.zenmelin.framework.dto.CommonDTO;

import java.io.IOException;
import java.util.List;

/**
 * 基本缓存信息及管理状态信息
 * 
 */
public interface ICacheManager {

	/**
	 * 获得缓存信息数据MAP List
	 * 
	 * @return List
	 */
	public List getCacheinfo();
	
	/**
     * 刷新某些缓存内容
     * 
     * @param refreshcachenames 缓存名集合
     * @return List
     */
    public List<CommonDTO> refreshCache(List<String> refreshcachenames);
    
    /**
     * 刷新所有缓存内容
     * 
     */
    public List<CommonDTO> refreshCaches();
    
    /**
     * 获得缓存内容的Table显示MAP List
     * 
     * @param cachename 缓存名称
     * @return List
     * @throws IOException 
     */
    public List getCacheContent(String cachename) throws IOException;
    
    /**
     * 获得缓存的对方节点列表
     *
     * @return List
     */
    public List getCacheNodes(String cachename);
}
