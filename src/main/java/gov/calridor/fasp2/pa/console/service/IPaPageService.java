package gov.calridor.fasp2.pa.console.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.List;
import java.util.Map;

public interface IPaPageService {
	/**
	 * 根据当前页面和组建ID查询UI配置
	 * @param componendId
	 * @return
	 * @throws AppException
	 */
	public List<UIconfigDTO> findUiByComponent(String componendId) throws AppException;
	
	/***
	 * 页面配置保存dim 文件到组件
	 * @param componentId
	 * @param uilist
	 * @throws AppException
	 */
	public void setUi2Component(String componentId,List<UIconfigDTO> uilist) throws AppException;  
	
	
	/***
	 * 把组件配置信息保存到页面组件中
	 * @param componentId 组件ID
	 * @param config  配置信息 
	 */
	public void setConfig2Component(String componentId,Map config)throws AppException;
	
	/***
	 * 获取页面组件配置信息
	 * @param componentId
	 * @throws AppException
	 */
	public Map getComponentConfig(String componentId)throws AppException;
	
	
}
