/*
 * Keeps the element mappings of each accounting system type in the shared cache, as a map from
 * mapping id text to DTO, and serves lists filtered by mapping type from that map.
 * getElementMappingList loads the map from the database when the cache has none. Single saves and
 * removes, and updateCacheElementMappings, clear and reload one system's entry. List saves, list
 * deletes and the source-code lookup go straight to the database. Load and refresh are
 * synchronized on the DAO instance.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmElementMappingDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 要素映射信息DAO类，采用缓存保存要素映射。
 */
public class FmElementMappingDAO extends CommonHibernateDAOSupport implements IFmElementMappingDAO {
	/**
	 * 要素映射缓存键前缀。
	 */
	private final String FMELEMENTMAPPING_ACCTSYSTYPEID = "fm.elementmapping.";
	
	/**
	 * 读取要素映射信息到缓存。
	 * 
	 * @param acctsystypeid 账务系统类型
	 */
	private synchronized void loadFmElementMapping(int acctsystypeid) {
		String sAcctsystypeid = String.valueOf(acctsystypeid);
		Map hmFmElementMapping = (Map) getCache().get(FMELEMENTMAPPING_ACCTSYSTYPEID
			+ sAcctsystypeid);
		// A non-empty map found here means the query is skipped.
		if (!ValidateFmVoucherUtil.isNullOrEmpty(hmFmElementMapping)) {
			return;
		}
		List fmElementMappings = this.findByNamedParam("From FmElementMappingDTO t where "
			+ "t.acctsysid=:acctsysid", "acctsysid", new Integer(acctsystypeid));
		// With no rows nothing is cached, so the next lookup queries the database again.
		if (ValidateFmVoucherUtil.isNullOrEmpty(fmElementMappings)) {
			return;
		}
		hmFmElementMapping = new HashMap();
		for (int i = 0; i < fmElementMappings.size(); i++) {
			FmElementMappingDTO mapping = (FmElementMappingDTO) fmElementMappings.get(i);
			// Keys are the mapping id as a string; two rows with the same id keep the later one.
			hmFmElementMapping.put(String.valueOf(mapping.getElementmappingid()), mapping);
		}
		// Stored under the bare system id text, e.g. "3" for acctsystypeid 3, the key that
		// getElementMappingList and refresh use.
		getCache().put(sAcctsystypeid, hmFmElementMapping);
	}
	
	/**
	 * 刷新缓存中的要素映射信息。
	 * @param acctsystypeid 账务系统类型
	 */
	private synchronized void refreshFmElementMapping(int acctsystypeid) {
		String sAcctsystypeid = String.valueOf(acctsystypeid);
		// Clearing the entry before reloading means an empty reload leaves no old map under this
		// key.
		getCache().put(sAcctsystypeid, null);
		this.loadFmElementMapping(acctsystypeid);
	}
	
	/**
	 * 取得指定类型的要素映射列表。
	 * 
	 * @param acctsysid 账务系统类型
	 * @param type 映射类型
	 * @return List
	 * @throws AppException
	 */
	@Override
	public List getElementMappingList(int acctsysid, int type) throws AppException {
		String sAcctsystypeid = String.valueOf(acctsysid);
		Map hmFmElementMapping = (Map) getCache().get(sAcctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmFmElementMapping)) {
			this.loadFmElementMapping(acctsysid);
			// Re-read, because the load method stores its map in the cache and returns nothing.
			hmFmElementMapping = (Map) getCache().get(sAcctsystypeid);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmFmElementMapping)) {
			// Callers get an empty list, not null, when the system has no mappings.
			return new ArrayList();
		}
		List fmElementMappings = new ArrayList();
		Iterator it = hmFmElementMapping.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			FmElementMappingDTO mapping = (FmElementMappingDTO) hmFmElementMapping.get(key);
			// Linear scan of the system's whole map; result order follows HashMap iteration, not
			// database order.
			if (mapping.getType() == type) {
				fmElementMappings.add(mapping);
			}
		}
		return fmElementMappings;
	}
	
	/**
	 * 保存要素映射列表
	 * @param elementMappingList 要素映射列表
	 * @throws AppException
	 */
	@Override
	public void saveElementMappingList(List elementMappingList) throws AppException {
		this.saveAll(elementMappingList);
	}
	
	/**
	 * 保存要素映射信息。
	 * @param elementmapping 要素映射信息
	 * @exception AppException
	 */
	@Override
	public void saveElementMapping(FmElementMappingDTO elementmapping) throws AppException {
		this.save(elementmapping);
		// Saving before the refresh lets the reload query see the new row.
		this.refreshFmElementMapping(elementmapping.getAcctsysid());
	}
	
	/**
	 * 删除要素映射列表
	 * @param elementMappingList 要素映射信息列表
	 * @throws AppException
	 */
	@Override
	public void removeElementMappings(List elementMappingList) throws AppException {
		this.deleteAll(elementMappingList);
	}
	
	/**
	 * 删除要素映射信息。
	 * @param elementmapping 要素映射信息
	 * @exception AppException
	 */
	@Override
	public void removeElementMapping(FmElementMappingDTO elementmapping) throws AppException {
		this.delete(elementmapping);
		// Deleting first keeps the removed row out of the reloaded map.
		this.refreshFmElementMapping(elementmapping.getAcctsysid());
	}
	
	/**
	 * 更新缓存中的要素映射信息。
	 * 
	 * @param acctsystypeids 要更新账务系统类型ID列表。
	 */
	@Override
	public void updateCacheElementMappings(Collection acctsystypeids) {
		if (acctsystypeids != null && acctsystypeids.size() > 0) {
			Iterator it = acctsystypeids.iterator();
			Integer acctsystypeid;
			while (it.hasNext()) {
				acctsystypeid = (Integer) it.next();
				// Each element is unboxed to int here, so a null element throws
				// NullPointerException.
				this.refreshFmElementMapping(acctsystypeid);
			}
		}
	}
	
	/**
	 * @see gov.calridor.fasp.fm.pay.dao.IFmElementMappingDAO#getElementMappingListBySourceCord(String,
	 *      int)
	 */
	@Override
	public List getElementMappingListBySourceCord(String sourceelementcord, int type)
			throws AppException {
		// Bypasses the cache; type is an int concatenated into the HQL, while sourceelementcord is
		// bound as a named parameter.
		return this.findByNamedParam("From FmElementMappingDTO t where t.sourceelementcord=:sourceelementcord"
			+ "  and  t.type=" + type, "sourceelementcord", sourceelementcord);
	}
}
