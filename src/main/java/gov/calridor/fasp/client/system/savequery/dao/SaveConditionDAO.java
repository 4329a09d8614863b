/*
 * Keeps the saved query conditions for one link name in T_UIDEFAULTCONDITION. save deletes that
 * link's rows and inserts one per non-empty entry, while delete only removes them. Both then
 * refresh the UI configuration cache.
 */
package gov.calridor.fasp.client.system.savequery.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.client.system.ui.dao.UIConfigCacheDAO;

import java.util.HashMap;

public class SaveConditionDAO extends VouDAO {

	private String table = "T_UIDEFAULTCONDITION";
	
	/**
	 * Injected through the setter; save and delete both call refreshCache on it, so it must be set
	 * first.
	 */
	private UIConfigCacheDAO uiConfigCacheDAO = null;

	public UIConfigCacheDAO getUiConfigCacheDAO() {
		return uiConfigCacheDAO;
	}

	public void setUiConfigCacheDAO(UIConfigCacheDAO uiConfigCacheDAO) {
		this.uiConfigCacheDAO = uiConfigCacheDAO;
	}

	public void save(String [] arrquery ,String linkname) throws AppException{
		String[] arrvalue = null;
		HashMap dhm = new HashMap();
		dhm.put("linkname", linkname);
		String[] column = {"linkname"};
		dhm.put("tableName", table);
		//删除所有设置过的查询条件
		deleteData(dhm,column);
		//重新保存设置的查询条件
		for(int i = 0 ; i < arrquery.length ; i++){
			if(arrquery[i].equalsIgnoreCase(""))
				continue;
			else{
				HashMap hm = new HashMap();
				hm.put("linkname", linkname);
				hm.put("tableName", table);
				// Two fields give colid and itemvalue; three or more give colid, itemid and itemvalue,
				// plus itemcode when present.
				arrvalue = arrquery[i].split(":");
				// "5:abc" gives colid 5 and itemvalue abc; "5:12:abc:001" gives colid 5, itemid
				// 12, itemvalue abc and itemcode 001. An entry with no colon has no second field,
				// so reading index 1 throws.
				hm.put("colid", arrvalue[0]);
				if(arrvalue.length == 2){
					hm.put("itemvalue", arrvalue[1]);
				} else {
					hm.put("itemid", arrvalue[1]);
				}
				if(arrvalue.length > 2){
					hm.put("itemvalue", arrvalue[2]);
					if(arrvalue.length > 3)
						hm.put("itemcode", arrvalue[3]);
				}
				this.insertData(hm);
			}
		}
		//刷新缓存
		uiConfigCacheDAO.refreshCache();
	}
	
	public void delete(String linkname) throws AppException{
		HashMap dhm = new HashMap();
		dhm.put("linkname", linkname);
		String[] column = {"linkname"};
		dhm.put("tableName", table);
		//执行删除
		deleteData(dhm,column);
		//刷新缓存
		uiConfigCacheDAO.refreshCache();
	}

	
}
