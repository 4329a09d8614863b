/*
 * Same keyed accessors as the single-record bean, except that "value" holds a list of CommonDTO
 * records. getValue creates and stores the list on first use, so it never returns null, and
 * setValue, clearValue and callers all work on that one stored list. setValue appends and does not
 * replace, and it fills year and province from the first record only while those keys are null.
 */
package com.zenmelin.businessframework.common.xmlimp.dto;

import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.List;

public class XmlListBeanDTO extends CommonDTO{
	public void setSpringbean(String springbean){
		put("springbean",springbean);
	}
	public String getSpringbean(){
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

	@SuppressWarnings("unchecked")
	public List<CommonDTO> getValue(){
		// The list is stored before it is returned, so it is the live backing list and additions
		// made through it stay in the DTO.
		if(get("value")==null) put("value", new ArrayList<CommonDTO>());
		return (List<CommonDTO>) get("value");
	}

	public void setValue(List<CommonDTO> dto){
		// Appends, so two setValue calls accumulate both batches until clearValue empties the
		// list.
		getValue().addAll(dto);
		/** 未设置时从第一条数据中取year和province */
		if(get("year")==null) {
			List<CommonDTO> dtos=getValue();
			if(dtos.size()>0)setYear(dtos.get(0).getInt("year"));
		}
		if(get("province")==null) {
			List<CommonDTO> dtos=getValue();
			if(dtos.size()>0)setProvince(dtos.get(0).getString("province"));
		}

	}

	public void clearValue(){
		getValue().clear();
	}

}
