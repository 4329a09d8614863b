package com.zenmelin.framework.distributed.zookeeper;

import com.alibaba.dubbo.common.URL;
import com.zenmelin.framework.distributed.util.NetUtils;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.springexp.ServerDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.I0Itec.zkclient.ZkClient;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.zookeeper.server.ServerConfig;
import org.apache.zookeeper.server.ZooKeeperServerMain;
import org.apache.zookeeper.server.quorum.QuorumPeerConfig;
import org.apache.zookeeper.server.quorum.QuorumPeerMain;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * 内置zookeeper注册中心服务上下文环境，处理微服务配置加载、管理和启动等事务
 */
public class ZookeeperService implements IZookeeperServer, InitializingBean, DisposableBean{
	
	private static Logger log = Logger.getLogger(ZookeeperService.class);
	/**
	 * Set only in cluster mode, while zooKeeperServerRunner is set only in standalone mode, so at
	 * most one runner exists after startup.
	 */
	private QuorumPeerRunner quorumPeerRunner = null;
    private ZooKeeperServerRunner zooKeeperServerRunner = null;
    /**
     * Holds ZooKeeper keys such as dataDir and clientPort; when it is null, no server starts even
     * after every property check passes.
     */
    private Resource configLocation;
    
    public void setConfigLocation(Resource configLocation) {
		this.configLocation = configLocation;
		
	}
    
