/*
 * A map-backed record that the DAO maps query rows into: each getter reads and each setter writes
 * one fixed key of the inherited FaspDTO map, through getString and put.
 */
package gov.calridor.fasp2.gl.acctsystype;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.Map;

public class AcctsystypeDTO extends FaspDTO {

	private static final long serialVersionUID = 1L;

	public AcctsystypeDTO() {
	}

	/**
	 * Copies every entry of map through putAll, keeping each key's spelling, so the accessors
	 * below find only entries whose keys match theirs exactly.
	 */
	public AcctsystypeDTO(Map map) {
		putAll(map);
	}

	public String getCode(){
		return getString("code");
	}

	public void setCode(String code){
		super.put("code",code);
	}

	public String getName(){
		return getString("name");
	}

	public void setName(String name){
		super.put("name",name);
	}

	/**
	 * This key is camel-cased, accountCodeMode, unlike the all-lowercase keys of the other
	 * accessors.
	 */
	public String getAccountCodeMode(){
		return getString("accountCodeMode");
	}

	public void setAccountCodeMode(String accountCodeMode){
		super.put("accountCodeMode",accountCodeMode);
	}

	public String getStatus(){
		return getString("status");
	}

	public void setStatus(String status){
		super.put("status",status);
	}

	public String getCreater(){
		return getString("creater");
	}

	public void setCreater(String creater){
		super.put("creater",creater);
	}

	public String getCreatedate(){
		return getString("createdate");
	}

	public void setCreatedate(String createdate){
		super.put("createdate",createdate);
	}

	public String getPinyin(){
		return getString("pinyin");
	}

	public void setPinyin(String pinyin){
		super.put("pinyin",pinyin);
	}

	public String getAlias(){
		return getString("alias");
	}

	public void setAlias(String alias){
		super.put("alias",alias);
	}

	public String getRemark(){
		return getString("remark");
	}

	public void setRemark(String remark){
		super.put("remark",remark);
	}

	public String getAdmdiv(){
		return getString("admdiv");
	}

	public void setAdmdiv(String admdiv){
		super.put("admdiv",admdiv);
	}

}
