/*
 * Wraps a backing ICacheBase obtained from CacheManager, forwards reads and writes to it, and
 * counts gets, puts and removes. An init method must run first: it creates the backing cache and
 * marks it INITING, fills it from remotely synchronized data or through the ICacheInit loader,
 * wraps it in a SynchronizedCache carrying the registered listeners, marks it COMPLETE and
 * registers this object with the manager. refresh later reloads, either from remote or by building
 * a fresh instance locally and pushing its data out, and syncRefreshData takes in data pushed from
 * elsewhere. Load type, load and sync times and the last load moment are kept for reporting.
 */
package com.zenmelin.framework.cache.service.impl;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.CacheEventListener;
import com.zenmelin.framework.cache.service.CacheManager;
import com.zenmelin.framework.cache.service.ICacheBase;
import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.cache.service.SynchronizedCache;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StopWatch;

public class CacheServiceImpl implements ICacheService{
	private static final Log logger = LogFactory.getLog(CacheServiceImpl.class);
	private static final long serialVersionUID = 2115662306440443229L;
	private ICacheBase cacheService;
	private ICacheInit cacheInit;
	/**
	 * Settable listener name, copied onto the fresh instance in refresh; it is separate from the
	 * final cacheeventlistener field that goes to the factory.
	 */
	private String cacheEventListener;
	private final String name;
	private final String type;
	private final long maxsize;
	private final boolean todisk;
	private final boolean cluster;
	private final boolean platform;
	private final boolean globle;
	private final String cacheeventlistener;
	/**
	 * Attached to each new SynchronizedCache wrapper; filled only through setCacheEventListeners,
	 * which appends.
	 */
	private final List<CacheEventListener> cacheEventListeners= new ArrayList<CacheEventListener>();
	private CacheManager cacheManager;
	/**
	 * These counters feed getHitCount; evict, clearData and the reads made by getCacheData leave
	 * them unchanged.
	 */
	private final AtomicInteger hitNodeCount = new AtomicInteger();
	private final AtomicInteger updateNodeCount = new AtomicInteger();
	private final AtomicInteger removeNodeCount = new AtomicInteger();
	private String loadType;
	private long loadTime;
	private long syncTime;
	/**
	 * Nodes reported by the last local-to-remote push in refresh; replaced only when the manager
	 * returns a non-null list.
	 */
	private List<String> syncNodes = new ArrayList<String>();
	
	private long lastLoadTime;

	/**
	 * Stays -1 unless the two-argument constructor or setDeadline supplies a value; only
	 * initRedisCache hands it to the factory.
	 */
	private long deadline=-1;//超时时间

	public CacheServiceImpl(String name){
		// Falls through to the full constructor with type "ehcache", maxsize 0, no disk, no
		// listener name, and platform and globle both false.
		this(name,false);
	}
	
	public CacheServiceImpl(String name,long deadline){
		this(name,false);
		this.deadline = deadline;
	}
	
	public CacheServiceImpl(String name,boolean cluster){
		this(name,"ehcache",0,false,cluster,null,false,false);
	}
	
	public CacheServiceImpl(String name,
			String type,
			long maxsize,
			boolean todisk,
			boolean cluster,
			String cacheeventlistener,
			boolean platform,
			boolean globle){
		this.name = name;
		this.type = type;
		this.maxsize = maxsize;
		this.todisk = todisk;
		this.cluster = cluster;
		this.cacheeventlistener = cacheeventlistener;
		this.platform = platform;
		this.globle = globle;

	}
	
	public String getCacheName() {
		// Like the other delegating members, this needs cacheService, which stays null until an
		// init method or setCacheService has run.
		return cacheService.getCacheName();
	}
	
	public ICacheInit getCacheInit() {
		return cacheInit;
	}

	public void setCacheInit(ICacheInit cacheInit) {
		this.cacheInit = cacheInit;
		
	}

	public ICacheBase getCacheService() {
		return cacheService;
	}

	public void setCacheService(ICacheBase cacheService) {
		this.cacheService = cacheService;
	}

	
	public Object get(String key) {
		// The counter is bumped before delegating, so a get that throws still counts.
		hitNodeCount.getAndIncrement();
		return cacheService.get(key);
	}

	public Set getKeys() {
		return cacheService.getKeys();
	}

	public void put(String key, Object value) throws NoPrivilegeException {
		updateNodeCount.getAndIncrement();
		cacheService.put(key, value);

	}

	public void clearData() throws NoPrivilegeException{
		cacheService.clearData();
		
	}
	/**
	 *  应用启动初始化缓存
	 */
	public void init(){
		init(true);
	}
	public void initRedisCache() throws AppException{
		initRedisCache(true);
	}
	
