package gov.calridor.fasp2.pa.init.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;
import gov.calridor.fasp2.pa.console.service.IPAConsoleManager;
import gov.calridor.fasp2.pa.rule.PaRuleType;
import gov.calridor.fasp2.pa.rule.dto.PaRuleDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Business operations behind the mould and function-page maintenance components. Mould, menu and
 * rule lookups, saves, deletes and uniqueness checks all go through it. Every method reports
 * failure as AppException. Callers in the components check the required map keys before calling,
 * so implementations receive an appid, menuid or url that is not null where the component required
 * one.
 */
public interface IPaBusinessBO {	
	/**
	 * 获取业务实体
	 * @param appid  系统appid
	 */
	public List getBusEntity(String appid)throws AppException;
	/**
	 * 获取业务组件
	 * @param appid 系统appid
	 */
	public List getBusCmp(String appid)throws AppException;
	/**
	 * 保存业务类型
	 * @param params
	 * @throws AppException
	 */
	public void saveBusType(HashMap params)throws AppException;
	/**
	 * 新增功能页面
	 * @param params
	 * @throws AppException
	 */
	public PaMouldMenuDTO addBusMenu(HashMap params)throws AppException;
	/**
	 * 删除业务类型
	 * @param mouldid
	 * @throws AppException
	 */
	public void deletePAMould(String mouldid)throws AppException;
	/**
	 * 删除功能页面
	 * @param menuid
	 * @throws AppException
	 */
	public void deletePAMouldMenu(String menuid)throws AppException;
	/**
	 * 获得基础控制台
	 * @param appid
	 * @throws AppException
	 */
	public List<Map> getBaseSupConsole(String appid)throws AppException;
	/**
	 * 保存功能页面
	 * @param params
	 * @throws AppException
	 */
	public void saveBusPamenu(HashMap params)throws AppException;
	/**
	 * 获取基础页面UI配置
	 */
	public List<UIconfigDTO> getBaseUIconfig(String uicmp, String uicmpid, String menuurl, String tablecode, boolean toggle, PaRuleType btnrule)throws AppException;
	
	/**
	 * 根据菜单id获取业务模板
	 * @param menuid
	 */
	public PaMouldDTO getPaMouldByMenuid(String menuid)throws AppException;
	/**
	 * 根据功能页面获取页面业务组件
	 * @param menuurl
	 */
	public List<PaRuleDTO> getPaRules(String menuurl)throws AppException;
	/**
	 * 获取另一个控制台的接口
	 */
	public IPAConsoleManager getPAconsoleManager()throws AppException;
	
	/**
	 * 校验业务类型是否重复
	 * @param params
	 * @throws AppException
	 */
	public boolean validateBusType(HashMap params)throws AppException;
	/**
	 * 校验菜单路径是否重复
	 * @param params
	 * @throws AppException
	 */
	public boolean validateBusMenu(HashMap params)throws AppException;
	
	
}
