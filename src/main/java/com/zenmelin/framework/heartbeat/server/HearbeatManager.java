/*
 * Keeps a process-wide registry of which service GUIDs belong to which database GUID, tells the
 * listeners about each registration and removal, and queues server status log records on a log
 * thread. reg and destroy update the two static maps together: services maps a service to its
 * database, and dbServices maps a database to the set of its services. send calls a named method
 * on a bean, either here when the target GUID is this server's own GUID or through a remote
 * heartbeat bean for that GUID. findMethod picks the method from the runtime types of the
 * arguments.
 */
package com.zenmelin.framework.heartbeat.server;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.heartbeat.IHearbeatService;
import com.zenmelin.framework.heartbeat.listener.IHearbeatListener;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.server.dto.ServerStatusLogDTO;
import gov.calridor.fasp2.fw.log.server.service.IServerLogService;
import gov.calridor.fasp2.sec.syncuserinfo.manager.LogThread;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ClassUtils;

/**
 * 心跳功能的实现类
 */
public class HearbeatManager implements IHearbeatService {

	/**
	 * Static, so it is shared by every instance; reg and destroy call start or stop on each entry
	 * in list order.
	 */
	public static final List<IHearbeatListener> listener = new ArrayList<IHearbeatListener>();

	/**
	 * 管理认为启动的服务
	 */
	public static Map<String, String> services = new HashMap<String, String>();

	/**
	 * 数据库的guid和服务的关系
	 */
	public static Map<String, Collection<String>> dbServices = new HashMap<String, Collection<String>>();

	/**
	 * Looked up once per instance when the object is built, and used only by logServerInfo to
	 * query stored server records.
	 */
	private IServerLogService serverservice = (IServerLogService) ServiceFactory
			.getBean("fasp2.server.log");

	/**
	 * 服务器信息
	 */
	private Map map = new HashMap();

	/**
	 * 集群中主服务GUID
	 */
	public static String mainguid = null;

	@Override
	public String reg(String serviceguid, String dbguid) {
		services.put(serviceguid, dbguid);
		// The set is created on the first registration for a database; because it is a HashSet,
		// registering the same service twice keeps one entry.
		if (dbServices.get(dbguid) == null) {
			dbServices.put(dbguid, new HashSet<String>());
		}
		dbServices.get(dbguid).add(serviceguid);
		for (IHearbeatListener l : listener) {
			l.start(serviceguid, dbguid);
		}
		// Status 0 marks a start in the status log; destroy passes 1.
		logServerInfo(serviceguid, 0);
		// Returns this server's own GUID, the same value hearbeat compares against.
		return LoadAppidFactory.newInstance().getServerGuid();
	}

	@Override
	public String getService2Db(String serviceguid) {
		return services.get(serviceguid);
	}

	@Override
	public Collection<String> getServersByDb(String dbguid) {
		return dbServices.get(dbguid);
	}

	public void destroy(String guid) {
		// The stop is logged before the maps change. The guid must already be registered,
		// otherwise dbGuid is null, dbServices.get returns null, and the next line throws
		// NullPointerException.
		logServerInfo(guid, 1);
		String dbGuid = services.remove(guid);
		dbServices.get(dbGuid).remove(guid);
		// The database key is dropped when its last service leaves, so getDbAll lists only
		// databases that still have services.
		if (dbServices.get(dbGuid).size() == 0) {
			dbServices.remove(dbGuid);
		}
		for (IHearbeatListener l : listener) {
			l.stop(guid, dbGuid);
		}
	}

	@Override
	public Serializable send(String bean, String method, String serverguid, Serializable[] objs) {
		// equals is called on the local GUID, so a null serverguid takes the remote branch.
		if (LoadAppidFactory.newInstance().getServerGuid().equals(serverguid)) {
			return send(bean, method, objs);
		} else {
			IHearbeatService hrs = (IHearbeatService) ServiceFactory
					.getBean("remote.fasp2.hearbeat.service", serverguid);
			return hrs.send(bean, method, objs);
		}
	}

