package com.zenmelin.framework.distributed.zookeeper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.apache.zookeeper.server.quorum.QuorumPeerConfig;

/**
 * The config of the embedded registry. A cluster member's id comes as the property "serverId"
 * (ZookeeperService picks it from the address list) and is written to the myid file of the
 * data dir, where ZooKeeper reads it.
 */
public class DubboQuorumPeerConfig extends QuorumPeerConfig {

	@Override
	public void parseProperties(Properties zkProp) throws IOException, ConfigException {
		Properties p = new Properties();
		p.putAll(zkProp);
		Object serverId = p.remove("serverId");
		if (serverId != null) {
			FileWriter w = new FileWriter(new File(p.getProperty("dataDir"), "myid"));
			try {
				w.write(serverId.toString());
			} finally {
				w.close();
			}
		}
		super.parseProperties(p);
	}
}
