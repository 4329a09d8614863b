/*
 * DAO contract for loading the definitions that link services to authorization.
 */
package gov.calridor.fasp.sec.dao;

import java.util.List;

public interface ISecurityDAO
{
	/**
	 * 获取服务跟授权相关的定义
	 */
	public List findServiceSecurityDefinition();

}