	/**
	 * Decides in order: return unless isCommon(); return if the startup flag is present but not
	 * "true"; without the flag, return if an address or weblogic.management.server is set;
	 * otherwise start from configLocation.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		try{
			
			
			if(!LoadAppidFactory.newInstance().isCommon()){
				if(log.isInfoEnabled()){
					log.info("从域不能启动注册中心 ！");
				}
				return;
			}
			
			boolean distributed = false;
			String zkServerAddress = System.getProperty("fasp2.zkserver.address");//zookeeper的地址,192.168.2.1,192.168.3.2
			String zkServerStartup = System.getProperty("fasp2.zkserver.startup");
			if(zkServerStartup!=null&&zkServerStartup.trim().length()>0){
				if(log.isInfoEnabled()){
					log.info("服务器参数配置:-Dfasp2.zkserver.startup="+zkServerStartup);
				}	
				if(!"true".equals(zkServerStartup)){
					return;
				}
				if(zkServerAddress!=null&&zkServerAddress.trim().length()>0){
					if(log.isInfoEnabled()){
						log.info("应用设置的注册中心的地址:-Dfasp2.zkserver.address="+zkServerAddress);
					}
					// Three or more comma-separated entries select cluster mode, while one or two
					// stay standalone; for example, "a:2181,b:2182" splits into 2 and runs a
					// single server.
					if(zkServerAddress.split(",").length>2){
						if(log.isInfoEnabled()){
							log.info("应用设置的注册中心是集群众模式，需要同时启动服务地址:-Dfasp2.zkserver.address="+zkServerAddress);
						}
						distributed = true;
					}
				}
			}else{
				// Without the startup flag, a configured address means the registry runs
				// elsewhere, so a server starts by default only when neither property is set.
				if(zkServerAddress!=null&&zkServerAddress.trim().length()>0){
					if(log.isInfoEnabled()){
						log.info("应用设置的注册中心的地址:-Dfasp2.zkserver.address="+zkServerAddress);
					}
					return;
				}else{
					String managementserver = System.getProperty("weblogic.management.server");
					if(managementserver!=null){
						if(log.isInfoEnabled()){
							log.info("平台域集群部署，在管理服务器（AdminServer）启动注册中心 ！");
						}
						return;		
					}	
				}
			}
			
			
			if(configLocation!=null){//从配置文件加载配置
				if(log.isInfoEnabled()){
					log.info("Loading properties file from "+configLocation);
				}
				// Set before any ZooKeeper config or server object is created, so that the server
				// reads it when it starts.
				System.setProperty("zookeeper.jmx.log4j.disable", "true");
				final QuorumPeerConfig config = new DubboQuorumPeerConfig();
				  try {
				  Properties zkProp = new Properties();
				  PropertiesLoaderUtils.fillProperties(zkProp, configLocation);
				            
				  String dataDir= (String) zkProp.get("dataDir");
				  
				  // Builds the data path from the working directory; for example, "/app" with
				  // weblogic.Name "s1" and dataDir "/zk" gives "/app/servers/s1/data/zk", and the
				  // client port is appended later.
				  String workingDir = System.getProperty("user.dir");
				  String dataParentDir = "";
				  if(workingDir!=null){
					workingDir = workingDir.replace('\\', '/');
					dataParentDir = workingDir;
				  	String weblogicName = System.getProperty("weblogic.Name");
				  	if(weblogicName!=null){
				  		dataParentDir = dataParentDir+"/servers/"+weblogicName+"/data";
				  	}
				  }
				  dataDir = dataParentDir+dataDir;
				  //tongweb
				  if(ServerDetector.isTongWeb()){
					  final String userDir = System.getProperty("fasp2.tongweb.domain.home");
					  String zooDir= (String) zkProp.get("dataDir");
					  zooDir = userDir+zooDir;
					  dataDir = zooDir;

				  }
				  System.out.println("zookeeper data path:"+dataDir);
					
				   if(distributed){//注册中心集群模式
					   // Must run before dataDir is set, because it replaces clientPort with the
					   // local member's port, and that port names the data subdirectory.
					   loadConfigForOption(zkProp, zkServerAddress);
					   //设置zookeeper数据目录
					   int clientPort = Integer.parseInt((String) zkProp.get("clientPort"));
					   // Each client port gets its own subdirectory, so several members on one
					   // host keep separate data.
					   zkProp.put("dataDir",dataDir+"/"+clientPort);
					   mkDataDir(zkProp.getProperty("dataDir"));
				       config.parseProperties(zkProp);
				       quorumPeerRunner = new QuorumPeerRunner(config);		
					   // Runs on a separate thread because runFromConfig blocks until the peer
					   // stops, which lets afterPropertiesSet return at once.
					   Thread  thread = new Thread(quorumPeerRunner);
				       thread.start();
					   
				   }else{//单机模式	
					   int clientPort = Integer.parseInt((String) zkProp.get("clientPort"));
					  
					   // The port of the first address, if present, overrides the file's
					   // clientPort; for example, "h:2200,k:2300" starts the server on 2200.
					   if(zkServerAddress!=null){
						   String firstAddress = zkServerAddress.split(",")[0];
						   if(firstAddress.indexOf(":")!=-1){
							   String port = firstAddress.split(":")[1].trim();
							   clientPort = Integer.parseInt(port);
							   zkProp.put("clientPort", port);
						   }
					   }
					   zkProp.put("dataDir",dataDir+"/"+clientPort);	
					   mkDataDir(zkProp.getProperty("dataDir"));
				       config.parseProperties(zkProp);	
				       log.warn("Either no config or no quorum defined in config, running "
				                + "in standalone mode");
				       zooKeeperServerRunner = new ZooKeeperServerRunner(config);
				       Thread  thread = new Thread(zooKeeperServerRunner);
				       thread.start();
				   }  
				  }catch (QuorumPeerConfig.ConfigException e) {
					  
					   // Configuration errors, including the busy-port exception from
					   // loadConfigForOption, are logged and startup is abandoned without
					   // rethrowing.
					   log.error("启动注册中心失败,配置有问题",e);
				  }
				}
		
		}catch(Exception e){
			// Every other failure is also swallowed, so the Spring context keeps starting without
			// a registry.
			log.error("启动注册中心失败",e);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Expects "ip:port" entries. For "a:2181,b:2182,c:2183" it writes server.1=a:2881:3881,
	 * server.2=b:2882:3882 and server.3=c:2883:3883; if b is a local IP with 2182 free, clientPort
	 * becomes 2182 and serverId becomes 2.
	 */
	protected void loadConfigForOption( Properties zkProp,String zkServerAddress) throws QuorumPeerConfig.ConfigException{
		 String[] zkServers = zkServerAddress.split(",");
		 String serverRTPort = null;
 		 String serverRTId = "1";
		 List<String> ipList = NetUtils.getLocalIPList();
 		 String useport = null;
		 for(int i=0;i<zkServers.length;i++){
			 String server = zkServers[i];
 			 String ip = server.split(":")[0];
 			 String port = server.split(":")[1];	
			 int serverId = i+1;
			 // Peer and election ports are derived from the entry's position rather than from its
			 // client port, so members on one host get distinct ports.
			 int port1 = 2881+i;
			 int port2 = 3881+i;
			 zkProp.setProperty("server."+serverId, ip+":"+port1+":"+port2);
			 // Only the first local entry found free is chosen; once serverRTPort is set, later
			 // local entries are skipped.
			 if(ipList.contains(ip)&&serverRTPort==null){
				 if(isUsableLocalPort(ip,Integer.parseInt(port) )){
					 serverRTPort =  port;
	 				 serverRTId = String.valueOf(serverId);
	 				 if(log.isInfoEnabled()){
	 					 log.info("使用端口["+port+"].");
	 				 }
				 }else{
					 useport = useport==null?port:useport+","+port;
					 if(log.isInfoEnabled()){
						 log.info("端口["+useport+"]被占用.");
	 				 }
				 }
			 }	 
		}
		// Throws only when at least one local entry was busy and none was usable.
		if(useport!=null&&serverRTPort==null){	
			throw new QuorumPeerConfig.ConfigException("端口["+useport+"]被占用.");
		}
	    zkProp.put("clientPort",serverRTPort);
		zkProp.put("serverId", serverRTId);
	}

