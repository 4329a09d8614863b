package gov.calridor.fasp.gl.ctrltype.dto;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes one control type: which class under gov.calridor.fasp.gl.service.dto.sub holds its records
 * and relations, and which tables store them.
 */
public class CtrlTypeDTO extends CommonDTO {

	private static final long serialVersionUID = 1845171924384483075L;
	
	private int ctrltypeid;           //辅助类主键
	private String name;              //辅助类型名称	
	private String dtoclass;       //辅助类的dto的类名
	private String relationclass;        //辅助类的关系映射dto的类名
	
	private int isused;               //该辅助类是否在科目的辅助表里被使用了
	
	private String ctrltable;         //辅助类的表名
	private String relationtable;     //辅助科目的关系表
	private String remark;
	private String code;
	@Override
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while(rs.next()){
			CtrlTypeDTO ctrlTypeDTO = new CtrlTypeDTO();
			getDtoByRs(ctrlTypeDTO,rs);
			list.add(ctrlTypeDTO);
		}
		return list;
	}
	/**
	 * The dto class column is read under the name dtoClass; other columns use lower-case names
	 * matching the fields.
	 */
	public void getDtoByRs(CtrlTypeDTO ctrlTypeDTO,ResultSet rs) throws SQLException{
		ctrlTypeDTO.setCtrltypeid(rs.getInt("ctrltypeid"));
		ctrlTypeDTO.setName(rs.getString("name"));
		ctrlTypeDTO.setDtoclass(rs.getString("dtoClass"));
		ctrlTypeDTO.setRelationclass(rs.getString("relationclass"));
		ctrlTypeDTO.setIsused(rs.getInt("isused"));
		ctrlTypeDTO.setCtrltable(rs.getString("ctrltable"));
		ctrlTypeDTO.setRelationtable(rs.getString("relationtable"));
		ctrlTypeDTO.setRemark(rs.getString("remark"));
		ctrlTypeDTO.setCode(rs.getString("code"));
	}
	/**
	 * 创建CtrlRecordDTO
	 * @return
	 */
	public CtrlRecordDTO createCtrlRecord(){
		// Throws ClassCastException if dtoclass names a class that is not a CtrlRecordDTO, and
		// NullPointerException if newObject returned null.
		CtrlRecordDTO ctrlRecord = (CtrlRecordDTO)newObject(dtoclass);
		ctrlRecord.setCtrltypeid(this.ctrltypeid);
		return ctrlRecord;
		
	}
	
	/**
	 * 创建CtrlRelationDTO
	 * @return
	 */
	public CtrlRelationDTO createCtrlRelation(){
		// May return null when the relation class exists but cannot be instantiated.
		return (CtrlRelationDTO)newObject(relationclass);
		
	}
	/**
	 * 创建DTO
	 * @param sClassName 类名(DTO)
	 * @return
	 */
	private Object newObject(String sClassName){
		try {
			// A null name yields the lookup "...sub.null", which fails as class not found.
			Class dtoClass = Class.forName("gov.calridor.fasp.gl.service.dto.sub." + sClassName);
			return dtoClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new AppRuntimeException("找不到类：gov.calridor.fasp.gl.service.dto.sub." + sClassName);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获得辅助类型dto的Class
	 * @return
	 */
	public Class getCtrlTypeClass(){
		try {
			Class dtoClass = Class.forName("gov.calridor.fasp.gl.service.dto.sub." + dtoclass);
			return dtoClass;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new AppRuntimeException("找不到类：gov.calridor.fasp.gl.service.dto.sub." + dtoclass);
		}
		
	}
	/**
	 * 根据类名生成Class并返回
	 * @return
	 */
	public Class genDtoClass(){
		return genClass(dtoclass);
	}
	public Class genRelationClass(){
		return genClass(relationclass);
	}
	/**
	 * Shared by genDtoClass and genRelationClass; never returns null, since a missing class throws
	 * instead.
	 */
	private Class genClass(String sClassName){
		Class cls = null;
		try {
			cls = Class.forName("gov.calridor.fasp.gl.service.dto.sub." + sClassName);
			return cls;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new AppRuntimeException("找不到类：gov.calridor.fasp.gl.service.dto.sub." + sClassName);
		}
	}
	/**
	 * @return the ctrltypeid
	 */
	public int getCtrltypeid() {
		return ctrltypeid;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the dtoClass
	 */
	public String getDtoclass() {
		return dtoclass;
	}
	/**
	 * @return the relationclass
	 */
	public String getRelationclass() {
		return relationclass;
	}
	/**
	 * @return the isused
	 */
	public int getIsused() {
		return isused;
	}
	/**
	 * @return the ctrltable
	 */
	public String getCtrltable() {
		return ctrltable;
	}
	/**
	 * @return the relationtable
	 */
	public String getRelationtable() {
		return relationtable;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param ctrltypeid the ctrltypeid to set
	 */
	public void setCtrltypeid(int ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param dtoClass the dtoClass to set
	 */
	public void setDtoclass(String dtoClass) {
		this.dtoclass = dtoClass;
	}
	/**
	 * @param relationclass the relationclass to set
	 */
	public void setRelationclass(String relationclass) {
		this.relationclass = relationclass;
	}
	/**
	 * @param isused the isused to set
	 */
	public void setIsused(int isused) {
		this.isused = isused;
	}
	/**
	 * @param ctrltable the ctrltable to set
	 */
	public void setCtrltable(String ctrltable) {
		this.ctrltable = ctrltable;
	}
	/**
	 * @param relationtable the relationtable to set
	 */
	public void setRelationtable(String relationtable) {
		this.relationtable = relationtable;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	

}
