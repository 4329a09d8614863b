package gov.calridor.fasp.client.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contract the base UI actions use for list, tree, edit, delete and save operations on a
 * voucher type's data. Errors are reported as AppException.
 */
public interface IBaseUIFace {

		/**
		 * 获取主菜单数据
		 * @throws AppException 
		 */
		public List findMainListSet(int mainmenu,List configListSet,List RightsList ,PaginationDTO page,String sql_param) throws AppException;
		
		/**
		 * 获取左边树
		 * @throws AppException
		 */
		public String getLeftTreeJson(Map map) throws AppException;
		
		/**
		 * 获取表格数据
		 * @throws AppException
		 */
		public List findDetailListSet(int sample,String Key,PaginationDTO pagination,String sql_param)throws AppException;
		/**
		 * 删除
		 * @param delMap
		 * @throws AppException
		 */
		public HashMap delete(Map delMap)throws AppException;
		
		/**
		 * 获取编辑对象
		 * @param editKey
		 * @throws AppException
		 */
		public Object findEditObject(String editKey)throws AppException;
		/**
		 * 获取新增对象
		 * @throws AppException
		 */
		public Object getAddObject() throws AppException;
		
		/**
		 * Returns the class that this UI's data objects belong to.
		 */
		public Class getLocalClass();
		/**
		 * 保存泛型的数据
		 * @param listMain
		 * @param vchtypeid
		 * @throws AppException
		 */
		Object saveDatas(List listMain,String vchtypeid)throws AppException ;
		
	
}
