/*
 * Replaces a FASP table with a view that combines its old rows with rows from a FASP2 table. The
 * method builds two SELECT lists over the same column order. The first reads the original table
 * under its renamed "_del" name. The second reads the FASP2 table, substituting values for columns
 * it lacks. It then renames the original table and creates a view under the original name that
 * joins both selects with UNION ALL.
 */
package gov.calridor.fasp2.fi.fijoin.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fi.util.FiUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

public class FiJoinDDLService implements IFijoinDDLService {

    /**
     * 执行DDL所用的dao
     */
    Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");

    public boolean updateTableView(List<String> faspColList, List<String> fasp2ColList, String faspTable, String fasp2Table)
            throws AppException {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = new StringBuilder();
        sb.append("select ");
        sb1.append("select ");
        // faspColList sets the column order for both selects, which keeps the two halves of the
        // UNION ALL the same width and order.
        for (String columnCode : faspColList) {
            sb.append(new StringBuilder(String.valueOf(columnCode)).append("  as ").append(columnCode).append(" ,").toString());
            // fasp2表中存在的列取原列,不存在的列补null
            if (fasp2ColList.contains(columnCode)) {
                if ("COLUMNID".equalsIgnoreCase(columnCode)) {
                    // 取序列值作为COLUMNID
                    Integer columnid = FiUtil.getSequence();
                    sb1.append(columnid + " as " + columnCode + " ,");
                } else if ("DATALENGTH".equalsIgnoreCase(columnCode)) {
                    // DATALENGTH is converted with to_number.
                    sb1.append(" to_number(").append(columnCode).append(") as ").append(columnCode).append(" ,");
                } else {
                    sb1.append(new StringBuilder(String.valueOf(columnCode)).append(" as ").append(columnCode).append(" ,").toString());
                }
            } else {
                sb1.append(new StringBuilder(" null as ").append(columnCode).append(" ,").toString());
            }
        }

        // Removes the trailing comma left by the last column.
        String sql = sb.substring(0, sb.length() - 1);
        String sql1 = sb1.substring(0, sb1.length() - 1);

        // 将原表重命名为_del
        String faspTableDel = new StringBuilder(String.valueOf(faspTable)).append("_del").toString();
        sql = new StringBuilder(sql).append(" from ").append(faspTableDel).toString();
        sql1 = new StringBuilder(sql1).append(" from  ").append(fasp2Table).toString();
        // The rename must run before the view is created, because the view takes the table's
        // original name and reads the renamed copy.
        dao.execute(new StringBuilder(" rename ").append(faspTable).append(" to ").append(faspTableDel).toString());
        // 创建新视图
        sql = new StringBuilder("create or replace view ").append(faspTable).append("  as ").append(sql).append(" union all ").append(sql1).toString();
        dao.execute(sql);
        // Returns true whenever both statements ran without throwing.
        return true;
    }

}
