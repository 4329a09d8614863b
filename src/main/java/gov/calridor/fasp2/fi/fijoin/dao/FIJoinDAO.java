/*
 * Reads and writes join platform records in FASP_T_FIJOIN, and also reads and updates the pending
 * element list in fasp_t_firegistds and the enum table list in fasp_t_fienumtable. Each query
 * builds its SQL with the table constant and binds values as ? parameters. Rows are mapped onto
 * FIJoinDTO through getRowMapper, or returned as column maps from queryForList. The column sets
 * differ by method. Only the guid lookup selects isregist, the insert leaves isregist unset, and
 * the update writes only joinip, isupdate and isregist.
 */
package gov.calridor.fasp2.fi.fijoin.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FIJoinDAO extends Fasp2DaoSupport {

    /**
     * Shared by the join-platform queries. The registration and enum-table queries name their own
     * tables inline.
     */
    private static final String TABLENAME = "FASP_T_FIJOIN";

    public FIJoinDAO() {
    }

    /**
     * 获取所有对接平台数据
     *
     * @return
     * @throws AppException
     */
    public List<FIJoinDTO> getFIJoins()
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append(" select guid, code,joinip,province,year,isupdate ");
        sb.append(" from " + TABLENAME);
        String sql = sb.toString();
        // Returns every row without a filter or ordering. The isregist column is not selected, so
        // that field is left unmapped on these DTOs.
        return (List<FIJoinDTO>) query(sql, getRowMapper(FIJoinDTO.class, null));
    }

    /**
     * 根据guid获取对接平台数据
     *
     * @param guid
     * @return
     * @throws AppException
     */
    public FIJoinDTO getFIJoinByGuid(String guid)
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append(" select guid, code,joinip,province,year,isupdate,isregist ");
        sb.append(" from " + TABLENAME + " ");
        sb.append(" where guid = ?");
        String sql = sb.toString();
        // The guid is bound as a parameter. If several rows match, the first one the database
        // returns wins, and null means no match.
        List<FIJoinDTO> ls = (List<FIJoinDTO>) query(sql, guid, getRowMapper(FIJoinDTO.class, null));
        // An empty result yields null, so callers must check before using the DTO.
        if (ls.size() > 0) return ls.get(0);
        return null;
    }

    /**
     * 根据code获取对接平台数据
     *
     * @param code
     * @return
     * @throws AppException
     */
    public FIJoinDTO getFIJoinByCode(String code)
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append(" select guid, code,joinip,province,year,isupdate ");
        sb.append(" from " + TABLENAME + " ");
        sb.append(" where code = ?");
        String sql = sb.toString();
        // Same first-or-null rule as the guid lookup, but isregist is not selected here.
        List<FIJoinDTO> ls = (List<FIJoinDTO>) query(sql, code, getRowMapper(FIJoinDTO.class, null));
        if (ls.size() > 0) return ls.get(0);
        return null;
    }

    /**
     * 保存对接平台
     *
     * @param fijoindto
     * @throws AppException
     */
    public void saveFIJoin(FIJoinDTO fijoindto)
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append(" insert into " + TABLENAME + "(guid,code,joinip,province,year,isupdate) ");
        sb.append(" values(?,?,?,?,?,?)");
        String sql = sb.toString();
        // getYear() must be non-null because toString() is called on it. The service's saveFIJoin
        // fills year before it gets here. Code, province and year are written only on insert,
        // since updateFIJoin never changes them.
        Object[] args = {
                fijoindto.getGuid(), fijoindto.getCode(),
                fijoindto.getJoinip(), fijoindto.getProvince(),
                fijoindto.getYear().toString(), fijoindto.isUpdate()
        };
        update(sql, args);
    }

    /**
     * 更新对接平台
     *
     * @param fijoindto
     * @throws AppException
     */
    public void updateFIJoin(FIJoinDTO fijoindto)
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append("update " + TABLENAME + " set joinip = ?,isupdate=?,isregist=? ");
        sb.append("where guid = ?");
        String sql = sb.toString();
        // Argument order must follow the placeholders: joinip, isupdate, isregist, then guid in
        // the where clause.
        Object[] args = {fijoindto.getJoinip(), fijoindto.isUpdate(), fijoindto.isRegist(), fijoindto.getGuid()};
        update(sql, args);
    }

    /**
     * 删除对接平台
     *
     * @param guid
     * @throws AppException
     */
    public void delFIJoinByGuid(String guid)
            throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append("delete from " + TABLENAME + " ");
        sb.append("where guid = ?");
        String sql = sb.toString();
        // Deleting a guid that is not present changes no rows, and nothing here reports that.
        update(sql, guid);
    }

    /**
     * 获取待注册的数据元素及其注册状态
     *
     * @return
     * @throws AppException
     */
    public List<Map<String, Object>> getRegistDatasets() throws AppException {
        StringBuffer sb = new StringBuffer();
        sb.append(" select guid,elementcode,canreplace, isregist from fasp_t_firegistds");
        String sql = sb.toString();
        // Each map carries guid, elementcode, canreplace and isregist. FIJoinService keeps the
        // elements whose isregist reads as "0".
        List<Map<String, Object>> list = this.queryForList(sql);
        return list;
    }

    /**
     * 将数据元素标记为已注册
     *
     * @return
     * @param elementcode
     * @throws AppException
     */
    public boolean updateRegistDatasets(String elementcode) throws AppException {
        StringBuffer sb = new StringBuffer();
        sb.append("update fasp_t_firegistds set isregist=1");
        sb.append(" where elementcode= ?");
        String sql = sb.toString();
        // Sets isregist to 1 for every row with this element code. The method returns true whether
        // or not any row matched.
        this.update(sql, elementcode);
        return true;
    }

    /**
     * 获取枚举表
     *
     * @return
     * @throws AppException
     */
    public List<String> getEnumTables() throws AppException {
        StringBuffer sb = new StringBuffer();
        sb.append(" select tablecode from fasp_t_fienumtable");
        String sql = sb.toString();
        List<Map<String, Object>> list = this.queryForList(sql);
        List<String> enumTableList = new ArrayList<String>();
        // Keeps only the tablecode column as a String, in the order the query returns it.
        // FIJoinService uses the list to decide whether a dataset source gets an elementcode
        // filter.
        for (Map<String, Object> map : list) {
            String tablecode = (String) map.get("tablecode");
            enumTableList.add(tablecode);
        }
        return enumTableList;
    }

}
