/*
 * Manages account-set records and their auxiliary-detail and sub-ledger child rows, sitting
 * between callers and AcctsystypeDAO. Query methods default a blank filter to "1=1" and pass a SQL
 * where-clause string to the DAO; string values spliced into these clauses go through escapeSql
 * first. Save and modify methods stamp metadata on each row, write the child lists under the row's
 * guid, strip those lists from the row, and then insert or update every row in one DAO call.
 * Changing an existing set's account-code structure is refused when account classes already exist,
 * and the check methods test for references before a delete. Several query methods first set the
 * global year and province, which scopes the DAO calls that follow.
 */
package gov.calridor.fasp2.gl.acctsystype;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.account.bo.AccountClsBO;
import gov.calridor.fasp2.gl.acctsysset.AcctSysSetService;
import gov.calridor.fasp2.gl.appexception.GLAppException;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class AcctsystypeBO implements ISendReceive,IAcctsystypeService{
    private AcctsystypeDAO acctsystypeDAO;

    private AccountClsBO accountClsBO;

    /**
     * Getter method for property <tt>acctsysSetService</tt>.
     *
     * @return property value of acctsysSetService
     */
    public AcctSysSetService getAcctsysSetService() {
        return acctsysSetService;
    }

    /**
     * Setter method for property <tt>acctsysSetService</tt>.
     *
     * @param acctsysSetService value to be assigned to property acctsysSetService
     */
    @Resource(name = "fasp2.gl.acctsysset.AcctSysSetService")
    public void setAcctsysSetService(AcctSysSetService acctsysSetService) {
        this.acctsysSetService = acctsysSetService;
    }

    /**
     * Supplies the generated system tables for an app and account set; checkAcctsystype uses it to
     * block deletion of a set whose table structure has been generated.
     */
    private AcctSysSetService acctsysSetService;

    /**
     * Getter method for property <tt>accountClsBO</tt>.
     *
     * @return property value of accountClsBO
     */
    public AccountClsBO getAccountClsBO() {
        return accountClsBO;
    }

    /**
     * Setter method for property <tt>accountClsBO</tt>.
     *
     * @param accountClsBO value to be assigned to property accountClsBO
     */
    @Resource(name="fasp2.gl.accountcls.AccountClsBO")
    public void setAccountClsBO(AccountClsBO accountClsBO) {
        this.accountClsBO = accountClsBO;
    }

    /**
     * Getter method for property <tt>acctsystypeDAO</tt>.
     *
     * @return property value of acctsystypeDAO
     */
    public AcctsystypeDAO getAcctsystypeDAO() {
        return acctsystypeDAO;
    }

    /**
     * Setter method for property <tt>acctsystypeDAO</tt>.
     *
     * @param acctsystypeDAO value to be assigned to property acctsystypeDAO
     */
    @Resource(name = "fasp2.gl.acctsystype.AcctsystypeDAO")
    public void setAcctsystypeDAO(AcctsystypeDAO acctsystypeDAO) {
        this.acctsystypeDAO = acctsystypeDAO;
    }


    /**
     * 按代码和名称查询账套.
     *
     * @param codename the codename
     * @return the list
     */
    public List queryAcctsystypeByCodeName(String codename) {
        return this.getAcctsystypeDAO().queryAcctsystypeByCodeName(codename);
    }

    /**
     * A null or empty filter becomes "1=1", so the DAO returns every row instead of receiving an
     * empty where-clause.
     */
    @Override
    public List queryAcctsystype(String wherecause) {
        if (wherecause == null || wherecause.equals("")) {
            wherecause = "1=1";
        }
        return this.getAcctsystypeDAO().queryAcctsystype(wherecause);
    }

    public List queryAcctsystypeForTree(String wherecause) {
        if (wherecause == null || wherecause.equals("")) {
            wherecause = "1=1";
        }
        return this.getAcctsystypeDAO().queryAcctsystypeForTree(wherecause);
    }

    /**
     * Returns the auxiliary-detail rows stored under the given account-set guid.
     */
    public List queryAcctdetail(String acctsystype) throws AppException {
        return this.getAcctsystypeDAO().getAccountDetail(acctsystype);
    }

    public List queryledger(String acctsystype) throws AppException {
        return this.getAcctsystypeDAO().getLedger(acctsystype);
    }

    public AcctsystypeDTO queryAcctsystypeByGUID(String acctsystypeid) {
        return this.getAcctsystypeDAO().queryAcctsystypeByGUID(acctsystypeid);
    }

    /**
     * Inserts new account sets: each map gets a fresh guid plus creator, dates, area, province,
     * year and status "1" before its children are saved under that guid.
     */
    public List saveData(List acctsystypeinfor) throws AppException {
        List list = new ArrayList();
        List errorList = new ArrayList();
        for (int i = 0; i < acctsystypeinfor.size(); i++) {
            Map datamap = (Map) acctsystypeinfor.get(i);

            // The guid must be set here, because the detail and ledger rows saved below use it as
            // their acctsystype key.
            datamap.put("guid", GLUtil.createGUID());
            datamap.put("creater", acctsystypeDAO.getCurrentUserGuid());
            datamap.put("createdate", GLUtil.getCreatedate());
            datamap.put("admdiv", GLUtil.getAdmdiv());
            datamap.put("province", SecureUtil.getUserSelectProvince());
            datamap.put("year", SecureUtil.getUserSelectYear());
            datamap.put("status", "1");
            //辅助核算
            if (datamap.get("acctdetailList") != null) {
                List acctDetailList = (List) datamap.get("acctdetailList");
                errorList = this.saveAcctdetail(datamap.get("guid").toString(),
                        acctDetailList);
                // When a child save reports errors, the row's code is appended to the list and the
                // method returns before insertData, so no row of the batch is inserted.
                if (errorList != null && errorList.size() > 0) {
                    errorList.add(datamap.get("code"));
                    return errorList;
                }
            }
            // The child lists are removed so that the map passed to insertData holds only
            // account-set columns.
            datamap.remove("acctdetailList");
            //分账簿
            if (datamap.get("ledgerList") != null) {
                List ledgerList = (List) datamap.get("ledgerList");
                errorList = this.saveLedger(datamap.get("guid").toString(),
                        ledgerList);
                if (errorList != null && errorList.size() > 0) {
                    errorList.add(datamap.get("code"));
                    return errorList;
                }
            }
            datamap.remove("ledgerList");
            list.add(datamap);
        }
        // Every row is inserted in a single call after all child lists have been saved; null
        // signals success.
        this.getAcctsystypeDAO().insertData(list);
        return null;
    }


    /**
     * Saves one map: a missing or blank guid means a new record, inserted through an
     * AcctsystypeDTO; otherwise the map updates the existing record.
     */
    public List saveDataForMap(Map m) throws AppException {
        List newdatas = new ArrayList();
        if (m.get("guid") == null || "".equals(m.get("guid").toString())) {
            newdatas.add(new AcctsystypeDTO(m));
            this.getAcctsystypeDAO().insertData(newdatas);
        }else{
            newdatas.add(m);
            AcctsystypeDTO olddto = this.getAcctsystypeDAO().queryAcctsystypeByGUID(m.get("guid").toString());
            // The code-structure check runs only when the map carries accountcodemode and it
            // differs from the stored value; an unchanged value passes even when classes exist.
            if(m.get("accountcodemode")!=null){
                //修改了科目代码结构
                if(!olddto.getAccountCodeMode().equals(m.get("accountcodemode").toString())){
                    //根据账套id，查询出来所有的科目
                    List clslist = this.getAccountClsBO().getAccountClsByAcctsystype(m.get("guid").toString());
                    // Any account class under this set blocks the change, because existing account
                    // codes were laid out under the old structure.
                    if(clslist.size()>0){//账套下面应该没有科目
                        throw new GLAppException("1102456","账套已经存在下级科目，不能修改科目层码结构!");
                    }
                }
            }
            this.getAcctsystypeDAO().updateData(newdatas);
        }
        return newdatas;
    }

    /**
     * Updates account sets in order, applying the same code-structure guard as saveDataForMap,
     * then saving each map's detail and ledger lists before one updateData call for all rows.
     */
    public List modifyData(List<Map> acctsystypeinfor) throws AppException {
        List newdatas = new ArrayList();
        List detaillist = new ArrayList();
        List ledgerlist = new ArrayList();
        for (Map map : acctsystypeinfor) {
            AcctsystypeDTO olddto = this.getAcctsystypeDAO().queryAcctsystypeByGUID(map.get("guid").toString());
            if(map.get("accountcodemode")!=null){
                //修改了科目代码结构
                if(!olddto.getAccountCodeMode().equals(map.get("accountcodemode").toString())){
                    //根据账套id，查询出来所有的科目
                    List clslist = this.getAccountClsBO().getAccountClsByAcctsystype(map.get("guid").toString());
                    if(clslist.size()>0){//账套下面应该没有科目
                        throw new GLAppException("1102456","账套已经存在下级科目，不能修改科目层码结构!");
                    }
                }
            }
            //辅助
            if (map.get("acctdetailList") != null) {
                List acctdetailList = (List) map.get("acctdetailList");
                detaillist = this.saveAcctdetail(map.get("guid").toString(),
                        acctdetailList);
            }
            // A non-empty result from a child save is returned immediately, and updateData is then
            // not reached for any row of the list.
            if(detaillist!=null&&detaillist.size()!=0){
                return detaillist;
            }
            map.remove("acctdetailList");
            //分账簿
            if (map.get("ledgerList") != null) {
                List ledgerList = (List) map.get("ledgerList");
                ledgerlist = this.saveLedger(map.get("guid").toString(),
                        ledgerList);
            }
            if(ledgerlist!=null&&ledgerlist.size()!=0){
                return ledgerlist;
            }
            // Removing the child lists leaves only account-set columns for updateData.
            map.remove("ledgerList");
            newdatas.add(map);
        }
        this.getAcctsystypeDAO().updateData(newdatas);
        return null;
    }

    /**
     * Deletes each guid only when it has no account classes; guids that still have classes are
     * skipped without a message, and the result is always null.
     */
    public List delData(List<String> guids) throws AppException {
        List relist=null;
        for (String guid : guids) {
            List clslist = this.getAccountClsBO().getAccountClsByAcctsystype(guid);
            if(clslist.isEmpty()){
                this.getAcctsystypeDAO().deleteDataByGUID(guid);
            }
        }
        return  relist;
    }

    /**
     * Pre-delete check for each map's guid and appid. It returns a one-message list for the first
     * set that has account classes or already has generated system tables, and null when none is
     * blocked.
     */
    public List checkAcctsystype(List acctsystypeinfor) throws AppException{
        List relist=null;
        for (int i = 0; i < acctsystypeinfor.size(); i++) {
            Map datamap = (Map) acctsystypeinfor.get(i);
            String guid = (String) datamap.get("guid");
            String appid = (String) datamap.get("appid");
            List clslist = this.getAccountClsBO().getAccountClsByAcctsystype(guid);
            if(!clslist.isEmpty()){
                relist=new ArrayList();
                String message="账套已经存在科目类别，不能删除！";
                relist.add(message);
                return relist;
            }
            /*
            是否生成过所有的表结构
             */
            List acctsysSet=this.getAcctsysSetService().getGlSysTables(appid,guid);
            if(!acctsysSet.isEmpty()){
                relist=new ArrayList();
                String message="该账套已生成表结构，不能删除！";
                relist.add(message);
                return relist;
            }

        }
        return null;
    }

    /**
     * 保存接收的数据
     *
     * @param datas List<AbstractDTO>
     * @throws AppException
     *          异常
     */
    public List saveReceiveData(List datas) throws AppException {
        this.getAcctsystypeDAO().saveReceiveData(datas);
        return datas;
    }

    /**
     * send
     *
     * @param meg
     * @return
     * @throws AppException
     */
    @Override
    public List<?> sendData(String meg) throws AppException {
        // Looks up one account set by guid for sending; an empty result throws AppException
        // "gl_001" naming the guid and asking that the distributed financial region be checked.
        List acctsystypeList = new ArrayList();
        acctsystypeList = this.queryAcctsystype(" guid = '" + escapeSql(meg) + "'");
        if(acctsystypeList.size()==0){
            throw new AppException("gl_001","未查询到 guid ="+meg+"的账套，请检查下发财政区划");
        }
        return acctsystypeList;
    }

    /**
     * 给中心的sendReceive接口使用
     *
     * @param meg
     * @return
     * @throws AppException
     */
    @Override
    public String receiveData(List<?> meg, String province) throws AppException {
        // Only the first map of the received list is used; it is stamped with the receiving
        // province before it is saved.
        Map t = (Map) meg.get(0);
        t.put("province", province);
        List newdatas = new ArrayList();
        String guid = (String) t.get("guid");
        newdatas.add(t);
        List list = this.queryAcctsystype(" guid = '" + escapeSql(guid) + "'");
        // An unknown guid is inserted through saveReceiveData; a known guid goes through
        // modifyData only when the structure check below passes.
        if (list.isEmpty()) {
            this.saveReceiveData(newdatas);
        } else {
            Map m = (Map) list.get(0);
            String old = (String) m.get("accountcodemode");
            String newmode = (String) t.get("accountcodemode");
            // The new accountcodemode must start with the stored one, ignoring case, so levels may
            // only be appended: stored "4-2" and new "4-2-2" gives substring(0,3) = "4-2", which
            // matches and leads to an update, while new "4-3" throws.
            if (newmode != null && newmode.length() >= old.length() && old.equalsIgnoreCase(newmode.substring(0, old.length()))) {
                this.modifyData(newdatas);
            } else {
                throw new GLAppException("1102456","账套已经存在下级科目，不能修改科目层码结构!");
            }
        }
        return null;
    }


    public void saveAcctsystype(List acctsystypeList) throws AppException {
        acctsystypeDAO.saveAcctsystype(acctsystypeList);
    }

    /**
     * Same blank-filter default as queryAcctsystype, but the query runs against the table named by
     * tablecode.
     */
    public List query(String wherecause, String tablecode) {
        if (wherecause == null || wherecause.equals("")) {
            wherecause = "1=1";
        }
        return this.getAcctsystypeDAO().query(wherecause, tablecode);
    }

    // 转义单引号，使输入值可安全放入SQL字符串字面量
    private String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Duplicate-code check for the table named by tablecode. It returns a map with status "1" and
     * a duplicate-code message when another row has the same code, and null otherwise.
     */
    public Map checkcode(HashMap params, String tablecode) throws AppException {
        String code = (String) params.get("code");
        String guid = (String) params.get("guid");
        String acctsystype = (String) params.get("acctsystype");
        // For code 101, guid g1 and acctsystype s1 the clause is code='101' and guid != 'g1' and
        // acctsystype = 's1'; the guid term excludes the record being edited, and blank guid or
        // acctsystype terms are left out.
        String wherecause = "code='" + escapeSql(code) + "'";
        if (guid != null && !guid.equals("")) {
            wherecause += " and guid != '" + escapeSql(guid) + "'";
        }
        if (acctsystype != null && !acctsystype.equals("")) {
            wherecause += " and acctsystype = '" + escapeSql(acctsystype) + "'";
        }
        List relist = this.query(wherecause, tablecode);
        if (!relist.isEmpty()) {
            Map remap = new HashMap();
            remap.put("status", "1");
            remap.put("errorinfo", "新增明细账编码重复请重新输入!");
            return remap;
        }
        return null;
    }

    /**
     * Same clause building and result shape as checkcode, but matched on name and reporting a
     * duplicate-name message.
     */
    public Map checkname(HashMap params, String tablecode) throws AppException {
        String name = (String) params.get("name");
        String guid = (String) params.get("guid");
        String acctsystype = (String) params.get("acctsystype");
        String wherecause = "name='" + escapeSql(name) + "'";
        if (guid != null && !guid.equals("")) {
            wherecause += " and guid != '" + escapeSql(guid) + "'";
        }
        if (acctsystype != null && !acctsystype.equals("")) {
            wherecause += " and acctsystype = '" + escapeSql(acctsystype) + "'";
        }

        List relist = this.query(wherecause, tablecode);
        if (!relist.isEmpty()) {
            Map remap = new HashMap();
            remap.put("status", "1");
            remap.put("errorinfo", "新增明细账名称重复,请重新输入!");
            return remap;
        }
        return null;
    }

    /**
     * Builds lower-case-keyed detail rows from the upper-case input keys and saves them all under
     * the given account set in one DAO call; the result is always null.
     */
    public List saveAcctdetail(String acctsystype, List acctdetailData) throws AppException{
        List detailList =new ArrayList<>();
        for (int i = 0; i < acctdetailData.size(); i++) {
            Map map = (Map) acctdetailData.get(i);
            Map temp = new HashMap();
            String guid = "";
            String admdiv=GLUtil.getAdmdiv();
            //只保存当前区划数据
            if((map.get("ADMDIV") == null|| "".equals(map.get("ADMDIV").toString()))||admdiv.equals(map.get("ADMDIV").toString())){
                // An existing GUID is reused so an edited row keeps its identity; a blank one gets
                // a new UUID.
                if(map.get("GUID")==null||"".equals(map.get("GUID").toString())){
                    guid=StringUtil.createUUID();
                }else{
                    guid=(String)map.get("GUID");
                }
                temp.put("guid", guid);
                temp.put("province",SecureUtil.getUserSelectProvince());
                temp.put("year", SecureUtil.getUserSelectYear());
                temp.put("acctsystype", acctsystype);
                temp.put("code", map.get("CODE"));
                temp.put("name", map.get("NAME"));
                temp.put("admdiv", admdiv);
                detailList.add(temp);
            }


        }
        this.getAcctsystypeDAO().saveAcctdetail(acctsystype, detailList);
        return null;
    }

    /**
     * Works like saveAcctdetail for sub-ledger rows, and also stamps creator, create time, status
     * "1", province and year on each kept row.
     */
    public List saveLedger(String acctsystype,List<Map> ledgerdata) throws AppException{
        List ledgerList =new ArrayList();
        for(Map map:ledgerdata){
            Map temp=new HashMap();
            String guid="";
            String admdiv=GLUtil.getAdmdiv();
            //只保存当前区划数据
            if((map.get("ADMDIV") == null|| "".equals(map.get("ADMDIV").toString()))||admdiv.equals(map.get("ADMDIV").toString())){
                if(map.get("GUID") == null||"".equals(map.get("GUID").toString())){
                    guid=StringUtil.createUUID();
                }else{
                    guid=(String) map.get("GUID");
                }
                temp.put("guid", guid);
                temp.put("acctsystype", acctsystype);
                temp.put("code", map.get("CODE"));
                temp.put("name",map.get("NAME"));
                temp.put("admdiv", admdiv);
                temp.put("creater", acctsystypeDAO.getCurrentUserGuid());
                temp.put("createtime", GLUtil.getCreatedate());
                temp.put("status", "1");
                temp.put("province", SecureUtil.getUserSelectProvince());
                temp.put("year", SecureUtil.getUserSelectYear());
                ledgerList.add(temp);
            }

        }
        this.acctsystypeDAO.saveLedger(acctsystype, ledgerList);
        return null;
    }

    /**
     * Checks each ledger guid in order and returns a map with that guid and a message saying it is
     * referenced and cannot be deleted, for the first one found in use; null means none is
     * referenced.
     */
    public Map checkLedger(List guids,String acctsystype)throws AppException{
        for (int i = 0; i < guids.size(); i++) {
            String guid=(String) guids.get(i);
            String tablecode=null;
            String sql="select * from fasp_T_pubLedgeritem where ledger = ?";
            List list = new ArrayList();
            // The guid is bound as a parameter; ledger item rows that point at this ledger block
            // the delete.
            list = acctsystypeDAO.query(sql,new Object[]{guid},new FaspDTORowMapper(FaspDTO.class,null));
            if(list.size()>0){
                Map errormap = new HashMap();
                errormap.put("guid",guid);
                errormap.put("message","已被引用，不能删除！");
                return errormap;
            }else{
                // Ledger factor rows are checked only when no ledger item row refers to the guid.
                sql="select * from fasp_T_pubLedgerfactor where ledger = ?";
                list = acctsystypeDAO.query(sql,new Object[]{guid},new FaspDTORowMapper(FaspDTO.class,null));
                if(list.size()>0){
                    Map errormap = new HashMap();
                    errormap.put("guid",guid);
                    errormap.put("message","已被引用，不能删除！");
                    return errormap;
                }else{
                    // The ledger table comes from GLUtil for the account set; when it returns
                    // null, the BOOKSID count is skipped and the guid passes.
                    tablecode=GLUtil.getLedgerTable(acctsystype);
                    if(tablecode!=null){
                        sql = "select count(*) from "+tablecode+" where BOOKSID = ?";
                        int size = acctsystypeDAO.queryForInt(sql, new Object [] {guid});
                        if(size>0){
                            Map errormap = new HashMap();
                            errormap.put("guid",guid);
                            errormap.put("message","已被引用，不能删除！");
                            return errormap;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks each guid in order and returns a map with that guid and a message for the first that
     * has accounting elements set, has posted records, or whose queries fail; null means all pass.
     */
    public Map checkAccountDetail(List guids,String acctsystype)throws AppException{
        //验证科目核算要素设置
        for (int i = 0; i < guids.size(); i++) {
            String guid=(String) guids.get(i);
            try {
                //判断科目核算要素
                String sql="select nvl(count(*),0) count from dual where exists(select 1 from FASP_T_GLCTRLRULESUB where acctsysclassify='02' and booksid='"+escapeSql(guid)+"')";
                List list = acctsystypeDAO.queryForList(sql);
                Map map=(Map)list.get(0);
                int count=Integer.parseInt(map.get("count").toString());
                if(count!=0){
                    Map errormap = new HashMap();
                    errormap.put("guid",guid);
                    errormap.put("message","已设置核算要素，不能执行删除操作！");
                    return errormap;
                }else{

                    // Only when no element rule exists is the record table for the account set
                    // counted by BOOKSID; a null table name skips this check.
                    String tablecode=GLUtil.getRecordTable(acctsystype);
                    if(tablecode!=null){
                        sql = "select count(*) from "+tablecode+" where BOOKSID = ?";
                        int size = acctsystypeDAO.queryForInt(sql, new Object [] {guid});
                        if(size>0){
                            Map errormap = new HashMap();
                            errormap.put("guid",guid);
                            errormap.put("message","已经记账，不能删除！");
                            return errormap;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Map errormap = new HashMap();
                errormap.put("guid",guid);
                errormap.put("message","查询错误！");
                return errormap;
            }
        }
        return null;
    }

    /**
     * Sets the global year and province from the current user and year first; an AppException
     * there is printed and the query still runs, limited to the given appid.
     */
    @Override
    public List queryAcctsystypeByYear(String year,String appid) {
        try {
            GLUtil.getAndSetGlobalYearAndProvinceByUserId(SecureUtil.getCurrentUser().getGuid(), year);
        } catch (AppException e) {
            e.printStackTrace();
        }
        String wherecause = "1=1 and appid='"+escapeSql(appid)+"' ";
        return this.getAcctsystypeDAO().queryAcctsystype(wherecause);
    }

    @Override
    public List queryAcctsystypeByYear(String year) {
        // Same year setup as the appid overload, but the filter "1=1" returns all account sets.
        try {
            GLUtil.getAndSetGlobalYearAndProvinceByUserId(SecureUtil.getCurrentUser().getGuid(), year);
        } catch (AppException e) {
            e.printStackTrace();
        }
        String wherecause = "1=1  ";
        return this.getAcctsystypeDAO().queryAcctsystype(wherecause);
    }

    /**
     * Sets the global year and province from the account set and user before the query, which then
     * scopes the where-clause.
     */
    @Override
    public List<AcctsystypeDTO> queryAcctsystype(String acctsystype, String userId, String wherecause) throws AppException {
        //设置数据库操作的省和年度
        GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
        if (wherecause == null || wherecause.equals("")) {
            wherecause = "1=1";
        }
        return this.getAcctsystypeDAO().queryAcctsystype(wherecause);
    }

    @Override
    public List<AcctsystypeDTO> queryAcctsysTypeByYearAndUser(String userId,String year,String wherecase,String appid) throws AppException {
        GLUtil.getAndSetGlobalYearAndProvinceByUserId(userId, year);
        // The appid term is appended to a caller's clause with "and", or combined with "1=1" when
        // no clause is given.
        if(wherecase!=null&&!wherecase.equals("")){
            wherecase=wherecase+" and appid='"+escapeSql(appid)+"'";
        }else{
            wherecase = "1=1 and appid='"+escapeSql(appid)+"' ";
        }
        return this.getAcctsystypeDAO().queryAcctsystype(wherecase);
    }

    @Override
    public List<AcctsystypeDTO> queryAcctsysTypeByProvinceAndYearAndAppid(String province, Integer year, String appid)throws AppException {
        Fasp2DaoSupport fasp2Dao  = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        //设置数据库操作的省和年度
        fasp2Dao.setPartitionConditions(year, province);
        String wherecause = "";
        // A blank appid leaves the filter as " 1=1 ", which returns every account set in that
        // partition.
        if(appid!=null && !appid.equals("")){
            wherecause += "  appid='"+escapeSql(appid)+"'";
        }
        else{
            wherecause += " 1=1 ";
        }
        return this.getAcctsystypeDAO().queryAcctsystype(wherecause);
    }

}
