/*
 * Holds one service authorization record, which ties an appid and a provinceid to a serviceid and
 * adds a creation time and creator. Each accessor reads or writes an entry in the map-like storage
 * inherited from FaspDTO, under a lowercase key equal to the property name, so a value given to a
 * setter is what the matching getString call later returns.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

@SuppressWarnings("serial")
public class ServiceAuthDTO extends FaspDTO {
    private String guid;
    private String appid;
    private String provinceid;
    /**
     * 公共省份guid
     */
    public static final String PROVINCEID_COMMON = "0";
    private String serviceid;
    private String createtime;
    private String creater;

    public String getGuid() {
        return this.getString("guid");
    }

    public void setGuid(String guid) {
        this.put("guid", guid);
    }

    public String getAppid() {
        return this.getString("appid");
    }

    public void setAppid(String appid) {
        this.put("appid", appid);
    }

    public String getProvinceid() {
        return this.getString("provinceid");
    }

    public void setProvinceid(String provinceid) {
        this.put("provinceid", provinceid);
    }

    public String getServiceid() {
        return this.getString("serviceid");
    }

    public void setServiceid(String serviceid) {
        this.put("serviceid", serviceid);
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

}
