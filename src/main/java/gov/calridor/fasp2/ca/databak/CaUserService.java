/*
 * Backs up and restores users between fasp_t_causer and CAUSER.XML in a given directory through
 * AbstractDataBakService helpers, exporting every column.
 */
package gov.calridor.fasp2.ca.databak;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.databak.service.AbstractDataBakService;

import java.io.File;
import java.io.IOException;

public class CaUserService extends AbstractDataBakService  {
    /**
     * Users with status 3 are not exported, while imp deletes all users first, so an export then
     * import drops them.
     */
    private final String expsql = "select * from fasp_t_causer where status<>3";
    private static final String TABLE_NAME="CAUSER.XML";
    @Override
    public void imp(File file) throws Exception {
        //ca数据添加
        CommonJdbcDaoSupport.instanceDao().execute("delete fasp_t_causer");
        File f = new File(file,TABLE_NAME);
        this.save(f, "fasp_t_causer");
    }

    @Override
    public void exp(File file) throws AppException, IOException {
        //ca数据导出
        File f = new File(file,TABLE_NAME);
        this.createXml(f,expsql);
    }

    @Override
    public String getAppid() {
        return "fasp";
    }
}
