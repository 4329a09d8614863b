/*
 * Backs up and restores role-menu links between fasp_t_carolemenu and CAROLEMENU.XML in a given
 * directory through AbstractDataBakService helpers; export takes all rows and columns.
 */
package gov.calridor.fasp2.ca.databak;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.databak.service.AbstractDataBakService;

import java.io.File;
import java.io.IOException;

public class CaRoleMenuBakService extends AbstractDataBakService {
    private final String expsql = "select * from fasp_t_carolemenu";
    private static final String TABLE_NAME="CAROLEMENU.XML";
    @Override
    public void imp(File file) throws Exception {
        //ca数据添加
        CommonJdbcDaoSupport.instanceDao().execute("delete fasp_t_carolemenu");
        // Import replaces: the table was cleared above, so rows absent from the file do not
        // survive.
        File f = new File(file,TABLE_NAME);
        this.save(f, "fasp_t_carolemenu");
    }

    @Override
    public void exp(File file) throws AppException, IOException {
//        ca数据导出
        File f = new File(file,TABLE_NAME);
        this.createXml(f,expsql);
    }

    @Override
    public String getAppid() {
        return "fasp";
    }
}
