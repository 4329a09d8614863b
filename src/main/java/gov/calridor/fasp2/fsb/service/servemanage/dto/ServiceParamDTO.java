/*
 * Describes one parameter of a service method, linked to that method by methodid, with its param
 * name, ordernum, paramtype and remark. Each value is kept in the inherited FaspDTO map under a
 * lowercase key. ordernum is held as a string, for example "2", not as an int.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

@SuppressWarnings("serial")
public class ServiceParamDTO extends FaspDTO {
    private String guid;
    private String methodid;
    private String param;
    private String ordernum;
    private String paramtype;
    private String remark;

    public String getGuid() {
        return this.getString("guid");
    }

    public void setGuid(String guid) {
        this.put("guid", guid);
    }

    public String getMethodid() {
        return this.getString("methodid");
    }

    public void setMethodid(String methodid) {
        this.put("methodid", methodid);
    }

    public String getParam() {
        return this.getString("param");
    }

    public void setParam(String param) {
        this.put("param", param);
    }

    public String getOrdernum() {
        return this.getString("ordernum");
    }

    public void setOrdernum(String ordernum) {
        this.put("ordernum", ordernum);
    }

    public String getParamtype() {
        return this.getString("paramtype");
    }

    /**
     * paramtype is the only property here that is also copied into its declared field;
     * getParamtype still reads only the map entry.
     */
    public void setParamtype(String paramtype) {
        this.paramtype = paramtype;
        this.put("paramtype", paramtype);
    }

    public String getRemark() {
        return this.getString("remark");
    }

    public void setRemark(String remark) {
        this.put("remark", remark);
    }

}
