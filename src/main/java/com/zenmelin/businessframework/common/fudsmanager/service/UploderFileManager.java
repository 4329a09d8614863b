/*
 * Builds the SQL for a datatable of uploaded files, each with its uploader's code from a left
 * join. getVodSql appends a condition for each non-empty filter in the request's "data" map,
 * escaping values and turning dates into upload-time bounds; unlike the log query it adds no
 * ordering.
 */
package com.zenmelin.businessframework.common.fudsmanager.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.util.Map;

//上传文件管理查询上传文件
public class UploderFileManager implements IDatatableQueryData
{

	@Override
	public String getVodSql(Map sqlmap) throws AppException
	{

		String sql = "select f.guid,f.filename,f.uploadtime,f.downloadtime,f.lastusetime,u.code uploaduser from fw_t_fudsfile f left join fasp_t_causer u on f.userid = u.guid where 1=1";
		// Prints only the base query, since the filters are appended after this line.
		System.out.println(sql);

		Map data = (Map) sqlmap.get("data");
		if (data != null)
		{
			if (data.get("filename") != null && !"".equals(data.get("filename")))
				sql += " and filename like '%" + escapeSql(data.get("filename")) + "%' ";

			// With no % around it, appid must match the whole value, though % or _ typed by the
			// user still act as wildcards.
			if (data.get("appid") != null && !"".equals(data.get("appid")))
				sql += " and appid like '" + escapeSql(data.get("appid")) + "' ";

			if (data.get("userid") != null && !"".equals(data.get("userid")))
				sql += " and u.code like '%" + escapeSql(data.get("userid")) + "%' ";

			if (data.get("start_opertime") != null && !"".equals(data.get("start_opertime")))
				sql += " and uploadtime > '" + escapeSql(markketstr(data.get("start_opertime"))) + "' ";

			if (data.get("end_opertime") != null && !"".equals(data.get("end_opertime")))
				sql += " and uploadtime <'" + escapeSql(markketend(data.get("end_opertime"))) + "' ";

		}

		return sql;
	}

	// 转义单引号，防止查询条件破坏SQL语句
	private String escapeSql(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Casts to String, so a date filter that is not a String throws; dashes are stripped and nine
	 * digits appended.
	 */
	private String markketstr(Object object)
	{
		return ((String) object).replaceAll("-", "") + "000000000";
	}

	private String markketend(Object object)
	{
		return ((String) object).replaceAll("-", "") + "235900000";
	}

	@Override
	public DatatableDTO getDatatableDTO(Map sqlmap) throws AppException
	{
		return null;
	}
}