	public void initRedisCache(boolean remoteLoad) throws AppException {
		// Same sequence as init(boolean), except that the backing cache comes from the factory
		// method taking the name and the deadline.
		cacheService = CacheManager.createCacheService(name,deadline);
		
		if(cacheService!=null){
			//初始化缓存为进行中，知道全部初始化成功才提供服务
			cacheService.setState(ICacheBase.State.INITING);
			
			cacheService.setGloble(globle);//设置是否为全局缓存的标志
			
			Map cacheData = null;
			StopWatch clock = new StopWatch();
			clock.start();

			if(remoteLoad){//远程加载
				cacheData = 
					getCacheManager().synchronizedRemoteCache(name,isGloble());
				loadType = "远程同步"; 
			}
			if(cacheData==null){//远程加载失败或者非全局缓存，进行本地加载
				logger.info("**本地初始缓存："+name);
				if(cacheInit!=null){//本地加载缓存
					try{
						cacheInit.initCache(this);
						loadType = "本地加载";
					}catch(Exception e){
						logger.warn("初始缓存："+name+"失败，原因："+e.getMessage());
					}
				}
			}else{
				getCacheManager().setCacheData(cacheService, cacheData);
				logger.info("远程同步初始缓存："+name+" = "+cacheService.getCacheElementNum());
				
			}
			//缓存事件监听
			cacheService = this.registerCacheEventListener(cacheService);

			//初始化缓存全部初始化完成，可以提供服务
			cacheService.setState(ICacheBase.State.COMPLETE);
			getCacheManager().addCache(name, this);

			lastLoadTime = System.currentTimeMillis();
			clock.stop();
			System.out.println(name+"--加载缓存用时:"+clock.getTotalTimeMillis());
			loadTime =clock.getTotalTimeMillis(); 
		}		
		
	}

	
	public void init(boolean remoteLoad){
		cacheService = CacheManager.createCacheService(name,type,maxsize,todisk,cluster,cacheeventlistener);
		
		// When the factory returns null nothing else happens: no state change, no registration,
		// and loadTime and lastLoadTime keep their old values.
		if(cacheService!=null){
			//初始化缓存为进行中，知道全部初始化成功才提供服务
			cacheService.setState(ICacheBase.State.INITING);
			
			cacheService.setGloble(globle);//设置是否为全局缓存的标志
			
			Map cacheData = null;
			StopWatch clock = new StopWatch();
			clock.start();

			if(remoteLoad){//远程加载
				cacheData = 
					getCacheManager().synchronizedRemoteCache(name,isGloble());
				loadType = "远程同步"; 
			}
			// A null map means either that remoteLoad was false or that the remote sync gave
			// nothing; in both cases the loader fills the cache, and a loader exception is only
			// logged.
			if(cacheData==null){//远程加载失败或者非全局缓存，进行本地加载
				logger.info("**本地初始缓存："+name);
				if(cacheInit!=null){//本地加载缓存
					try{
						// cacheService is still the bare cache here, so if the loader writes
						// through this object's put, those writes reach the cache before any
						// listener wrapper exists and still raise updateNodeCount.
						cacheInit.initCache(this);
						loadType = "本地加载";
					}catch(Exception e){
						logger.warn("初始缓存："+name+"失败，原因："+e.getMessage());
					}
				}
			}else{
				getCacheManager().setCacheData(cacheService, cacheData);
				logger.info("远程同步初始缓存："+name+" = "+cacheService.getCacheElementNum());
				
			}
			//缓存事件监听
			cacheService = this.registerCacheEventListener(cacheService);

			//初始化缓存全部初始化完成，可以提供服务
			cacheService.setState(ICacheBase.State.COMPLETE);
			// Registration comes only after COMPLETE, so the manager receives a ready cache.
			getCacheManager().addCache(name, this);

			lastLoadTime = System.currentTimeMillis();
			clock.stop();
			System.out.println(name+"--加载缓存用时:"+clock.getTotalTimeMillis());
			// The clock starts after the factory call, so loadTime covers loading, wrapping and
			// registration but not cache creation.
			loadTime =clock.getTotalTimeMillis(); 
		}		
		
	}

	
	protected boolean refreshInit(){
		// Without a loader there is nothing to rebuild from, so it returns false before touching
		// cacheService.
		if (cacheInit == null) {
			return false;
		}
		StopWatch clock = new StopWatch();
		clock.start();//获取刷新开始时间
		
		String newCachename = name;
		// Replaces this instance's cacheService outright; refresh calls this on a separate
		// instance, so the cache in use is not replaced until refresh adopts the result.
		cacheService = CacheManager.createCacheService(newCachename,type,maxsize,todisk,cluster,cacheeventlistener);

	
		//初始化缓存为进行中，知道全部初始化成功才提供服务
		cacheService.setState(ICacheBase.State.INITING);
		
		cacheService.setGloble(globle);//设置是否为全局缓存的标志
		

		logger.info("**本地刷新加载缓存："+name);
		if(cacheInit!=null){

			// There is no try here: a loader exception escapes to refresh, which restores the old
			// data.
			cacheInit.initCache(this);

		}

		//缓存事件监听
		cacheService = this.registerCacheEventListener(cacheService);

		//初始化缓存全部初始化完成，可以提供服务
		cacheService.setState(ICacheBase.State.COMPLETE);

		clock.stop();
		System.out.println("刷新缓存用时:"+clock.getTotalTimeMillis());
		return true;
	}	
	

