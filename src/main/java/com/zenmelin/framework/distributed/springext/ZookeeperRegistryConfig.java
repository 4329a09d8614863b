/*
 * Extends Dubbo's RegistryConfig so that the registry address is fetched from a ZooKeeper server
 * bean when it is first requested. getZookeeperServer picks the server to ask, and getAddress
 * polls that server and caches the result.
 */
package com.zenmelin.framework.distributed.springext;

import com.alibaba.dubbo.config.RegistryConfig;
import com.zenmelin.framework.distributed.zookeeper.IZookeeperServer;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

public class ZookeeperRegistryConfig extends RegistryConfig {

	private static final long serialVersionUID = 1L;

	private IZookeeperServer zookeeperServer;
	
	private IZookeeperServer remoteZookeeperServer;
	
	private long CONNTECT_TIMEOUT = 5000;
	
	
	public void setRemoteZookeeperServer(IZookeeperServer remoteZookeeperServer) {
		this.remoteZookeeperServer = remoteZookeeperServer;
	}

	/**
	 * The common app, or any app with -Dfasp2.zkserver.address set, uses the injected server.
	 * Otherwise the remote.zookeeperServer bean is looked up from ServiceFactory on each call.
	 */
	public IZookeeperServer getZookeeperServer() {
		ILoadAppid ils = LoadAppidFactory.newInstance();
        boolean isCommon = ils.isCommon();
        if(isCommon){
        	return zookeeperServer;
        }else{
        	String zkServerAddress = System.getProperty("fasp2.zkserver.address");
        	if(zkServerAddress==null||zkServerAddress.trim().length()==0){
        		remoteZookeeperServer=(IZookeeperServer) ServiceFactory.getBean("remote.zookeeperServer");
        		return remoteZookeeperServer;
        	}else{
        		return zookeeperServer;
        	}
        }
	}
	
	public void setZookeeperServer(IZookeeperServer zookeeperServer) {
		this.zookeeperServer = zookeeperServer;
	}
	
	
	@Override
	public String getAddress() {
		// Polls every 10 ms for up to 5000 ms, treating exceptions as "no address yet". After that
		// the injected server is asked once more without catching errors. The result is stored
		// through super.setAddress; a null result is stored too, so the next call polls again.
		if(super.getAddress()==null){
			long startTime=System.currentTimeMillis();
			String address=null;					
			while(address==null&&System.currentTimeMillis()-startTime<CONNTECT_TIMEOUT){
				try{
					Thread.sleep(10);
					address=this.getZookeeperServer().getZkServerAddress();					
				}catch(Exception e){
					address=null;
				}
			}
			if(address==null)address=this.zookeeperServer.getZkServerAddress();
			super.setAddress(address);			
		}
		return super.getAddress();
	}

	
	
}
