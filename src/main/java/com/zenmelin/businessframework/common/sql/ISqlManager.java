package com.zenmelin.businessframework.common.sql;

/**
 * 查询sql管理（暂未实现）
 */
public class ISqlManager {

}
