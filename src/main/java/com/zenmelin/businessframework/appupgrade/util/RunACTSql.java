/*
 * Runs SQL script resources on the bus database by wrapping each script's text in a temporary
 * stored procedure, then calling it and dropping it. runSql applies its two fixed scripts in
 * order, and readFromFile loads a classpath resource as GBK text joined into one line.
 */
package com.zenmelin.businessframework.appupgrade.util;

import com.zenmelin.businessframework.appupgrade.service.InstallManager;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class RunACTSql {
    private static final Logger logger = Logger.getLogger(RunACTSql.class);

    /**
     * Every runSQL call creates, calls and drops a procedure with this same name, so two runs at
     * once would share one procedure.
     */
    private static String PRONAME = "TRY_PROTEMP";

    public static void runSql() throws Exception {
        runSQL("/fasp/script/V2_3_1_0/fasp/30_HQBPM_01.sql");
        runSQL("/fasp/script/V2_3_1_0/fasp/31_HQBPM_02.sql");
    }

    /**
     * 执行存储过程
     *
     * @param filepath
     * @throws Exception
     */
    public static void runSQL(String filepath) throws Exception {
        String script = readFromFile(filepath);
        // A missing or unreadable resource is skipped quietly after readFromFile has logged it.
        if (script == null)
            return;
        // Only the header, a year variable declaration and the final end; are added, so the script
        // must supply the begin part and valid statements; create or replace overwrites any
        // earlier procedure of this name.
        String allSQL = "create or replace procedure "
                + PRONAME
                + " Authid Current_User as  "
                + "year varchar2(32) := '"
                + 2016
                + "'; "
                + script.replaceAll(
                "\r\n", " ") + " end;";
        String callSQL = "call " + PRONAME + "()";
        String dropSQL = "drop procedure " + PRONAME;

        // The three statements run in order; if the create or the call throws, the drop is not
        // reached and the procedure remains.
        CommonJdbcDaoSupport dao = InstallManager.newInstance().getDao("bus");
        dao.execute(allSQL);
        dao.execute(callSQL);
        dao.execute(dropSQL);
    }

    public static String readFromFile(String path) {
        StringBuffer sb = new StringBuffer();
        try {
            // Lines are joined with a space after each, so the result has no line breaks;
            // failures, including a missing resource, give null.
            InputStreamReader isr = new InputStreamReader(RunACTSql.class.getClassLoader().getResourceAsStream(
                    path), "GBK");
            BufferedReader reader = new BufferedReader(isr);
            String s = null;
            while ((s = reader.readLine()) != null) {
                sb.append(s).append(" ");
            }
            reader.close();
        } catch (Exception e) {
            logger.error("读取文件" + path + "时出错", e);
            return null;
        }
        return sb.toString();
    }

}
