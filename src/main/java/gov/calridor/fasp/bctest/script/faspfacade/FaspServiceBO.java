/*
 * Backs the test-script facade with lookups and data operations on the FASP database. Its DAOs,
 * dictionary service, data source and identity service are supplied through setters and must be
 * set before any method that uses them runs. Lookups by code build HQL with quotes doubled and
 * return the first match. Code/ID conversion is delegated to the dictionary service. Raw SQL goes
 * through JdbcTemplate or the bctype DAO. General ledger data for a year is cleared with a fixed
 * batch of deletes.
 */
package gov.calridor.fasp.bctest.script.faspfacade;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.bc.bctype.dao.BctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dao.ElementDAO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.pa.vouchertype.dao.VoucherTypeDAO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.SQLParser;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.Assert;

public class FaspServiceBO {
    private BctypeDAO bctypeDAO;
    private ElementDAO elementDAO;
    private VoucherTypeDAO voucherTypeDAO;
    private IDictionaryService dictionaryService;   //字典服务
    private DataSource dataSource;
    private IUserIdentityService userIdentityService;
    
    
    /**
     * 获得交易令
     * 
     * @param code
     * @return
     * @throws AppException
     */
    public BctypeDTO getBctype(String code) throws AppException {
        // The code is quoted into the HQL after escapeHql doubles its single quotes, so ab'c is
        // matched as 'ab''c'. An empty result makes Spring's Assert throw IllegalArgumentException
        // rather than AppException, and when there are several matches only the first is returned.
        List list = bctypeDAO.find("from BctypeDTO where code='" + escapeHql(code) + "'");
        Assert.notEmpty(list, "找不到交易令 CODE=" + code);
        return (BctypeDTO) list.get(0);
    }
    
    public AccountNode getAccountNode(String code) throws AppException {
        // Same lookup pattern restricted to enum items of element ACCOUNTNODE; the first match is
        // wrapped in an AccountNode.
        List list = elementDAO
                .find("from EnumItemDTO where elementcode='ACCOUNTNODE' and code='" + escapeHql(code)
                        + "'");
        Assert.notEmpty(list, "找不到节点 CODE=" + code);
        EnumItemDTO item = (EnumItemDTO) list.get(0);
        return new AccountNode(item);
    }

    /**
     * 获得控制类型
     * 
     * @param code
     * @return
     * @throws AppException
     */
    public EnumItemDTO getCtrllevel( String code) throws AppException {
        // Same lookup pattern restricted to enum items of element CTRLLEVEL; the item itself is
        // returned.
        List list = elementDAO.find("from EnumItemDTO where elementcode='CTRLLEVEL' and code='"
                        + escapeHql(code) + "'");
        Assert.notEmpty(list, "找不到控制类型 CODE=" + code);
        return (EnumItemDTO) list.get(0);
    }

    /**
     * 通过凭证编号获取凭证类型ID
     * @param vchCode 凭证编号
     * @return 凭证类型ID
     * @throws AppException
     */
    public int getVchtypeid(String vchCode) throws AppException {
        return this.voucherTypeDAO.findVchTypeByVchCode(vchCode).getVchtypeid();
    }

    /**
     * 将字段的code翻译成id
     * 
     * @param tableCode
     * @param list
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    public List convertCodeToID(String tableCode, List list) throws AppException {
        try {
            // The conversion result map is only passed to checkConvertResult and is not returned.
            // The method hands back the same list reference it received.
            Map convertResults = this.dictionaryService.convertCodeToID(tableCode, list);
            this.dictionaryService.checkConvertResult(convertResults);
            return list;
        } catch (AppException e) {
            e.printStackTrace();
            throw new AppException("0", e.getMessage());
        }
    }

    /**
     * 将字段的id转化为code
     * 
     * @param tableCode
     * @param list
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    public List convertIdToCode(String tableCode, List list) throws AppException {
        try {
            Map convertResults = this.dictionaryService.convertIDToCode(tableCode, list);
            this.dictionaryService.checkConvertResult(convertResults);
            return list;
        } catch (AppException e) {
            e.printStackTrace();
            throw new AppException("0", e.getMessage());
        }
    }
    
    /**
     * 执行SQL语句
     * @param sql
     * @throws AppException
     */
    public void executeSQL(String sql) throws AppException {
        // A new JdbcTemplate is built on the injected data source for every call.
        JdbcTemplate jt = new JdbcTemplate(dataSource);
        jt.execute(sql);
    }
    
    /**
     * 使用SQL检索数据记录
     * @param sql SQL脚本
     * @return Map的集合
     */
    @SuppressWarnings("unchecked")
    public List queryForList(String sql) throws AppException {
        // The query goes through the bctype DAO with no bind parameters, and each row comes back
        // as a Map.
        return this.bctypeDAO.executeQuery2(sql, null);
    }

    public Map findUniqueEntity(String tableName, String filters) throws AppException {
        // The filters are appended verbatim after "where": table t_x with filters code='01' gives
        // "select * from t_x where code='01'".
        String sql = "select * from " + tableName + " where " + filters;
        List result = queryForList(sql);
        // The method requires exactly one row. Zero rows or more than one both throw AppException
        // with code "0" and the full SQL in the message.
        if(CollectionUtils.isEmpty(result)) {
            throw new AppException("0", "未发现纪录:" + sql);
        }

        if(result.size() > 1) {
            throw new AppException("0", "发现多条纪录:" + sql);
        }

        return (Map) result.get(0);
    }

