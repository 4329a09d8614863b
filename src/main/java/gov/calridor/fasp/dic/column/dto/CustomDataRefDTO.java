/*
 * Carries one row of the custom data reference list that ColumnDAO.findAllCustomDataRef loads and
 * caches. The fields are plain strings and numbers set and read as they are, and equality uses
 * only refcode and seqno.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.framework.dto.CommonDTO;

public class CustomDataRefDTO extends CommonDTO {

    private static final long serialVersionUID = 6511730415334029625L;

    private int seqno;

    private String refcode;

    private String name;

    private String checksql;
    
    private String sqlparams;
    
    private String tips;
    
    private String tipparams;

    public String getChecksql() {
        return checksql;
    }

    public void setChecksql(String checksql) {
        this.checksql = checksql;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRefcode() {
        return refcode;
    }

    public void setRefcode(String refcode) {
        this.refcode = refcode;
    }

    public int getSeqno() {
        return seqno;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSqlparams() {
        return sqlparams;
    }

    public void setSqlparams(String sqlparams) {
        this.sqlparams = sqlparams;
    }

    public String getTipparams() {
        return tipparams;
    }

    public void setTipparams(String tipparams) {
        this.tipparams = tipparams;
    }

    /**
     * Equal when refcode matches, two nulls counting as a match, and seqno is the same; every
     * other field is ignored.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CustomDataRefDTO)) {
            return false;
        }
        CustomDataRefDTO value = (CustomDataRefDTO) obj;
        if ((refcode == null ? value.getRefcode() == null : refcode.equals(value.getRefcode()))
                && seqno == value.getSeqno()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Built from the same two fields so equal objects hash alike; refcode "A" (hash 65) with seqno
     * 3 gives 65*100+3 = 6503.
     */
    public int hashCode() {
        return getRefcode().hashCode() * 100 + getSeqno();
    }
}
