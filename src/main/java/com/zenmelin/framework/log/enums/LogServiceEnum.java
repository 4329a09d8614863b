package com.zenmelin.framework.log.enums;

/**
 * Selects which log service instance LogServiceFacory builds; AbstractLogService always passes
 * COMMON.
 */
public enum LogServiceEnum {
	//实例暂支持公共服务类型号
	COMMON,
	//用户管理实例类型号
	USERMANAGE,
	//用户操作实例类型号
	USEROPERATE,
	//认证管理实例类型号
	USERAUTH,
	//登录登出实例类型号
	USERLOGIN,
	//审计实例类型号
	AUDIT,
	//server记录实例类型号
	SERVER,
	//SQL记录实例类型号
	SQL
}
