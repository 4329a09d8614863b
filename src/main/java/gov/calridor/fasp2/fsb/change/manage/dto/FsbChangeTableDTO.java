/*
 * Links one table code to its change record through mainid. The values are stored as map keys in
 * FaspDTO, and saveTable writes them to Fasp_t_fsbchangetable, where findDataElementAll, getTab
 * and getcheckTable read them back by mainid.
 */
package gov.calridor.fasp2.fsb.change.manage.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * 功能说明：变更表
 *
 */
public class FsbChangeTableDTO extends FaspDTO {

    private String guid;//guid
    private String mainid;//主表id
    private String tablecode;//从表id

    @Override
    public String getGuid() {
        return getString("guid");
    }

    @Override
    public void setGuid(String guid) {
        put("guid", guid);
    }

    public String getMainid() {
        return getString("mainid");
    }

    public void setMainid(String mainid) {
        put("mainid", mainid);
    }

    public String getTablecode() {
        return getString("tablecode");
    }

    public void setTablecode(String tablecode) {
        put("tablecode", tablecode);
    }
    
    
}
