/*
 * Turns pending middle-table rows into general-ledger voucher operations. faspService takes the
 * rows from getEfmisDatas, checks each against the settings in param, looks up its BC type, builds
 * a VoucherDTO and passes it to doService, which picks the GL service call by dataflag. Validation
 * and lookup failures are written back for that row and the loop goes on, while a failed GL call
 * escapes as EfmisPayAppException and ends the loop.
 */
package gov.calridor.fasp2.gl.efmisPay;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bc.appexception.BCAppException;
import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.VoucherDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class EfmisPayBO  {
	
	private static final int num = 1;// 一次从中间表取几条数据
	final String GLCTRLLINKTABLE = "FASP_T_GLCTRLLINK288000";
	final String GLCTRLTABLE = "FASP_T_GLCTRL288000";
	final String FASPGLMIDDLETABLE = "FASP_T_GLMIDDLETABLE";
	final String FASPGLMIDDLETABLEV = "FASP_T_GLMIDDLETABLEV";
	final String FASP2GLMIDDLETABLE = "FASP_T_GL2MIDDLETABLE";
	final String FASPGL2MIDDLETABLESET = "FASP_T_GL2MIDDLETABLESET";

	@Resource(name = "fasp2.gl.efmispayDAO")
	private EfmisPayDAO efmisPayDAO;

	public EfmisPayDAO getEfmisPayDAO() {
		return efmisPayDAO;
	}

	public void setEfmisPayDAO(EfmisPayDAO efmisPayDAO) {
		this.efmisPayDAO = efmisPayDAO;
	}

	/**
	 * 数据操作运行结果回写
	 * 
	 * @Title: backWirteDataMsg
	 * @param guid
	 * @param msg
	 * @return void
	 */
	public void backWirteDataMsg(String guid, String msg, boolean iscuccess, int dataflag, int businessflag) {
		// Every outcome goes through here; doService passes a null msg with iscuccess true on
		// success.
		getEfmisPayDAO().backWirteDataMsg(guid, msg,  iscuccess, dataflag, businessflag);
	}
	public Map getBctypeid( ){
		return getEfmisPayDAO().getBctypeid();
	}
	/**
	 * 获取FASP1.0的远程连接地址
	 * 
	 * @Title: getFasp1RemoteUrl
	 * @return String
	 */
	public String getFasp1RemoteUrl() throws AppException {
		return getEfmisPayDAO().getFasp1RemoteUrl();
	}
/**
 * @Title: faspService 
 * @param param:acctsystype 账套guid 
 * @param param:businessflag+"业务标识值" 对应的 交易令号
 * @return int
 */
	public int faspService(Map param) throws EfmisPayAppException {
		// 数据查询
		List datas = getEfmisDatas( );
		
		// Returns 0 when nothing is pending; otherwise returns the number of rows fetched, which
		// includes rows that were skipped or written back as failed.
		if (datas.size() == 0) {
			return 0;
		}
		List bills = null;
		BigDecimal amt = null;
		IVoucherDTO dto = null;
		BCTypeDTO bcdto = null;
		// 数据处理
		for (int i = 0; i < datas.size(); i++) {
			Map datamap = (Map) datas.get(i);
			// A missing businessflag or dataflag becomes the string "null", and parseInt then
			// throws NumberFormatException, which this method does not catch.
			int businessflag = Integer.parseInt(datamap.get("businessflag")+"");
			String guid = datamap.get("guid")+"";
			String fromctrlid = datamap.get("fromctrlid")== null ? "" :datamap.get("fromctrlid")+"";
			int dataflag = Integer.parseInt(datamap.get("dataflag")+"");
			String acctsystype = param.get("acctsystype")== null ? "" :param.get("acctsystype")+"";;
			// The param key is built from the flag, so businessflag 2 reads param key
			// "businessflag2".
			String bctypeid =  param.get("businessflag"+businessflag)== null ? "" :param.get("businessflag"+businessflag)+"";//交易令ID
			// These values are copied into the row so that the VoucherDTO built from datamap
			// carries them.
			datamap.put("province", param.get("province"));
			datamap.put("year", param.get("year"));
			// The checks run in order, so only the first empty value is written back, and the row
			// is skipped without an exception.
			if("".equals(fromctrlid)){
				backWirteDataMsg(guid,"text16\u5b57\u6bb5\u503c\u65e0\u6548",false, dataflag, businessflag);
				continue;
			}else if("".equals(acctsystype)){
				backWirteDataMsg(guid,"\u914d\u7f6e\u8868\u4e2d\u8d26\u5957\u4fe1\u606f\u4e3a\u7a7a\uff0c\u8bf7\u914d\u7f6e",false, dataflag, businessflag);
				continue;
			}else if("".equals(bctypeid)){
				backWirteDataMsg(guid,"\u914d\u7f6e\u8868\u4e2d\u4ea4\u6613\u4ee4guid\u4fe1\u606f\u4e3a\u7a7a\uff0c\u8bf7\u914d\u7f6e",false, dataflag, businessflag);
				continue;
			}
			
			
			// 交易令字段映射
			IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");
			// A failed BC type lookup is written back with its message cut to 500 characters, and
			// the row is skipped.
			try {
				bcdto = iBCService.getBCTypeByGuid(bctypeid);
			} catch (BCAppException e1) {
				e1.printStackTrace();
				backWirteDataMsg(guid, getMsg(e1.getMessage()),  false, dataflag, businessflag);
				continue;
			}catch (AppException e1) {
				e1.printStackTrace();
				backWirteDataMsg(guid, getMsg(e1.getMessage()), false, dataflag, businessflag);
				continue;
			}
			// The amount is parsed from its string form and stored as its absolute value, so
			// -150.00 becomes 150.00.
			amt = new BigDecimal(datamap.get("amt") + "");
			datamap.put("amt", amt.abs());
			// For flags 2 and 4, the original fromctrlid moves to toctrlid and fromctrlid takes
			// faspfromctrlid, which becomes the string "null" if that key is missing.
			if(businessflag==2 || businessflag==4){  //2或4的话交换下控制要素
				datamap.put("fromctrlid", datamap.get("faspfromctrlid")+"");
				datamap.put("toctrlid", fromctrlid);
			}
			dto = new VoucherDTO(datamap);
			bills = new ArrayList();
			// If the lookup returned null, the voucher is built without debit or credit accounts
			// and without a BC type id.
			if(bcdto!=null){
				dto.setDebitAccount(bcdto.getDebitaccount());
				dto.setCreditAccount(bcdto.getCreditaccount());
				dto.setBCTypeID(bctypeid);
			}
			bills.add(dto);
			// For a cancel-audit row (dataflag 5), the one-voucher list is replaced by whatever
			// the DAO returns for it.
			if(dataflag==5){
				bills = efmisPayDAO.getCancelAuditDatas(bills);
			}
			doService(dataflag, bills, acctsystype, dataflag, businessflag);
		}
		return datas.size();
	}

	/**
	 * 操作调用FASP2.0的接口
	 * 
	 * @Title: doService
	 * @param doType
	 * @param datas
	 */
	public void doService(int doType, List<IVoucherDTO> datas, String acctsystype, int dataflag, int businessflag)
			throws EfmisPayAppException {
		// The write-back guid comes from the first voucher, so an empty list fails here with an
		// index exception.
		String guid = datas.get(0).get("guid")+"";
		try {
			// A doType outside 1 to 5 matches no case but is still written back as a success.
			switch (doType) {
			case 1:
				getEfmisPayDAO().getGLService().addGLVouchers(acctsystype,datas);
				break;
			case 2:
				getEfmisPayDAO().getGLService().editGLVouchers(acctsystype,datas);
				break;
			case 3:
				getEfmisPayDAO().getGLService().deleteGLVouchers(acctsystype,datas);
				break;
			case 4:
				getEfmisPayDAO().getGLService().auditGLVouchers(acctsystype,datas);
				break;
			case 5:
				getEfmisPayDAO().getGLService().cancelAuditGLVouchers(acctsystype,datas);
				break;
			}
			backWirteDataMsg(guid, null,true, dataflag, businessflag);
		} catch (AppException e) {
			e.printStackTrace();
			String msg = e.getMessage();
			// This path does not write back; it packs guid, the shortened message and both flags
			// into the exception so the caller can record the failure.
			EfmisPayAppException ae = new EfmisPayAppException();
			ae.getErrorinfo().put("guid", guid);
			ae.getErrorinfo().put("msg", getMsg(msg));
			ae.getErrorinfo().put("dataflag", dataflag);
			ae.getErrorinfo().put("businessflag", businessflag);
			throw ae;
		}
	}

	public String getMsg( String msg   ){
		// Messages longer than 500 characters keep only their first 500; null passes through
		// unchanged.
		if (msg != null && msg.length() > 500) {  // 消息最长保留500字符
			msg = msg.substring(0, 500);
		}
		return msg;
	}
	
	/**
	 * The innermost query orders pending rows (glstatus 0) by glordernum, and rownum<=1 keeps the
	 * lowest one. The outer query returns every row sharing that GLORDERNUM, so the list can hold
	 * more than one row, all locked by FOR UPDATE.
	 */
	public List getEfmisDatas( ){
		// 取最早一条未处理数据并加锁
		String sql = "select * from "+FASPGLMIDDLETABLEV+" a where a.GLORDERNUM in(select  GLORDERNUM from (select t.*  from  "+FASPGLMIDDLETABLEV+" t where t.glstatus = 0 order by t.glordernum asc ) where  rownum<=1) order by a.glordernum asc  for update";
		return efmisPayDAO.getDao().queryForList(sql);
	}
	

}
