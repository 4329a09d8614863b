/*
 * Holds the header fields of a web service message: guid, src, dst, version, type, timestamp,
 * service, method, gov, year, parameters, username and password. Each accessor passes the value to
 * the inherited FaspDTO put, get, getString or getInt under a key, so the values do not live in
 * the private fields of the same names. InterXmlHandler fills this DTO by putting the text of each
 * child of the head element under that child's element name, which is the key the matching getter
 * reads, for example <guid> for getGuid.
 */
package gov.calridor.fasp2.fsb.webservice.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class FsbWebServiceDTO extends FaspDTO {

    private static final long serialVersionUID = 1L;

    private String guid;

    private String src;

    private String dst;

    private String version;

    private String type;

    private String timestamp;

    private String service; // 请求的服务
    
    private String method;  // 请求的方法
    
    private String gov;
    
    private Integer year;
    
    /**
     * getParameters casts whatever is stored under "parameters" to Object[], so a value of another
     * type, such as the String text InterXmlHandler would put for a <parameters> head element,
     * throws ClassCastException.
     */
    private Object[] parameters;

    /**
     * Holds the key, not the value: getUsername and setUsername pass this field's text "username"
     * as the key to getString and put.
     */
    private String username = "username";

    /**
     * Also a key rather than a value: getPassword and setPassword use this field's text "password"
     * as the key.
     */
    private String password = "password";

    @Override
    public String getGuid() {
        return this.getString("guid");
    }

    @Override
    public void setGuid(String guid) {
        this.put("guid", guid);
    }

    public String getSrc() {
        return this.getString("src");
    }

    public void setSrc(String src) {
        this.put("src", src);
    }

    public String getDst() {
        return this.getString("dst");
    }

    public void setDst(String dst) {
        this.put("dst", dst);
    }

    public String getVersion() {
        return this.getString("version");
    }

    public void setVersion(String version) {
        this.put("version", version);
    }

    public String getType() {
        return this.getString("type");
    }

    public void setType(String type) {
        this.put("type", type);
    }

    public String getTimestamp() {
        return this.getString("timestamp");
    }

    public void setTimestamp(String timestamp) {
        this.put("timestamp", timestamp);
    }

    public String getService() {
        return this.getString("service");
    }

    public void setService(String service) {
        this.put("service", service);
    }

    public String getMethod() {
        return this.getString("method");
    }

    public void setMethod(String method) {
        this.put("method", method);
    }

    @Override
    public Integer getYear() {
        return this.getInt("year");
    }

    @Override
    public void setYear(Integer year) {
        this.put("year", year);
    }

    public String getGov() {
        return this.getString("gov");
    }

    public void setGov(String gov) {
        this.put("gov", gov);
    }

    public Object[] getParameters() {
        return (Object[]) this.get("parameters");
    }

    public void setParameters(Object[] parameters) {
        this.put("parameters", parameters);
    }

    public String getUsername() {
        return this.getString(username);
    }

    public void setUsername(String username) {
        this.put(this.username, username);
    }

    public String getPassword() {
        return this.getString(password);
    }

    public void setPassword(String password) {
        this.put(this.password, password);
    }
    
}
