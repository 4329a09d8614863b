/*
 * Holds the body fields of a web service message: service, method, appid, gov and the parameters
 * XML. Each private String field holds the key, not the value, that its getter and setter pass to
 * the inherited FaspDTO getString and put.
 */
package gov.calridor.fasp2.fsb.webservice.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class InterBodyDTO extends FaspDTO{

    private static final long serialVersionUID = -434317011061954804L;

    private String service = "service";
    
    private String method = "method";
    
    private String appid = "appid";
    
    /**
     * The key is "paramters", the same name InterXmlHandler watches for inside body and puts the
     * rebuilt parameters XML under, so getParamters returns that XML.
     */
    private String paramters = "paramters";
    
    private String gov = "gov";

    public String getAppid() {
        return this.getString(this.appid);
    }

    public void setAppid(String appid) {
        this.put(this.appid, appid);
    }

    public String getGov() {
        return this.getString(this.gov);
    }

    public void setGov(String gov) {
        this.put(this.gov, gov);
    }

    public String getService() {
        return this.getString(this.service);
    }

    public void setService(String service) {
        this.put(this.service, service);
    }

    public String getMethod() {
        return this.getString(this.method);
    }

    public void setMethod(String method) {
        this.put(this.method, method);
    }

    public String getParamters() {
        return this.getString(this.paramters);
    }

    public void setParamters(String paramters) {
        this.put(this.paramters, paramters);
    }
}
