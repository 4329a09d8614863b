/*
 * Manages edit-form UI configuration rows, which are keyed by a form key, by writing them through
 * the DAO and keeping a per-key cache in step. A caller first runs initCachserver on the current
 * thread, which stores either the local or a remote cache bean in the thread-local field. add,
 * update, delete(key, guid), get and getCacherName all read that field, so calling them on a
 * thread that was never initialised fails with a NullPointerException. get reads the cache first
 * and falls back to query, refilling the cache on a miss.
 */
package gov.calridor.fasp2.fw.ui.editform;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.BeanUtil;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.dao.IUIconfigManageService;
import gov.calridor.fasp2.fw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class EditformUIconfig implements IEditformUIconfig {
	private static Logger logger = Logger.getLogger(EditformUIconfig.class);
	private IUIconfigManageService dao;
	/**
	 * Holds the cache bean per thread, so each request thread must call initCachserver itself; the
	 * bean chosen depends on the appid given there.
	 */
	private ThreadLocal<IUIEditformCacheInit> cacheserver = new ThreadLocal<IUIEditformCacheInit>();

	@Override
	public void add(List<UIconfigDTO> list) throws AppException {
		if (list == null || list.size() == 0)
			throw new AppException("10050002", "更新UI配置不能传入空!");
		else {
			String key = null;
			String appid = null;
			EditFormDTO d = null;
			String[] guid = new String[list.size()];
			List voucherlist = new ArrayList();
			List tmp = null;
			int i = 0;
			for (UIconfigDTO t : list) {
				d = (EditFormDTO) t;
				guid[i++] = d.getGuid();
				// Key and appid come from the first element only; the delete and the cache entry
				// below use that key, so every element is assumed to share it.
				if (key == null || appid == null) {
					key = d.getKey();
					appid = d.getAppid();
				}
				tmp = new ArrayList();
				// A blank or missing guid gets a fresh one from loadSysGuid; the guid-first column
				// order here must match what insertUIeditform expects.
				tmp.add((d.getGuid() == null || "".equals(d.getGuid().trim())) ? d.loadSysGuid() : d.getGuid());
				tmp.add(d.getKey());
				tmp.add(d.getTablecode());
				tmp.add(d.getType());
				tmp.add(d.getName());
				tmp.add(d.getColcode());
				tmp.add(d.getIsvisiable());
				tmp.add(d.getShowlevel());
				tmp.add(d.getRequirement());
				tmp.add(d.getDefaultvalue());
				tmp.add(d.getOrdernum());
				tmp.add(d.getColspannum());
				tmp.add(d.getTextarearows());
				tmp.add(d.getAppid());
				tmp.add(d.getLevelcontrol());
				tmp.add(d.getIsedit());
				tmp.add(d.getConfig());
				voucherlist.add(tmp);
			}
			// The rows replace the old ones rather than being appended: the key's existing rows
			// are deleted, which also drops its cache entry, then the new rows are inserted and
			// the cache is refilled with the passed list.
			delete(key);
			dao.insertUIeditform(voucherlist);
			cacheserver.get().updateCache(list);
		}

	}

	@Override
	public void update(List<UIconfigDTO> list) throws AppException {
		if (list == null || list.size() == 0)
			throw new AppException("10050002", "更新UI配置不能传入空!");
		else {
			String key = null;
			String appid = null;
			EditFormDTO d = null;
			List voucherlist = new ArrayList();
			List tmp = null;
			for (UIconfigDTO t : list) {
				d = (EditFormDTO) t;
				if (key == null || appid == null) {
					key = d.getKey();
					appid = d.getAppid();
				}
				tmp = new ArrayList();
				tmp.add(d.getKey());
				tmp.add(d.getTablecode());
				tmp.add(d.getType());
				tmp.add(d.getName());
				tmp.add(d.getColcode());
				tmp.add(d.getIsvisiable());
				tmp.add(d.getShowlevel());
				tmp.add(d.getRequirement());
				tmp.add(d.getDefaultvalue());
				tmp.add(d.getOrdernum());
				tmp.add(d.getColspannum());
				tmp.add(d.getTextarearows());
				tmp.add(d.getAppid());
				tmp.add(d.getLevelcontrol());
				tmp.add(d.getIsedit());
				tmp.add(d.getConfig());
				// Unlike add, the guid goes last here, and a blank guid is passed as it is rather
				// than generated.
				tmp.add(d.getGuid());
				voucherlist.add(tmp);
			}
			dao.updateUIeditform(voucherlist);
			cacheserver.get().updateCache(list);
		}
	}

	@Override
	public void delete(String key) throws AppException {
		// Delegates with an empty guid array; which rows that selects is decided by
		// deleteUIeditformBykey.
		delete(key, new String[0]);

	}

	@Override
	public void delete(String key, String[] guid) throws AppException {
		// The DAO delete runs before the cache entry is removed, so if the DAO throws, the cache
		// keeps its old rows.
		if (key == null || key.trim().equals("")) throw new AppException("10050004", "不能删除KEY为空的UI配置!");
		dao.deleteUIeditformBykey(key, guid);
		cacheserver.get().removeCache(key);
	}

	@Override
	public List<UIconfigDTO> query(String key) throws AppException {
		// 转义单引号，防止拼接条件被注入
		return queryBysql(" key = '" + (key == null ? null : key.replace("'", "''")) + "' ");
	}

	@Override
	public List<UIconfigDTO> queryBysql(String wheresql) throws AppException {
		StringBuffer sb = new StringBuffer();
		// The caller's condition is prefixed with where and passed under wheresql; for example
		// query("a") sends " where  key = 'a' ".
		sb.append(" where " + wheresql);
		Map<String, String> mp = new HashMap<String, String>();
		mp.put("wheresql", sb.toString());
		return dao.queryUIeditformByKey(mp);
	}

	@Override
	public void delete(String key, String appid) throws AppException {
		delete(key);

	}

	public IUIconfigManageService getDao() {
		return dao;
	}

	public void setDao(IUIconfigManageService dao) {
		this.dao = dao;
	}

	@Override
	public void initCachserver(String appid) throws AppException {
		boolean isLocal = isLocal(appid);
		try {
			// The bean name picks the local or the remote cache manager, and the remote lookup
			// also takes the appid.
			if (isLocal) this.cacheserver.set((IUIEditformCacheInit) ServiceFactory.getBean("common.cacheinit.uicacheinit.editform"));
			else {
				this.cacheserver.set((IUIEditformCacheInit) ServiceFactory.getBean("common.cacheinit.uicacheinit.editformclient", appid));
			}
		} catch (Exception e) {
			if (isLocal) {
				throw new AppException(">>>调用平台域编辑区缓存管理域下接口出错:\n" + e);
			}
			throw new AppException(">>>远程调用" + appid + "编辑区缓存管理域下接口出错:\n" + e);
		}
	}

	private boolean isLocal(String appid) {
		if (appid == null) return true;
		// A non-null appid is looked up in the app registry, and only an islocal value whose
		// string form is exactly 1 counts as local.
		CommonDTO dto = LoadAppidFactory.newInstance().getDTOByAppid(appid);
		return "1".equals(dto.get("islocal").toString());
	}

	@Override
	public void batchDelete(String[] keys, String appid) throws AppException {
		this.dao.batchdeleteUIeditformBykey(keys, appid);
	}

	@Override
	public synchronized List<UIconfigDTO> get(String key) throws AppException {
		List<UIconfigDTO> calist = cacheserver.get().get(key);
		List<UIconfigDTO> list = new LinkedList();
		if (calist == null || calist.size() == 0) {
			List<UIconfigDTO> list2 = query(key);
			cacheserver.get().updateCache(list2);
			list = list2;
		} else {
			list = calist;
		}

		try {
			return (List<UIconfigDTO>) BeanUtil.deepClone(list);
		} catch (Exception e) {
			logger.error(">>>>>返回UI配置信息出错!错误信息:\n" + e);
			throw new AppException("10050001", "从缓存中返回UI配置信息出错!");
		}

	}

	@Override
	public String getCacherName() throws AppException {
		return this.cacheserver.get().getCacheName();
	}
}
