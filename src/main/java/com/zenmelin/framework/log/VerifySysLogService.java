/*
 * Holds process-wide log settings in static collections: a list of app ids, label lists and appid
 * lists keyed by string, a set of table names, and a LogServiceEnum per key. The getters return
 * the live collections themselves, so anything one caller adds is seen by every other caller.
 */
package com.zenmelin.framework.log;

import com.zenmelin.framework.log.enums.LogServiceEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VerifySysLogService {
	public static List<String> appids = new ArrayList<String>();

	public static Map<String, List<String>> lablesMap = new HashMap<String, List<String>>();

	public static Set<String> tablesList = new HashSet<String>();

	public static Map<String, LogServiceEnum> logType = new HashMap<String, LogServiceEnum>();

	public static Map<String, List<String>> logAppidContains = new HashMap<String, List<String>>();

	/**
	 * Single instance, created eagerly. The private constructor allows no other instance, but all
	 * state is static and can be reached without it.
	 */
	private static VerifySysLogService vsl = new VerifySysLogService();

	private VerifySysLogService() {

	}

	public static VerifySysLogService getInstance() {
		return vsl;
	}

	public static Map<String, List<String>> getLogLable() {
		return lablesMap;
	}

	public static Set<String> getLogTables() {
		return tablesList;
	}

	public static Collection<String> getAppids() {
		return appids;
	}

	public static Map<String, LogServiceEnum> getLogType() {
		return logType;
	}

	public static Map<String, List<String>> getLogAppidContains() {
		return logAppidContains;
	}

}
