/*
 * Describes one method of a registered service: the serviceid it belongs to, the method name, the
 * return value type and structure, a remark, and the list of ServiceParamDTO objects for its
 * parameters. Scalar properties are kept as string entries in the inherited FaspDTO map under
 * lowercase keys. The parameter list is stored there as one whole object entry, not copied element
 * by element.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;

@SuppressWarnings("serial")
public class ServiceMethodDTO extends FaspDTO {
    private String guid;
    private String serviceid;
    private String servicemethod;
    private String returnvaltype;
    private String returnvalstruc;
    private String remark;
    private List<ServiceParamDTO> paramList;

    public String getGuid() {
        return this.getString("guid");
    }

    public void setGuid(String guid) {
        this.put("guid", guid);
    }

    public String getServiceid() {
        return this.getString("serviceid");
    }

    public void setServiceid(String serviceid) {
        this.put("serviceid", serviceid);
    }

    public String getServicemethod() {
        return this.getString("servicemethod");
    }

    public void setServicemethod(String servicemethod) {
        this.put("servicemethod", servicemethod);
    }

    public String getReturnvaltype() {
        return this.getString("returnvaltype");
    }

    public void setReturnvaltype(String returnvaltype) {
        this.put("returnvaltype", returnvaltype);
    }

    public String getReturnvalstruc() {
        return this.getString("returnvalstruc");
    }

    public void setReturnvalstruc(String returnvalstruc) {
        this.put("returnvalstruc", returnvalstruc);
    }

    public String getRemark() {
        return this.getString("remark");
    }

    public void setRemark(String remark) {
        this.put("remark", remark);
    }

    /**
     * Returns the map entry under "paramList" through an unchecked cast. The element type is not
     * verified here, so a list holding other objects fails only when one of its elements is used
     * as a ServiceParamDTO.
     */
    public List<ServiceParamDTO> getParamList() {
        return (List<ServiceParamDTO>) this.get("paramList");
    }

    public void setParamList(List<ServiceParamDTO> paramList) {
        this.put("paramlist", paramList);
    }
}
