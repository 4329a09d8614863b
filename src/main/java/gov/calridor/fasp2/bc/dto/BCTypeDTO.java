package gov.calridor.fasp2.bc.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * BCTypeDTO.java
 * </p>
 * <p>
 * 记账规则BC类型DTO
 * </p>
 * 
 * 单据类型
 */
public class BCTypeDTO extends FaspDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public BCTypeDTO() {
		// A new DTO gets a fresh voucherid from the system guid generator. The map constructor
		// does not, so its voucherid comes only from the input map.
		setVoucherid(super.loadSysGuid());
	}

	/**
	 * 构造函数2
	 * 
	 * @param map
	 *            传入参数
	 */
	public BCTypeDTO(Map map) {
		// Every key is stored twice: once lowercased, then again as given by putAll, so a
		// mixed-case key such as "Code" appears both as "code" and "Code". The lowercase copy is
		// what the getters read.
		Set<String> key = map.keySet();
		for (String k : key) {
			this.put((k.toLowerCase()), map.get(k));
		}
		this.putAll(map);
	}

	/**
	 * 单据id
	 * 
	 * @param voucherid
	 */
	public void setVoucherid(String voucherid) {
		this.put("voucherid", voucherid);
	}

	/**
	 * 单据id
	 * 
	 * @return voucherid
	 */
	public String getVoucherid() {
		// All getters read lowercase keys, so values put in with other casing are only visible
		// through the map constructor's lowercasing.
		return this.getString("voucherid");
	}

	/**
	 * @return 帐类型
	 */
	public String getAcctsystype() {
		return this.getString("acctsystype");
	}

	/**
	 * @return BCID
	 */
	public String getBcid() {
		return this.getString("bcid");
	}

	/**
	 * 获取 编码 code
	 * 
	 * @return code
	 */
	public String getCode() {
		return this.getString("code");
	}

	/**
	 * 获取 名称 name
	 * 
	 * @return name
	 */
	public String getName() {
		return this.getString("name");
	}

	/**
	 * 获取 备注说明 remark
	 * 
	 * @return remark
	 */
	public String getRemark() {
		return this.getString("remark");
	}

	/**
	 * 借方账户
	 * 
	 * @return debitAccount
	 */
	public String getDebitaccount() {
		return this.getString("debitaccount");
	}

	/**
	 * @return 贷方账户
	 */
	public String getCreditaccount() {
		return this.getString("creditaccount");
	}

	/**
	 * @return 源头账户
	 */
	public String getSourceaccount() {
		return this.getString("sourceaccount");
	}

	/**
	 * @return 源头账借贷标志
	 */
	public String getSourcedc() {
		return this.getString("sourcedc");
	}

	/**
	 * @return 该会计处理是否允许透支
	 */
	public String getIsoverdraft() {
		return this.getString("isoverdraft");
	}

}
