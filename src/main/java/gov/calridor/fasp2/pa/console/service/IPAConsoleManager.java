package gov.calridor.fasp2.pa.console.service;

import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.init.IConsoleManager;

import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;

import java.util.List;

/**
 * Console operations for business models, their menus and the UI configs of page components, keyed
 * by page URL and component id.
 */
public interface IPAConsoleManager  extends IConsoleManager
{  
	
	
	/**
	 * 页面配置获取dim页面
	 * @param cmpid 组件ID
	 * @param url 请求页面URL
	 * @return
	 */
	public List<UIconfigDTO> findUiByComponent(String url,String cmpid) throws AppException;
	
	/**
	 * 根据指定key查询相应的Dim页面配置
	 * @param key
	 * @return
	 * @throws AppException
	 */
	public List<UIconfigDTO> findUiByComponent(String url,String cmpid,String key) throws AppException;
	    
	  /**
     * 根据key删除响应的ui配置
     * @param url
     * @param cmpid
     * @param key
     * @throws AppException
     */
    public void deleteUiconfig(String url,String cmpid,String key) throws AppException;
	
	
	/**
	 * 根据页面URL和组建标识获得页面组件IUIComponetconfig
	 * @param url
	 * @param cmpid
	 * @return
	 * @throws AppException
	 */
	public IUIComponetconfig getIUIconfig(String url,String cmpid) throws AppException;
	
	
	/**
	 * 保存DIM文件到组件
	 * @param cmp
	 * @param uiList
	 * @throws AppException
	 */
	public void saveUi2Component(Component cmp,List<UIconfigDTO> uiList) throws AppException;
	
	/**
	 * 根据应用编号查询所有业务模型
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	List<PaMouldDTO> findPaMould(String appid) throws AppException;
	
	/**
	 * 依据应用编号和业务模型编号,编码返回业务模型
	 * @param appid应用编号,
	 * @param code业务模型编号
	 * @return
	 * @throws AppException
	 */
	PaMouldDTO findPaMouldByCode(String appid,String code) throws AppException;
	
	/**
	 * 依据应用编号和业务模型名，返回业务模型
	 * @param appid应用编号
	 * @param name业务模型名
	 * @return
	 * @throws AppException
	 */
	PaMouldDTO findPaMouldByName(String appid,String name) throws AppException;
	
	/**
	 * 根据业务模型唯一标识返回业务模型
	 * @param guid业务模型唯一标识
	 * @return
	 * @throws AppException
	 */
	PaMouldDTO findPaMouldByGuid(String guid) throws AppException;

    /***
     * 查询模型下配置菜单
     * @param guid 模型 id
     * @return
     * @throws AppException
     */
    List<PaMouldMenuDTO> findPaMouldMenusByMould(String guid) throws AppException;
	
	/***
	 * 查询模型下配置页面
	 * @param guid模型id
	 * @return
	 * @throws AppException
	 */
	List<PaMouldMenuDTO> findPagesByPaMouldguid(String guid) throws AppException;
	
	/**
	 * 根据菜单编号查询页面
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	PaMouldMenuDTO findPagesByPAmenuId(String guid) throws AppException;
	
	/**
	 * 根据 前台业务模型唯一标识，获取页面下的所有表格或是表单组件
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	List<PaMouldMenuDTO> findComponentsByPaMouldguid(String guid) throws AppException;
	
	
	/**
	 * 查询业务组件
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	List<Component> findBusComponent(String appid) throws AppException;
	
	/**
	 * 根据业务模型id删除业务模型
	 * @param mouldid
	 * @throws AppException
	 */
	void deletePAmould(String mouldid) throws AppException;
	
	/**
	 * 根据菜单id删除PAMOULDMENU
	 * @param menuid
	 * @throws AppException
	 */
	void deletePAmouldMenu(String menuid) throws AppException;
	
	/**根据菜单ID返回业务模型菜单对象
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	PaMouldMenuDTO findPaMouldMenuById(String guid) throws AppException;
	
	/**
	 * 根据菜单URL返回业务模型菜单对象
	 * @param url
	 * @return
	 * @throws AppException
	 */
	PaMouldMenuDTO findPaMouldMenuByURL(String url) throws AppException;
}
