/*
 * Holds the ziptype, encrypttype, ecctype and ecc values of a message's verification block, each
 * kept in the inherited FaspDTO storage under the same lower-case key through put and getString.
 * InterXmlHandler fills it by putting the text of each child of the verification element under its
 * element name.
 */
package gov.calridor.fasp2.fsb.webservice.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class VerificationDTO extends FaspDTO {

    private static final long serialVersionUID = 4796304073801137180L;
    
    private String ziptype;
    
    private String encrypttype;
    
    private String ecctype;
    
    private String ecc;

    public String getZiptype() {
        return this.getString("ziptype");
    }

    public void setZiptype(String ziptype) {
        this.put("ziptype", ziptype);
    }

    public String getEncrypttype() {
        return this.getString("encrypttype");
    }

    public void setEncrypttype(String encrypttype) {
        this.put("encrypttype", encrypttype);
    }

    public String getEcctype() {
        return this.getString("ecctype");
    }

    public void setEcctype(String ecctype) {
        this.put("ecctype", ecctype);
    }

    public String getEcc() {
        return this.getString("ecc");
    }

    public void setEcc(String ecc) {
        this.put("ecc", ecc);
    }
    
}
