/*
 * Carries a servicename and a count under a guid, storing each value as an entry in the inherited
 * FaspDTO map.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

@SuppressWarnings("serial")
public class ServiceConcurrent extends FaspDTO {
    private String guid;
    private String servicename;
    private int count;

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

    /**
     * The count is autoboxed when put into the map and read back through the inherited getInt.
     */
    public int getCount() {
        return this.getInt("count");
    }

    public void setCount(int count) {
        this.put("count", count);
    }

}