	@Override
	public Serializable send(String bean, String method, Serializable[] objs) {
		Object obj = ServiceFactory.getBean(bean);

		// Any exception is returned as the result instead of thrown, so callers must check whether
		// the value is an Exception. This covers a missing method, an error inside the method, and
		// a result that is not Serializable.
		if (objs == null || objs.length == 0) {
			try {
				return (Serializable) obj.getClass().getMethod(method, new Class[] {}).invoke(obj,
						null);
			} catch (Exception e) {
				return e;
			}
		}
		Class[] objstype = new Class[objs.length];

		for (int i = 0; i < objs.length; i++) {
			// Uses exact runtime classes, so a null element throws here, outside the try. An int
			// parameter never matches Integer in the exact lookup, which is why findMethod falls
			// back.
			objstype[i] = objs[i].getClass();
		}

		try {
			return (Serializable) findMethod(obj.getClass(), method, objstype, objs).invoke(obj, objs);
		} catch (Exception e) {
			return e;
		}
	}

	/**
	 * Tries an exact public match first, then scans the public methods for the same name and count
	 * where each argument is an instance of the boxed parameter type. For add(int, Object) called
	 * with 5 and "x", the exact lookup for (Integer, String) fails, int boxes to Integer and
	 * accepts 5, and Object accepts "x", so add is returned. When several overloads fit, the first
	 * in getMethods order wins. The first exception is rethrown if nothing fits.
	 */
	private static Method findMethod(Class<?> type, String name, Class[] types, Serializable[] args)
			throws NoSuchMethodException {
		try {
			return type.getMethod(name, types);
		} catch (NoSuchMethodException e) {
			for (Method m : type.getMethods()) {
				Class<?>[] ps = m.getParameterTypes();
				boolean ok = m.getName().equals(name) && ps.length == args.length;
				for (int i = 0; ok && i < ps.length; i++) {
					ok = ClassUtils.primitiveToWrapper(ps[i]).isInstance(args[i]);
				}
				if (ok) {
					return m;
				}
			}
			throw e;
		}
	}

	@Override
	public boolean hearbeat(String serviceguid) {
		// True only for this server's own GUID; a null argument throws.
		return serviceguid.equals(LoadAppidFactory.newInstance().getServerGuid());
	}

	@Override
	public Collection<String> getServiceAll() {
		// Returns the live key view of the static map, so later reg and destroy calls show through
		// it.
		return (Collection<String>) HearbeatManager.services.keySet();
	}

	@Override
	public Collection<String> getDbAll() {
		return (Collection<String>) HearbeatManager.dbServices.keySet();
	}

	@Override
	public void regServerInfo(Map map) {
		// Replaces the whole map; passing null or an empty map sends logServerInfo into its query
		// branch.
		this.map = map;
	}

