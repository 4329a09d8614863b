/*
 * Keeps the stored element mapping records in step with a list the caller supplies, working
 * through a DAO injected by a setter. Each save method first loads the stored records, either for
 * an account set or for a source code and type. It matches them to the incoming records by mapping
 * id and deletes stored records whose id is absent. It then hands the whole incoming list to the
 * DAO to save and asks the DAO to refresh its cache for each account set id found in the incoming
 * records. Failures while reading or saving are logged and rethrown as an AppException with a
 * fixed code.
 */
package gov.calridor.fasp.fm.pay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dao.IFmElementMappingDAO;
import gov.calridor.fasp.fm.pay.dto.FmElementMappingDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 元素对应关系项目，业务处理层实现
 * <p>类名：FmElementMappingBO</p>
 */

public class FmElementMappingBO {

	/**
	 * Must be set through the setter before any method runs, since every method delegates to it
	 * without a null check.
	 */
	private IFmElementMappingDAO theFmElementMappingDAO;

	public void setTheFmElementMappingDAO(IFmElementMappingDAO FmElementMappingDAO) {
		this.theFmElementMappingDAO = FmElementMappingDAO;
	}

	public IFmElementMappingDAO getTheFmElementMappingDAO() {
		return theFmElementMappingDAO;
	}

