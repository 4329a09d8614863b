// Stand-in for the FUDS file server (an outside host, not served): the remote service and cluster
// service the platform reaches (IFUDSRemoteService, IFUDSClusterService) and the socket that
// FUDSService and FUDSFile send and fetch file contents through, on 127.0.0.1. Files are kept in a
// folder of this machine, their records in FW_T_FUDSFILE and FW_T_FUDSLOG.
package fudsserver;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSClusterService;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSRemoteService;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.core.JdbcTemplate;

public class FUDSServer implements IFUDSRemoteService, IFUDSClusterService, InitializingBean, DisposableBean {
	private static final Logger logger = Logger.getLogger(FUDSServer.class);
	private static final String HOST = "127.0.0.1";
	private static final int GUID_LENGTH = 32;
	private static final int UPLOAD = 1, DOWNLOAD = 2;

	private DataSource dataSource;
	private String folder;
	private JdbcTemplate db;
	private ServerSocket server;
	// transfers running now, for getOnlines
	private final List<Map> onlines = Collections.synchronizedList(new ArrayList<Map>());

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void afterPropertiesSet() throws Exception {
		db = new JdbcTemplate(dataSource);
		new File(folder).mkdirs();
		server = new ServerSocket(0, 50, InetAddress.getByName(HOST));
		Thread t = new Thread("fuds-server") {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						new Thread("fuds-transfer") {
							public void run() {
								transfer(s);
							}
						}.start();
					} catch (Exception e) {
						if (!server.isClosed())
							logger.error("fuds accept", e);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public void destroy() throws Exception {
		server.close();
	}

	// upload: 1, guid, contents; answered with 1 when stored. download: 2, guid, user length, user; answered with the contents
	private void transfer(Socket s) {
		Map worker = new HashMap();
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			int op = in.read();
			byte[] g = new byte[GUID_LENGTH];
			for (int n = 0; n < GUID_LENGTH;)
				n += in.read(g, n, GUID_LENGTH - n);
			String guid = new String(g, "ISO-8859-1");
			worker.put(WORKER_FILEGUID, guid);
			worker.put(WORKER_STARTTIME, now());
			worker.put(WORKER_SERVICETYPE, op == UPLOAD ? "upload" : "download");
			onlines.add(worker);
			File f = new File(folder, guid);
			if (op == UPLOAD) {
				OutputStream fo = new FileOutputStream(f);
				FileManage.copyStream(in, fo);
				fo.close();
				db.update("update fw_t_fudsfile set filesize = ? where guid = ?", f.length(), guid);
				out.write(1);
			} else if (op == DOWNLOAD) {
				byte[] user = new byte[in.read()];
				for (int n = 0; n < user.length;)
					n += in.read(user, n, user.length - n);
				InputStream fi = new FileInputStream(f);
				FileManage.copyStream(fi, out);
				fi.close();
				db.update("update fw_t_fudsfile set downloadtime = downloadtime + 1, lastusetime = ? where guid = ?", now(), guid);
				log(guid, "download", new String(user, "UTF-8"));
			}
			out.flush();
		} catch (Exception e) {
			logger.error("fuds transfer", e);
		} finally {
			onlines.remove(worker);
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void log(String guid, String type, String user) {
		db.update("insert into fw_t_fudslog (guid, fileguid, opertime, opertype, operuserid) values (?, ?, ?, ?, ?)",
				StringUtil.createUUID(), guid, now(), type, user);
	}

	public String newFile(String filename, String prefile_guid, String user) {
		return newFile(filename, null, prefile_guid, user);
	}

	/**
	 * As FUDSService calls it: file name, app space, user, guid of the file it replaces. The
	 * contents follow on the socket.
	 */
	public String newFile(String filename, String appid, String user, String prefile_guid) {
		String guid = StringUtil.createUUID();
		db.update("insert into fw_t_fudsfile (guid, filename, appid, userid, uploadtime, downloadtime, filesize, savetype, path)"
				+ " values (?, ?, ?, ?, ?, 0, 0, 2, ?)", guid, filename, appid, user, now(), folder);
		log(guid, "upload", user);
		return guid;
	}

	public boolean deleteFile(String fileguid, String user) {
		new File(folder, fileguid).delete();
		boolean done = db.update("delete from fw_t_fudsfile where guid = ?", fileguid) > 0;
		if (done)
			log(fileguid, "delete", user);
		return done;
	}

	/** Renames the file prefile_guid to tagfilename. */
	public boolean editFile(String srcfilename, String tagfilename, String prefile_guid, String user) {
		return db.update("update fw_t_fudsfile set filename = ? where guid = ?", tagfilename, prefile_guid) > 0;
	}

	public Map<String, String> getServerInfo() {
		Map<String, String> m = new HashMap<String, String>();
		m.put(SERVERIP, HOST);
		m.put(SERVERPORT, String.valueOf(server.getLocalPort()));
		m.put(HTTPPORT, "");
		m.put(CONTEXTPATH, "");
		return m;
	}

	public Map<String, Object> getFileInfo(String fileguid) {
		List<Map<String, Object>> l = getFiles("where guid = ?", fileguid);
		return l.isEmpty() ? null : l.get(0);
	}

	public List<Map<String, Object>> getFileList() {
		return getFiles("");
	}

	private List<Map<String, Object>> getFiles(String where, Object... args) {
		List<Map<String, Object>> l = db.queryForList("select guid, filename, uploadtime, filesize, userid, lastusetime, downloadtime, savetype, path"
				+ " from fw_t_fudsfile " + where, args);
		for (Map<String, Object> m : l) {
			m.put("FILESIZE", ((Number) m.get("FILESIZE")).longValue());
			m.put("DOWNLOADTIME", ((Number) m.get("DOWNLOADTIME")).longValue());
		}
		return l;
	}

	public long getUsedSpace() {
		return db.queryForLong("select coalesce(sum(filesize), 0) from fw_t_fudsfile");
	}

	public long getFreeSpace() {
		return new File(folder).getUsableSpace();
	}

	public List<String> getFileGuids() {
		return db.queryForList("select guid from fw_t_fudsfile", String.class);
	}

	/** One store only (the folder): nothing to move. */
	public boolean transSaveFile(String fileGuid) {
		return getFileInfo(fileGuid) != null;
	}

	public void allTransformComplete() {
	}

	public void startTransform() {
	}

	public void test() {
	}

	/** Gives the file oldFileGuid the guid newFileGuid (FUDSService.editFile keeps the old guid). */
	public boolean updateFileGuid(String oldFileGuid, String newFileGuid) {
		new File(folder, oldFileGuid).renameTo(new File(folder, newFileGuid));
		return db.update("update fw_t_fudsfile set guid = ? where guid = ?", newFileGuid, oldFileGuid) > 0;
	}

	/** As FUDSService.editFile calls it, the guid comes last: the file it replaces is removed. */
	public boolean deleteLocalFile(int saveType, String path, String fileguid) {
		new File(folder, fileguid).delete();
		return db.update("delete from fw_t_fudsfile where guid = ?", fileguid) > 0;
	}

	public CommonDTO dubbotest() {
		CommonDTO dto = new CommonDTO();
		dto.put("server", HOST);
		return dto;
	}

	public boolean testFUDS() {
		return !server.isClosed();
	}

	public List<String> getServerName() {
		return Collections.singletonList(HOST);
	}

	/** The one server can store in filePath when it is a writable folder. */
	public List<Object> checkPrivilege(String filePath, String username, String password) {
		File f = new File(filePath);
		String code = f.isDirectory() && f.canWrite() ? ERROR_CODE_NO_ERROR : ERROR_CODE_FOLDER_PRIVILEGE;
		return Collections.singletonList((Object) (HOST + ";" + code));
	}

	/** No HDFS here. */
	public List<Object> checkHDFSPrivilege(String filePath) {
		return Collections.singletonList((Object) (HOST + ";" + ERROR_CODE_VISIT_PRIVILEGE));
	}

	public List<Map> getOnlines() {
		return new ArrayList<Map>(onlines);
	}
}
