/*
 * Serves the business rules for non-tax receipt data: it reads records through the DAO, builds
 * per-group summary masters from them, keeps code mappings and share records, and triggers a data
 * sync. The paginated queries return a map holding the raw rows, the pagination object and the
 * summaries built by makeFmNontaxMasters. generatorNontaxDataByPagin first requires receipt "99"
 * to be registered and bound to an account-system type, while generatorNontaxDataByPagin2 skips
 * those checks and takes extra SQL conditions. Collaborators arrive through setters and must be
 * set before use.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.pay.bo.FmElementMappingBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptImportBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 非税管理
 */
public class FmNontaxManageBO {
    /**
     * Does every query, status update and share write for this class.
     */
    private IFmNontaxManageDAO theFmNontaxManageDAO;

    private FmElementMappingBO theFmElementMappingBO;
    
    private ISystemSetService theSystemSetService;

    private ReceiptImportBO theReceiptImportBO;

    /**
     * 取非税数据
     * @param acctsystypeid
     * @param status 入库状态
     * @return List
     * @throws AppException 
     */
    public List generatorNontaxData(int acctsystypeid, int status)
            throws AppException {
        // The result comes from findFmNontaxData, which uses only status and turns a null or empty
        // DAO result into a new empty list.
        List valiNontaxDatas = new ArrayList();
        valiNontaxDatas = findFmNontaxData(acctsystypeid, status);
        return valiNontaxDatas;
    }
    
    /**
     * 分页
     * @param status
     * @param pagin
     * @return
     * @throws AppException 
     */
    public Map generatorNontaxDataByPagin(int status, String datacode, PaginationDTO pagin)
    throws AppException {
        // Either lookup throws AppException when receipt "99" is not registered, so the data query
        // never runs without it.
        int bstype = this.findNontaxBsType();
        ReceiptTableDTO receipt = this.findFmReceiptTable(bstype);
        FmAccountSystemTypeDTO acctsystype = receipt.getFmaccountsystemtype();
        // Non-tax data must be bound to an account-system type through the receipt table, and
        // without one the call fails before any query.
        if (acctsystype == null) {
            throw new AppException("0", "非税未配置账套，请联系管理员！", "");
        }
        Map hm = new HashMap();
        List nontaxDatas = findFmNontaxDataInner(status, datacode, pagin);
        // A null or empty result returns a map with no keys at all, so callers must handle missing
        // "nontaxdata" and master entries.
        if (ValidateFmVoucherUtil.isNullOrEmpty(nontaxDatas)) {
            return hm;
        }
        // The status doubles as the flag that decides whether group totals count as done or
        // undone.
        List masters = this.makeFmNontaxMasters(status, nontaxDatas);
        // Callers read these exact key strings; apart from "nontaxdata", each key is the class
        // name of the value stored.
        hm.put("nontaxdata", nontaxDatas);
        hm.put("gov.calridor.framework.util.PaginationDTO", pagin);
        hm.put("gov.calridor.fasp.fm.nontax.FmNontaxMasterDTO", masters);

        return hm;
    }

    /**
     * 取回单99对应的内部表
     * @param bstype
     * @return
     * @throws AppException
     */
    private ReceiptTableDTO findFmReceiptTable(int bstype) throws AppException {
        // The lookup is by inner-table code "99", not by the bstype argument; a missing table
        // throws.
        ReceiptTableDTO receiptTable = theReceiptImportBO
                .findBankreceiptByInnerTable("99");
        if (receiptTable == null) {
            throw new AppException("0", "当前业务类型未在账务系统注册，请与管理员联系！", "");
        }
        return receiptTable;
    }
    
    /**
     * Returns the id of the receipt table registered under code "99", which serves as the non-tax
     * business type.
     */
    private int findNontaxBsType() throws AppException {
        ReceiptTableDTO receipt = theReceiptImportBO.findReceiptTablesByCode("99");
        if (receipt == null) {
            throw new AppException("0", "回单99未注册，请刷新缓存或与管理员联系！", "");
        }
        return receipt.getId();
    }

