/*
 * Builds a period-close check report for each account system type, and moves each type's current
 * period number forward or back by one. findSettleReport walks every type returned by
 * FmAccountSystemTypeBO and joins the rows that findOneSettleReport builds for each. Those rows
 * come from three sources: missing voucher numbers and unposted vouchers from the GL service, and
 * unbalanced accounts from the DAO, with voucher class names looked up through FmVoucherBaseBO.
 * settleAccount and undoSettleAccount change currenttermno on each type given, then save the whole
 * batch in one updateAccountSystemType2 call. Every collaborator is injected through a setter and
 * must be set before any method runs.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmCoaMonthBO;
import gov.calridor.fasp.fm.fmbusiness.settleaccount.dao.ISettleAccountDAO;
import gov.calridor.fasp.fm.fmbusiness.settleaccount.dto.SettleReportDTO;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettleAccountBO {
    private IGLService4FM theIGLService4FM;
    private FmAccountSystemTypeBO theAccountSystemTypeBO;
    private FmVoucherBaseBO theVoucherBaseBO;
    private FmCoaMonthBO theCoaMonthBO;
    private ISettleAccountDAO theISettleAccountDAO;

    /**
     *查询会计凭证的结账数据
     */
    public List findSettleReport() throws AppException{
        // Rows are appended type by type in the order findAllAccountSystemType returns the types,
        // so an empty type list gives an empty report.
        List arr = new ArrayList();
        List lstAcctSysType = theAccountSystemTypeBO.findAllAccountSystemType();
        Iterator iter = lstAcctSysType.iterator();
        while(iter.hasNext()){
            FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO)iter.next();
            arr.addAll(findOneSettleReport(element));
        }
        return arr;
    }
    /**
     *结账，当前期间号加一
     * @param list :List:<FmAccountSystemTypeDTO>
     * @return result : List<FmAccountSystemTypeDTO> 结帐情况
     */
    public List settleAccount(List list) throws AppException{
        List retuAccSysTypes = new ArrayList();
        Iterator iter = list.iterator();
        while(iter.hasNext()){
            FmAccountSystemTypeDTO newAcctSysType = (FmAccountSystemTypeDTO)iter.next();
            // A DTO that arrives without its history record table is replaced by the stored copy
            // from findAcctSysType, so the increment is applied to the stored period number rather
            // than to a partly filled DTO.
            if(newAcctSysType.getHistoryrectable() == null || newAcctSysType.getHistoryrectable() == null){
                newAcctSysType = theAccountSystemTypeBO.findAcctSysType(newAcctSysType);
            }

            // Example: a type whose stored currenttermno is 3 is saved and returned with 4.
            newAcctSysType.setCurrenttermno(newAcctSysType.getCurrenttermno() + 1);
            retuAccSysTypes.add(newAcctSysType);
        }
        // The save happens only after the loop ends, so an exception while loading any type stops
        // the call before updateAccountSystemType2 runs.
        theAccountSystemTypeBO.updateAccountSystemType2(retuAccSysTypes);
        return retuAccSysTypes;
    }
    /**
     *取消结账，当前期间号减一
     * @param list :List:<FmAccountSystemTypeDTO>
     * @return result : List<FmAccountSystemTypeDTO> 取消结帐情况
     */
    public List undoSettleAccount(List list) throws AppException{
        List retuAccSysTypes = new ArrayList();
        Iterator iter = list.iterator();
        while(iter.hasNext()){
            FmAccountSystemTypeDTO newAcctSysType = (FmAccountSystemTypeDTO)iter.next();
            // The DTO is reloaded here for the same reason as in settleAccount, so the decrement
            // starts from the stored period number.
            if(newAcctSysType.getHistoryrectable() == null || newAcctSysType.getHistoryrectable() == null){
                newAcctSysType = theAccountSystemTypeBO.findAcctSysType(newAcctSysType);
            }
            
            // Example: a currenttermno of 4 becomes 3 and is saved in the batch below.
            newAcctSysType.setCurrenttermno(newAcctSysType.getCurrenttermno() - 1);
            retuAccSysTypes.add(newAcctSysType);
        }
        theAccountSystemTypeBO.updateAccountSystemType2(retuAccSysTypes);
        return retuAccSysTypes;
    }

    /**
     *查询一个账套类型的结账检查数据：
     * - 初始化凭证与当前期间凭证的缺号
     * - 未记账的初始化凭证与当前期间凭证
     * - 未期结平的期结平账户
     */
    private List findOneSettleReport(FmAccountSystemTypeDTO acctsystype) throws AppException {
        // Holds the SettleReportDTO rows for this one type only; the caller concatenates these
        // lists across types.
        List retList = new ArrayList();// 错误消息返回
        List tmplist = new ArrayList();// 临时结果集
        // The period is read once and reused for the balance check near the end of the method.
        int term = acctsystype.getCurrenttermno();
        
        //初始化凭证 凭证未连续号
        List noSeriInitVoucs = theIGLService4FM.getNoSeriesVchNo(acctsystype, 0);
        if (noSeriInitVoucs != null && !noSeriInitVoucs.isEmpty()) {
        	Iterator it = noSeriInitVoucs.iterator();
        	while(it.hasNext()){
            GLVoucherDTO vch = (GLVoucherDTO) it.next();
	            SettleReportDTO objReport = new SettleReportDTO();
	            objReport.setAcctsystypeid(acctsystype.getAcctsystypeid());
	            objReport.setAcctsystypespec(acctsystype.getAccsystypespec());
	            objReport.setType(4);
	            objReport.setTypename("初始化凭证");
	            // The class name is looked up once per missing number, so every row costs one
	            // extra call.
	            FmVoucherClsDTO vchcls = theVoucherBaseBO.findVoucherClsByID(vch.getVchclsid());
	            objReport.setValue( "缺少号"+": "+vch.getVchno() + "   凭证类别" + ":" + vchcls.getVchclsname());
	            retList.add(objReport);
        	}
        }
        
        //当前期间的凭证
        List noSeriCurrVouc = theIGLService4FM.getNoSeriesVchNo(acctsystype, acctsystype.getCurrenttermno());
        if (noSeriCurrVouc != null && !noSeriCurrVouc.isEmpty()) {
        	Iterator it = noSeriCurrVouc.iterator();
        	while(it.hasNext()){
            GLVoucherDTO vch = (GLVoucherDTO) it.next();
	            SettleReportDTO objReport = new SettleReportDTO();
	            objReport.setAcctsystypeid(acctsystype.getAcctsystypeid());
	            objReport.setAcctsystypespec(acctsystype.getAccsystypespec());
	            objReport.setType(5);
	            objReport.setTypename("当前期间凭证");
	            FmVoucherClsDTO vchcls = theVoucherBaseBO.findVoucherClsByID(vch.getVchclsid());
	            objReport.setValue( "缺少号"+": "+vch.getVchno() + "   凭证类别" + ":" + vchcls.getVchclsname());
	            retList.add(objReport);
        	}
        }
        
        //未记账的凭证，只检查标志位
        theAccountSystemTypeBO.find(acctsystype.getAcctsystypeid());
        // The filter keeps vouchers with status 0 to 2 and vchattr 1 to 3 in either term 0 or the
        // current term. For example, current term 5 gives "a.term in (0,5)". The vouchers are read
        // from the "vchlist" entry of the returned map.
        Map hmVoucher = theIGLService4FM.findVoucherAndVchSub(acctsystype, " status in (0,1,2) and vchattr in (1,2,3) and a.term in (0,"+acctsystype.getCurrenttermno()+")", QueryType.CURRENT);
        tmplist = (List)hmVoucher.get("vchlist");

        for (int i = 0; i < tmplist.size(); i++) {
            GLVoucherDTO vch = (GLVoucherDTO) tmplist.get(i);
            SettleReportDTO objReport = new SettleReportDTO();
            objReport.setAcctsystypeid(acctsystype.getAcctsystypeid());
            objReport.setAcctsystypespec(acctsystype.getAccsystypespec());
            // vchattr 2 or 3 gives type 2, and vchattr 1 gives type 3. vchattr 0 gets type 3 only
            // when newvchid is non-zero. A row is added for every voucher whichever branch ran.
            if(vch.getVchattr() == 2 || vch.getVchattr() == 3){
                objReport.setType(2);
                objReport.setTypename("未记账初始化凭证");                  
            }else if(vch.getVchattr() == 0){
                if(vch.getNewvchid() != 0){
                objReport.setType(3);
                objReport.setTypename("未记账当前期间凭证");              
                }
            }
            else if(vch.getVchattr() == 1){
                objReport.setType(3);
                objReport.setTypename("未记账当前期间凭证");              
            }

            FmVoucherClsDTO vchcls = theVoucherBaseBO.findVoucherClsByID(vch.getVchclsid());
            // Unposted vouchers are shown as "class name-voucher number", unlike the gap rows
            // above, which spell out the missing number and the class.
            objReport.setValue( vchcls.getVchclsname() + "-" + vch.getVchno());
            retList.add(objReport);
        }
        
        //期末余额检查
        tmplist = theISettleAccountDAO.findAccountIsNotBalance(2, term, acctsystype.getAcctsystypeid()) ;
        for (int i = 0; i < tmplist.size(); i++) {
            FmAccountDTO acctobj = (FmAccountDTO) tmplist.get(i);
            SettleReportDTO objReport = new SettleReportDTO();
            objReport.setAcctsystypeid(acctsystype.getAcctsystypeid());
            objReport.setAcctsystypespec(acctsystype.getAccsystypespec());
            objReport.setType(4);
            objReport.setTypename("未期结平的期结平账户");
            objReport.setValue( acctobj.getAcctcode() + "-" + acctobj.getAcctname());
            retList.add(objReport);
        }

        return retList;
    }
    /**
     * 期结平账的判断逻辑
     */
    public List checkAccountIsBalance(int baltype,int acctterm,int acctsystypeid ){

    	// The DAO is called with the caller's balance type, period and type id.
    	theISettleAccountDAO.findAccountIsNotBalance(baltype, acctterm, acctsystypeid);
    	
    	return null;
    }

    /**
     * @return Returns the theIGLService4FM.
     */
    public IGLService4FM getTheIGLService4FM() {
        return theIGLService4FM;
    }

    /**
     * @param theIGLService4FM
     *            The theIGLService4FM to set.
     */
    public void setTheIGLService4FM(IGLService4FM theIGLService4FM) {
        this.theIGLService4FM = theIGLService4FM;
    }

    /**
     * @return Returns the theAccountSystemTypeBO.
     */
    public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
        return theAccountSystemTypeBO;
    }

    /**
     * @param theAccountSystemTypeBO
     *            The theAccountSystemTypeBO to set.
     */
    public void setTheAccountSystemTypeBO(FmAccountSystemTypeBO theAccountSystemTypeBO) {
        this.theAccountSystemTypeBO = theAccountSystemTypeBO;
    }

    /**
     * @return Returns the theCoaMonthBO.
     */
    public FmCoaMonthBO getTheCoaMonthBO() {
        return theCoaMonthBO;
    }

    /**
     * @param theCoaMonthBO The theCoaMonthBO to set.
     */
    public void setTheCoaMonthBO(FmCoaMonthBO theCoaMonthBO) {
        this.theCoaMonthBO = theCoaMonthBO;
    }

    /**
     * @return Returns the theISettleAccountDAO.
     */
    public ISettleAccountDAO getTheISettleAccountDAO() {
        return theISettleAccountDAO;
    }

    /**
     * @param theISettleAccountDAO The theISettleAccountDAO to set.
     */
    public void setTheISettleAccountDAO(ISettleAccountDAO theISettleAccountDAO) {
        this.theISettleAccountDAO = theISettleAccountDAO;
    }
    /**
     * @return Returns the theVoucherBaseBO.
     */
    public FmVoucherBaseBO getTheVoucherBaseBO() {
        return theVoucherBaseBO;
    }
    /**
     * @param theVoucherBaseBO The theVoucherBaseBO to set.
     */
    public void setTheVoucherBaseBO(FmVoucherBaseBO theVoucherBaseBO) {
        this.theVoucherBaseBO = theVoucherBaseBO;
    }
}
