/*
 * Reads and writes join platform records in table FASP_T_FIJION, whose address column is jionip,
 * and maps rows onto FIJoinDTO. Each method builds SQL from the table constant with bound ?
 * parameters. Lookups return the first row or null. Inserts store guid, code, address, province
 * and year, and updates change only the address.
 */
package gov.calridor.fasp2.fi.fijoin.dto;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

public class FIJoinDAO extends Fasp2DaoSupport {

    private static final String TABLENAME = "FASP_T_FIJION";

    public FIJoinDAO() {
    }

    public List<FIJoinDTO> getFIJions()
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append(" select guid, code,jionip,province,year ");
        sb.append(" from " + TABLENAME);
        String sql = sb.toString();
        // Selects no isupdate or isregist columns, so those DTO fields stay unmapped.
        return (List<FIJoinDTO>) query(sql, getRowMapper(FIJoinDTO.class, null));
    }

    public FIJoinDTO getFIJionByGuid(String guid)
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append(" select guid, code,jionip,province,year ");
        sb.append(" from " + TABLENAME + " ");
        sb.append(" where guid = ?");
        String sql = sb.toString();
        List<FIJoinDTO> ls = (List<FIJoinDTO>) query(sql, guid, getRowMapper(FIJoinDTO.class, null));
        if (ls.size() > 0) return ls.get(0);
        return null;
    }

    public void saveFIJion(FIJoinDTO fijiondto)
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append(" insert into " + TABLENAME + "(guid,code,jionip,province,year) ");
        sb.append(" values(?,?,?,?,?)");
        String sql = sb.toString();
        // The DTO's joinip goes into the jionip column. getYear() must be non-null, since
        // toString() is called on it.
        Object[] args = {fijiondto.getGuid(), fijiondto.getCode(), fijiondto.getJoinip(), fijiondto.getProvince(), fijiondto.getYear().toString()};
        update(sql, args);
    }

    public void updateFIJion(FIJoinDTO fijiondto)
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append("update " + TABLENAME + " set jionip = ? ");
        sb.append("where guid = ?");
        String sql = sb.toString();
        // The first placeholder is jionip and the second is the guid in the where clause.
        Object[] args = {fijiondto.getJoinip(), fijiondto.getGuid()};
        update(sql, args);
    }

    public void delFIJionByGuid(String guid)
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append("delete from " + TABLENAME + " ");
        sb.append("where guid = ?");
        String sql = sb.toString();
        update(sql, guid);
    }
}
