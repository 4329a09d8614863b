/*
 * Typed accessors over a CommonDTO map for one import record: each setter stores its argument
 * under a fixed key and each getter reads that key back. The payload record is kept under "value".
 * setValue copies year and province from the payload only while those keys are still null, so
 * values set before setValue win and values set after it replace the copied ones.
 */
package com.zenmelin.businessframework.common.xmlimp.dto;

import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;

public class XmlBeanDTO extends CommonDTO{
	public void setSpringbean(String springbean){
		put("springbean",springbean);
	}
	public String getSpringbean(){
		// A null, empty or whitespace-only springbean falls back to "common.impxmlbeanclient", so
		// this getter never returns null.
		if(getString("springbean")==null||getString("springbean").trim().length()==0)
			return "common.impxmlbeanclient";
		return getString("springbean");
	}
	public void setAppid(String appid){
		put("appid",appid);
	}
	public String getAppid(){
		return getString("appid");
	}
	public void setType(XmlImpEnum type){
		put("type",type);
	}
	public XmlImpEnum getType(){
		return (XmlImpEnum)get("type");
	}
	public void setTablecode(String tabcode){
		put("tabcode",tabcode);
	}
	public String getTablecode(){
		return getString("tabcode");
	}
	public void setRemark(String remark){
		put("remark",remark);
	}
	public String getRemark(){
		return getString("remark");
	}
	public Integer getYear(){
		return getInt("year");
	}
	/**
	 * 设置xml数据的年度
	 * @param year 年度
	 */
	public void setYear(Integer year){
		put("year",year);
	}
	public String getProvince(){
		return getString("province");
	}
	/**
	 * 行政区划
	 * @param province 行政区划
	 */
	public void setProvince(String province){
		put("province",province);
	}

	public CommonDTO getValue(){
		return (CommonDTO)get("value");
	}

	public void setValue(CommonDTO dto){
		put("value", dto);
		/** 未设置时从数据中取year和province */
		if(get("year")==null) setYear(dto.getInt("year"));
		if(get("province")==null) setProvince(dto.getString("province"));
		
	}


}
