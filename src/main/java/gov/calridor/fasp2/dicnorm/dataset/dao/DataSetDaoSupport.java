/*
 * Data access for normalized data-set records and the code tables they describe, built on the
 * framework DAO base class. Data-set rows are read from a base table or a view, scoped by a norm
 * version, and most reads hide rows whose status is 3. The check methods each run one aggregate
 * query that counts matching codes and sums the system flag. For a data set's own code table, one
 * method checks codes against a dash-separated coding mode, another derives level, parent and leaf
 * columns from code lengths and prefixes, and two more batch-update or soft-delete range rows.
 */
package gov.calridor.fasp2.dicnorm.dataset.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class DataSetDaoSupport extends Fasp2DaoSupport {

    private static final String TABLE_CODE = "FASP_T_NORMDS";

    private static final String VIEW_TABLE_CODE = "FASP_T_NORMDSVIEW";

    private static final String DATASETTYPE_CODE = "FASP_T_DICDSTYPE";

    public boolean addDataSet(DataSetDTO dto) throws AppException {
        // save returns the affected row count; only exactly one inserted row counts as success.
        int i = save(dto, TABLE_CODE);
        if (i == 1) {
            return true;
        }
        return false;
    }

    public boolean deleteDataSet(DataSetDTO dto) throws DataSetAppException, AppException {
        // Removal is by primary key through the base class; the method returns true whenever that
        // call does not throw.
        evictGUID(dto.getGuid(), TABLE_CODE);
        return true;
    }

    public boolean editDataSet(DataSetDTO dsDto) throws DataSetAppException, AppException {
        // Updates by the guid key using the table's cached column list, with an extra condition on
        // the DTO's norm version, so a row with the same guid in another version is untouched.
        this.updateByPK(Fasp2DaoCacheUtil.getTableColumn(TABLE_CODE), dsDto, "guid", TABLE_CODE,
                new StringBuilder("normversion='").append(dsDto.getNormversion()).append("'").toString());
        return true;
    }

    public List<Map<String, Object>> getDataSetAllInfo(String version) throws DataSetAppException, AppException {
        throw new RuntimeException("该方法没实现");
    }

    public boolean isTabNameExist(String tableName) {
        // Null or empty names return false without running a query.
        if (null == tableName || tableName.equals("")) {
            return false;
        } else {
            // Looks the upper-cased name up in the Oracle user_tables dictionary, so only tables
            // owned by the connected schema are found.
            String sql = new StringBuilder("select table_name from user_tables where table_name= '")
                    .append(tableName.toUpperCase()).append("'").toString();
            List list = queryForList(sql);
            if (null != list && (!list.isEmpty())) {
                return true;
            } else {
                return false;
            }
        }
    }

    public DataSetDTO getDataSetByGuid(String guid, String version) throws DataSetAppException, AppException {
        // Both version and guid must match; the first returned row is used, and no match gives
        // null rather than an exception.
        List<DataSetDTO> list = query(null, " normversion =? and guid =?", TABLE_CODE,
                new Object[] { version, guid }, null, null, DataSetDTO.class);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public boolean setDataSetStatus(DataSetDTO dto, DicEnum status) throws DataSetAppException, AppException {
        update("update [FASP_T_NORMDS] set status=? where guid=? and normversion = ?",
                new Object[] { Integer.valueOf(status.getValue()), dto.getGuid(), dto.getNormversion() });
        return true;
    }

    public Map<String, Boolean> checks(String version, Collection<String> codes) throws AppException {
        // The aggregate query returns a single row, so mapRow runs once and fills both keys.
        final String where = createInSql("CODE", codes);
        final Map<String, Boolean> ret = new HashMap<String, Boolean>();
        query("select count(CODE) as CODE,sum(ISSYS) as ISSYS from [FASP_T_NORMDS] where  normversion =? and " + where,
                version, new RowMapper() {

                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        int count = rs.getInt("CODE");
                        int sum = rs.getInt("ISSYS");
                        // exist is true only when the row count equals the number of requested
                        // codes, e.g. three codes and a count of 3 gives true, a count of 2 gives
                        // false.
                        ret.put("exist", codes.size() == count);
                        // hassys is true when the ISSYS sum is zero; with no matching rows SUM is
                        // NULL, which getInt reads as 0, so it is also true then.
                        ret.put("hassys", sum == 0);
                        return null;
                    }

                });
        return ret;
    }

    public Map<String, Boolean> checkDataset(DataSetDTO dto) throws AppException {
        final Map<String, Boolean> ret = new HashMap<String, Boolean>();
        // A row conflicts if it has the same version and shares any one of guid, code or element
        // code; rows with status 3 are ignored.
        query("select count(CODE) as CODE,sum(ISSYS) as ISSYS from [FASP_T_NORMDS] where  normversion =? and (guid=? or code =? or elementcode=?) and status !=?",
                new Object[] { dto.getNormversion(), dto.getGuid(), dto.getCode(), dto.getElementcode(), "3" },
                new RowMapper() {

                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        int count = rs.getInt("CODE");
                        int sum = rs.getInt("ISSYS");
                        // noexist is true only when no conflicting row is found.
                        ret.put("noexist", count == 0);
                        ret.put("hassys", sum == 0);
                        return null;
                    }

                });
        return ret;
    }

    public List<DataSetDTO> getDataSet(String version) throws AppException {
        return query(null, " normversion =? and status !=? order by code", TABLE_CODE,
                new Object[] { version, "3" }, null, null, DataSetDTO.class);
    }

    public List<DataSetDTO> getDataSetView(String version) throws AppException {
        return query(null, " normversion =? and status !=? order by code", VIEW_TABLE_CODE,
                new Object[] { version, "3" }, null, null, DataSetDTO.class);
    }

    public List<DataSetDTO> getDataSetsByWhereSql(String wheresql, String version) throws AppException {
        // The caller's condition is wrapped in parentheses so an OR inside it cannot bypass the
        // version filter, e.g. a or b becomes (a or b) and normversion = ?. Status 3 rows are not
        // excluded here.
        return query(null, new StringBuilder("(").append(wheresql).append(") and normversion =? order by code")
                .toString(), TABLE_CODE, new Object[] { version }, null, null, DataSetDTO.class);
    }

    public List<DataSetDTO> getDataSetViewsByWhereSql(String wheresql, String version) throws AppException {
        return query(null, new StringBuilder("(").append(wheresql).append(") and normversion =? order by code")
                .toString(), VIEW_TABLE_CODE, new Object[] { version }, null, null, DataSetDTO.class);
    }

    public DataSetDTO getDataSetByElementcode(String elementcode, String version) throws AppException {
        List<DataSetDTO> list = query(null, " elementcode=? and normversion =? ", TABLE_CODE, new Object[] {
                elementcode, version }, null, null, DataSetDTO.class);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public List<DataSetTypeDTO> getAllDataSetTypes() throws AppException {
        // Only type rows whose guid starts with 1 are returned, ordered by guid, with no bind
        // parameters.
        String wheresql = " guid like '1%' order by guid";
        return query(null, wheresql, DATASETTYPE_CODE, (Object[]) null, null, null, DataSetTypeDTO.class);
    }

    public Long getVersion(String tabcode) {
        // nvl turns an empty table's null max into 0, so the result is max + 1, e.g. max 7 gives 8
        // and an empty table gives 1.
        List<Map> l = queryForList(new StringBuilder("select nvl(max(version),0) + 1 as V from ").append(tabcode)
                .toString());
        if (l == null || l.size() == 0) {
            return 1L;
        }
        return Long.valueOf(l.get(0).get("V").toString());
    }

    public String checkDsCodeMode(DataSetDTO dto) {
        String codemode = dto.getCodemode();
        // The coding mode lists per-level segment lengths separated by dashes, e.g. 2-2-3 means
        // codes of length 2, 4 and 7 at levels one to three.
        String[] num = codemode.split("-");
        String tablecode = dto.getTablecode();
        String dbtablename = tablecode;
        String sql = new StringBuilder(" select distinct(length(code)) length from ").append(dbtablename)
                .append(" where status <> '3' order by length ").toString();
        List<Map> numList = queryForList(sql);
        List<Integer> a = new ArrayList<Integer>();
        int lengthNum = 0;
        // More distinct code lengths than defined levels cannot fit the mode.
        if (numList.size() > num.length) {
            return " 代码表层码分层超过编码方式定义层数，请检查！  ";
        }
        // Each distinct length, ascending, must equal the running sum of segment lengths: with
        // mode 2-2-3, lengths 2 and 4 pass, lengths 2 and 5 fail at the second. Fewer lengths than
        // levels is allowed, and then a holds only that many cumulative lengths.
        for (int i = 0; i < numList.size(); i++) {
            lengthNum += Integer.parseInt(num[i]);
            a.add(Integer.valueOf(lengthNum));
            if (Integer.parseInt(numList.get(i).get("length").toString()) != lengthNum) {
                return " 代码表层码长度与 编码方式定义不符，请检查！  ";
            }
        }

        // One map per level, holding the codes already seen at that level.
        List<Map<String, String>> checkList = new ArrayList<Map<String, String>>();

        // Rows come shortest code first, so each parent level is filled before its children are
        // checked.
        sql = new StringBuilder(" select length(t.code) length,t.* from ").append(dbtablename)
                .append(" t where status <> '3' order by length(code)").toString();
        List<Map> resultList = queryForList(sql);
        for (Map m : resultList) {
            for (int j = 0; j < num.length; j++) {
                if (m.get("length").toString().equals(new StringBuilder().append(a.get(j)).toString())) {
                    // Levels are met in order, so a new map is appended the first time a level
                    // appears.
                    if (checkList.size() == j) {
                        Map<String, String> m1 = new HashMap<String, String>();
                        checkList.add(m1);
                    }
                    if (j != 0) {
                        // The parent is the prefix of the previous level's cumulative length, e.g.
                        // 0102001 under 2-2-3 has parent 0102; if that prefix was never recorded,
                        // the code is reported.
                        String s = m.get("code").toString().substring(0, a.get(j - 1));
                        if (checkList.get(j - 1).get(s) == null) {
                            return new StringBuilder(" 代码表中编码为").append(m.get("code").toString())
                                    .append("的数据不符合编码方式定义，请检查！ ").toString();
                        }
                    }
                    checkList.get(j).put(m.get("code").toString(), m.get("code").toString());
                    break;
                }
            }
        }
        // success means every check passed; each other return is a message for the user.
        return "success";
    }

    public void codeModeCalculate(DataSetDTO dto) {
        dto.getCodemode();
        String tablecode = dto.getTablecode();
        String dbtablename = tablecode;
        // 计算层码
        StringBuffer sqlbuffer = new StringBuffer();
        // Sets levelno to the dense rank of code length within each year among live rows, so
        // lengths 2, 4 and 7 give levels 1, 2 and 3; rows with status 3 find no match in the
        // subquery.
        sqlbuffer.append(new StringBuilder(" update ").append(dbtablename).append(" d ").toString());
        sqlbuffer.append(" set d.levelno = ");
        
        // 利用窗口函数：dense_rank()来计算层码
        sqlbuffer.append(" (select a.rn ");
        sqlbuffer.append(" from (select dense_rank() over(partition by year order by length(t.code)) rn, ");
        sqlbuffer.append(" t.guid, ");
        sqlbuffer.append(" t.code ");
        sqlbuffer.append(new StringBuilder(" from ").append(dbtablename).append(" t where status <> '3') a ").toString());
        sqlbuffer.append(" where a.guid = d.guid) ");
        execute(sqlbuffer.toString());

        // 获取层次值
        String sql = new StringBuilder(" select distinct(levelno) l from ").append(dbtablename)
                .append(" where status <> '3' order by l ").toString();
        // Parents are assigned level by level from the levelno values just written, so this must
        // follow the ranking update.
        List<Map> l = queryForList(sql);
        for (Map m : l) {
            // Top-level rows get superguid 0.
            if (m.get("l").toString().equals("1")) {
                execute(new StringBuilder(" update ").append(dbtablename)
                        .append(" d set d.superguid='0' where d.levelno='1' ").toString());
                continue;
            }
            int level = Integer.parseInt(m.get("l").toString());
            StringBuffer s = new StringBuffer();
            s.append(new StringBuilder(" update ").append(dbtablename).append(" d ").toString());
            s.append(" set d.superguid = ");
            s.append(" (select guid ");
            s.append(new StringBuilder(" from ").append(dbtablename).append(" t ").toString());
            s.append(new StringBuilder(" where t.levelno = '").append(level - 1).append("' ").toString());
            // The parent is the live row one level up in the same year whose code is a prefix of
            // this code, tested by instr returning 1.
            s.append(" and t.status <> '3' and t.year = d.year and instr(d.code, t.code) = 1) ");
            s.append(new StringBuilder(" where d.levelno = '").append(level).append("' ").toString());
            execute(s.toString());
        }
        // Every row is first marked a leaf, then rows named as some row's superguid are reset to
        // non-leaf; the second update only clears leaves, so this order is required.
        sql = new StringBuilder(" update ").append(dbtablename).append(" t set t.isleaf='1' ").toString();
        execute(sql);

        // 有下级的节点标记为非叶子节点
        sql = new StringBuilder(" UPDATE ").append(dbtablename)
                .append(" t SET isleaf = '0' WHERE isleaf = '1' AND EXISTS(SELECT 1 FROM ").append(dbtablename)
                .append(" x WHERE x.superguid = t.guid) ").toString();
        execute(sql);
    }

    public boolean editCancelRanges(DataSetDTO dto, Collection<DataSetRangeDTO> dtos, String version)
            throws DataSetAppException, AppException {
        // Reads the column definitions of the data set's code table for the given version through
        // the structure DAO from the service factory.
        StructureDaoSupport sdao = (StructureDaoSupport) ServiceFactory
                .getBean("fasp2.dicnorm.dataset.dao.structuredaosupport");
        String table = dto.getTablecode();
        List<DicColumnDTO> cols = sdao.queryCols(table, version);
        StringBuilder sb = new StringBuilder("update ");
        sb.append(table);
        List<List<Object>> arr = new ArrayList<List<Object>>();
        int index = 0;
        sb.append(" set ");
        // For each column except guid, appends a quoted assignment and adds that column's value to
        // one parameter list per range DTO, keeping each list in SET-clause order.
        for (DicColumnDTO d : cols) {
            // 忽略主键
            if ("guid".equalsIgnoreCase(d.getDbcolumncode().toLowerCase())) {
                continue;
            }
            sb.append(" ").append(new StringBuilder("\"").append(d.getDbcolumncode()).append("\"").toString())
                    .append("=?,");
            index = 0;
            for (DataSetRangeDTO m : dtos) {
                if (arr.size() == index) {
                    arr.add(new ArrayList<Object>());
                }
                List<Object> l = arr.get(index);
                Object o = m.get(d.getColumncode());
                // Enum values are bound as their string form.
                if (o instanceof Enum) {
                    l.add(o.toString());
                } else {
                    l.add(o);
                }
                index++;
            }
        }
        // Drops the trailing comma after the last assignment.
        sb.delete(sb.length() - 1, sb.length());
        // Only status 3 rows whose cancel time is after the user's selected year and whose year is
        // not after it are updated.
        sb.append(new StringBuilder(" where guid=? and status=3 and canceltime>").append(SecureUtil.getUserSelectYear())
                .append(" and year<=").append(SecureUtil.getUserSelectYear()).toString());
        index = 0;
        // Appends each DTO's guid last, matching the final placeholder, in the same iteration
        // order as above.
        for (DataSetRangeDTO dsrDto : dtos) {
            List<Object> l = arr.get(index++);
            l.add(dsrDto.getGuid());
        }
        batchSingnalUpdate(sb.toString(), arr);
        return true;
    }

    public void deleteDataSetRanges(String tablecode, List<DataSetRangeDTO> dtos) throws AppException {
        String currentProvince = SecureUtil.getUserSelectProvince();
        // All rows deleted in one call share the same new version number.
        Long version = this.getVersion(tablecode);
        List<List<Object>> deleteArgs = new ArrayList<List<Object>>();
        List<List<Object>> leafArgs = new ArrayList<List<Object>>();
        for (DataSetRangeDTO range : dtos) {
            // One range from a province other than the user's current one rejects the whole batch
            // before any update runs.
            if (!currentProvince.equals(range.getProvince())) {
                throw new DataSetAppException("11003619", "当前登录财政区划与值域对象财政区划不一致");
            }
            String dsrGuid = range.getGuid();
            List<Object> deleteRow = new ArrayList<Object>();
            deleteRow.add(version);
            deleteRow.add(dsrGuid);
            deleteArgs.add(deleteRow);
            List<Object> leafRow = new ArrayList<Object>();
            leafRow.add(currentProvince);
            leafRow.add(range.getSuperguid());
            leafRow.add(range.getSuperguid());
            leafArgs.add(leafRow);
        }
        // Soft delete: rows stay in the table with status 3 and the new version.
        batchSingnalUpdate(new StringBuilder("update ").append(tablecode)
                .append(" set status = 3, version = ? where guid = ?").toString(), deleteArgs);
        // Each range's parent is marked a leaf when no live child remains; the superguid is bound
        // twice, for the parent guid and the child count, and this must follow the deletes so
        // removed children no longer count.
        batchSingnalUpdate(new StringBuilder("update ").append(tablecode)
                .append(" set isleaf = '1' where province = ? and guid = ? and ").append("(select count(1) from ")
                .append(tablecode).append(" where superguid = ? and status !='3')=0").toString(), leafArgs);
    }
}
