package gov.calridor.fasp2.fsb.webservice.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;

import java.io.InputStream;
import java.util.List;

public interface IPubXCHService {

	public String doXCH(InputStream io) throws AppException;
	  public void webBackData(String xml) throws AppException;
	  /**
	   * 保存互操作日志，传入一个WebServiceLogDTO,该类中包含需要保存的内容
	   */
	  public void saveWebServiceLog(WebServiceLogDTO log) throws AppException;
	  
	  /**
	   * 判断传递的guid在日志中是否唯一
	   */
	  public boolean guidIsUnique(String guid) throws AppException;
	  /**
	   * 更新互操作日志的某个字段数据
	   */
	  public void updateInterWebLog(String guid,String col,Object newData) throws AppException;
	  
	  /**
	   * 调用其他系统的webservice方法获取数据
	   * @param fromProvince 来源财政
	   * @param fromAppid  来源appid
	   * @param toProvince  目标财政
	   * @param toAppid  目标appid
	   * @param toService  目标服务
	   * @param method  目标方法
	   * @param paramList 方法中的参数列表
	   */
	  public Object getOuterRemoteWeb(String fromProvince,String fromAppid,String toProvince,String toAppid,String toService,String method,List paramList) throws AppException;
	  
	  /**
	   * 校验web服务是否有权限
	   */
	  public void checkAuthWeb(String gov,String appid,String serviceName) throws AppException;
}