    /**
     * 清空总帐的数据
     * @param year
     */
    public void clearupGLByYear(String year) throws AppException {
        // If the wait is interrupted, the stack trace is printed and clearing still goes ahead.
        try {
            //等待4秒后才开始清除数据
            Thread.currentThread().sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // In deploy mode 1, MultiDataSource's current and login data source are both switched to
        // the one keyed by the year before the template is built, so the deletes run against that
        // year's source.
        if (Globals.DEPLOY_MODE == 1) {
            MultiDataSource.setCurrentDS(year);
            MultiDataSource.setLoginDS(year);
        }
        JdbcTemplate jt = new JdbcTemplate(dataSource);
        //查询加锁表，使事务隔离,以等待脚本执行前的锁执行完毕
        String sLock = "update t_pubsystemset a set a.isused = isused where a.paramcode = 'init'";
        jt.execute(sLock);
        String[] sqls = readScheme("clearup.txt");
        // Each delete is rewritten in place by SQLParser.appendUserPrefix before the batch is
        // sent.
        for (int i = 0; i < sqls.length; i++) {
            sqls[i] = SQLParser.appendUserPrefix(sqls[i]);
        }
        // All 33 delete statements are sent as one JDBC batch.
        jt.batchUpdate(sqls);
    }
    
    public void login(String username, String password,String year) throws AppException {
        try {
            // Any exception from login, checked or unchecked, is rethrown as AppException with
            // code "0" and the original message.
            this.userIdentityService.login(username, password, year);
        } catch (Exception e) {
            throw new AppException("0", e.getMessage());
        }
    }
    
    public Map getDatasources() {
        return MultiDataSource.getDatasources();
    }

    /**
     * 转义HQL字符串常量中的单引号
     */
    private static String escapeHql(String value) {
        // Null passes through unchanged; otherwise each ' becomes '' so the value stays inside an
        // HQL string literal.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 返回清空总帐数据所用的SQL语句，参数未被使用
     */
    private static String[] readScheme(String txtName) {
        // A new array is built on every call, so the in-place prefixing done by clearupGLByYear
        // never carries over into a later call.
        String[] schemes = {"DELETE FROM t_glrecord", "DELETE FROM t_glrecordbdg",
                "DELETE FROM t_glrecord_01", "DELETE FROM t_glrecord_02", "DELETE FROM t_glrecord_03",
                "DELETE FROM t_glrecord_04", "DELETE FROM t_glrecord_05", "DELETE FROM t_glrecord_06",
                "DELETE FROM t_glrecord_07", "DELETE FROM t_glrecord_08", "DELETE FROM t_glrecord_09",
                "DELETE FROM t_glrecord_10", "DELETE FROM t_glvoucher", "DELETE FROM t_glvoucherbdg",
                "DELETE FROM t_glvoucher_01", "DELETE FROM t_glvoucher_02", "DELETE FROM t_glvoucher_03",
                "DELETE FROM t_glvoucher_04", "DELETE FROM t_glvoucher_05", "DELETE FROM t_glvoucher_06",
                "DELETE FROM t_glvoucher_07", "DELETE FROM t_glvoucher_08", "DELETE FROM t_glvoucher_09",
                "DELETE FROM t_glvoucher_10", "DELETE FROM t_glbdgctrl", "DELETE FROM t_glbdgrelation",
                "DELETE FROM t_glplanctrl", "DELETE FROM t_glplanrelation", "DELETE FROM t_glencctrl",
                "DELETE FROM t_glflexctrldetail", "DELETE FROM t_glflexctrl", "DELETE FROM t_glstatdata",
                "DELETE FROM t_pubasynchmessage"};

        return schemes;
    }
    /**
     *
     * @param bctypeDAO
     *            要设置的 bctypeDAO
     */
    public void setBctypeDAO(BctypeDAO bctypeDAO) {
        this.bctypeDAO = bctypeDAO;
    }
    /**
     *
     * @param dataSource
     *            要设置的 dataSource
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
    /**
     * @param dictionaryService
     *            要设置的 dictionaryService
     */
    public void setDictionaryService(IDictionaryService dictionaryService) {
        this.dictionaryService = dictionaryService;
    }
    /**
     *
     * @param elementDAO
     *            要设置的 elementDAO
     */
    public void setElementDAO(ElementDAO elementDAO) {
        this.elementDAO = elementDAO;
    }
    /**
     * 
     * @param voucherTypeDAO 要设置的 voucherTypeDAO
     */
    public void setVoucherTypeDAO(VoucherTypeDAO voucherTypeDAO) {
        this.voucherTypeDAO = voucherTypeDAO;
    }

    /**
     * @param userIdentityService 要设置的 userIdentityService
     */
    public void setUserIdentityService(IUserIdentityService userIdentityService) {
        this.userIdentityService = userIdentityService;
    }
}
