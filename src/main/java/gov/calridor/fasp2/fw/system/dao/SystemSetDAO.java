/*
 * Loads and bulk-replaces rows of configuration tables for years, domains, applications,
 * administrative divisions, tablespace mapping and system parameters, then runs a partition
 * procedure and materialized view refreshes. Each getter passes a table and a sort clause to the
 * private query helper. Each save method hands its row maps to saveAll, which empties the target
 * table and batch-inserts the new rows. isSaving starts a SaveYearAndFinancial thread that prints
 * a waiting message to the console about every half second, and stops it in a finally block once
 * the database work ends or fails.
 */
package gov.calridor.fasp2.fw.system.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;

import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemSetDAO extends Fasp2DaoSupport {


    /**
     * Builds the insert column list from the first row's keys only, so every row is read with that
     * same column set, and an empty list fails at dto.get(0). Removing the four UI keys through
     * keySet also removes them from that first map.
     */
    private int saveAll(List<? extends Map> dto, String tabcode) throws AppException {

        if (tabcode == null) {
            throw new AppException("11000200", "tablecode不存在");
        }

        StringBuilder vchsql = new StringBuilder();
        StringBuilder valuesql = new StringBuilder();

        vchsql.append("insert into ").append(tabcode).append("(");
        List list = new ArrayList();
        Set<String> tableColumn = dto.get(0).keySet();
        tableColumn.remove("_sortid");
        tableColumn.remove("_locationposition");
        tableColumn.remove("update");
        tableColumn.remove("check");
        for (String column : tableColumn) {
            // Column names are concatenated into the SQL text, so each one must pass isColumnName
            // before it is used.
            if (!isColumnName(column)) {
                throw new AppException("11000200", "列名不合法:" + column);
            }
            vchsql.append(column).append(",");
            valuesql.append("?,");
        }
        // Drops the trailing comma, so with columns a and b the statement becomes insert into
        // t(a,b)values(?,?).
        vchsql.delete(vchsql.length() - 1, vchsql.length());

        vchsql.append(")values(");
        vchsql.append(valuesql.delete(valuesql.length() - 1, valuesql.length()));
        vchsql.append(")");


        for (Map row : dto) {
            List listDto = new ArrayList();
            for (String key : tableColumn) {
                // Values are looked up by the lowercased key, so a column key CODE reads
                // row.get("code"). Enum values are bound as their toString text.
                Object o = row.get(key.toLowerCase());
                if (o instanceof Enum) {
                    listDto.add(o.toString());
                } else {
                    listDto.add(o);
                }
            }

            list.add(listDto);
        }


        // All existing rows are deleted before the batch insert, so the saved list becomes the
        // table's entire contents.
        this.update(new StringBuilder("delete from ").append(tabcode).toString());
        this.batchSingnalUpdate(vchsql.toString(), list);


        return list.size();
    }

    /**
     * Accepts a letter followed by letters, digits, _, $ or #. For example, p#fasp passes, while
     * 1code or a name containing a space fails.
     */
    private static boolean isColumnName(String column) {
        return column != null && column.matches("\\p{L}[\\p{L}\\p{N}_$#]*");
    }

    /**
     * The table argument is concatenated as-is, so it may carry a where clause before the order by
     * is appended, as querySystemset does.
     */
    private List<FaspDTO> query(String table, String order) throws AppException {
        return this.query(new StringBuilder("select * from ").append(table).append(" order by ").append(order).toString(), this.getRowMapper(FaspDTO.class));
    }

    public List<FaspDTO> getYear() throws AppException {
        return query("fw_t_year", "year");
    }

    public List<FaspDTO> getDomain() throws AppException {
        return query("fw_t_sysdomain", "islocal desc,appid");
    }

    public List<FaspDTO> getApp() throws AppException {
        return query("fw_t_sysapp", "appid");
    }

    public List<FaspDTO> getAdmdiv() throws AppException {
        return query("fw_t_admindiv", "code");
    }

    public List<FaspDTO> getSpace() throws AppException {
        return query("fasp_t_dictablespacecompare", "year,province");
    }

    public void saveYear(List<Map> list) throws AppException {
        saveAll(list, "fw_t_year");
    }

    public void saveDomain(List<Map> list) throws AppException {
        saveAll(list, "fw_t_sysdomain");
    }

    public void saveAdmdiv(List<Map> list) throws AppException {
        saveAll(list, "fw_t_admindiv");
    }

    public void saveSpace(List<Map> list) throws AppException {
        saveAll(list, "fasp_t_dictablespacecompare");
    }

    /**
     * Lists only parameters with edittype 1 or 2, with type 2 first.
     */
    public List<FaspDTO> querySystemset() throws AppException {
        return query("fw_t_systemset where edittype=1 or edittype=2", "edittype desc,paramcode");
    }

    //查询默认年度
    public List<FaspDTO> queryDefYear() throws AppException {
        return super.query("select * from fw_t_year where isdefault='1'", this
                .getRowMapper(FaspDTO.class));
    }

    /**
     * 1、保存前要新增的预算年度和财政
     * 2、刷新以下表视图p#fasp_t_pup + 数据状态启用和封存/ p#fasp_t_pupagency
     */
    public boolean isSaving(RCPConsole console) {
        boolean bl = true;
        SaveYearAndFinancial yf = new SaveYearAndFinancial(console);

        yf.start();
        // Runs the dsr_partition_entrance procedure, records the AddYearOrPro sync status, then
        // refreshes the dependent views. Any exception skips the remaining steps and makes the
        // result false.
        try {


            //过程执行
            execute(" begin dsr_partition_entrance; end; ");
            DicUtil.setSyncAppStatus("", DicUtil.SyncStatus.AddYearOrPro);
            //视图刷新
            String sql = " select distinct mview_name as name   from user_mview_detail_relations t   where (t.DETAILOBJ_NAME in           (select 'P#FASP_T_PUP' || aa.code              from fasp_t_dicds aa             where (aa.typeguid like '1%' or aa.typeguid like '2%')               and (aa.status = '1' or aa.status = '2'))         or t.DETAILOBJ_NAME = 'P#FASP_T_PUPAGENCY' )    and t.DETAILOBJ_TYPE = 'TABLE' ";
            // Finds distinct materialized views built on P#FASP_T_PUPAGENCY, or on P#FASP_T_PUP
            // followed by a dictionary code whose typeguid starts with 1 or 2 and whose status is
            // 1 or 2.
            List<java.util.Map<String, Object>> mviewNames = queryForList(sql);
            if (mviewNames != null && mviewNames.size() > 0) {
                for (java.util.Map<String, Object> map : mviewNames) {
                    // Each view gets a complete refresh ('C'), one at a time in query order.
                    execute(new StringBuilder("BEGIN DBMS_MVIEW.REFRESH('")
                            .append(map.get("name")).append("','C'); end; ").toString());
                }
            }
        } catch (Exception e) {
            bl = false;
            System.out.println(new StringBuilder("錯誤錯誤---------------------").append(e.toString()).toString());
            e.printStackTrace();
        } finally {
            System.out.println("finally---------------------");
            yf.dostop();
        }

        System.out.println("\u6700\u540e\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
        return bl;
    }

    /**
     * Progress reporter bound to one console, which keeps printing until dostop clears running.
     */
    class SaveYearAndFinancial extends Thread {

        boolean running = true;
        RCPConsole console = null;

        public SaveYearAndFinancial(RCPConsole console) {
            this.console = console;
        }

        public void run() {
            while (running) {
                try {
                    // An interrupt only cuts the wait short; the loop goes on and still prints.
                    this.sleep(500);
                } catch (InterruptedException e) {
                }
                console.println("正在保存中,请耐心等待");
            }
        }

        public void dostop() {
            running = false;
        }
    }

}
