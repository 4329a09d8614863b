/*
 * Receives a general-ledger voucher request as XML, applies it voucher by voucher, and answers
 * with an XML status reply. doservice parses the mainInfo header into shared local values and
 * looks up the BC type. It then turns each subInfo record into a VoucherDTO and calls the GL
 * service method chosen by its dataflag. After each successful call it writes a guid, billid and
 * dataflag row to FASP_T_GLWEBSERVICEMDTABLE. For records that are not creates, getGLGuidByBillid
 * reads that same table to find the voucher guid. Every reply carries the current database time
 * from getDBTime.
 */
package gov.calridor.fasp2.gl.acctwebservice;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bc.appexception.BCAppException;
import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.ctrl.dao.GLCtrlDAO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.VoucherDTO;
import gov.calridor.fasp2.gl.service.IGLService;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.xml.sax.SAXException;

public class OutGLCallService implements IOutGLCallService {

    /**
     * Has no lazy lookup, unlike fasp2Dao and gLService, so setDao must run before doservice;
     * getDBTime, getDynamicCols, getGLGuidByBillid and the province/year query all read this
     * field.
     */
    private GLCtrlDAO dao = null;

    public GLCtrlDAO getDao() {
        return dao;
    }

    public void setDao(GLCtrlDAO dao) {
        this.dao = dao;
    }
    private Fasp2DaoSupport fasp2Dao = null;

    private IGLService gLService;

    public Fasp2DaoSupport getFasp2Dao() {
        // Falls back to a ServiceFactory lookup only when nothing was injected, and keeps the
        // result for later calls.
        if (fasp2Dao == null) {
            fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        }
        return fasp2Dao;
    }

    public void setFasp2Dao(Fasp2DaoSupport fasp2Dao) {
        this.fasp2Dao = fasp2Dao;
    }

    public IGLService getGLService() {
        if (gLService == null) {
            gLService = (IGLService) ServiceFactory.getBean("fasp2.gl.service");
        }
        return gLService;
    }