    /**
     * 保存要素编码对照关系
     * @param ElementMappingList
     * @param sourcecord
     * @param type
     * @return
     * @throws AppException 
     */
    public List saveCodeMapping(List ElementMappingList, String sourcecord,
            int type) throws AppException {
        // Saving is delegated unchanged to FmElementMappingBO.
        return theFmElementMappingBO.saveElementMappingListBySourcecord(ElementMappingList, sourcecord, type);
    }

    /**
     * 得到之前保存的要素编码对照关系列表
     * @param sourcecord 
     * @param type
     * @return   List
     * @throws AppException 
     */
    public List findCodeMapping(String sourcecord, int type) throws AppException{
        return theFmElementMappingBO.getElementMappingListBySourceCord(sourcecord, type);
    }

    /**
     * 取非税集成dblink系统参数
     */
    public String getFmNontaxDBLink() throws AppException{
        // A missing fm_nontax_dblink parameter throws, so callers always get a value or an
        // exception.
        SystemSetDTO sys = theSystemSetService.findSystemSetByCode("fm_nontax_dblink");
        if (sys == null) {
            throw new AppException("0","系统参数未配置非税集成dblink，请与管理员联系！","");
        }
        String option = sys.getParamoption();
        // A blank option counts as enabled, and only a numeric 0 disables it. "0" throws, "1" or
        // "" returns paramdata, and a non-numeric option makes Integer.parseInt throw
        // NumberFormatException.
        if(!(ValidateFmVoucherUtil.isNullOrEqualsEmpty(option)) && Integer.parseInt(option) == 0){
            throw new AppException("0", "系统参数配置为不使用非税集成dblink，请与管理员联系！", "");
        }
        return sys.getParamdata();
    }
    
    /**
     * 取非税数据
     * @param acctsystypeid
     * @return List
     * @throws AppException
     */
    private List findFmNontaxData(int acctsystypeid, int status) throws AppException {
        // Only status reaches the query; acctsystypeid has no effect on the rows returned.
        return this.findFmNontaxDataInner(status);
    }
    
    /**
     * 数据转移
     * @param acctsystypeid
     * @throws AppException
     */
    public void synFmNontaxData(int acctsystypeid) throws AppException {
        // Any exception from the user lookup or the DAO, runtime ones included, is printed and
        // replaced by a generic AppException that does not carry the cause.
        try{
            int userid = this.getCurrUser();
            theFmNontaxManageDAO.translateNontax(acctsystypeid,userid);
        }catch (Exception e) {
            e.printStackTrace();
            throw new AppException("0", "同步非税数据失败，请与管理员联系！","");
        }
    }
    
    private int getCurrUser(){
        // Requires a logged-in user in the security context; the id is recorded with the sync.
        return SecureUtil.getCurrentUser().getUserid();
    }
    
    private List findFmNontaxDataInner(int status) throws AppException {
        // A null or empty DAO result is normalised to a new empty list.
        List fmNontaxs = theFmNontaxManageDAO.findFmNontaxDataInner(status);
        if(ValidateFmVoucherUtil.isNullOrEmpty(fmNontaxs)){
            return new ArrayList();
        }
        return fmNontaxs;
    }

    /**
     * 更新非税回单状态
     * @param rid
     * @param status
     */
    public void updateFmNontaxDataStatus(int rid, int status){
        theFmNontaxManageDAO.updateFmNontaxDataStatus(rid, status);
    }

    
    /**
     * Same query with no extra SQL conditions.
     */
    public List findFmNontaxDataInner(int status, String datacode, PaginationDTO pagin) throws AppException{
        return this.findFmNontaxDataInner(status, datacode, pagin, null);
    }
    
