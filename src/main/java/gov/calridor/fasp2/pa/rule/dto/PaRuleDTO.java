/*
 * Holds one page rule record as keyed entries in the inherited FaspDTO map rather than in the
 * declared Java fields. Each setter puts its value under the property's own name, and each getter
 * reads that entry back through getString or getLong, so a property has a value only once it has
 * been put or loaded into the map.
 */
package gov.calridor.fasp2.pa.rule.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class PaRuleDTO extends FaspDTO {
	private static final long serialVersionUID = -8578166615480050016L;
	/**
	 * Writes a map entry, not the static constant above, and getSerialVersionUID reads only that
	 * entry.
	 */
	public void setSerialVersionUID(long serialVersionUID){
		  this.put("serialVersionUID", serialVersionUID);
	  }
	  public Long getSerialVersionUID(){
		  return this.getLong("serialVersionUID");
	  }


	
	  private String  url;
	  private String  id;
	  private String  ruleid;
	  private String  tablecode;
	  private String  relatevalue;
	  private String  config;
	  private String  rulename;
	  private String remark;
	public void setUrl(String url){
		this.put("url", url);
    }
    public String getUrl(){
    	return this.getString("url");
    }
	public void setRuleid(String ruleid){
		this.put("ruleid", ruleid);
    }
    public String getRuleid(){
    	return this.getString("ruleid");
    }
	public void setTablecode(String tablecode){
		this.put("tablecode", tablecode);
    }
    public String getTablecode(){
    	return this.getString("tablecode");
    }
	public void setRelatevalue(String relatevalue){
		this.put("relatevalue", relatevalue);
    }
    public String getRelatevalue(){
    	return this.getString("relatevalue");
    }
	public void setConfig(String config){
		this.put("config", config);
    }
    public String getConfig(){
    	return this.getString("config");
    }
	public void setRulename(String rulename){
		this.put("rulename", rulename);
    }
    public String getRulename(){
    	return this.getString("rulename");
    }
	public void setRemark(String remark){
		this.put("remark", remark);
    }
    public String getRemark(){
    	return this.getString("remark");
    }
	/**
	 * id is the per-rule key that findPaRuleByID matches among the rules stored for one url.
	 */
	public void setId(String id){
		this.put("id", id);
    }
    public String getId(){
    	return this.getString("id");
    }
	

	
	
}
