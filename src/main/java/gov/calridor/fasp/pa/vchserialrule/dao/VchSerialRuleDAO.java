/*
 * Stores voucher numbering rules and their items, and keeps two cached views of them. The first
 * view maps each rule id to its ordered item list. The second maps each rule id string to a
 * SingleNoRuleDTO built from rules of type TYPE_PA_SERIALRULE. Creating, updating or deleting a
 * rule rebuilds the second map directly, then sends a refresh notice for SerialRuleItemDTO, on
 * which updateCache reloads the first map. Sequence values come from the hisvalue and createdate
 * columns of t_paserialrule (updated under a row lock), from a stored procedure, or from a named
 * database sequence, all through JDBC on the Hibernate session's connection inside
 * HibernateCallback blocks.
 */
package gov.calridor.fasp.pa.vchserialrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoBaseDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoRuleDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.util.IDGenerator;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class VchSerialRuleDAO extends CommonHibernateDAOSupport implements
        IVchSerialRuleDAO, ICacheListener {
    /**
     * Cache key of the map from Integer rule id to item list; reloadSerialRuleItem2Cache always
     * replaces the whole value.
     */
    private static final String PA_SERIAL_RULE_ITEM_DTO_CACHEKEY = "pa.SerialRuleItemDTO";

    /**
     * Accepts a letter-led identifier with at most one dot-separated qualifier, so "S_PANO" and
     * "PA.S_PANO" match but "1S" or "S_PANO.nextval" do not; getSequence checks names against it
     * before putting them into SQL text.
     */
    private static final Pattern SEQUENCE_NAME_PATTERN = Pattern
            .compile("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?");

    /**
     * Loads the item map into the cache only if it is absent; the returned map is discarded.
     */
    public void initCache() throws AppException {
        getSerialRuleItemFromCache();

    }

    /**
     * Classes other than SerialRuleItemDTO are ignored, and actionType is not consulted, so
     * inserts, updates and deletes all cause the same full reload.
     */
    public void updateCache(Class clazz, int actionType) {
        if (clazz.equals(SerialRuleItemDTO.class)) {
            reloadSerialRuleItem2Cache();
        }
    }

    /**
     * 从缓存中获得PA的编号规则信息
     *
     * @return Map 其中，key是serialRuleID，value是List
     */
    private Map getSerialRuleItemFromCache() {
        ICache cache = getCache();
        // When the key is missing a full reload runs, and the value is then read back from the
        // cache rather than taken from the reload.
        if (cache.get(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY) == null)
            reloadSerialRuleItem2Cache();
        return (Map) cache.get(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY);
    }

    /**
     * 刷新全部的编号规则信息(写入缓存信息)
     *
     */
    private synchronized void reloadSerialRuleItem2Cache() {
        // Items are appended in result order, so each rule's list keeps the ascending serialno
        // order of the query below.
        Map itemsByRuleId = new HashMap();
        List arr = super.executeQuery("SELECT * FROM t_paserialruleitem order by serialno asc", null, new SerialRuleItemDTO());

        for (int i = 0; i < arr.size(); i++) {
            SerialRuleItemDTO item = (SerialRuleItemDTO) arr.get(i);
            Integer ruleid = item.getSerialruleid();
            List items = (List) itemsByRuleId.get(ruleid);
            if (items == null) {
                items = new ArrayList();
                itemsByRuleId.put(ruleid, items);
            }
            items.add(item);
        }
        ICache cache = getCache();
        // The previous map is dropped and the new one stored whole, so a caller still holding the
        // old map keeps seeing the old lists.
        cache.remove(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY);
        cache.put(PA_SERIAL_RULE_ITEM_DTO_CACHEKEY, itemsByRuleId);
    }

    /**
     * 根据凭证类型id和编号规则类型获取pa编号规则信息
     *
     * @param vchtypeid
     *            int 凭证类型id
     * @param type
     *            int 编号规则类型
     * @return List
     */
    public List findSerialRule(int vchtypeid, int type) {
        // Names and values pair by index, so the two arrays must stay in the same order.
        String[] params = { "vchtypeid", "type" };
        Object[] paramValues = { new Integer(vchtypeid), new Integer(type) };
        String hql = "from SerialRuleDTO where vchtypeid=:vchtypeid and type=:type";
        return super.findByNamedParam(hql, params, paramValues);
    }

    /**
     * 添加凭证类型编号规则
     *
     * @param serialrule
     *            SerialRuleDTO
     * @throws AppException
     * @return SerialRuleDTO
     */
    public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule)
            throws AppException {
        // The argument is copied into a final local for the callback to read; the parameter itself
        // is then reassigned to the entity the callback returns.
        final SerialRuleDTO serial = serialrule;
        serialrule = (SerialRuleDTO) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session)
                            throws HibernateException, SQLException {
                        Connection conn = session.connection();
                        PreparedStatement pstmt = null;
                        ResultSet rs = null;
                        int id = 0;
                        // The new rule id comes from S_PASERIALRULE on the session's connection
                        // and is reused as SERIALRULEID in every item row inserted below.
                        id = IDGenerator.generate(conn, "S_PASERIALRULE");
                        StringBuffer sql = new StringBuffer(100);
                        sql.append("INSERT INTO t_paserialrule");
                        sql
                                .append(" (serialruleid,vchtypeid,status,type,hisvalue,createdate,savenumber,seqname");
                        sql.append(",code,name,tablecode,apptypeid,remark)");
                        sql.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");
                        pstmt = conn.prepareStatement(sql.toString());
                        pstmt.setInt(1, id);
                        pstmt.setInt(2, serial.getVchtypeid());
                        pstmt.setInt(3, serial.getStatus());
                        pstmt.setInt(4, serial.getType());
                        // A new rule starts with hisvalue "0" and today's date, which
                        // updateSingleNoHistoryValue reads as no numbers issued yet.
                        pstmt.setString(5, "0");
                        pstmt.setString(6, getCurrDate());
                        pstmt.setInt(7, serial.getSavenumber());
                        pstmt.setString(8, serial.getSeqname());
                        pstmt.setString(9, serial.getCode());
                        pstmt.setString(10, serial.getName());
                        pstmt.setString(11, serial.getTablecode());
                        pstmt.setInt(12, serial.getApptypeid());
                        pstmt.setString(13, serial.getRemark());
                        rs = pstmt.executeQuery();
                        rs.close();
                        pstmt.close();
                        Set items = serial.getSerialitemlist();
                        if (items != null && !items.isEmpty()) {
                            Iterator ite = items.iterator();
                            while (ite.hasNext()) {
                                // Each item takes its own id from S_PASERIALRULEITEM before the
                                // item is read from the set.
                                int itemid = IDGenerator.generate(conn,
                                        "S_PASERIALRULEITEM");
                                SerialRuleItemDTO item = (SerialRuleItemDTO) ite
                                        .next();
                                StringBuffer itemSQL = new StringBuffer(150);
                                itemSQL
                                        .append("insert into t_paserialruleitem (");
                                itemSQL
                                        .append("SERIALRULEITEMID,SERIALRULEID,SERIALNO,");
                                itemSQL
                                        .append("SERIALTYPE,SERIALVALUE,FORCALCSERIAL");
                                StringBuffer valSQL = new StringBuffer(50);
                                // Numeric fields are written into the SQL text and only
                                // serialvalue and initvalue are bound, so parameter 1 is always
                                // serialvalue. Example: serialno 2, type 6 and initvalue "100"
                                // give "values (itemid,id,2,6,?,forcalc,?,0)".
                                valSQL.append(") values (").append(itemid)
                                        .append(",");
                                valSQL.append(id).append(",");
                                valSQL.append(item.getSerialno()).append(",");
                                valSQL.append(item.getSerialtype()).append(",");
                                valSQL.append("?,");
                                valSQL.append(item.getForcalcserial());
                                // A null or empty initvalue leaves the INITVALUE column out of the
                                // insert entirely.
                                if (item.getInitvalue() != null
                                        && !item.getInitvalue().equals("")) {
                                    itemSQL.append(",INITVALUE");
                                    valSQL.append(",?");
                                }
                                // 流水号类型的规则项需初始化最大值
                                if (item.getSerialtype() == 6) {
                                    itemSQL.append(",MAXVALUE");
                                    valSQL.append(",0");
                                }
                                itemSQL.append(valSQL + ")");
                                pstmt = conn
                                        .prepareStatement(itemSQL.toString());
                                pstmt.setString(1, item.getSerialvalue());
                                // This test must match the one above so the number of placeholders
                                // equals the number of bound parameters.
                                if (item.getInitvalue() != null
                                        && !item.getInitvalue().equals("")) {
                                    pstmt.setString(2, item.getInitvalue());
                                }
                                pstmt.execute();
                                pstmt.close();
                            }
                        }
                        // Returns the rule read back by the generated id, not the object passed
                        // in.
                        return get(SerialRuleDTO.class, new Integer(id), null);
                    }
                });
        // These run after the callback has returned; updateSerialRule and deleteSerialRule follow
        // the same order with actions 2 and 3.
        refreshSingleNoRule();
        notifyCacheRefresh(SerialRuleItemDTO.class, 1);
        return serialrule;
    }

    /**
     * Saves the item and sends the notice, but does not rebuild the single-number map, so cached
     * SingleNoRuleDTO items for this rule stay as last built.
     */
    public void updateSerialItem(SerialRuleItemDTO serialItem) {
        super.update(serialItem);
        super.notifyCacheRefresh(SerialRuleItemDTO.class, 2);
    }

    /**
     * 删除凭证类型编号规则
     *
     * @param serialrule SerialRuleDTO
     * @throws AppException
     */
    public void deleteSerialRule(SerialRuleDTO serialrule) throws AppException {
        // Goes through this class's own delete override, which passes straight to the superclass.
        delete(serialrule);
        refreshSingleNoRule();
        super.notifyCacheRefresh(SerialRuleItemDTO.class, 3);
    }

    /**
     * 根据pa 编号规则id获取编号规则项信息（从缓存中获取）
     *
     * @param serialruleid
     *            int 编号规则id
     * @return List
     */
    public List findSerialRuleItem(int serialruleid) {
        Map cache = getSerialRuleItemFromCache();
        // Gives null for a rule id with no items, because only ids found in t_paserialruleitem
        // become keys.
        return (List) cache.get(new Integer(serialruleid));
    }

    public SerialRuleDTO updateSerialRule(SerialRuleDTO serialrule) throws AppException {
        super.saveOrUpdate(serialrule);
        // Flushing puts the saved rule in the database before refreshSingleNoRule queries the
        // rules again.
        super.flush();
        refreshSingleNoRule();
        notifyCacheRefresh(SerialRuleItemDTO.class, 2);
        return serialrule;
    }

    /**
     * 修改编号规则项
     *
     * @param serialitem
     *            SerialRuleItemDTO
     */
    public void updateSerialRuleItem(SerialRuleItemDTO serialitem) {
        super.update(serialitem);
        super.notifyCacheRefresh(SerialRuleItemDTO.class, 2);
    }

    /**
     * 查询凭证编号规则
     *
     * @param vchtypeid int 凭证类型ID
     * @return SerialRuleDTO
     */

    public SerialRuleDTO findSerialRuleByVchTypeID(int vchtypeid) {
        List rules = super.findByNamedParam("from SerialRuleDTO where vchtypeid=:vchtypeid", "vchtypeid", new Integer(vchtypeid));
        // When several rules share the vchtypeid only the first is returned; the query has no
        // ordering, so which one comes first is up to the database.
        return rules == null || rules.isEmpty() ? null : (SerialRuleDTO) rules.get(0);
    }

    /**
     * 删除编号规则项
     *
     * @param entities Collection
     */
    public void deleteAll(Collection entities) {
        super.deleteAll(entities);
        // Flushing issues the deletes at once instead of at the next flush of the session.
        super.flush();
    }

    /**
     * 删除编号规则，编号规则项
     *
     * @param obj Object
     */
    public void delete(Object obj) {
        super.delete(obj);
    }

    /**
     * 根据自定义的sql语句查询编号规则信息
     *
     * @param query
     *            String
     * @return List
     */
    public List findSerialByQuery(String query) {
        // The query text is run as given; a null result becomes an empty list so callers can
        // iterate without a check.
        List serialrules = super.executeQuery(query, null);
        return serialrules == null ? new ArrayList() : serialrules;
    }

    /**
     * 根据自定义的sql语句更新编号规则表或编号规则项表
     *
     * @param query
     *            String
     */
    public void updateByQuery(String query) {
        // The statement text is executed as given, with no bind parameters.
        super.executeUpdate(query, null);
    }

    /**
     * 按类型查询单据的编号规则
     *
     * @param type
     *            int 编号规则类型
     * @return List
     * @throws AppException
     */
    public List findSerialRuleByType(int type) throws AppException {
        // Results are ordered by rule code.
        String hql = "from SerialRuleDTO s where s.type=:type order by s.code";
        return super.findByNamedParam(hql, "type", new Integer(type));
    }

    /**
     * 查询编号规则
     *
     * @param serialruleid
     *            int
     * @return SerialRuleDTO
     */
    public SerialRuleDTO getSerialRule(int serialruleid) throws AppException {
        return (SerialRuleDTO) super.get(SerialRuleDTO.class,
                new Integer(serialruleid), null);
    }

    /**
     * Cache key of the map from serialruleid string to SingleNoRuleDTO, written by
     * refreshSingleNoRule and updateSingleNoRuleCache.
     */
    private final String SINGLENORULE = "pa.SingleNoRuleCache.SingleNoRuleDTO";

    /**
     *<br/>从数据库读取编号规则信息，写入缓存
     * @throws AppException
     *
     */
    private synchronized void refreshSingleNoRule() throws AppException {
        // The map is built from scratch on every call, so any entry stored by
        // updateSingleNoRuleCache is replaced with one freshly built from the database.
        Map hmSingleNoRule = new HashMap();
        String[] params = { "type" };
        Object[] paramValues = { new Integer(SerialRuleDTO.TYPE_PA_SERIALRULE) };
        List arrSerialRule = findByNamedParam("FROM SerialRuleDTO WHERE type=:type", params, paramValues);
        if (arrSerialRule != null && !arrSerialRule.isEmpty()) {
            Iterator it = arrSerialRule.iterator();
            while (it.hasNext()) {
                SerialRuleDTO serial = (SerialRuleDTO) it.next();
                SingleNoRuleDTO singleNo = setSingleNoRule(serial);
                // Keys are strings, so a lookup must use String.valueOf of the id, as findSingleNo
                // does.
                hmSingleNoRule.put(String.valueOf(serial.getSerialruleid()), singleNo);
            }
            // Both branches store the map; with no matching rules an empty map is stored, which
            // findSingleNo treats as unloaded and rebuilds on each call.
            getCache().put(SINGLENORULE, hmSingleNoRule);

        } else
            getCache().put(SINGLENORULE, hmSingleNoRule);
    }

    /**
     * 从缓存中根据serialruleid查找SingleNoRuleDTO
     *
     * @return key--> serialruleid
     *
     * @throws AppException
     */
    public synchronized SingleNoRuleDTO findSingleNo(int serialruleid) throws AppException {

        SingleNoRuleDTO singleNo = null;
        Map hmSingleNoRule = (Map) getCache().get(SINGLENORULE);
        // A missing map and an empty map both lead to a rebuild.
        if (hmSingleNoRule == null || hmSingleNoRule.isEmpty()) {
            //当缓存为空时，可能是原始数据库为空，也可能是首次加载
            refreshSingleNoRule();
            hmSingleNoRule = (Map) getCache().get(SINGLENORULE);
        }
        Collections.synchronizedMap(hmSingleNoRule);
        // Null when no rule of type TYPE_PA_SERIALRULE has this id.
        singleNo = (SingleNoRuleDTO) hmSingleNoRule.get(String.valueOf(serialruleid));
        return singleNo;
    }

    /**
     * 由编号规则构造SingleNoRuleDTO
     *
     * @param serial
     * @return SingleNoRuleDTO
     */
    private SingleNoRuleDTO setSingleNoRule(SerialRuleDTO serial) throws AppException {
        List<SingleNoBaseDTO> singleNoRuleItems = new ArrayList<SingleNoBaseDTO>();
        SingleNoRuleDTO singleNo = new SingleNoRuleDTO();
        singleNo.setSerialruleid(serial.getSerialruleid());
        singleNo.setVchtypeid(serial.getVchtypeid());
        singleNo.setStatus(serial.getStatus());

        Set hsSerialItem = serial.getSerialitemlist();
        // Items follow the set's iteration order, not serialno order; each SingleNoBaseDTO carries
        // its serialno as its sequence.
        Iterator it = hsSerialItem.iterator();
        while (it.hasNext()) {
            SerialRuleItemDTO item = (SerialRuleItemDTO) it.next();
            SingleNoBaseDTO singleNoBase = setSingleNoBase(item, singleNo);
            singleNoRuleItems.add(singleNoBase);
        }
        singleNo.setSinglenorules(singleNoRuleItems);
        // Only rules with savenumber 0 get a sequence name; otherwise seqname stays unset.
        if (serial.getSavenumber() == 0)
            singleNo.setSeqname(serial.getSeqname());
        return singleNo;
    }

    /**
     * 由编号规则项构造SingleNoBaseDTO，同时设置singleNo的流水号和日期信息
     *
     * @param item
     * @param singleNo
     * @return SingleNoBaseDTO
     */
    private SingleNoBaseDTO setSingleNoBase(SerialRuleItemDTO item, SingleNoRuleDTO singleNo) throws AppException {
        int type = item.getSerialtype();
        String serialval = item.getSerialvalue();
        SingleNoBaseDTO singleNoBase = new SingleNoBaseDTO();
        // For type 6, serialvalue is a digit count: "4" builds "9999", so maxvalue is 9999. A
        // count of 0, or of 10 or more, gives a string parseInt rejects with
        // NumberFormatException, and initvalue must also be a numeric string here.
        if (type == 6) {
            int length = Integer.parseInt(serialval);
            StringBuffer sb = new StringBuffer(100);
            for (int i = 0; i < length; i++) {
                sb.append("9");
            }
            singleNo.setMaxvalue(Integer.parseInt(sb.toString()));
            singleNo.setInitseq(Integer.parseInt(item.getInitvalue()));
        } else if (type == 5) {
            // The type 5 item's serialvalue becomes the date pattern that
            // updateSingleNoHistoryValue uses to step createdate forward.
            singleNo.setDateval(serialval);
        }
        singleNoBase.setSequence(item.getSerialno());
        singleNoBase.setType(type);
        // Both the element and its value start out as the raw serialvalue.
        singleNoBase.setSinglenoelement(serialval);
        singleNoBase.setSinglenovalue(serialval);
        singleNoBase.setForcalcserial(item.getForcalcserial());
        return singleNoBase;
    }

    /**
     *<br/>编号规则发生变化后，重新写入缓存
     * @param singleNoRule
     */
    public synchronized void updateSingleNoRuleCache(SingleNoRuleDTO singleNoRule) {
        // The entry is replaced in the cached map and the same map put back; if the map was never
        // loaded, the put on null throws NullPointerException.
        Map hmSingleNoRule = (Map) getCache().get(SINGLENORULE);
        hmSingleNoRule.put(String.valueOf(singleNoRule.getSerialruleid()), singleNoRule);
        getCache().put(SINGLENORULE, hmSingleNoRule);
    }

    public String getCreateDate(final int serialruleid) throws AppException {
        return (String) execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Stays empty when no rule row has this id.
                String createDate = "";
                Connection conn = session.connection();
                String sql = "SELECT createdate FROM t_paserialrule WHERE serialruleid=?";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, serialruleid);
                ResultSet rs = pstmt.executeQuery();
                if (rs.next()) {
                    createDate = rs.getString("createdate");
                }
                rs.close();
                pstmt.close();
                return createDate;
            }
        });
    }

    /**
     * Works inside one transaction callback and returns the number it stores as hisvalue. The
     * method lock orders callers within this object, and FOR UPDATE holds the rule row against
     * other connections until the transaction ends.
     */
    public synchronized int updateSingleNoHistoryValue(final SingleNoRuleDTO singleNoRule, final String sysParamDate) throws AppException {
        Integer hisval = (Integer) execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                int status = singleNoRule.getStatus();
                int vchtypeid = singleNoRule.getVchtypeid();
                int tmp = 0;
                ResultSet rs = null;
                // With no matching row, hisval stays 0 and createDate stays empty.
                String sql = "SELECT hisvalue,createdate FROM t_paserialrule WHERE type=0 AND vchtypeid=? FOR UPDATE";
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, vchtypeid);
                rs = pstmt.executeQuery();
                String createDate = "";
                String refreshDate = "";
                int hisval = 0;
                if (rs.next()) {
                    hisval = rs.getInt("hisvalue");
                    createDate = rs.getString("createdate");
                }
                DateUtil dateUtil = DateUtil.getInstance();
                try {
                    // compareVal compares the stored createdate, before the loop below moves it;
                    // only the result -1 is treated specially further down.
                    int compareVal = dateUtil.compareSepDate(createDate, sysParamDate);
                    int initSeq = singleNoRule.getInitseq();
                    // Status 1 ties the counter to a date period; status 0 just counts up.
                    if (status == 1) {
                        //持久化根据【createdate、hisvalue】生成元素
                        String dateVal = singleNoRule.getDateval();
                        String tmpDate = createDate;
                        // Steps createdate forward by the date element's period until it reaches
                        // sysParamDate. With "年月" and createdate 2000-01-15, a
                        // sysParamDate of 2000-03-01 gives refreshDate 2000-03-15 after two
                        // monthly steps.
                        for (;;) {
                            if (dateUtil.compareSepDate(tmpDate, sysParamDate) >= 0) {
                                refreshDate = tmpDate;
                                break;
                            }
                            // A step that does not advance tmpDate stops the loop. An unrecognised
                            // dateVal leaves refreshDate empty, so the next comparison throws.
                            if (dateVal.equals("年月日")) {
                                refreshDate = dateUtil.getDateNextDay(tmpDate);
                            } else if (dateVal.equals("年月")) {
                                refreshDate = dateUtil.getDateNextMonth(tmpDate);
                            } else if (dateVal.equals("月日")) {
                                refreshDate = dateUtil.getDateNextDay(tmpDate);
                            } else if (dateVal.equals("年")) {
                                refreshDate = dateUtil.getDateNextYear(tmpDate);
                            } else if (dateVal.equals("月")) {
                                refreshDate = dateUtil.getDateNextMonth(tmpDate);
                            } else if (dateVal.equals("日")) {
                                refreshDate = dateUtil.getDateNextDay(tmpDate);
                            }
                            if (refreshDate.equals(tmpDate)) {
                                break;
                            }
                            tmpDate = refreshDate;
                        }
                        // A zero hisval means nothing has been issued yet, so numbering starts at
                        // initSeq, or at 1 when initSeq is 0. Example: hisval 41 with compareVal 0
                        // gives 42, while compareVal -1 restarts at initSeq or 1.
                        if (hisval == 0) {
                            if (initSeq == 0)
                                tmp = 1;
                            else
                                tmp = initSeq;
                        } else {
                            if (compareVal == -1)
                                if (initSeq == 0)
                                    tmp = 1;
                                else
                                    tmp = initSeq;
                            else
                                tmp = hisval + 1;

                        }
                    } else if (status == 0) {
                        //持久化hisvalue生成流水号
                        if (hisval == 0) {
                            if (initSeq == 0)
                                tmp = 1;
                            else
                                tmp = initSeq;
                        } else {
                            // Dates play no part here, and createdate is written back unchanged.
                            tmp = hisval + 1;
                        }
                        refreshDate = createDate;
                    }
                } catch (Exception e) {
                    // Any failure in the date handling is wrapped in HibernateException; the
                    // finally block closes the select's result set and statement either way.
                    e.printStackTrace();
                    throw new HibernateException(e);
                } finally {
                    rs.close();
                    pstmt.close();
                }

                // Updates the same vchtypeid and type 0 row that was locked above. For a status
                // other than 0 or 1, tmp stays 0 and refreshDate stays empty, and those values are
                // written.
                sql = "UPDATE t_paserialrule SET hisvalue=?, createdate=? WHERE vchtypeid=? AND TYPE=0";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, tmp);
                pstmt.setString(2, refreshDate);
                pstmt.setInt(3, vchtypeid);
                pstmt.executeUpdate();
                pstmt.close();
                return new Integer(tmp);
            }
        });
        // The Integer from the callback is unboxed to the number just stored.
        return hisval;
    }

    /**
     * Gives today in yyyy-MM-dd in the default time zone; createSerialRule stores it as
     * createdate, which updateSingleNoHistoryValue later compares.
     */
    private String getCurrDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTime());

    }

    /**
     * 获取编号规则的历史值--存储过程实现
     * @param serialRuleID
     * @param elementInCalculate
     * @return
     */
    public int getNextSequence(final int serialRuleID, final String elementInCalculate)
            throws AppException {
        // Calls PKG_PA.getSerialSeq with the rule id and the calculated element, reads the numeric
        // third OUT parameter as an int, and unboxes the result.
        return (Integer) execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                String sql = "{call PKG_PA.getSerialSeq(?,?,?)}";
                Connection con = session.connection();
                CallableStatement cs = con.prepareCall(sql);
                cs.setInt(1, serialRuleID);
                cs.setString(2, elementInCalculate);
                cs.registerOutParameter(3, Types.NUMERIC);
                cs.execute();
                int nextval = cs.getInt(3);
                cs.close();
                return new Integer(nextval);
            }
        });
    }

    /**
     * 获取序列的下一个值
     *
     * @param seqname
     *            String
     * @return int
     */
    public int getSequence(final String seqname) {
        // A sequence name cannot be a bind parameter, so it is checked before it goes into the SQL
        // text. The check and the build both trim, so "S_PANO " becomes "select S_PANO.nextval
        // from dual".
        if (seqname == null || !SEQUENCE_NAME_PATTERN.matcher(seqname.trim()).matches()) {
            throw new IllegalArgumentException("Invalid sequence name: " + seqname);
        }
        Integer seq = (Integer) execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                String sql = new StringBuilder("select ").append(seqname.trim()).append(".nextval from dual").toString();
                Connection con = session.connection();
                PreparedStatement ps = con.prepareStatement(sql);
                ResultSet rs = ps.executeQuery();
                // Selecting nextval from dual yields exactly one row, so the result is read
                // without checking next().
                rs.next();
                int nextval = rs.getInt(1);
                rs.close();
                ps.close();
                return new Integer(nextval);
            }
        });
        return seq.intValue();
    }

    /**
     * 判断该凭证类型的编号规则是否已有编号记录
     */
    public boolean checkSerialNo(String vchtypeid) {
        StringBuffer sql = new StringBuffer();

        // Looks for any t_paserialnumber row whose rule belongs to the voucher type; vchtypeid is
        // bound as a String.
        sql.append("select * from t_paserialnumber t ")
           .append("where exists (select * ").append("from t_paserialrule t1 ")
           .append("where t.serialruleid = t1.serialruleid ")
           .append(" and t1.vchtypeid = ?)");

        List params = new ArrayList();
        params.add(vchtypeid);

        List list = super.executeQuery(sql.toString(), params);

        // True as soon as at least one numbering record exists for the type.
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vchserialrule.dao.IVchSerialRuleDAO#lockSerialRule(int)
     */
    public void lockSerialRule(int serialruleid) throws AppException {
        // Setting status to itself changes no data but takes a row lock on the rule, so later work
        // on its numbers in the same transaction is serialized against other callers doing the
        // same.
        String sql = "UPDATE t_paserialrule a SET a.status = a.status WHERE a.serialruleid = ?";
        List params = new ArrayList(1);
        params.add(new Integer(serialruleid));
        super.executeUpdate(sql, params);
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vchserialrule.dao.IVchSerialRuleDAO#updateSerialNumber(int, int, String)
     */
    public void updateSerialNumber(int serialruleid, int maxId, String prefix)
        throws AppException {
        String sql = "UPDATE t_paserialnumber a SET a.maxserialno = ? WHERE a.serialruleid = ?";
        List params = new ArrayList();
        params.add(new Integer(maxId));
        params.add(new Integer(serialruleid));

        // With a null prefix, every t_paserialnumber row of the rule gets maxId; otherwise only
        // the row with that prefix is changed.
        if (prefix != null) {
            sql += " AND a.serialprefix = ?";
            params.add(prefix);
        }
        super.executeUpdate(sql, params);
    }

}
