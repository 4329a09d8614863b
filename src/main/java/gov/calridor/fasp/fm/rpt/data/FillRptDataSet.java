/*
 * Builds a dataset of element names for a COA compages rule. The value of the report parameter
 * COACompagesRule (in any case) is split on dots into element codes. Each code is looked up in
 * t_glcolumn through its own short-lived connection. One row holding the name and the code's
 * position is then appended per code. Any error is wrapped in a DataException.
 */
package gov.calridor.fasp.fm.rpt.data;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.processor.BuildinDataInitiator;
import com.jiuqi.ezReport.data.processor.DataInitEvent;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.sql.OutputDataSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FillRptDataSet implements BuildinDataInitiator {

    public void fillDataset(OutputDataSet dataSet, DataInitEvent event)
            throws DataException {
        //报表
        Report rep = event.getReport();

        //输入的参数集合
        Parameters params = rep.getParameters();

        //如果没有参数，则直接返回
        if (params == null || params.size() < 1)
            return;

        //循环参数，得到：1.COACompagesRule
        for (int i = 0; i < params.size(); i++) {
            Parameter param = params.get(i);
            String paramName = param.getName();
            if (paramName.equalsIgnoreCase("COACompagesRule")) {
                String paramValue = param.getValue();
                String[] elementCodes = interceptStr(paramValue);

                for (int idx = 0; idx < elementCodes.length; idx++) {
                    String val = elementCodes[idx];
                    try {
                        //得到连接
                        Connection conn = event.getDataSource().getConnection();
                        //得到字段的名字
                        String elementName;
                        try {
                            elementName = getElementName(val, conn);
                        } finally {
                            // The connection is closed right after the lookup, whether or not it
                            // succeeded, so every code opens and closes its own connection.
                            conn.close();
                        }

                        //填入数据集
                        dataSet.open();
                        dataSet.append();
                        dataSet.setString("ELEMENTNAME", elementName);
                        // coaorder is the zero-based position of the code in the rule. For
                        // example, with "A.B.C" the codes A, B and C get 0, 1 and 2.
                        dataSet.setInt("coaorder", idx);
                        dataSet.post();


                    } catch (Exception e) {
                        throw new DataException("设置内建数据集出错!", e);
                    }
                }
            }
        }
    }

    /**
     * The character class makes the dot literal rather than regex "any character", so
     * "AGENCY.FUND" yields two codes. String.split drops trailing empty strings, so "A.B." gives
     * two codes, while "A..B" gives an empty middle code.
     */
    private String[] interceptStr(String paramValue) {
        //按'.'拆分得到元素编码
        String regex = "[.]";
        return paramValue.split(regex);
    }

    /**
     * Binds the code as a parameter and reads only the first matching row. A code with no match
     * returns an empty string, which still produces a dataset row.
     */
    private String getElementName(String elementcode, Connection conn) throws SQLException {
        //根据编码，得到名字;
        StringBuffer sql = new StringBuffer(100);
        sql.append("select a.elementname from t_glcolumn a where a.sourceelement=?");

        String elementname = "";

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(1, elementcode);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                elementname = rs.getString("elementname");
            }
        } finally {
            if (pstmt != null)
                pstmt.close();
            if (rs != null)
                rs.close();
        }

        return elementname;

    }
}