    /**
     * Stops at the first failure and returns an error reply, so records handled before that point
     * stay applied and linked.
     */
    @Override
    public String doservice(String dataxml) {
        // 根元素下的 mainInfo 为凭证公共信息，subInfo 为凭证数据集合
        String xml = dataxml;
        
        System.out.println("----总账接收过来的xml数据:" + xml);
        System.out.println("----开始处理数据----");

        String acctsystype = "";
        String vchtypeid = "";
        String bctypeid = "";
        String year = "";
        String province = "";

        BCTypeDTO bcdto = null;
        String billid = "";
        String vguid = "";
        List<IVoucherDTO> datalist = null;
        try {
            SAXReader reader = new SAXReader();
            // These three features stop the reader from fetching external entities or an external
            // DTD, so only the text of the given string is parsed.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document cument = reader.read(new StringReader(xml));
            Element root = cument.getRootElement();
            // Children are visited in document order, so mainInfo must come before subInfo: each
            // record copies year, province, acctsystype, vchtypeid and bcdto as they are at that
            // moment, and they are still empty strings and null if subInfo comes first.
            for (Iterator elements = root.elementIterator(); elements.hasNext();) {
                Element element = (Element) elements.next();
                if ("mainInfo".equals(element.getName())) {
                    Map mainMap = new HashMap();
                    List subElements = element.elements();
                    System.out.println("size==" + subElements.size());
                    for (int i = 0; i < subElements.size(); i++) {
                        Element ele = (Element) subElements.get(i);
                        // When two header children share a name, the later one overwrites the
                        // earlier in the map.
                        mainMap.put(ele.getName(), "" + ele.getText());
                    }
                    // Concatenating a missing key with "" gives the text "null", so an absent
                    // header field becomes "null" rather than empty.
                    acctsystype = "" + mainMap.get("acctsystype");
                    acctsystype=acctsystype.trim();
                    vchtypeid = "" + mainMap.get("vchtypeid");
                    vchtypeid=vchtypeid.trim();
                    bctypeid = "" + mainMap.get("bctypeid");
                    bctypeid=bctypeid.trim();
                    year = "" + mainMap.get("year");
                    year=year.trim();
                    province = "" + mainMap.get("province");
                    province=province.trim();
                    System.out.println("******************bctypeid:" + bctypeid);
                    System.out.println("******************province:" + province);
                    System.out.println("******************year:" + year);
                    System.out.println("******************acctsystype:" + acctsystype);

                    // Single quotes in province and year are doubled before they go into the
                    // literal; the query result is discarded, and the query runs before the BC
                    // type lookup and before any subInfo record.
                    String regeProvinceYear = " select global_multyear_cz.Secu_f_GLOBAL_SetPARM('', '" + province.replace("'", "''") + "', '" + year.replace("'", "''") + "', '')  from  dual";
                    getDao().queryForList(regeProvinceYear);

                    IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");
                    // A BCAppException gets a fixed not-found message, while any other
                    // AppException passes its own message back to the caller.
                    try {
                        bcdto = iBCService.getBCTypeByGuid(bctypeid);
                    } catch (BCAppException ex) {
                        ex.printStackTrace();
                        return returnXml(false, "没有找到交易令或配置的交易令不正确");
                    } catch (AppException e) {
                        e.printStackTrace();
                        return returnXml(false, e.getMessage());
                    }
                }

                if ("subInfo".equals(element.getName())) {
                    List sublistElements = element.elements();
                    System.out.println("数据对象的size==" + sublistElements.size());
                    for (int i = 0; i < sublistElements.size(); i++) {
                        Map subMap = new HashMap();
                        Element subele = (Element) sublistElements.get(i);
                        List subList = subele.elements();
                        for (int j = 0; j < subList.size(); j++) {
                            Element objectElement = (Element) subList.get(j);
                            subMap.put(objectElement.getName(), "" + objectElement.getText());
                        }
                        // These are put after the record's own children, so header values replace
                        // any child elements with the same names.
                        subMap.put("year", year);
                        subMap.put("province", province);
                        subMap.put("acctsystype", acctsystype);
                        subMap.put("vchtypeid", vchtypeid);
                        
                        billid="" + subMap.get("billid");
                        
                        // dataflag must parse as an int; a missing element becomes "null" and
                        // throws NumberFormatException, which none of the catch blocks here
                        // handle.
                        int dataflag = Integer.parseInt("" + subMap.get("dataflag"));
                        
                        
                        // Flag 1 creates a fresh guid, while any other flag reuses the guid linked
                        // to the billid, e.g. an edit for bill B finds guid G written when B was
                        // created with flag 1.
                        if (dataflag == 1) {
                            vguid = "" + GLUtil.createGUID();
                            subMap.put("guid",vguid);
                        } else {
                            vguid = this.getGLGuidByBillid(billid);
                            if (vguid == null) {
                                return returnXml(false, "没有找到业务单据对应的凭证:" + billid);
                            }
                            subMap.put("guid",vguid);
                        }

                        IVoucherDTO dto = new VoucherDTO(subMap);

                        // bcdto stays null only when no mainInfo element came before this record,
                        // and then the accounts and BC type id are left as VoucherDTO sets them.
                        if (bcdto != null) { //从交易令过来填充分科目
                            dto.setDebitAccount(bcdto.getDebitaccount());
                            dto.setCreditAccount(bcdto.getCreditaccount());
                            dto.setBCTypeID(bctypeid);
                        }
                        // Each record goes to the GL service in its own one-element list, so a
                        // failure on record three leaves records one and two already processed.
                        datalist = new ArrayList<IVoucherDTO>();
                        datalist.add(dto);
                        try {
                            // A flag outside 1 to 5 matches no case, so no GL method is called,
                            // yet the link row below is still inserted.
                            switch (dataflag) {
                                case 1: //1-新增
                                    getGLService().addGLVouchers(acctsystype, datalist);
                                    break;

                                case 2: //2-修改
                                    getGLService().editGLVouchers(acctsystype, datalist);
                                    break;

                                case 3: //3-删除
                                    getGLService().deleteGLVouchers(acctsystype, datalist);
                                    break;

                                case 4: //4-记账
                                    getGLService().auditGLVouchers(acctsystype, datalist);
                                    break;

                                case 5: //5-反记账
                                    getGLService().cancelAuditGLVouchers(acctsystype, datalist);
                                    break;
                            }
                            // 这里添加业务表和凭证的关联，目的,是保存总账调用的关联关系
                            List datas = new ArrayList();
                            // The link row is written after every successful call, deletes
                            // included, so one billid can gain several rows, and getGLGuidByBillid
                            // uses the first one returned.
                            Map map = new HashMap();
                            map.put("guid",vguid);
                            map.put("billid",billid);
                            map.put("dataflag",dataflag);
                            datas.add(map);
                            insertdata(datas, "FASP_T_GLWEBSERVICEMDTABLE");
                        } catch (AppException e) {
                            return returnXml(false, e.getMessage());
                        }
                    }
                }
            }
        } catch (DocumentException e) {
            return returnXml(false, e.getMessage());
        } catch (SAXException e) {
            return returnXml(false, e.getMessage());
        }
        System.out.println("----处理数据结束----");
        return returnXml(true, "");
    }

