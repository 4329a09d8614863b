/*
 * Reads and writes page configuration rows in fasp_t_papage and the related UI component tables,
 * mostly through named SQL statements that SqlFactory resolves under the "pa" application id from
 * a parameter map. Text parameters are first turned into quoted SQL literals by toSqlLiteral, so
 * the maps hold ready-to-splice fragments rather than bind values. Creation methods look up the
 * voucher's acctsystype through the injected IBusinessVoucher, give rows fresh GUIDs, and
 * batch-insert positional value lists whose order must match the insert statement. savePapage
 * rewrites rows by evicting them by guid and saving them again, and the getUi* readers return
 * component rows whose key appears as a page uikey for one acctsystype.
 */
package gov.calridor.fasp2.buspa.uiconfig;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.busfw.ui.UIComponetType;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

/*
 * UI配置管理DAO - 用于页面数据表的读取、创建
 */
public class UIConfigDAO {
    protected static final Logger logger = Logger.getLogger(UIConfigDAO.class);
    /**
     * Application id passed to every SqlFactory.getSQL call; the string constants below are
     * statement ids looked up under it.
     */
    private String SQLAPPID = "pa";
    private Fasp2DaoSupport fasp2Dao = null;
    private final String TABLE_NAME = "fasp_t_papage";
    private final String LEFTBUTTONSQL = "buspa.uiconfig.leftbutton";
    private final String TOPBUTTONSQL = "buspa.uiconfig.topbutton";
    private final String GETUIKEYSQL = "buspa.uiconfig.getUIKey";
    private final String GETALLUIKEYSQL = "buspa.uiconfig.getAllMenutypeUIKey";
    private final String HASFASPPAGESQL = "buspa.uiconfig.hasFaspPage";
    private final String QUERYFASPPAGEBYBUSMENUSQL = "buspa.uiconfig.queryFaspPageByBusMenu";
    private final String INSERTFASPPAGESQL = "buspa.uiconfig.insertfasppagesql";
    private final String HASCURYEARDATASQL = "buspa.uiconfig.hasCurYearData";
    private final String DELETECONFIGPAGEDATASQL = "buspa.uiconfig.deleteConfigPageData";
    private final String GETVOUCONFIGALLUIKEYSQL = "buspa.uiconfig.getVouConfigAllUIKey";
    private final String GETCONFGISENDDATASQL = "buspa.commonmanage.senddatasql";
    /**
     * Supplies the voucher's acctsystype when page rows are created; both createFaspPageData
     * overloads need it set.
     */
    private IBusinessVoucher businessVoucher;

    /**
     * Looks up the fasp2.dao bean on first use and caches it in fasp2Dao, so every DAO method goes
     * through this getter rather than reading the field directly.
     */
    public Fasp2DaoSupport getFasp2DaoSupport() {
        if (fasp2Dao == null) {
            fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        }
        return fasp2Dao;
    }

    public IBusinessVoucher getBusinessVoucher() {
        return businessVoucher;
    }

    @Resource(name = "pa.businessvoucher.businessVoucherBO")
    public void setBusinessVoucher(IBusinessVoucher businessVoucher) {
        this.businessVoucher = businessVoucher;
    }