    public List findFmNontaxDataInner(int status, String datacode, PaginationDTO pagin, List sqls) throws AppException{
        // The caller's SQL fragments are joined into one filter string by SQLUtil before they
        // reach the DAO.
        String filter = SQLUtil.Collction2SQL(sqls);
        return theFmNontaxManageDAO.findFmNontaxDataInner(status, datacode, pagin, filter);
    }
    
    /**
     * 根据rid查询FmNontax
     * @param rid
     * @return
     * @throws AppException 
     */
    public String findFmNontaxByRid(int rid) throws AppException{
        return theFmNontaxManageDAO.findFmNontaxByRid(rid);
    }

    public void updateFmNontaxStatusByGroupno(String groupno, int status){
        theFmNontaxManageDAO.updateFmNontaxStatusByGroupno(groupno, status);
    }
    
    public List createNontaxShare(List nontaxShares) throws AppException{
        return theFmNontaxManageDAO.saveorupdateNontaxShare(nontaxShares);
    }
    
    public List updateNontaxShare(Integer itemid,List nontaxShares) throws AppException{
        
        // The DAO takes the item id as a string.
        List editShares = theFmNontaxManageDAO.findNontaxShareByitemid(itemid.toString());
        
        // Existing shares for the item are deleted before the new list is saved, so an update
        // replaces the item's shares rather than merging them.
        if(!ValidateFmVoucherUtil.isNullOrEmpty(editShares))
        {
            theFmNontaxManageDAO.deleteNontaxShare(editShares);
        }
        
        theFmNontaxManageDAO.saveorupdateNontaxShare(nontaxShares);
        
        // Returns every share, not only this item's, normalised to an empty list when none exist.
        return this.findAllNontaxShare();
    }
    
    public List deleteNontaxShare(Integer itemid) throws AppException{
        // Unlike updateNontaxShare, this deletes without an emptiness check and returns the DAO
        // list directly, without the empty-list normalisation of findAllNontaxShare.
        List delShares = theFmNontaxManageDAO.findNontaxShareByitemid(itemid.toString());
        
        theFmNontaxManageDAO.deleteNontaxShare(delShares);
        
        return theFmNontaxManageDAO.findAllNontaxShare();
    }
    
    public List findNontaxShareByitemid(Integer itemid) throws AppException{
        List nontaxShares = theFmNontaxManageDAO.findNontaxShareByitemid(itemid.toString());
        
        if(ValidateFmVoucherUtil.isNullOrEmpty(nontaxShares)){
            return new ArrayList();
        }
        
        return nontaxShares;
    }
    
    public List findAllNontaxShare() throws AppException{
        List nontaxShares = theFmNontaxManageDAO.findAllNontaxShare();
        
        if(ValidateFmVoucherUtil.isNullOrEmpty(nontaxShares)){
            return new ArrayList();
        }
        
        return nontaxShares;
    }
    
