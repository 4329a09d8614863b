/*
 * Provides cache maintenance and statistics over the shared static state in MemoryCache and
 * CacheGenerator. Between startAnalyze and stopAnalyze, per-key access counts build up in
 * MemoryCache.accessLog. getAccessLog joins those counts with serialized sizes from getMemorySize
 * into a ranked report. The class also clears caches, optionally across the cluster, and records
 * the server address once.
 */
package gov.calridor.framework.cache;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheManagerDAO extends CommonHibernateDAOSupport implements ICacheManagerDAO {

	private SyncCluster syncCluster = new SyncCluster();

	/*
	 * 清空包括集群在内的缓存
	 */
	public void clearCache() {
		this.clearServerCache();

		// Unlike clearCache2, this also asks the other cluster nodes to flush their caches.
		syncCluster.flushAll();
	}

	/**
	 * 清空只有服务器的缓存
	 */
	public void clearCache2() {
		this.clearServerCache();
	}

	/**
	 * 将提交的缓存键值对删除
	 * 
	 * @param dsName
	 * @param cacheKey
	 */
	public void flushCache(String dsName, String cacheKey) {
		// Only the key is used; the entry is removed from the local real cache.
		cacheGenerator.getRealCache().remove(cacheKey);
	}

	public List findGovYear() {
		return find("From GovYearDTO a where a.status = ?", new Integer(1));
	}

	public Set getKeySet() {
		return MemoryCache.keySet;
	}

	public List getAccessLog() {
		Map timesMap = MemoryCache.accessLog;
		Map sizeMap = getMemorySize();
		Object[] arr = new Object[sizeMap.size()];
		int i = 0;
		int total = 0;
		// Rows come from the size map, so keys that failed to serialize in getMemorySize are
		// absent here. Keys never accessed get a count of 0.
		for (Iterator it = sizeMap.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			Map row = new HashMap();
			row.put("key", key);
			Integer times = (Integer) timesMap.get(key);
			if (times == null)
				times = new Integer(0);

			total += times.intValue();

			row.put("times", times);
			row.put("size", sizeMap.get(key));
			arr[i++] = row;
		}

		// Sorts by access count, highest first.
		Arrays.sort(arr, new Comparator() {
			public int compare(Object obj1, Object obj2) {
				Map row1 = (Map) obj1;
				Map row2 = (Map) obj2;

				Integer v1 = (Integer) row1.get("times");
				Integer v2 = (Integer) row2.get("times");
				return v2.intValue() - v1.intValue();
			}
		});

		// Forcing total to 1 when nothing was accessed avoids division by zero; every percent is
		// then 0.
		if (total == 0)
			total = 1;

		int sum = 0;
		BigDecimal aTotal = new BigDecimal(total + "");
		List result = new ArrayList();
		for (int j = 0; j < arr.length; j++) {
			Map row = (Map) arr[j];

			result.add(row);

			// Counts are scaled by 100 so that percent is a percentage, e.g. counts 3 and 1 (total
			// 4) give percent 75.000000 and 25.000000.
			int times = ((Integer) row.get("times")).intValue() * 100;
			BigDecimal aTimes = new BigDecimal(times + "");
			BigDecimal percent = aTimes.divide(aTotal, 6, BigDecimal.ROUND_HALF_UP);
			row.put("percent", percent);

			// percent2 is the running cumulative share in sorted order; for the example above it
			// is 75.000000 then 100.000000.
			sum += times;
			BigDecimal aSum = new BigDecimal(sum + "");
			BigDecimal percent2 = aSum.divide(aTotal, 6, BigDecimal.ROUND_HALF_UP);
			row.put("percent2", percent2);
		}

		return result;
	}

	public Map getMemorySize() {
		Map map = new HashMap();
		for (Iterator it = MemoryCache.keySet.iterator(); it.hasNext();) {
			String key = (String) it.next();
			// Size is the length of the value's Java serialization, an estimate rather than its
			// heap footprint.
			Object value = CacheGenerator.cache.get(key);
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(os);
				oos.writeObject(value);
				int size = os.size();
				map.put(key, new Integer(size));
				oos.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public void startAnalyze() {
		// A fresh log discards counts from any earlier analysis.
		MemoryCache.accessLog = new HashMap();
		MemoryCache.isAnalyze = true;
	}

	public List stopAnalyze() {
		// The report is built before the flag is cleared. accessLog is kept until the next
		// startAnalyze.
		List result = getAccessLog();
		MemoryCache.isAnalyze = false;
		return result;
	}

	/*
	 * 业务逻辑未处理器动态配置IP、端口号
	 */
	public void initIpAndPort(String value) {
		// Only the first address passed in is kept; later calls are ignored once Globals.ipAndPort
		// is set.
		if (Globals.ipAndPort == null) {
			System.out.println(new StringBuilder("本服务地址：").append(value).toString());
			Globals.ipAndPort = value;
		}
	}
}