    /**
     * 获取左侧按钮
     * @param menutype
     * @param mouldid
     * @return
     */
    public List getLeftButtons(String menutype, String mouldid) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Map values are quoted literal text, so an input of ab'c arrives in the statement as
        // 'ab''c'.
        map.put("menutype", toSqlLiteral(menutype));
        map.put("mouldid", toSqlLiteral(mouldid));
        return getFasp2DaoSupport().queryForList(SqlFactory.getSQL(SQLAPPID, LEFTBUTTONSQL, map));
    }

    /**
     * 获取顶部按钮
     * @param mouldid
     * @return
     */
    public List getTopButtons(String mouldid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mouldid", toSqlLiteral(mouldid));
        return getFasp2DaoSupport().queryForList(SqlFactory.getSQL(SQLAPPID, TOPBUTTONSQL, map));
    }

    public Map getAllDefQueryDetails(List<Map> leftbutton, String mouldid, String menutype,
            String vchtypeid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("menutype", toSqlLiteral(menutype));
        map.put("mouldid", toSqlLiteral(mouldid));
        map.put("vchtypeid", toSqlLiteral(vchtypeid));
        List details = new ArrayList();
        Map remap = new HashMap();
        // Builds one entry per left button keyed by its guid, holding the entries of details whose
        // type equals that guid; buttons sharing a guid overwrite the earlier entry, and a button
        // without a guid throws NullPointerException.
        for (Map lbtmap : leftbutton) {
            String btname = lbtmap.get("guid").toString();
            List dlist = new ArrayList();
            for (int i = 0; i < details.size(); i++) {
                Map m = (Map) details.get(i);
                if (btname.equals(m.get("type").toString())) {
                    dlist.add(m);
                }
            }
            remap.put(btname, dlist);
        }
        return remap;
    }

    public Map getUIKeyByBPM(String menutype, String mouldid, String vchtypeid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("menutype", toSqlLiteral(menutype));
        map.put("mouldid", toSqlLiteral(mouldid));
        map.put("vchtypeid", toSqlLiteral(vchtypeid));
        List relist = getFasp2DaoSupport().queryForList(SqlFactory.getSQL(SQLAPPID, GETUIKEYSQL, map));
        Map remap = new HashMap();
        // A null query result returns null rather than an empty map; otherwise each row maps its
        // type to its uikey, and when two rows share a type the later row wins.
        if (relist == null) {
            return null;
        }
        for (int i = 0; i < relist.size(); i++) {
            Map m = (Map) relist.get(i);
            remap.put(m.get("type").toString(), m.get("uikey"));
        }

        return remap;
    }

    public List getAllUIKeyByBPM(String menutype, String mouldid, String vchtypeid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("menutype", toSqlLiteral(menutype));
        map.put("mouldid", toSqlLiteral(mouldid));
        map.put("vchtypeid", toSqlLiteral(vchtypeid));
        return getFasp2DaoSupport().queryForList(SqlFactory.getSQL(SQLAPPID, GETALLUIKEYSQL, map));
    }

    /**
     * 批量插入配置数据
     * @param menutype
     * @param mouldid
     * @param vchtypeid
     * @param tablemap
     * @return
     */
    public List createFaspPageData(String menutype, String mouldid, String vchtypeid, Map tablemap) throws AppException {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("menutype", toSqlLiteral(menutype));
        map.put("mouldid", toSqlLiteral(mouldid));

        BusinessVoucherDTO businessVoucherDTO = this.getBusinessVoucher().getBusinessVoucherByVchtypeid(vchtypeid);
        // String.valueOf turns the voucher's acctsystype into text for the insert row.
        String acctsystype = new StringBuilder(String.valueOf(businessVoucherDTO.getAcctsystype())).toString();
        // Template rows for this menu type and mould; each is completed for the voucher type and
        // inserted as a new page row.
        List<Map> buslist = getFasp2DaoSupport().queryForList(
                SqlFactory.getSQL(SQLAPPID, QUERYFASPPAGEBYBUSMENUSQL, map));
        List list = new ArrayList();
        for (Map m : buslist) {
            m.put("guid", createGUID());
            m.put("uikey", createUIKEY(mouldid, vchtypeid, menutype, m.get("type").toString()));
            m.put("isbus", "0");
            m.put("vchtypeid", vchtypeid);
            m.put("acctsystype", acctsystype);
            // Positional values for INSERTFASPPAGESQL in the order guid, vchtypeid, mouldid,
            // menutype, type, uitype, uikey, ordernum, typename, isbus, ruguid, acctsystype, which
            // must match that statement's columns.
            List data = new ArrayList();
            data.add(m.get("guid"));
            data.add(m.get("vchtypeid"));
            data.add(m.get("mouldid"));
            data.add(m.get("menutype"));
            data.add(m.get("type"));
            data.add(m.get("uitype"));
            data.add(m.get("uikey"));
            data.add(m.get("ordernum"));
            data.add(m.get("typename"));
            data.add(m.get("isbus"));
            String ruguid = null;
            // Only data-table components carry a ruguid, taken from the tablemap entry for the
            // row's type; every other row inserts null in that slot.
            boolean b = UIComponetType.toUIComponetType(m.get("uitype").toString()).equals(UIComponetType.DATATABLE);
            if (b && tablemap.get(m.get("type").toString()) != null) {
                Map tm = (Map) tablemap.get(m.get("type").toString());
                if (tm.get("ruguid") != null) {
                    ruguid = tm.get("ruguid").toString();
                }
            }
            data.add(ruguid);
            data.add(m.get("acctsystype"));
            list.add(data);
        }
        getFasp2DaoSupport().batchSingnalUpdate(SqlFactory.getSQL(SQLAPPID, INSERTFASPPAGESQL), list);
        // Returns the template rows themselves, now mutated with the generated guid and uikey and
        // the other filled fields.
        return buslist;
    }

    /**
     * Builds rows from the caller's left tab list instead of querying templates, and inserts two
     * rows per tab: one tied to the voucher type and one at mould level.
     */
    public List createFaspPageData(String menutype, String mouldid, String vchtypeid, Map tablemap, List lefttablist,
            Map mouldidkey) throws AppException {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("menutype", toSqlLiteral(menutype));
        map.put("mouldid", toSqlLiteral(mouldid));

        BusinessVoucherDTO businessVoucherDTO = this.getBusinessVoucher().getBusinessVoucherByVchtypeid(vchtypeid);
        String acctsystype = new StringBuilder(String.valueOf(businessVoucherDTO.getAcctsystype())).toString();
        List list = new ArrayList();
        List mlist = new ArrayList();
        // ordernum comes from list position starting at 1, so the first tab gets 1 and the third
        // gets 3.
        int i = 1;
        for (Iterator iter = lefttablist.iterator(); iter.hasNext();) {
            Map m = (Map) iter.next();
            m.put("guid", createGUID());
            m.put("uikey", createUIKEY(mouldid, vchtypeid, menutype, m.get("id").toString()));
            m.put("isbus", "0");
            m.put("vchtypeid", vchtypeid);
            m.put("acctsystype", acctsystype);
            List data = new ArrayList();
            List mdata = new ArrayList();

            data.add(m.get("guid"));
            data.add(vchtypeid);
            data.add(mouldid);
            data.add(menutype);
            data.add(m.get("id"));
            data.add(m.get("componentid"));
            data.add(m.get("uikey"));
            data.add(i);
            data.add(m.get("name"));
            data.add(m.get("isbus"));

            // mouldidkey must hold an entry with a key value for every tab id, or this throws
            // NullPointerException.
            Map mouldinfo = (Map) mouldidkey.get(m.get("id").toString());
            String mkey = mouldinfo.get("key").toString();
            // Mould-level row: empty vchtypeid, the mould's existing key as uikey, isbus 1 and an
            // empty ruguid, laid out in the same column order as data.
            mdata.add(createGUID());
            mdata.add("");
            mdata.add(mouldid);
            mdata.add(menutype);
            mdata.add(m.get("id"));
            mdata.add(m.get("componentid"));
            mdata.add(mkey);
            mdata.add(i);
            mdata.add(m.get("name"));
            mdata.add("1");
            mdata.add("");

            String ruguid = null;
            boolean b = UIComponetType.toUIComponetType(m.get("componentid").toString())
                    .equals(UIComponetType.DATATABLE);
            if (b && tablemap.get(m.get("id").toString()) != null) {
                Map tm = (Map) tablemap.get(m.get("id").toString());
                if (tm.get("ruguid") != null) {
                    ruguid = tm.get("ruguid").toString();
                }
            }
            data.add(ruguid);
            data.add(m.get("acctsystype"));
            mdata.add(m.get("acctsystype"));
            list.add(data);
            mlist.add(mdata);
            i++;
        }
        // Both batches run the same insert statement, which is why data and mdata share one column
        // layout.
        this.getFasp2DaoSupport().batchSingnalUpdate(SqlFactory.getSQL(SQLAPPID, INSERTFASPPAGESQL), list);
        this.getFasp2DaoSupport().batchSingnalUpdate(SqlFactory.getSQL(SQLAPPID, INSERTFASPPAGESQL), mlist);
        // Returns the uikeys as stored, read back by menu type, mould and voucher type, rather
        // than the mutated input maps.
        List<Map> relist = getAllUIKeyByBPM(menutype, mouldid, vchtypeid);
        return relist;
    }

    public String createGUID() {
        return StringUtil.createUUID();
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside, so ab'c becomes 'ab''c'; a
     * null value becomes the quoted text null.
     */
    private String toSqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * 创建UIKEY
     * @param mouldid
     * @param vchtypeid
     * @param menutype
     * @param type
     * @return
     */
    public String createUIKEY(String mouldid, String vchtypeid, String menutype, String type) {
        // The arguments do not affect the result; each call returns a new GUID.
        return createGUID();
    }

    /**
     * 获取当前年
     * @return
     */
    public Integer getCurYear() {
        return SecureUtil.getUserSelectYear();
    }

    /**
     * Builds column in(...) text, quoting values through toSqlLiteral when type is S and copying
     * them as they are when type is N.
     */
    public String getConfition(List<String> list, String column, String type) {
        StringBuilder condition = new StringBuilder(list.size() * 32 + 100);
        condition.append(column).append(" in( ");
        int index = 0;
        for (String id : list) {
            if (index != 0) {
                condition.append(",");
            }
            index++;
            if (type.equals("S"))
                condition.append(toSqlLiteral(id));
            if (type.equals("N")) {
                condition.append(id);
            }
            // split into chunks of 999 values per IN list
            if (index == 999) {
                index = 0;
                condition.append(") or ").append(column).append(" in (");
            }
        }
        condition.append(")");
        return condition.toString();
    }

    public List hasCurYeardata(String mouldid, String vchtypeid, String menutype) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("menutype", toSqlLiteral(menutype));
        map.put("mouldid", toSqlLiteral(mouldid));
        map.put("vchtypeid", toSqlLiteral(vchtypeid));
        return getFasp2DaoSupport().queryForList(SqlFactory.getSQL(SQLAPPID, HASCURYEARDATASQL, map));
    }

    /**
     * Deletes through the named statement for one mould and voucher type; menu type is not part of
     * the parameters.
     */
    public void deleteAllConfigpage(String mouldid, String vchtypeid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mouldid", toSqlLiteral(mouldid));
        map.put("vchtypeid", toSqlLiteral(vchtypeid));
        this.getFasp2DaoSupport().execute(SqlFactory.getSQL(SQLAPPID, DELETECONFIGPAGEDATASQL, map));
    }

    public List getVouAllConfigUIkey(String mouldid, String vchtypeid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mouldid", toSqlLiteral(mouldid));
        map.put("vchtypeid", toSqlLiteral(vchtypeid));
        return this.getFasp2DaoSupport().queryForList(SqlFactory.getSQL(SQLAPPID, GETVOUCONFIGALLUIKEYSQL, map));
    }

    public void modifyColumnsByGUID(String guid, List columns, Map dto) throws AppException {
        // Updates the listed columns of dto in fasp_t_papage through Fasp2DaoSupport.update.
        this.getFasp2DaoSupport().update(columns, dto, TABLE_NAME);
    }

    public List getPapage(String acctsystype) {
        Map<String, Object> map = new HashMap<String, Object>();
        // acctsystype goes into the map as given, without the quoting applied to the other
        // statements' parameters.
        map.put("acctsystype", acctsystype);
        String sql = SqlFactory.getSQL(SQLAPPID, GETCONFGISENDDATASQL, map);
        return this.getFasp2DaoSupport().query(sql, new FaspDTORowMapper(FaspDTO.class, null));
    }

    public List getUiFunction(String acctsystype) {
        // The column list excludes KEY and UIKEY, so key is appended once at the end; rows are
        // limited to components referenced as uikey by a page of the given acctsystype, which is
        // bound as the only parameter.
        String columns = getTableColumn("fw_t_uifunction");
        String sql = "select " + columns + " ," + "key " + "from fw_t_uifunction a "
                + "where exists (select 1 from fasp_t_papage b "
                + "where acctsystype = ? and a.key = b.uikey)";

        return this.getFasp2DaoSupport().query(sql, acctsystype, new FaspDTORowMapper(FaspDTO.class, null));
    }

    public List getUiQueryform(String acctsystype) {
        String columns = getTableColumn("fw_t_uiqueryform");
        String sql = "select " + columns + " ," + "key " + "from fw_t_uiqueryform a "
                + "where exists (select 1 from fasp_t_papage b "
                + "where acctsystype = ? and a.key = b.uikey)";
        return this.getFasp2DaoSupport().query(sql, acctsystype, new FaspDTORowMapper(FaspDTO.class, null));
    }

    public List getUieEitform(String acctsystype) {
        String columns = getTableColumn("fw_t_uieditform");
        String sql = "select " + columns + " , " + "key "
                + "from fw_t_uieditform a where exists (select 1 from fasp_t_papage b "
                + "where acctsystype = ? and a.key = b.uikey)";
        return this.getFasp2DaoSupport().query(sql, acctsystype, new FaspDTORowMapper(FaspDTO.class, null));
    }

    public List getUiTable(String acctsystype) {
        String columns = getTableColumn("fw_t_uitable");
        String sql = "select " + columns + " ," + "key " + "from fw_t_uitable a "
                + "where exists (select 1 from fasp_t_papage b "
                + "where acctsystype = ? and a.key = b.uikey)";
        return this.getFasp2DaoSupport().query(sql, acctsystype, new FaspDTORowMapper(FaspDTO.class, null));
    }

    public List getUiColumn(String acctsystype) {
        String columns = getTableColumn("fw_t_uicolumn");
        // The returned key gets an underscore and the user's selected province appended, the same
        // suffix savePapage puts on non-business uikeys.
        String province = SecureUtil.getUserSelectProvince();
        String sql = "select " + columns + ",key || '_" + province + "' " + "key from fw_t_uicolumn a "
                + "where exists (select 1 from fasp_t_papage b "
                + "where acctsystype = ? and a.key = b.uikey)";
        return this.getFasp2DaoSupport().query(sql, acctsystype, new FaspDTORowMapper(FaspDTO.class, null));
    }

    private String getTableColumn(String tablecode) {
        // Oracle data dictionary query; wm_concat joins the named table's column names with
        // commas, and upper lets callers pass lowercase table codes such as fw_t_uitable.
        String sql = "select wm_concat(column_name) columns from user_tab_columns where table_name = upper(?)"
                + " and column_name not in('KEY','UIKEY')";
        // Appending an empty string turns the returned value into a String for splicing into the
        // select.
        return this.getFasp2DaoSupport().queryForMap(sql, tablecode).get("columns") + "";
    }

    /**
     * 保存前端配置好的界面信息
     * @param list
     * @param province
     */
    public void savePapage(List<Map<String, Object>> list, String province) throws AppException {
        // Null or empty input returns before any query or write.
        if (list == null || list.size() == 0) {
            return;
        }
        List savedata = new ArrayList();
        List<String> guids = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            Map map = (Map) list.get(i);
            String guid = (String) map.get("guid");
            String isbus = map.get("isbus").toString();
            // Non-business rows get the province suffix, so uikey K1 with province P is stored as
            // K1_P, while rows with isbus 1 keep their key; isbus must be present or toString
            // throws.
            if ("1".equals(isbus)) {
                map.put("uikey", map.get("uikey"));
            } else {
                map.put("uikey", map.get("uikey") + "_" + province);
            }
            map.put("province", province);
            guids.add(guid);
            savedata.add(map);
        }
        // Reads the stored rows that have a ruguid before they are evicted below, so their ruguid
        // can be carried over to the incoming maps.
        String sql = "select * from fasp_t_papage where RUGUID is not null and "
                + getFasp2DaoSupport().createInSql("guid", guids);
        List l = getFasp2DaoSupport().queryForList(sql);
        Map m = null;
        String allkey = null;
        Map tmpmap = new HashMap();
        for (int i = 0; i < l.size(); i++) {
            m = (Map) l.get(i);
            // Rows are matched on mouldid-vchtypeid-menutype-type, uppercased on both sides so
            // case differences in these values still match.
            allkey = m.get("mouldid") + "-" + m.get("vchtypeid") + "-" + m.get("menutype") + "-" + m.get("type");
            tmpmap.put(allkey.toUpperCase(), m.get("ruguid"));
        }
        for (int i = 0; i < savedata.size(); i++) {
            m = (Map) savedata.get(i);
            allkey = m.get("mouldid") + "-" + m.get("vchtypeid") + "-" + m.get("menutype") + "-" + m.get("type");
            // An incoming row keeps its own ruguid unless it is null or empty, in which case the
            // stored one is copied in.
            if (tmpmap.containsKey(allkey.toUpperCase())
                    && (m.get("ruguid") == null || "".equals(m.get("ruguid")))) {
                m.put("ruguid", tmpmap.get(allkey.toUpperCase()));
            }
        }
        // Existing rows with these guids are evicted before saveAll writes the incoming maps, so
        // the ruguid lookup above has to come first.
        this.getFasp2DaoSupport().evictAllGUID(guids, TABLE_NAME);
        this.getFasp2DaoSupport().saveAll(savedata, TABLE_NAME);
    }

    /**
     * 删除界面配置中对应的界面组件
     * @param keys
     * @param tablecode
     * @throws AppException
     */
    public void deleteComponent(List<String> keys, String tablecode) throws AppException {
        // Removes rows of the given table whose key column value is in keys.
        this.getFasp2DaoSupport().evictAllByColumn("key", keys, tablecode);
    }

    public enum CONFIGTYPE {
        QUERY, EBT, MBT, MEF, DEF, MTD, DTD, EFTD;

        /**
         * Any name that is not a constant, including null, which valueOf rejects, falls back to
         * QUERY instead of throwing.
         */
        public static CONFIGTYPE toCONFIGTYPE(String s) {
            try {
                return CONFIGTYPE.valueOf(s);
            } catch (Exception e) {
                return QUERY;
            }
        }
    }

}
