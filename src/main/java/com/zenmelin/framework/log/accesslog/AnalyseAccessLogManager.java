/*
 * Gathers per-path timing statistics and writes a trace of each request to the log4j logger. start
 * stores the start time in a thread-local and starts the DAO and component monitors. endRequest,
 * on the same thread, reads that time, the DAO request log and the component log, writes one
 * [request] line plus one [cmp] and one [dao] line per entry, and ends the DAO monitor in a
 * finally block. writeAnalyseLog separately feeds a shared cache of AnalyseAccessLog objects keyed
 * by the lower-cased request URI.
 */
package com.zenmelin.framework.log.accesslog;

import com.zenmelin.framework.cache.MapPoolCache;
import com.zenmelin.framework.component.ComponentMonitor;
import com.zenmelin.framework.daosupport.DaoMonitor;
import com.zenmelin.framework.daosupport.DaoRequestLog;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class AnalyseAccessLogManager {

	private static final Logger logger = Logger
			.getLogger(AnalyseAccessLogManager.class);

	private static AnalyseAccessLogManager aam = new AnalyseAccessLogManager();

	/**
	 * Holds each thread's request start Date between start and endRequest.
	 */
	private static ThreadLocal _local = new ThreadLocal();

	private AnalyseAccessLogManager() {

	}

	public static void start() {
		_local.set(new Date());
		DaoMonitor daomonitor = DaoMonitor.getInstance();
		daomonitor.start();
		ComponentMonitor cmpmonitor = ComponentMonitor.getInstance();
		cmpmonitor.start();
	}

	public static AnalyseAccessLogManager getInstance() {
		return aam;
	}

	/**
	 * loadObject builds the AnalyseAccessLog for a key; a null key gets one with an empty url.
	 */
	private Map logMap = new MapPoolCache(100) {
		protected Object loadObject(Object key) throws Exception {
			if (key != null)
				return new AnalyseAccessLog(key.toString());
			else
				return new AnalyseAccessLog("");

		}

	};

	public void writeAnalyseLog(String time, long t,
			HttpServletRequest request) {
		String url = null;
		// Lower-casing makes "/A.page" and "/a.page" share one statistics entry.
		url = request.getRequestURI().toLowerCase();
		AnalyseAccessLog log = (AnalyseAccessLog) logMap.get(url);
		log.addRuntime(t);
		log.logAccess(time,request.getRemoteAddr());
	}

	public List getAccessLog() {
		Collection values = this.logMap.values();
		List list = new ArrayList();
		list.addAll(values);
		return list;
	}

	public List getAccessPageLog() {
		Object[] values = this.logMap.values().toArray();
		List list = new ArrayList();
		AnalyseAccessLog log = null;
		for (int i = 0; i < values.length; i++) {
			log = (AnalyseAccessLog) values[i];
			// Keeps only entries whose path ended in ".page", returned as string maps rather than
			// the objects.
			if ("page".equals(log.getAccesstype())) {
				list.add(log.toAcceccMap());
			}
		}
		return list;
	}

	public void clearAccessPageLogs() {
		synchronized (logMap) {
			String key = null;
			Object[] keys = this.logMap.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				key = (String) keys[i];
				// Matches ".page" anywhere in the key. Iterating over a copied key array lets
				// entries be removed while looping.
				if (key != null && key.lastIndexOf(".page") > -1) {
					this.logMap.remove(key);
				}
			}
		}

	}

	public void endRequest(HttpServletRequest request) {
		DaoMonitor daomonitor = DaoMonitor.getInstance();
		try {
			// Assumes start ran earlier on this thread; otherwise the Date is absent.
			Date startTime = (Date) _local.get();
			DaoRequestLog rlog = daomonitor.getRequestDaoLog();
			String sid = rlog.getSid();
			StringBuffer sb = new StringBuffer("[request]");
			String url = null;
			url = request.getRequestURI().toLowerCase();
			sb.append(" [").append(sid).append(']');
			// Wall-clock milliseconds since start: a start at 1000 and an end at 1250 gives 250.
			sb.append(" [").append((new Date().getTime() - startTime.getTime()))
					.append(']');
			sb.append(" [").append(rlog.getRumTime()).append(']');
			sb.append(" [").append(url).append(']');
			Map params = request.getParameterMap();
			ObjectReader reader = new ObjectReader(params);
			sb.append(" [").append(reader.getObjectValue()).append(']');
			logger.error(sb.toString());
			ComponentMonitor cmpmonitor = ComponentMonitor.getInstance();
			List cmplogs = cmpmonitor.getComonetLog().getLog();
			String cmplog[] = null;
			// Each entry is a String array. Index 1 is written first, then index 0 with newlines
			// turned into spaces, so every entry stays on one log line.
			for (int i = 0; i < cmplogs.size(); i++) {
				cmplog = (String[]) cmplogs.get(i);
				logger.error(new StringBuilder("[cmp] [").append(sid).append(
						"] [").append(cmplog[1]).append("] [").append(
						cmplog[0].replace('\n', ' ')).append("]").toString());
			}
			List sqllogs = rlog.getLog();
			String sqllog[] = null;
			for (int i = 0; i < sqllogs.size(); i++) {
				sqllog = (String[]) sqllogs.get(i);
				logger.error(new StringBuilder("[dao] [").append(sid).append(
						"] [").append(sqllog[1]).append("] [").append(
						sqllog[0].replace('\n', ' ')).append("]").toString());
			}
		} catch (IOException e) {
			logger.error("", e);
		} finally {
			// Runs even if an exception escapes, so the DAO monitor is ended on every call.
			daomonitor.end();
		}

	}

}
