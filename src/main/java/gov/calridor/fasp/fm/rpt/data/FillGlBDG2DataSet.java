/*
 * Loads budget statistics into a report dataset by calling the Oracle function
 * PKG_GL_BDG.F_ORINGINALBUDGETSTAT for each report parameter named ctrlid (in any case), passing
 * the parameter value as an integer. The cursor the function returns is copied row by row: COL6 to
 * COL10 are converted to doubles and the other columns stay strings. Errors are printed and
 * surfaced as DataException.
 */
package gov.calridor.fasp.fm.rpt.data;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.processor.BuildinDataInitiator;
import com.jiuqi.ezReport.data.processor.DataInitEvent;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.sql.OutputDataSet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * 调用PKG_GL_BDG.F_ORINGINALBUDGETSTAT填充的数据集处理类
 */
public class FillGlBDG2DataSet implements BuildinDataInitiator {

    /**
     * Only parameters whose name is ctrlid do any work. If several such parameters exist, the
     * function is called and the dataset opened and closed once per match.
     */
    public void fillDataset(OutputDataSet dataset, DataInitEvent event)
            throws DataException {
        //报表
        Report report = event.getReport();
        //输入的参数集合
        Parameters params = report.getParameters();
        if (params == null || params.size() < 0)
            return;
        //循环参数，查找ctrlid
        for (int i = 0; i < params.size(); i++) {
            Parameter param = params.get(i);

            if (param.getName().equalsIgnoreCase("ctrlid")) {

                ResultSet rs = null;
                CallableStatement cstmt = null;
                Connection conn = null;
                try {
                    // The connection is taken from the data source on each ctrlid match and is
                    // closed in the finally block.
                    conn = event.getDataSource().getConnection();
                    StringBuffer sql = new StringBuffer(50);
                    // The leading ? is the function result and the one inside the parentheses is
                    // the ctrlid argument.
                    sql.append("{?=call PKG_GL_BDG.F_ORINGINALBUDGETSTAT(?)}");
                    cstmt = conn.prepareCall(sql.toString());
                    // 设置参数out的游标类型
                    cstmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
                    // If the ctrlid value is not an integer string, NumberFormatException is
                    // thrown, caught below and reported as a DataException.
                    cstmt.setInt(2, Integer.parseInt(param.getValue()));
                    cstmt.execute();
                    // The returned object is the Oracle REF CURSOR, usable as a ResultSet because
                    // CURSOR was registered as the out type above.
                    rs = (ResultSet) cstmt.getObject(1);
                    dataset.open();
                    while (rs.next()) {
                        dataset.append();
                        //用rs，填入对应的数据集，
                        dataset.setString("COL1", rs.getString("COL1"));
                        dataset.setString("COL2", rs.getString("COL2"));
                        dataset.setString("COL3", rs.getString("COL3"));
                        dataset.setString("COL4", rs.getString("COL4"));
                        dataset.setString("COL5", rs.getString("COL5"));
                        // The function must return parseable numbers here. A null or non-numeric
                        // string aborts the whole fill with a DataException.
                        dataset.setDouble("COL6", Double.parseDouble(rs.getString("COL6")));
                        dataset.setDouble("COL7", Double.parseDouble(rs.getString("COL7")));
                        dataset.setDouble("COL8", Double.parseDouble(rs.getString("COL8")));
                        dataset.setDouble("COL9", Double.parseDouble(rs.getString("COL9")));
                        dataset.setDouble("COL10", Double.parseDouble(rs.getString("COL10")));
                        dataset.setString("COL11", rs.getString("COL11"));
                        dataset.setString("COL12", rs.getString("COL12"));
                        // Each append/post pair adds one dataset row per cursor row.
                        dataset.post();
                    }
                    dataset.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new DataException("设置指标数据集错误", e);
                } finally {
                    try {
                        if (rs != null)
                            rs.close();
                        if (cstmt != null)
                            cstmt.close();
                        if (conn != null)
                            conn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures while closing resources are also reported as DataException with
                        // the same message.
                        throw new DataException("设置指标数据集错误", e);
                    }
                }
            }
        }
    }
}
