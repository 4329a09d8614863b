/*
 * A map-backed platform record: each setter puts a value under a fixed key in the ReadOnlyDTO
 * base, and each getter reads it back. The guid, province and year accessors come from the base
 * class.
 */
package gov.calridor.fasp2.fi.fijoin.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

public class FIJoinDTO extends ReadOnlyDTO {

    private static final long serialVersionUID = 1074997336264235963L;
    private static final String CODE = "code";
    private static final String JOINIP = "joinip";
    private static final String ISUPDATE = "isupdate";
    private static final String ISREGIST = "isregist";

    public FIJoinDTO() {
    }

    public void setCode(String code) {
        put(CODE, code);
    }

    public String getCode() {
        return getString(CODE);
    }

    public String getJoinip() {
        return getString(JOINIP);
    }

    public void setJoinip(String joinip) {
        put(JOINIP, joinip);
    }

    public boolean isUpdate() {
        return getBoolean(ISUPDATE);
    }

    /**
     * hasUpdate and hasRegist are the setters for the two flags. hasRegist takes a Boolean, so it
     * can store null.
     */
    public void hasUpdate(boolean isupdate) {
        put(ISUPDATE, isupdate);
    }

    public boolean isRegist() {
        return getBoolean(ISREGIST);
    }

    public void hasRegist(Boolean isregist) {
        put(ISREGIST, isregist);
    }

}
