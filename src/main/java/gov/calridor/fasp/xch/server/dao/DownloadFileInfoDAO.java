/*
 * Stores and queries DownloadFileInfo rows, each tying an uploadFileInfo to one receiving
 * application system with its own downloadState and enabled flag. The list queries select a
 * receiving system's enabled rows. They exclude rows whose linked upload has uploadState 0, 1, 2
 * or 3, and some also filter on downloadState. A map from id to loaded record is kept under a
 * fixed key in the inherited cache and is touched only from synchronized methods. The update
 * methods do not evict entries from it. One method changes the table directly through SQL, setting
 * enabled on every row of an upload.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DownloadFileInfoDAO extends CommonHibernateDAOSupport {

	// 记录日志
	private static Log log = LogFactory.getLog(DownloadFileInfoDAO.class);

	/**
	 * This is the key under which the id-to-record map is stored in the cache returned by
	 * getCache().
	 */
	private static final String CACHE_KEY_DOWNLOADFILEINFOS = "xch.DOWNLOADFILEINFOS";

	// Cache 对象：
	private Map getDownInfoCache() {
		// The map is created lazily: the first call finds nothing under the key and stores an
		// empty HashMap, and later calls get that same map. It is only called from synchronized
		// methods, which keeps this check-then-put from racing.
		Map cache = (Map) getCache().get(CACHE_KEY_DOWNLOADFILEINFOS);
		if (cache == null) {
			cache = new HashMap();
			getCache().put(CACHE_KEY_DOWNLOADFILEINFOS, cache);
		}
		return cache;
	}

	// 刷新缓存
	private synchronized void refreshCache() {
		// This drops the whole map, so the next getDownInfoCache call starts over with an empty
		// one.
		getCache().remove(CACHE_KEY_DOWNLOADFILEINFOS);
	}

	/**
	 * 从缓存中根据id查找下载文件信息
	 * 
	 * @param downloadFileInfoId
	 *            要查找的下载文件信息id
	 * @return 对应于该id的下载文件信息
	 */
	public synchronized DownloadFileInfo findDownloadFileInfoByCache(
			Integer downloadFileInfoId) {
		// Keys are the id's string form, so id 42 is stored as "42". Lookups and removals must
		// convert the id the same way.
		DownloadFileInfo downloadFileInfo = (DownloadFileInfo) getDownInfoCache()
				.get(String.valueOf(downloadFileInfoId));
		if (downloadFileInfo != null) {
			return downloadFileInfo;
		} else {
			// On a miss the record is loaded from the database and cached. Ids with no row are not
			// cached, so repeated lookups of them query every time.
			downloadFileInfo = findDownloadFileInfoById(downloadFileInfoId);
			if (downloadFileInfo != null) {
				getDownInfoCache().put(String.valueOf(downloadFileInfoId),
						downloadFileInfo);
				return downloadFileInfo;
			}
		}
		return null;
	}

	/**
	 * 根据ID删除缓存中的下载文件信息
	 * 
	 * @param downaloadFileInfoid
	 *            缓存ID
	 */
	public synchronized void DeleteDownloadFileInfoCacheById(
			Integer downaloadFileInfoid) {
		// Removing an entry makes the next findDownloadFileInfoByCache reload it. The update
		// methods in this DAO do not do this themselves.
		getDownInfoCache().remove(String.valueOf(downaloadFileInfoid));
	}

	/**
	 * 根据id查找下载文件信息
	 * 
	 * @param downloadFileInfoId
	 *            下载文件信息id
	 * @return 找到的下载文件信息
	 */
	public DownloadFileInfo findDownloadFileInfoById(Integer downloadFileInfoId) {
		return (DownloadFileInfo) get(
				DownloadFileInfo.class, downloadFileInfoId);
	}

	/**
	 * 按应用系统查询下载文件
	 * 
	 * @param appSystemId
	 *            应用系统id
	 * @return 下载文件信息列表
	 */
	public List findDownloadFileInfoByAppSystemId(Integer appSystemId) {
		// Placeholders bind in order: the system id, enabled TRUE, then the four excluded upload
		// states.
		String queryString = "select downloadFileInfo from DownloadFileInfo downloadFileInfo where downloadFileInfo.downloadAppSystem.appSystemId=? and downloadFileInfo.enabled=? and (downloadFileInfo.uploadFileInfo.uploadState<>? and downloadFileInfo.uploadFileInfo.uploadState<>? and downloadFileInfo.uploadFileInfo.uploadState<>? and downloadFileInfo.uploadFileInfo.uploadState<>?)";
		Object[] values = { appSystemId, Boolean.TRUE,
				new Integer(0),
				new Integer(1),
				new Integer(2),
				new Integer(3) };
		return find(queryString, values);
	}

	/**
	 * 根据应用系统id查找未下载完成的下载数据
	 * 
	 * @param appSystemId
	 *            要接收数据文件的应用系统
	 * @return 下载文件信息列表
	 */
	public List findWaitDownloadFileInfoByAppSystemId(Integer appSystemId) {
		String queryString = "select downloadFileInfo from DownloadFileInfo downloadFileInfo where downloadFileInfo.downloadAppSystem.appSystemId=? and downloadFileInfo.enabled=? and downloadFileInfo.downloadState<>? and (downloadFileInfo.uploadFileInfo.uploadState<>? and downloadFileInfo.uploadFileInfo.uploadState<>? and downloadFileInfo.uploadFileInfo.uploadState<>? and downloadFileInfo.uploadFileInfo.uploadState<>?)";
		// This is the same filter as findDownloadFileInfoByAppSystemId plus downloadState<>4,
		// bound third, so rows in download state 4 are left out.
		Object[] values = { appSystemId, Boolean.TRUE,
				new Integer(4),
				new Integer(0),
				new Integer(1),
				new Integer(2),
				new Integer(3) };
		return find(queryString, values);
	}

	/**
	 * 根据上传文件信息id查找下载文件信息列表
	 * 
	 * @param uploadFileInfoId
	 *            上传文件信息id
	 * @return 下载文件信息列表
	 */
	public List findDownloadFileInfoByUploadFileInfoId(Integer uploadFileInfoId) {
		// There is no enabled or state filter here, so every download row of the upload is
		// returned.
		String queryString = "select downloadFileInfo from DownloadFileInfo downloadFileInfo where downloadFileInfo.uploadFileInfo.uploadFileInfoId=?";
		Object value = uploadFileInfoId;
		return find(queryString, value);
	}

	/**
	 * 按应用系统和下载状态查询文件
	 * 
	 * @param appSystemId
	 *            应用系统id
	 * @param downloadState
	 *            下载状态
	 * @return 下载文件信息列表
	 */
	public List findDownloadFileInfoByAppSystemIdAndDownloadState(
			Integer appSystemId, int downloadState) {
		String queryString = "select downloadFileInfo from DownloadFileInfo downloadFileInfo where downloadFileInfo.downloadAppSystem.appSystemId=? and downloadFileInfo.downloadState=? and downloadFileInfo.enabled=? and (downloadFileInfo.uploadFileInfo.uploadState<>? and downloadFileInfo.uploadFileInfo.uploadState<>? and downloadFileInfo.uploadFileInfo.uploadState<>? and downloadFileInfo.uploadFileInfo.uploadState<>?)";
		// Here downloadState is bound second, right after the system id, matching its place in the
		// where clause.
		Object[] values = { appSystemId, new Integer(downloadState),
				Boolean.TRUE, new Integer(0),
				new Integer(1),
				new Integer(2),
				new Integer(3) };
		return find(queryString, values);
	}

	/**
	 * 添加下载文件信息
	 * 
	 * @param downloadFileInfo
	 *            要添加的下载文件信息
	 * @return 已添加下载文件信息的id
	 */
	public Integer addDownloadFileInfo(DownloadFileInfo downloadFileInfo) {
		// Unlike the other add methods, this casts the value returned by save instead of reading
		// the id back from the entity.
		return (Integer) save(downloadFileInfo);
	}

	/**
	 * 更新下载文件信息
	 * 
	 * @param downloadFileInfo
	 *            要更新的下载文件信息
	 */
	public void updateDownloadFileInfo(DownloadFileInfo downloadFileInfo) {
		update(downloadFileInfo);
	}

	/**
	 * 根据id删除下载文件信息
	 * 
	 * @param downloadFileInfoId
	 *            下载文件信息id
	 */
	public void deleteDownloadFileInfo(Integer downloadFileInfoId) {
		DownloadFileInfo downloadFileInfo = findDownloadFileInfoById(downloadFileInfoId);
		if (downloadFileInfo != null) {
			delete(downloadFileInfo);
		}
	}

	/**
	 * 更新下载状态
	 * <p>
	 * 
	 * @param downloadFileInfoId
	 *            下载文件信息id
	 * @param downloadState
	 *            下载状态
	 * @throws AppException
	 *             错误信息210001:下载文件信息不存在
	 */
	public void updateDownloadFileInfoState(Integer downloadFileInfoId,
			int downloadState) throws AppException {
		// The record is loaded by id directly, not through the cache map.
		DownloadFileInfo downloadFileInfo = findDownloadFileInfoById(downloadFileInfoId);

		if (downloadFileInfo == null) {
			String errorMessage = new StringBuilder("找不到下载文件信息[downloadFileInfoId=")
					.append(downloadFileInfoId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		// The state is set on the loaded entity, and update then writes it.
		downloadFileInfo.setDownloadState(downloadState);
		update(downloadFileInfo);
	}

	/**
	 * 通过exchange和接收方获得下载文件信息
	 * 
	 * @param exchangeid
	 *            文件id
	 * @param appSystemCode
	 *            应用系统编码
	 * @throws AppException
	 */
	public DownloadFileInfo findbyUploadinfo(String exchangeid,
			String appSystemCode) throws AppException {

		// Rows are matched on the upload's exchangeId and the receiving system's code. With no
		// order by, the first row returned is used, and none yields null.
		String queryString = "select downloadFileInfo from DownloadFileInfo downloadFileInfo where downloadFileInfo.uploadFileInfo.exchangeId=? and downloadFileInfo.downloadAppSystem.appSystemCode=?";
		Object values[] = { exchangeid, appSystemCode };
		List list = find(queryString, values);
		DownloadFileInfo downloadFileInfo = null;
		if (list.size() > 0) {
			downloadFileInfo = (DownloadFileInfo) list.get(0);
		}
		return downloadFileInfo;
	}

	/**
	 * 使用jdbc方式，更新数据文件信息状态
	 * 
	 * @throws AppException
	 */
	public void updateUploadThreadInfoStatebyjdbc(Integer uploadfileinfoid)
			throws AppException {
		// This native SQL bypasses the entity mapping. It sets enabled to 1 on every download row
		// of the given upload, including rows already enabled, and does not update the cache map.
		String sql = "update  t_exdownloadfileinfo t set t.enabled = 1 where t.uploadfileinfoid=?";
		List params = new ArrayList();
		params.add(uploadfileinfoid);
		executeUpdate(sql, params);

	}

}