	/**
	 * 获取元素对应关系信息
	 * <p>方法名：getElementMappingList</p>
	 * @param acctsysid	账套库标识
	 * @return	List	元素对应关系信息
	 * @throws AppException
	 */
	public List getElementMappingList(int acctsysid) throws AppException {
		try {
			// Passes 0 as the fixed second argument of the DAO lookup.
			return theFmElementMappingDAO.getElementMappingList(acctsysid,0);
		} catch (Exception ex) {
			// Logs only the exception's cause, then replaces the exception with code 62005, so
			// callers see the code and not the original exception.
			LogHelper.log("FM", "获取元素对应关系时出错。原因："
					+ ex.getCause() + "。");
			throw new AppException("62005");
		}
	}
	public List getElementMappingListBySourceID(String sourcecord) throws AppException{
		// Unlike getElementMappingListBySourceCord, this passes the code on as given, without
		// upper-casing, and fixes the type at 0.
		return theFmElementMappingDAO.getElementMappingListBySourceCord(sourcecord,0);
	}
	/**
	 * 保存元素对应关系信息
	 * <p>方法名：saveElementMappingList</p>
	 * @param mappings	元素对应关系列表
	 * @param acctsysid	账套库标识
	 * @return	List	保存的元素对应关系列表
	 * @throws AppException
	 */
	public List saveElementMappingList(List mappings, int acctsysid) throws AppException {
		// A null or empty list returns a new empty list before anything is read, so no stored
		// record is deleted and no cache is refreshed.
		if (mappings == null||mappings.isEmpty()) {
			return new ArrayList();
		}
		try {
			// 找出所有老记录
			List list = getElementMappingList(acctsysid);
			// Keyed by the mapping id as a string; whatever is still in the map after the loop
			// below gets deleted.
			HashMap deleteMap = new HashMap();
			if (list != null && !list.isEmpty()) {				
				Iterator i = list.iterator();	
				while(i.hasNext()) {
					FmElementMappingDTO tmp = (FmElementMappingDTO)i.next();
					deleteMap.put(String.valueOf(tmp.getElementmappingid()),tmp);
				}
			}
			// 找出所有修改记录
			Set hsAcctsystypeid = new HashSet();
			Iterator i = mappings.iterator();
			while(i.hasNext()) {
				FmElementMappingDTO tmp = (FmElementMappingDTO)i.next();
				int acctsystypeid = tmp.getAcctsysid();
				// The set drops repeated account set ids, so the cache refresh gets each id once;
				// the acctsysid argument is used only to load the stored records.
				hsAcctsystypeid.add(new Integer(acctsystypeid));
				String sMappingid = String.valueOf(tmp.getElementmappingid());
				if (deleteMap.containsKey(sMappingid)){
					FmElementMappingDTO updateObj = (FmElementMappingDTO) deleteMap.get(sMappingid);
					// BeanUtils takes the destination first, so the incoming values are copied
					// onto the stored object.
					BeanUtils.copyProperties(updateObj, tmp);
				}
				// Removing an id that was never stored does nothing, so new records pass through.
				// Example: stored ids 1, 2, 3 and incoming 2, 4 leave 1 and 3 to delete, while 2
				// and 4 are both saved below.
				deleteMap.remove(sMappingid);
			}
			//删除不在新列表中的老记录
			this.deleteElementMappings(new ArrayList(deleteMap.values()));
			//保存传入的记录
			this.createElementMappings(mappings);
			//刷新缓存
			this.updateCacheElementMappings(hsAcctsystypeid);
			
			// Returns the same list object that was passed in.
			return mappings;
		} catch (Exception ex) {
			LogHelper.log("FM", "保存元素对应关系时出错。原因："
					+ ex.getCause() + "。");
			throw new AppException("63004");
		}
	}
	public List saveElementMappingListBySourcecord(List mappingList,String sourcecord,int type) throws AppException {
		if (mappingList == null||mappingList.isEmpty()) {
			return new ArrayList();
		}
		// Same steps as saveElementMappingList, except that the stored records come from the
		// source code and type lookup, which upper-cases the code first.
		try {
			// 找出所有老记录
			List list = this.getElementMappingListBySourceCord(sourcecord,type);
			HashMap deleteMap = new HashMap();
			if (list != null && !list.isEmpty()) {				
				Iterator i = list.iterator();	
				while(i.hasNext()) {
					FmElementMappingDTO tmp = (FmElementMappingDTO)i.next();
					deleteMap.put(String.valueOf(tmp.getElementmappingid()),tmp);
				}
			}
			// 找出所有修改记录
			Set hsAcctsystypeid = new HashSet();
			Iterator i = mappingList.iterator();
			while(i.hasNext()) {
				FmElementMappingDTO tmp = (FmElementMappingDTO)i.next();
				int acctsystypeid = tmp.getAcctsysid();
				hsAcctsystypeid.add(new Integer(acctsystypeid));
				String sMappingid = String.valueOf(tmp.getElementmappingid());
				if (deleteMap.containsKey(sMappingid)){
					FmElementMappingDTO updateObj = (FmElementMappingDTO) deleteMap.get(sMappingid);
					BeanUtils.copyProperties(updateObj, tmp);
				}
				deleteMap.remove(sMappingid);
			}
			//删除不在新列表中的老记录
			this.deleteElementMappings(new ArrayList(deleteMap.values()));
			//保存传入的记录
			this.createElementMappings(mappingList);
			//刷新缓存
			this.updateCacheElementMappings(hsAcctsystypeid);
			
			return mappingList;
		} catch (Exception ex) {
			LogHelper.log("FM", "保存元素对应关系时出错。原因："
					+ ex.getCause() + "。");
			throw new AppException("63004");
		}
		
	}
	private void updateCacheElementMappings(Collection hsAcctsystypeid) {
		theFmElementMappingDAO.updateCacheElementMappings(hsAcctsystypeid);
	}
	
	private void createElementMappings(List mappingList) throws AppException {
		theFmElementMappingDAO.saveElementMappingList(mappingList);

	}
	
	private void deleteElementMappings(List mapping) throws AppException {
		theFmElementMappingDAO.removeElementMappings(mapping);

	}
	/**
	 * 保存元素信息
	 */
	public boolean saveElementMapping(FmElementMappingDTO elementmapping) throws AppException{
	
		if (elementmapping == null) {
			return false;
		}
		theFmElementMappingDAO.saveElementMapping(elementmapping);
		// Returns false in both branches, including after the DAO save.
		return false;
	}
	/**
	 * 获取元素对应关系信息
	 */
	public List getElementMappingListBySourceCord(String sourceelementcord,int type) throws AppException{
		
		// Null becomes the empty string; any other code is upper-cased before the lookup, e.g.
		// "ab1" becomes "AB1".
		if (sourceelementcord == null || sourceelementcord.equals("")){
			sourceelementcord="";
		}
		else{
			sourceelementcord=sourceelementcord.toUpperCase();
		}
		return theFmElementMappingDAO.getElementMappingListBySourceCord(sourceelementcord,type);
	}


}
