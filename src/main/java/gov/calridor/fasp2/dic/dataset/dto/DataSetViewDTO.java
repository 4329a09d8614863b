/*
 * Extends the data set DTO with a view's where-clause text, its data set guid and a list of
 * condition entries, all held as keyed values. The add methods build on what is already stored:
 * addWheresql joins clauses with and, while addLogics appends to the current condition list and
 * stores it back.
 */
package gov.calridor.fasp2.dic.dataset.dto;

import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集视图的DTO
 */
public class DataSetViewDTO extends DataSetDTO {

	
	private static final long serialVersionUID = 8917013141518815600L;

	
	private static final String WHERESQL = "wheresql";
	private static final String DSGUID = "dsguid";
	private static final String LOGIC = "logic";

	/**
	 * 获取wheresql，为空时返回空串
	 **/
	public String getWheresql() {
		if(DicUtil.checkIsNull(this.get(WHERESQL))){
			return "";
		}else{
			return this.getString(WHERESQL);
		}
	}

	/**
	 * 设置dsview的sql语句where后面的字段
	 * @param wheresql
	 */
	public void setWheresql(String wheresql) {
		this.put(WHERESQL, wheresql);
	}
	
	/**
	 * 添加dsview的sql语句where后面的字段
	 * @param newWheresql
	 */
	public void addWheresql(String newWheresql) {
		// getWheresql turns a missing value into an empty string, so the first call stores the new
		// clause alone. With "a=1" stored, adding "b=2" gives "a=1 and b=2".
		String oldWheresql = this.getWheresql();
		if(oldWheresql==null||oldWheresql.equals("")){
			this.put(WHERESQL, newWheresql);
		}else{
			this.put(WHERESQL, oldWheresql+" and "+newWheresql);
		}
	}
	
	public String getDsguid() {
		return this.getString(DSGUID);
	}

	/**
	 * 设置对应的数据集GUID
	 * @param dsguid
	 */
	public void setDsguid(String dsguid) {
		this.put(DSGUID, dsguid);
	}
	
	/**
	 * 设置条件
	 * @param logics
	 */
	public void setLogics(List<DataSetViewLogicDTO> logics){
		this.put(LOGIC, logics);
	}
	/**
	 * 添加条件
	 * @param newLogics
	 */
	public void addLogics(List<DataSetViewLogicDTO> newLogics){
		// When no list is stored, getLogics returns a fresh empty list, which the put below then
		// stores, so the first add on an empty view still keeps its entries.
		List<DataSetViewLogicDTO> oldLogics = this.getLogics();
		oldLogics.addAll(newLogics);
		this.put(LOGIC, oldLogics);
	}
	
	@SuppressWarnings("unchecked")
	public List<DataSetViewLogicDTO> getLogics(){
		if(this.get(LOGIC)==null){
			return new ArrayList<DataSetViewLogicDTO>();
		}else{
			return (List<DataSetViewLogicDTO>)this.get(LOGIC);
		}
	}
}
