/*
 * Declares the business operations behind the UI-configuration pages: reading button lists for an
 * application, loading a menu's configuration, saving page and design data, deleting an
 * application module's configuration, and listing tables, columns and element values. Most
 * operations identify their target by some combination of appid, mouldid and menuguid.
 */
package gov.calridor.fasp2.buspa.uiconfig;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 用来查询界面左侧按钮
 * </pre>
 * 
 */
public interface IUIConfigBO {
	/**
	 * 获取系统所有的UIKey 左侧按钮
	 * 
	 * @param mouldid
	 * @param menuguid
	 * @return
	 * @throws AppException
	 */
	List getLeftButton(String mouldid, String menuguid) throws AppException;

	/**
	 * Overload keyed only by appid, with no module or menu.
	 */
	List getLeftButton(String appid) throws AppException;

	List getTopButton(String appid) throws AppException;

	Map<String, List> getCurMenuConfigData(String menuguid, String appid, String mouldid, List filterWheres)
			throws AppException;

	/**
	 * Declared with plain Exception, so callers must handle any checked exception.
	 */
	void saveUIConfigData(Map uiConfigData) throws Exception;

	Map saveFaspPageData(String delFlag, String changeFlag, String mouldid, Map nextPageData, List columnConfigData)
			throws AppException;

	List hasCurYeardata(String appid, String mouldid, String menuguid);

	void saveConfigdata(Map fiStorg, Map uiConfigData, String mouldid, Map uiDesignInfo, List customColumnInfo,
			String fasptaskid, Map cellData) throws Exception;

	void deleteAllConfig(String appid, String mouldid) throws Exception;

	List getElementVaule(String menuguid, String appid) throws DataSetAppException, AppException;

	List getChaTables() throws DicTableAppException, AppException;

	List getBusinessColumns(String tablecode, String appid) throws DicTableAppException, AppException;
}
