/*
 * Carries a data set's query constraints: a WHERE fragment built by joining clauses with and, the
 * data set ID, and a list of DataSetViewLogicDTO condition rows kept under the logic key.
 */
package gov.calridor.fasp2.dicnorm.dataset.dto;

import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集查询约束DTO
 * 
 */
public class DataSetViewDTO extends DataSetDTO {
	private static final long serialVersionUID = 8917013141518815600L;
	
	private static final String WHERESQL = "wheresql";
	private static final String DSGUID = "dsguid";
	private static final String LOGIC = "logic";
	
	/**
	 * 版本号
	 */
	private static final String NORMVERSION = "normversion";
	
	/**
	 * 版本号
	 */
	@Override
	public String getNormversion() {
		return this.getString(NORMVERSION);
	}

	@Override
	public void setNormversion(String normversion) {
		this.put(NORMVERSION, normversion);
	}

	public String getWheresql() {
		// A missing or null-like value, as judged by DicUtil.checkIsNull, yields an empty string,
		// so addWheresql can treat it as having no clauses yet.
		if(DicUtil.checkIsNull(this.get(WHERESQL))) return "";
		return this.getString(WHERESQL);
	}

	public void setWheresql(String wheresql) {
		this.put(WHERESQL, wheresql);
	}
	
	public void addWheresql(String wheresql) {
		String baseSql = this.getWheresql();
		// Example: an existing "a=1" plus "b=2" gives "a=1 and b=2"; with nothing stored, the new
		// clause is stored alone.
		if(baseSql==null||baseSql.equals("")){
			this.put(WHERESQL, wheresql);
		}else{
			this.put(WHERESQL, baseSql+" and "+wheresql);
		}
	}

	public String getDsguid() {
		return this.getString(DSGUID);
	}

	public void setDsguid(String dsguid) {
		this.put(DSGUID, dsguid);
	}

	public void setLogics(List<DataSetViewLogicDTO> logics) {
		this.put(LOGIC, logics);
	}

	public void addLogics(List<DataSetViewLogicDTO> logic) {
		List<DataSetViewLogicDTO> oldLogic = this.getLogics();
		oldLogic.addAll(logic);
		// Putting the list back is needed because getLogics returns a fresh empty list when none
		// is stored.
		this.put(LOGIC, oldLogic);
	}

	@SuppressWarnings("unchecked")
	public List<DataSetViewLogicDTO> getLogics() {
		if(this.get(LOGIC)==null)
			return new ArrayList<DataSetViewLogicDTO>();
		return (List<DataSetViewLogicDTO>)this.get(LOGIC);
	}

}