	/**
	 * 刷新缓存，本地加载后同步到远程服务
	 */
	public void refresh(){
		boolean remoteLoad = isRemoteLoad();
		StopWatch clock = new StopWatch();
		clock.start();//获取刷新开始时间
		StopWatch clock1 = new StopWatch();

		if(remoteLoad){//远程加载
			Map cacheData = 
				getCacheManager().synchronizedRemoteCache(name,isGloble());
			// The remote branch overwrites the current cache in place and zeroes syncTime, so
			// loadTime below equals the whole elapsed time.
			getCacheManager().setCacheData(cacheService, cacheData);
			loadType = "远程同步"; 
			logger.info("远程同步初始缓存："+name+" = "+cacheService.getCacheElementNum());
			this.syncTime = 0l;
		}else{
			if(getCacheInit()!=null){
				// The fresh instance has the same settings, loader, manager and listeners; its
				// refreshInit builds a new backing cache that is then adopted here.
				CacheServiceImpl newCacheService = new CacheServiceImpl(this.name,type,maxsize,todisk,cluster,cacheeventlistener,platform,globle);
				newCacheService.setCacheInit(getCacheInit());
				newCacheService.setCacheManager(getCacheManager());
				newCacheService.setCacheEventListener(getCacheEventListener());
				newCacheService.setCacheEventListeners(getCacheEventListeners());	
				// The snapshot is taken before clearing so that a failed reload can put the old
				// entries back; only a RuntimeException triggers the restore.
				Map oldCacheData = getCacheData();
				this.cacheService.clearData();
				try{
					newCacheService.refreshInit();
				}catch(RuntimeException e){
					getCacheManager().setCacheData(this.cacheService, oldCacheData);
					this.cacheService.setState(ICacheBase.State.COMPLETE);
					throw e;
				}
				// Adopts the new, listener-wrapped cache; the old cleared cache is dropped.
				this.cacheService = newCacheService.getCacheService();
				
				clock1.start();
				// After a local reload the full data set is pushed to other nodes, and only this
				// push is timed as syncTime.
				List nodes = getCacheManager().synchronizedLoaclCache(name, globle, getCacheData());
				if(nodes!=null){
					this.syncNodes = nodes;
				}
				clock1.stop();
				System.out.println("同步刷新缓存数据到远程服务的的缓存用时:"+clock1.getTotalTimeMillis());
				
				this.syncTime = clock1.getTotalTimeMillis();
				loadType = "本地加载";

			}else{
				// With no loader, the current contents are pushed unchanged.
				clock1.start();
				List nodes = getCacheManager().synchronizedLoaclCache(name, globle, getCacheData());
				if(nodes!=null){
					this.syncNodes = nodes;
				}
				clock1.stop();
				System.out.println("同步刷新缓存数据到远程服务的的缓存用时:"+clock1.getTotalTimeMillis());

			}
			
		}
			
		clock.stop();
		System.out.println("刷新缓存用时:"+clock.getTotalTimeMillis());
		// Load time is the total minus the push time: for example, 500 ms in total with a 120 ms
		// push gives a loadTime of 380.
		this.loadTime = clock.getTotalTimeMillis()-this.syncTime; 
		lastLoadTime = System.currentTimeMillis();
		
	}

	//是否远程加载
	private boolean isRemoteLoad(){		
		// Uses the constructor's globle field rather than the backing cache's flag, so it does not
		// depend on cacheService.
		boolean remoteLoad = false;
		ILoadAppid ils = LoadAppidFactory.newInstance();
		if(globle){//全局缓存，需要加载远程的全局缓存
			if(!ils.isCommon()){//非通用安装
				remoteLoad = true;
			}
		}
		return remoteLoad;
	}
	/**
	 * 远程服务器同步刷新
	 */
	public void syncRefreshData(Map cacheData){
		StopWatch clock = new StopWatch();
		clock.start();//获取刷新开始时间
		
		// Loads the pushed map into the current cache without rebuilding it or changing its state.
		getCacheManager().setCacheData(cacheService, cacheData);
		logger.info("远程刷新同步本地缓存："+name+" = "+cacheService.getCacheElementNum());
		loadType = "远程同步"; 
		
		clock.stop();
		System.out.println("刷新缓存用时:"+clock.getTotalTimeMillis());
		this.loadTime = clock.getTotalTimeMillis(); 
		lastLoadTime = System.currentTimeMillis();

		
	}
	
