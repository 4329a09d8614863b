/*
 * Represents a registered service: its servicename, owning appid, serviceurl, namespace and
 * serviceclass, servicestatus, remark, servicesynonum, serviceovertime, creation data, and the
 * list of its ServiceMethodDTO methods. Every accessor goes through the inherited FaspDTO map
 * under a lowercase key, and all values are strings, the numeric-looking ones included. The public
 * constants give the status values and string values named after servicesynonum and
 * serviceovertime. Nothing in this class applies those constants, so a caller must store them
 * explicitly.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;

@SuppressWarnings("serial")
public class ServiceRegisterDTO extends FaspDTO {
    private String guid;
    private String servicename;
    private String appid;
    private String serviceurl;
    private String namespace;
    private String serviceclass;
    private String servicestatus;
    /**
     * Values for servicestatus: SERVICESTATUS_NO is "0" and SERVICESTATUS_YES is "1". The status
     * is stored as a string, so compare it with equals, not ==.
     */
    public static final String SERVICESTATUS_NO = "0";
    public static final String SERVICESTATUS_YES = "1";
    private String remark;
    private String servicesynonum;
    /**
     * String value named after servicesynonum. setServicesynonum does not fall back to it, so it
     * takes effect only when a caller passes it in.
     */
    public static final String SERVICESYNONUM = "5";
    private String serviceovertime;
    /**
     * Likewise for serviceovertime, kept as the string "120" rather than as a number.
     */
    public static final String SERVICEOVERTIME = "120";
    private String createtime;
    private String creater;
    private List<ServiceMethodDTO> methodList;

    public String getGuid() {
        return this.getString("guid");
    }

    public void setGuid(String guid) {
        this.put("guid", guid);
    }

    public String getServicename() {
        return this.getString("servicename");
    }

    public void setServicename(String servicename) {
        this.put("servicename", servicename);
    }

    public String getAppid() {
        return this.getString("appid");
    }

    public void setAppid(String appid) {
        this.put("appid", appid);
    }

    public String getServiceurl() {
        return this.getString("serviceurl");
    }

    public void setServiceurl(String serviceurl) {
        this.put("serviceurl", serviceurl);
    }

    public String getNamespace() {
        return this.getString("namespace");
    }

    public void setNamespace(String namespace) {
        this.put("namespace", namespace);
    }

    public String getServiceclass() {
        return this.getString("serviceclass");
    }

    public void setServiceclass(String serviceclass) {
        this.put("serviceclass", serviceclass);
    }

    public String getServicestatus() {
        return this.getString("servicestatus");
    }

    public void setServicestatus(String servicestatus) {
        this.put("servicestatus", servicestatus);
    }

    public String getRemark() {
        return this.getString("remark");
    }

    public void setRemark(String remark) {
        this.put("remark", remark);
    }

    public String getServicesynonum() {
        return this.getString("servicesynonum");
    }

    public void setServicesynonum(String servicesynonum) {
        this.put("servicesynonum", servicesynonum);
    }

    public String getServiceovertime() {
        return this.getString("serviceovertime");
    }

    public void setServiceovertime(String serviceovertime) {
        this.put("serviceovertime", serviceovertime);
    }

    public String getCreatetime() {
        return this.getString("createtime");
    }

    public void setCreatetime(String createtime) {
        this.put("createtime", createtime);
    }

    public String getCreater() {
        return this.getString("creater");
    }

    public void setCreater(String creater) {
        this.put("creater", creater);
    }

    /**
     * Returns the map entry under "methodList" through an unchecked cast, so element types are not
     * checked at this point.
     */
    public List<ServiceMethodDTO> getMethodList() {
        return (List<ServiceMethodDTO>) this.get("methodList");
    }

    public void setMethodList(List<ServiceMethodDTO> methodList) {
        this.put("methodlist", methodList);
    }

}
