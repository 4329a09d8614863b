/*
 * Serves a page that links leaf accounts to a ledger. queryAccount lists the leaf accounts of one
 * account system type, and queryLedgerFactor reads the links already saved for a ledger.
 * updateLedgerfactor turns the accounts sent back by the page into DTOs for the current
 * administrative division and passes them, with the ledger guid, to LedgerfactorBO. checkAdmdiv
 * stops edits of rows that belong to another division before it asks the BO to check the data.
 */
package gov.calridor.fasp2.gl.ledger.ledgerfactor;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.account.bo.AccountBO;
import gov.calridor.fasp2.gl.ledger.ledger.appexception.LedgerAppexception;
import gov.calridor.fasp2.gl.ledger.ledgeritem.LedgeritemAppException;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 
 * <p>
 * 台账总账科目维护 service
 * <p>
 *
 *
 */
@PageComponent(serviceid = "gl.service.LedgerfactorService", 
				viewid = "gl.service.LedgerfactorService", 
				jsLib = "/gl/ledger/ledgerfactor/ledgerfactorservice.js", 
				jsObjectName = "Ext.lt.gl.ledgerfactor.service")
public class LedgerfactorService extends AbstractPageService
{
	@Resource(name = "fasp2.gl.ledger.ledgerfactor.LedgerfactorBO")
	private LedgerfactorBO ledgerfactorBO;
	
	/**
	 * 查询科目树
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public RecordSet queryAccount(HashMap<String,Object> params) throws AppException
	{
		String acctsystype = (String) params.get("acctsystype");
		AccountBO accountBO = (AccountBO) ServiceFactory.getBean("fasp2.gl.service.AccountBO");
		StringBuffer condition = new StringBuffer();
		// The type is quoted and its single quotes are doubled so it stays one literal inside the
		// condition; a null type goes through as null, and StringBuffer appends the text "null".
		condition.append(" acctsystype= '").append(escapeSqlLiteral(acctsystype)).append("' and isleaf = '1'  order by code");
		List accList = accountBO.queryAccountForTree(condition.toString());
		for(int i = 0; i < accList.size(); i++){
			Map m = (Map)accList.get(i);
			// Each leaf row is tagged with the current division, the same value that
			// updateLedgerfactor compares rows against.
			m.put("admdiv", GLUtil.getAdmdiv());
		}
		return new RecordSet(accList);
	}
	
	/**
	 * 查询台账总账科目
	 * @param params
	 * @return
	 */
	public List queryLedgerFactor(HashMap<String,Object> params)
	{
		String ledger = (String) params.get("ledger");
		String acctsystype = (String) params.get("acctsystype");
		return ledgerfactorBO.queryLedgerfactorByLedger(acctsystype, ledger);
	}
	
	/**
	 * 更新台账总账科目
	 * @param params
	 * @throws AppException
	 */
	public void updateLedgerfactor(HashMap<String,Object> params) throws AppException
	{
		
		List<Map> accountList = (List<Map>) params.get("ledgerfactor");
		String acctsystype = (String) params.get("acctsystype");
		List<LedgerfactorDTO> ledgerfactotList = new ArrayList<LedgerfactorDTO>();
		
		Map ledgerDTO = (Map)params.get("ledger");
		String ledger = (String)ledgerDTO.get("guid");
		String s = (String)ledgerDTO.get("admdiv");
		String locadmdiv = GLUtil.getAdmdiv();
		
		for (int i = 0; i < accountList.size(); i++)
		{
			Map m = accountList.get(i);
			// Rows from another division are skipped, so only local accounts are saved; a row
			// without admdiv or itemid throws a NullPointerException.
			if(locadmdiv.equals(m.get("admdiv").toString())){
				LedgerfactorDTO led = new LedgerfactorDTO();
				led.setAccount(m.get("itemid").toString());
				//设置账套类型
				led.setAcctsystype(acctsystype);
				led.setLedger(ledger);
				led.setAdmdiv(locadmdiv);
				ledgerfactotList.add(led);
			}
		}
		try 
		{
			// Any AppException from the BO is replaced by a LedgeritemAppException with code
			// CGL0004, and the original cause is not kept.
			ledgerfactorBO.updataLegerfactor(ledgerfactotList, ledger);
		}catch(AppException e) {
			throw new LedgeritemAppException(LedgerAppexception.CGL0004,"操作失败！");
		}
	}

	/**
	 * 校验是否是本级数据
	 * @param admdiv
	 * @param accountguid
	 * @param acctsystype
	 * @return
	 */
	public List checkAdmdiv(String admdiv,String accountguid,String acctsystype) throws AppException{
		List list = new ArrayList();
		
		// When the division is not local, the method returns a two-element list: "false" and a
		// message. Otherwise it returns the BO's check result unchanged. A null admdiv throws a
		// NullPointerException.
		if(!admdiv.equals(GLUtil.getAdmdiv())){
			list.add("false");
			list.add("接收数据不能修改");
			return list;
		}
		return ledgerfactorBO.checkData(acctsystype, accountguid);
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSqlLiteral(String value)
	{
		// For example, a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}
	
}