	protected SynchronizedCache registerCacheEventListener(ICacheBase cacheService){
		// Adds exactly one wrapper layer, which getRealCache unwraps; listeners are registered in
		// list order.
		SynchronizedCache synchronizedCache = 
			new SynchronizedCache(cacheService);

		for(Object listenerObj :cacheEventListeners){
			CacheEventListener cacheEventListener = (CacheEventListener)listenerObj;
			synchronizedCache.getCacheEventNotificationService()
				.registerListener(cacheEventListener);
		}
		return synchronizedCache;
	}

	public void evict(String key) throws NoPrivilegeException {
		cacheService.evict(key);
		
	}

	public Object getTemporary(String key) {
		return cacheService.getTemporary(key);
	}
	
	public void remove(String key) throws NoPrivilegeException {
		// Only remove increments this counter; evict above is not counted.
		this.removeNodeCount.getAndIncrement();
		cacheService.remove(key);
		
	}

	public void start() throws NoPrivilegeException {
		cacheService.start();
		
	}

	public void stop() throws NoPrivilegeException {
		cacheService.stop();
		
	}
	
	public int getCacheElementNum() {
		return cacheService.getCacheElementNum();
	}

	public long getCacheMemery() {
		return cacheService.getCacheMemery();
	}

	public String getCacheEventListener() {
		return cacheEventListener;
	}

	public void setCacheEventListener(String cacheEventListener) {
		this.cacheEventListener = cacheEventListener;
	}

	public CacheManager getCacheManager() {
		return cacheManager;
	}

	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public boolean isPlatform() {
		// The globle flag is read from the backing cache, so both that flag and the platform
		// constructor flag must be true.
		if(isGloble()&&platform){
			return true;
		}
		return false;
	}

	public boolean isDomainCache() {
		return !isGloble();
	}
	
	public CacheEventListener[] getCacheEventListeners() {
		// Returns a new array, so a caller that changes it does not change the registered list.
		return cacheEventListeners.toArray(new CacheEventListener[cacheEventListeners.size()]);
	}

	public void setCacheEventListeners(CacheEventListener[] cacheEventListeners) {
		// A null array adds nothing; each listener is disposed before being appended, and earlier
		// entries are kept, so repeated calls accumulate listeners.
		for(int i=0;(cacheEventListeners!=null&&i<cacheEventListeners.length);i++){
			cacheEventListeners[i].dispose();
			this.cacheEventListeners.add(cacheEventListeners[i]);
		}
	}

	public ICacheBase getRealCache(){
		// Unwraps only one SynchronizedCache layer; any other cache is returned as is.
		if(cacheService instanceof SynchronizedCache){
			return ((SynchronizedCache)this.cacheService).getCache();
		}
		return this.cacheService;
	}
	public Set getValues() {
		return cacheService.getValues();
	}
	public void setState(ICacheBase.State state) {
		cacheService.setState(state);		
	}
	public ICacheBase.State getState() {
		return cacheService.getState();
	}
	public void setGloble(boolean globle) {
		cacheService.setGloble(globle);
		
	}
	public boolean isGloble() {
		return cacheService.isGloble();
	}
	
	public Map getCacheData(){
		// Reads through the unwrapped cache, so these reads skip the wrapper and do not raise
		// hitNodeCount; the result is a new HashMap separate from the cache.
		Map cacheData = new HashMap();
		ICacheBase cache = getRealCache();
		Set<String> keyset = cache.getKeys();
		for(String key :keyset){
			cacheData.put(key, cache.get(key));
		}
		return cacheData;
	}

	
	public long getHitCount(){
		// Total of all counted operations: 3 gets, 2 puts and 1 remove give 6.
		return hitNodeCount.longValue()+updateNodeCount.longValue()+removeNodeCount.longValue();
	}

	public long getHitNodeCount(){
		return hitNodeCount.longValue();
	}
	
	public long getUpdateNodeCount(){
		return updateNodeCount.longValue();
	}
	
	public long getRemoveNodeCount(){
		return removeNodeCount.longValue();
	}
	
	public String getLoadType(){
		return this.loadType;
	}
	
	public long getLoadTime(){
		return this.loadTime;
	}
	public long getSyncTime() {
		return syncTime;
	}
	public List getSyncNodes(){
		// Never returns null; a null list is replaced by an empty one, which is then kept.
		if(this.syncNodes==null){
			this.syncNodes = new ArrayList<String>();
		}
		return this.syncNodes;
	}
	
	public long getLastLoadTime(){
		return this.lastLoadTime;
	}
	
	public void returnResource() {
		cacheService.returnResource();
		
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
		
	}
}