	public void logServerInfo(String serviceguid, Integer status) {
		// Builds one record for serviceguid from the map's values, each converted with toString; a
		// missing key gives null.
		if (map != null && map.size() > 0) {
			ServerStatusLogDTO serverdto = new ServerStatusLogDTO();
			serverdto.setIdentify(serviceguid);
			String serverip = (map.get("serverip") != null) ? map.get("serverip").toString() : null;
			serverdto.setServerip(serverip);
			serverdto.setServerport(
					(map.get("serverport") != null) ? map.get("serverport").toString() : null);
			serverdto.setDomainname(
					(map.get("domainname") != null) ? map.get("domainname").toString() : null);
			serverdto.setServerstatus(status);
			serverdto.setAppid((map.get("appid") != null) ? map.get("appid").toString() : null);
			serverdto.setCurrentdate(
					(map.get("currentdate") != null) ? map.get("currentdate").toString() : null);
			// The value must parse as an integer, or NumberFormatException is thrown.
			serverdto.setIszkserverstarted(
					(map.get("iszkserverstarted") != null)
							? Integer.valueOf(map.get("iszkserverstarted").toString())
							: null);
			serverdto.setZkserverip((map.get("zkserverip") != null)
					? map.get("zkserverip").toString() : null);
			serverdto.setZkserverport((map.get("zkserverport") != null)
					? map.get("zkserverport").toString() : null);
			serverdto.setDubboport(
					(map.get("dubboport") != null) ? map.get("dubboport").toString() : null);
			serverdto.setNestversion(
					(map.get("nestversion") != null) ? map.get("nestversion").toString() : null);
			serverdto.setFaspversion(
					(map.get("faspversion") != null) ? map.get("faspversion").toString() : null);
			serverdto.setLogenum(LogServiceEnum.SERVER);

			List<LogDTO> logs = new ArrayList<LogDTO>();
			// On a start with iszkserverstarted "0", every stored server is re-logged with status
			// 1 and a fresh time, ahead of this server's own record in the same batch. A failed
			// query is ignored, leaving only the own record.
			if (status == 0 && "0".equals((map.get("iszkserverstarted") != null)
					? map.get("iszkserverstarted").toString() : null)) {
				Collection<ServerStatusLogDTO> colls = null;
				try {
					colls = serverservice.queryServer(null, null, null);
				} catch (AppException e1) {
				}
				if (colls != null && colls.size() > 0) {
					for (ServerStatusLogDTO s : colls) {
						ServerStatusLogDTO sdto = new ServerStatusLogDTO();
						sdto.setIdentify(s.getIdentify());
						sdto.setServerip(s.getServerip());
						sdto.setServerport(s.getServerport());
						sdto.setDomainname(s.getDomainname());
						sdto.setServerstatus(1);
						sdto.setAppid(s.getAppid());
						sdto.setCurrentdate(getcurrentdate());
						sdto.setIszkserverstarted(s.getIszkserverstarted());
						sdto.setZkserverip(s.getZkserverip());
						sdto.setZkserverport(s.getZkserverport());
						sdto.setDubboport(s.getDubboport());
						sdto.setNestversion(s.getNestversion());
						sdto.setFaspversion(s.getFaspversion());
						sdto.setLogenum(LogServiceEnum.SERVER);
						logs.add(sdto);
					}

				}
			}
			logs.add(serverdto);
			LogThread.getInstance().add(logs);
		} else {
			// No record is built for serviceguid and status is unused here; the servers that
			// queryServer returns for this GUID, with 1 as its second argument, are re-logged with
			// status 1.
			Collection<ServerStatusLogDTO> colls = null;
			Integer zkStatus = 1;
			try {
				colls = serverservice.queryServer(null, zkStatus, serviceguid);
			} catch (AppException e1) {
			}
			List<LogDTO> logs = new ArrayList<LogDTO>();
			if (colls != null && colls.size() > 0) {
				for (ServerStatusLogDTO s : colls) {
					ServerStatusLogDTO sdto = new ServerStatusLogDTO();
					sdto.setIdentify(s.getIdentify());
					sdto.setServerip(s.getServerip());
					sdto.setServerport(s.getServerport());
					sdto.setDomainname(s.getDomainname());
					sdto.setServerstatus(1);
					sdto.setAppid(s.getAppid());
					sdto.setCurrentdate(getcurrentdate());
					sdto.setIszkserverstarted(s.getIszkserverstarted());
					sdto.setZkserverip(s.getZkserverip());
					sdto.setZkserverport(s.getZkserverport());
					sdto.setDubboport(s.getDubboport());
					sdto.setNestversion(s.getNestversion());
					sdto.setFaspversion(s.getFaspversion());
					sdto.setLogenum(LogServiceEnum.SERVER);
					logs.add(sdto);
				}
			}
			// The list may be empty when the query fails or finds nothing.
			LogThread.getInstance().add(logs);
		}
	}

	public String getcurrentdate() {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe; the result is
		// 17 digits with no separators, ending in milliseconds.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return df.format(new Date());
	}
}