	/**
	 * A successful connect means something is already listening, so the port is reported unusable;
	 * any connect failure is treated as the port being free.
	 */
	private boolean isUsableLocalPort(String ip,int port) {
       if (!isValidPort(port)) {
            return false;
       }
       try {
          new Socket(ip, port).close();
   	   } catch (Exception e) {
    	  return true;
       }
        return false;
    }

	private boolean isValidPort(int port) {
		if (port >= 0 && port <= 65535) {
			return true;
		}
		return false;
	}
		
	
	/**
	 * Returns a Dubbo registry URL whose first address is primary and whose remaining addresses go
	 * into the backup parameter.
	 */
	@Override
	public String getZkServerAddress(){
		String address = null;
		String zkServerAddress = System.getProperty("fasp2.zkserver.address");
		if(zkServerAddress!=null&&zkServerAddress.trim().length()>0){
			if(log.isInfoEnabled()){
				log.info("应用设置的注册中心的地址:"+zkServerAddress);
			}
			int pos = zkServerAddress.indexOf(",");
			if(pos>0){
				address = "zookeeper://"+zkServerAddress.substring(0,pos)+"?backup="+zkServerAddress.substring(pos+1);
			}else{
				pos = zkServerAddress.indexOf(":");
				if(pos>0){//包含端口
					address = "zookeeper://"+zkServerAddress;
				}else{
					address = "zookeeper://"+zkServerAddress+":2181?backup="+zkServerAddress+":2182,"+zkServerAddress+":2183";
				}
			
			}
			if(log.isInfoEnabled()){
				log.info("注册中心的注册地址:"+address);
			}
			
		}else{
			String managementserver = System.getProperty("weblogic.management.server");
			if(managementserver!=null){
				managementserver = managementserver.replaceAll("http://", "");
				managementserver = managementserver.substring(0,managementserver.indexOf(":"));
				address = "zookeeper://"+managementserver+":2181?backup="+managementserver+":2182,"+managementserver+":2183";			
			}else{
				// Non-common nodes ask for the address on standard input, and common nodes use the
				// local host on 2181.
				boolean isCommon = LoadAppidFactory.newInstance().isCommon();
				if(!isCommon){
					address =  promptValue("请输入注册中心地址(192.168.x.x:2181)：");
					boolean success = false;
					Pattern IP_PATTERN=Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3,5}$");
					if(address!=null){
						if(IP_PATTERN.matcher(address.split(":")[0]).matches()){
							success = true;
							zkServerAddress = address;
						}
					}
					
					if(!success){
						System.out.println(address+"不是正确的IP地址");
					}else{
						int pos = zkServerAddress.indexOf(",");
						if(pos>0){
							address = "zookeeper://"+zkServerAddress.substring(0,pos)+"?backup="+zkServerAddress.substring(pos+1);
						}else{
							pos = zkServerAddress.indexOf(":");
							if(pos>0){//包含端口
								address = "zookeeper://"+zkServerAddress;
							}else{
								address = "zookeeper://"+zkServerAddress+":2181?backup="+zkServerAddress+":2182,"+zkServerAddress+":2183";
							}
						
						}
					}
					
				}else{
					address = "zookeeper://"+NetUtils.getLocalHost()+":2181";
				}
				
			}
		}
		return address;	
	}
	  /**
	   * Reads one line from standard input; it returns null at end of stream or after a read
	   * error, which is printed rather than thrown.
	   */
	  private String promptValue(String prompt) {
	    String value = null;
	    try {
	      System.out.print(prompt);
	      BufferedReader reader =new BufferedReader(new InputStreamReader(System.in));
	      value = reader.readLine();
	    } catch (Exception e) {
	      System.err.println("Error: Failed to get value from Standard Input");
	    }
	    return value;
	 }  
	
	/**
	 * Resolves the registry and claims the persistent node /server/<appid> with appAddress, so
	 * that two servers cannot register the same appid from different addresses.
	 */
	public String getZkServerAddress(String appid, String appAddress) {
		String address = getZkServerAddress();
		URL url = URL.valueOf(address);
		// Connects using the primary and backup addresses, which Dubbo's URL joins with commas.
		ZkClient client = new ZkClient(url.getBackupAddress());
		String root="/server";
		if(!client.exists(root)){
			client.createPersistent(root);
		}
		String path =root+"/"+appid;
		String data = null;
		
		if(!client.exists(path)){
			client.createPersistent(path, appAddress);
		}else{
			data = client.readData(path);
			// An existing node with the same address is accepted, so restarts from the same
			// address succeed.
			if(!appAddress.equals(data)){
				throw new RuntimeException("应用系统【"+appid+"】已经存在服务【"+data+"】!"+"更改服务器或IP,执行命令:\n Zkcli -server "+url.getBackupAddress()+" \n delete "+path);
			}
		}
		return address;
	}
	/**
	 * Stand-alone run that exercises the management-server URL derivation, the IP pattern and a
	 * live ZkClient connection, using its own system property.
	 */
	public static void main(String[] argv){
		System.setProperty("weblogic.management.server", "http://192.168.3.177:7001");
		String managementserver = System.getProperty("weblogic.management.server");
		String address = null;
		if(managementserver!=null){
			managementserver = managementserver.replaceAll("http://", "");
			managementserver = managementserver.substring(0,managementserver.indexOf(":"));
			address = "zookeeper://"+managementserver+":2181?backup="+managementserver+":2182,"+managementserver+":2183";
			
			
		}
		System.out.println(address);
		URL url = URL.valueOf(address);
		System.out.println(url.getBackupAddress());
		Pattern IP_PATTERN=Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3,5}$");
		System.out.println(IP_PATTERN.matcher("192.168.3.177").matches());
		ZkClient client = new ZkClient(url.getBackupAddress());
		String root="/server";
		if(!client.exists(root)){
			client.createPersistent(root);
		}
		String path ="/servers/common";
		String data = "192.168.3.177";
		if(!client.exists(root)){
			client.createPersistent(path, data);
		}else{
			System.out.println((Object) client.readData(path));
		}
		
	}
	  /**
	   * Deletes any existing version-2 directory on every start, so earlier snapshots and
	   * transaction logs are discarded before the directory is recreated.
	   */
	  private void mkDataDir(String dataDir) throws IOException {
	        File dataDirectory = new File(dataDir+"/version-2");
	        if (dataDirectory.exists()) {
	        	FileUtils.deleteDirectory(dataDirectory);
	        }
	        if (!dataDirectory.exists()) {
	            if (!dataDirectory.mkdirs()) {
	                throw new IOException("Unable to create data directory "
	                        + dataDirectory);
	            }
	        }
	    }
	  
	  /**
	   * Runs a quorum member; runFromConfig blocks until the peer stops or fails with an
	   * IOException, which is logged.
	   */
	  private class QuorumPeerRunner extends QuorumPeerMain implements Runnable {

	        private final QuorumPeerConfig config;

	        private QuorumPeerRunner(QuorumPeerConfig config) {
	            this.config = config;
	        }
        @Override
        public void run() {	            
            try {
            	if(log.isInfoEnabled()){
	            	log.info("正在启动Zookeeper注册中心集群服务，至少同时启动两台平台域服务器，否则服务将一直等待...");
	            }else{
	            	System.out.println("正在启动Zookeeper注册中心集群服务，至少同时启动两台平台域服务器，否则服务将一直等待...");
	            }
                System.out.println(config.getDataDir());
                runFromConfig(config);
                log.info("QuorumPeerRunner has been shutdown");
            } catch (IOException e) {
            	log.error("Failed to start QuorumPeer.", e);
            }
        }

        /**
         * quorumPeer is the field that QuorumPeerMain fills inside runFromConfig, so this acts on
         * the peer that run started.
         */
        public void shutdown() {
         	try {
                quorumPeer.shutdown();
            } catch (Exception e) {
                  log.error("Failed to shutdown QuorumPeer gracefully", e);
            }
            
        }
	    }
	 
	  
	  private class ZooKeeperServerRunner extends ZooKeeperServerMain implements Runnable{

	        private final ServerConfig serverConfig = new ServerConfig();

	        /**
	         * Copies the client port, data directory and related settings from the parsed quorum
	         * config into a ServerConfig before the thread starts.
	         */
	        private ZooKeeperServerRunner(QuorumPeerConfig config) throws Exception {
	            serverConfig.readFrom(config);
	        }

	        public void run() {
	            try {
                    log.info("Starting ZooKeeperServerRunner");
                    if(log.isInfoEnabled()){
                    	log.info("启动Zookeeper注册中心服务。");
                    }else{
                    	System.out.println("启动Zookeeper注册中心服务。");
                    }
	                runFromConfig(serverConfig);
                    log.info("ZookeeperServer has been shutdown");
	            } catch (IOException e) {
	            	log.error("Failed to start ZooKeeperServer.", e);
	            }
	        }

	        public void shutdown() {
				try {
					super.shutdown();
				} catch (Exception e) {
	                log.error("Failed to shutdown ZookeeperServer gracefully", e);
				}
	        	
	        }
	      
	  }
	  
	  /**
	   * Called by Spring on context close; both fields are null when startup was skipped, so
	   * nothing is shut down.
	   */
	  public void destroy() throws Exception {
			if (quorumPeerRunner != null) {
	            quorumPeerRunner.shutdown();
			}
	        if (zooKeeperServerRunner != null) {
	            zooKeeperServerRunner.shutdown();
	        }
	       
		}
}