    /**
     * Groups rows by their "groupno" value and builds one master per group, with sumamt set to the
     * total of "amt". Every row must hold groupno and amt, or toString throws
     * NullPointerException. The masters come out in HashMap key order, not input order.
     */
    private List makeFmNontaxMasters(int flag, List fmnontaxs){
        Map hmGroupNontax = new HashMap();
        Iterator it = fmnontaxs.iterator();
        while (it.hasNext()) {
            HashMap hmNontax = (HashMap) it.next();
            String groupno = hmNontax.get("groupno").toString();
            List groupNontaxs = (List)hmGroupNontax.get(groupno);
            // The first row of a groupno starts a new list, and later rows with that groupno are
            // appended to it.
            if(ValidateFmVoucherUtil.isNullOrEmpty(groupNontaxs)){
                groupNontaxs = new ArrayList();
                groupNontaxs.add(hmNontax);
                hmGroupNontax.put(groupno, groupNontaxs);
            }else{
                groupNontaxs.add(hmNontax);
            }
        }
        List masters = new ArrayList();
        Iterator it1 = hmGroupNontax.keySet().iterator();
        while (it1.hasNext()) {
            String key = (String) it1.next();
            List groupNontax = (List) hmGroupNontax.get(key);
            FmNontaxMasterDTO master = new FmNontaxMasterDTO();
            // Amounts are parsed from their string form, so the sum stays exact: "10.50" and
            // "2.25" give 12.75.
            BigDecimal totalAmt = new BigDecimal(0.0);
            Iterator ite = groupNontax.iterator();
            while(ite.hasNext()){
                HashMap hmNontax = (HashMap) ite.next();
                String amt = hmNontax.get("amt").toString();
                totalAmt = totalAmt.add(new BigDecimal(amt));
                // Until some row sets paydate, each row overwrites whichever header fields it
                // contains; after that, rows only add to the total.
                String sPaydate = master.getPaydate();
                if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sPaydate)){
                    continue;
                }
                if(hmNontax.containsKey("taxdate")) {
                    Object paydate =  hmNontax.get("taxdate");
                    master.setPaydate(paydate.toString());
                }
                if(hmNontax.containsKey("appenum")) {
                    Object billnum =  hmNontax.get("appenum");
                    // appenum, recnum and agentbank must be integer strings, or parseInt throws.
                    master.setBillnum(Integer.parseInt(billnum.toString()));
                }
                if(hmNontax.containsKey("recnum")) {
                    Object detailnum =  hmNontax.get("recnum");
                    master.setDetailnum(Integer.parseInt(detailnum.toString()));
                }
                if(hmNontax.containsKey("agentbank")) {
                    Object bank =  hmNontax.get("agentbank");
                    master.setBank(Integer.parseInt(bank.toString()));
                }
            }
            master.setSumamt(totalAmt);
            // A flag of 1 puts the whole total in doamt and zero in undoamt, and any other status
            // does the reverse. For example, a total of 12.75 with status 1 gives doamt 12.75 and
            // undoamt 0.
            if(flag==1)//已入库
            {
            	master.setUndoamt(new BigDecimal(0.0));
            	master.setDoamt(totalAmt);
            }else
            {
            	master.setUndoamt(totalAmt);
            	master.setDoamt(new BigDecimal(0.0));
            }
            masters.add(master);
        }
        return masters;
    }

    /**
     * Each collaborator is injected through its setter and must be set before the methods that use
     * it are called.
     */
    public void setTheFmElementMappingBO(FmElementMappingBO theFmElementMappingBO) {
        this.theFmElementMappingBO = theFmElementMappingBO;
    }

    
    public void setTheFmNontaxManageDAO(IFmNontaxManageDAO theFmNontaxManageDAO) {
        this.theFmNontaxManageDAO = theFmNontaxManageDAO;
    }

    public void setTheSystemSetService(ISystemSetService theSystemSetService) {
        this.theSystemSetService = theSystemSetService;
    }

    public void setTheReceiptImportBO(ReceiptImportBO theReceiptImportBO) {
        this.theReceiptImportBO = theReceiptImportBO;
    }
    
    public Map generatorNontaxDataByPagin2(int status, String datacode, PaginationDTO pagin, List sqls)
    throws AppException {
        // Gives the same result shape as generatorNontaxDataByPagin, but without the receipt and
        // account-system checks, and with caller-supplied SQL conditions applied.
        Map hm = new HashMap();

        List nontaxDatas = findFmNontaxDataInner(status, datacode, pagin, sqls);
        
        if (ValidateFmVoucherUtil.isNullOrEmpty(nontaxDatas)) {
            return hm;
        }
        List masters = this.makeFmNontaxMasters(status, nontaxDatas);
        hm.put("nontaxdata", nontaxDatas);
        hm.put("gov.calridor.framework.util.PaginationDTO", pagin);
        hm.put("gov.calridor.fasp.fm.nontax.FmNontaxMasterDTO", masters);

        return hm;
    }
}