    public String returnXml(boolean isSuccess, String errorMsg) {
        // Both branches emit the same elements; success fills successMsg and glsuccesstime,
        // failure fills glerrortime and errorMsg.
        StringBuffer xml = new StringBuffer("<?xml  version=\"1.0\"  encoding=\"utf-8\"?><sbp>");
        if (isSuccess) {
            xml.append("<body><msginfo>");
            xml.append("<successMsg>操作成功!</successMsg>");
            // Each reply costs one database query for its timestamp.
            xml.append("<glsuccesstime>" + getDBTime() + "</glsuccesstime>");
            xml.append("<glerrortime></glerrortime>");
            xml.append("<errorMsg></errorMsg>");
            xml.append("</msginfo></body>");
        } else {
            xml.append("<body><msginfo>");
            xml.append("<successMsg></successMsg>");
            xml.append("<glsuccesstime></glsuccesstime>");
            xml.append("<glerrortime>" + getDBTime() + "</glerrortime>");
            xml.append("<errorMsg>" + errorMsg + "</errorMsg>");
            xml.append("</msginfo></body>");
        }
        return xml.toString();
    }

    public String getDBTime() {
        // The format yields 17 digits: four for the year, two each for month, day, 24-hour hour,
        // minute and second, then three fractional-second digits.
        String sql = "select (to_char(systimestamp, 'yyyymmddhh24missff3')) dbtime from dual";
        List l = getDao().queryForList(sql);
        // Takes the first row, which the single-row select from dual always supplies.
        Map m = (Map) l.get(0);
        return "" + m.get("dbtime");
    }

    //动态插入数据，数据结构随意变化
    public void insertdata(final List list, String tablecode) {
        // The table name is uppercased only for the dictionary lookup, and the returned column
        // names are lowercase.
        final Object[] cols = getDynamicCols(tablecode.toUpperCase()).toArray();
        StringBuilder s1 = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        String col = null;
        // For columns guid and billid this builds "guid,billid" and "?,?", giving insert into T
        // (guid,billid) values(?,?).
        for (int i = 0; i < cols.length; i++) {
            col = (String) cols[i];
            if (i == 0) {
                s1.append(col);
                s2.append("?");
            } else {
                s1.append(",").append(col);
                s2.append(",?");
            }
        }
        //sql，下面是批量执行
        String sqls = "insert into " + tablecode + " (" + s1 + ") values(" + s2 + ")";
        getFasp2Dao().getJdbcTemplate().batchUpdate(sqls,
                new BatchPreparedStatementSetter() {
                    @Override
                    public int getBatchSize() {
                        // One batched statement per map in the list.
                        return list.size();
                    }

                    @Override
                    public void setValues(PreparedStatement ps, int i)
                            throws SQLException {
                        Map dto = (Map) list.get(i);
                        String col = null;
                        // JDBC parameters are 1-based, hence j+1; each column is read from the map
                        // by its lowercase name, absent or null values bind SQL null, and other
                        // values bind as strings, e.g. Integer 2 becomes "2".
                        for (int j = 0; j < cols.length; j++) {
                            col = (String) cols[j];
                            ps.setString(j + 1, dto.get(col.toLowerCase()) == null ? null : dto.get(col.toLowerCase()).toString());
                        }
                    }
                });
    }

    public List getDynamicCols(String tablecode) {
        // user_tab_columns lists only tables owned by the connected schema; the rows come back
        // unordered, but insertdata uses one array for both the column list and the bindings, so
        // the two stay aligned.
        String sql = "select lower(column_name) column_name from user_tab_columns where table_name  = upper('" + tablecode + "')";
        List args = new ArrayList();
        List list = dao.query(sql, args, new FaspDTORowMapper(FaspDTO.class, null));
        List rt = new ArrayList();
        FaspDTO dto = null;
        for (int i = 0; i < list.size(); i++) {
            dto = (FaspDTO) list.get(i);
            rt.add(dto.get("column_name"));
        }
        return rt;
    }
    
    public String getGLGuidByBillid(String billid){
        Map map=null;
        // Quotes in billid are doubled; when several rows match, only the first row returned is
        // used, and no rows gives null.
        String sql = " select guid from FASP_T_GLWEBSERVICEMDTABLE  where billid = '" + billid.replace("'", "''") +"'";
        List guids=dao.queryForList(sql);
        if(guids!=null&&guids.size()>0){
            map=(Map) guids.get(0);
        }
        return map == null ? null : "" + map.get("guid");
    }
}
