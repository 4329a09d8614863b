/*
 * Carries one base data value between the callers and the DAO: its key, the element code it
 * belongs to, and the code value with its name, spec and type comment. It has only plain getters
 * and setters. ReceiptBaseInfoBO uses the element code and code value for its duplicate and usage
 * checks, and passes the id to the duplicate lookup.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.framework.dto.CommonDTO;

public class ReceiptBaseInfoDTO extends CommonDTO {

	/**
	 * for serialize/deserialize.
	 */
	private static final long serialVersionUID = 1735733913603159650L;

	private Integer id;
	private String elementcode; // 要素编码
	private String codename;
	private String codetypecomment;
	private String codevalue; //码值
	private String codevaluespec;

    public String getCodename() {
        return codename;
    }
    public void setCodename(String codename) {
        this.codename = codename;
    }
    public String getCodetypecomment() {
        return codetypecomment;
    }
    public void setCodetypecomment(String codetypecomment) {
        this.codetypecomment = codetypecomment;
    }
    public String getCodevalue() {
        return codevalue;
    }
    public void setCodevalue(String codevalue) {
        this.codevalue = codevalue;
    }
    public String getCodevaluespec() {
        return codevaluespec;
    }
    public void setCodevaluespec(String codevaluespec) {
        this.codevaluespec = codevaluespec;
    }

    /**
     * @return 要素编码
     */
    public String getElementcode() {
        return elementcode;
    }
    /**  
     * @param elementcode 要素编码
     */
    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    /**
     * @return 主键
     */
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
}
