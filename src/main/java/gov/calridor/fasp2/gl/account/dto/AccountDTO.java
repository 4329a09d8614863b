/*
 * Gives typed get and set access to an account record whose fields are entries in the underlying
 * FaspDTO map, keyed by lowercase names. The map constructor lowercases incoming keys so that each
 * getter finds its value whatever the casing of the source. The numeric flags isleaf, levelno and
 * isoverdraft are read through getInt and stored as boxed ints; all other fields are strings.
 */
package gov.calridor.fasp2.gl.account.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.Map;
import java.util.Set;

public class AccountDTO  extends FaspDTO {

	private static final long serialVersionUID = 3782291878617764865L;
	
	public AccountDTO() {
		super();
	}
	
	/**
	 * Copies each entry with its key lowercased, so a row keyed GUID or Guid is read by getGuid.
	 * Keys that differ only in case collapse into one entry, and the last one in the source map's
	 * iteration order wins. Every key must be a String, because the loop casts through
	 * Set<String>.
	 */
	public AccountDTO(Map map) {
		super();
		Set<String> key = map.keySet();
		for (String k : key) {
			this.put(k.toLowerCase(), map.get(k));
		}
	}

	/**
	 * Each getter and setter pair uses the same lowercase key that the map constructor produces,
	 * so values loaded from a map and values set later share one entry.
	 */
	public String getGuid() {
		return getString("guid");
	}

	public void setGuid(String guid) {
		String s = "guid";
		put(s,guid);
	}
	public String getCode() {
		return getString("code");
	}

	public void setCode(String code) {
		put("code", code);
	}

	public String getName() {
		return getString("name");
	}

	public void setName(String name) {
		put("name", name);
	}

	public String getStatus() {
		return getString("status");
	}

	public void setStatus(String status) {
		String s = "status";
		put(s, status);
	}

	public String getCreatetime() {
		return getString("createtime");
	}

	public void setCreatetime(String createtime) {
		String s = "createtime";
		put(s, createtime);
	}

	public String getPinyin() {
		return getString("pinyin");
	}

	public void setPinyin(String pinyin) {
		String s = "pinyin";
		put(s, pinyin);
	}

	public String getAlias() {
		return getString("alias");
	}

	public void setAlias(String alias) {
		String s = "alias";
		put(s, alias);
	}

	public String getRemark() {
		return getString("remark");
	}

	public void setRemark(String remark) {
		String s = "remark";
		put(s, remark);
	}

	public String getDc() {
		return getString("dc");
	}

	public void setDc(String dc) {
		String s = "dc";
		put(s, dc);
	}

	public String getTimestamp() {
		return getString("timestamp");
	}

	public void setTimestamp(String timestamp) {
		String s = "timestamp";
		put(s, timestamp);
	}

	public String getSuperguid() {
		return getString("superguid");
	}

	public void setSuperguid(String superguid) {
		String s = "superguid";
		put(s, superguid);
	}

	/**
	 * Read through getInt rather than getString; setIsleaf, setLevelno and setIsoverdraft store
	 * boxed Integers under their keys.
	 */
	public int getIsleaf() {
		return getInt("isleaf");
	}

	public void setIsleaf(int isleaf) {
		String s = "isleaf";
		put(s, isleaf);
	}

	public int getLevelno() {
		return getInt("levelno");
	}

	public void setLevelno(int levelno) {
		String s = "levelno";
		put(s, levelno);
	}

	public String getAdmdiv() {
		return getString("admdiv");
	}

	public void setAdmdiv(String admdiv) {
		String s = "admdiv";
		put(s, admdiv);
	}

	public String getDbversion() {
		return getString("dbversion");
	}

	public void setDbversion(String dbversion) {
		String s = "dbversion";
		put(s, dbversion);
	}

	public String getAccountcls() {
		return getString("accountcls");
	}

	public void setAccountcls(String accountcls) {
		String s = "accountcls";
		put(s, accountcls);
	}

	public String getAcctsystype() {
		return getString("acctsystype");
	}

	public void setAcctsystype(String acctsystype) {
		String s = "acctsystype";
		put(s, acctsystype);
	}

	public String getCreater() {
		return getString("creater");
	}

	public void setCreater(String creater) {
		String s = "creater";
		put(s, creater);
	}
	
	public int getIsoverdraft() {
		return getInt("isoverdraft");
	}

	public void setIsoverdraft(int isoverdraft) {
		String s = "isoverdraft";
		put(s, isoverdraft);
	}
}
