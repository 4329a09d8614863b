/*
 * Matches a voucher to a single target control record by using the first data source of its
 * transaction type as the source account. The method inherited from PayMatch is replaced: the
 * voucher is marked as target only, the account's rules choose a filter, and control records under
 * that account are queried. A unique hit fills the voucher's target control id and type. No hit
 * leaves the target id at 0 and logs nothing.
 */
package gov.calridor.fasp.dm.bdgswitch.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 支付业务，额度项目匹配
 * 
 */
public class PayMatch2 extends PayMatch {

	/**
	 * Match new voucher.
	 *
	 * @param voucher the voucher
	 * @param ctrlMap the ctrl map
	 *            
	 * @return  the voucher @see VoucherDTO
	 * @throws AppException the app exception
	 */
	
	public VoucherDTO matchNewVoucher(VoucherDTO  voucher,Map ctrlMap) throws AppException{
		/*
		 * reset ctrl ids
		 */
		voucher.setFromctrlid(0);
		// Both ids are cleared so that a voucher with no unique match comes back with 0 rather
		// than a stale id from an earlier match.
		voucher.setToctrlid(0);
		
		BctypeDTO bcType = bctypeBO.findBcTypeDTO(voucher.getBctypeid());
		Iterator itDataSource = bcType.getDatasourcelist().iterator();
		// Only the first data source is used; an empty list makes next() throw
		// NoSuchElementException.
		BcDatasourceDTO bcDatasourceDTO = (BcDatasourceDTO)itDataSource.next();
		
		//find src account
		FmAccountDTO srcAcct = bcDatasourceDTO.getCtrlaccount().getAccount();

//		设置来源、目标标志
		voucher.setFrom(false);
		// These flags are set before rule matching, so the rules and the filter see the voucher as
		// target only.
		voucher.setTo(true);
		
		//匹配方案
		String comFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null; 
		String errMsg = null;
		
		
		//find ctrl rule
		List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher,comRules);
		if( matchRule != null   ){
			VoucherDTO voucherCopy = new VoucherDTO();
			// Filter building works on a copy, so anything it changes in its argument does not
			// reach the voucher that is returned.
			voucher.copyTo(voucherCopy);
			comFilter = comService.getMatchCondiction(matchRule.getComruleid(),
					voucherCopy, "t_glbdgctrl");
			errMsg = comFilter;
			
			matchColl = MatchDTO.toMatch(comFilter,MatchDTO.INCLUDE_SUPER);
			//controlid type
			ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		}else{
			// With no matching rule, matchColl stays null and no query runs.
			ExpLog.requireRule(srcAcct);
		}
		
		//query
		if ( matchColl != null && ctrltype != null   ){
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			// For example, account id 101 gives " ACCOUNT = 101".
			String plusSQL = new StringBuilder( " ACCOUNT = ").append( srcAcct.getAcctid() ).toString(); 
			errMsg = new StringBuilder( String.valueOf(errMsg)).append(plusSQL).append(",交易令=").append(voucher.getBctypeid()).toString();
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(), plusSQL,fPage,matchColl,null);
		}
		
		
		if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
			// More than one result throws AppException, so reaching the next line means exactly
			// one record.
			rejectIfRecordNotUnique(fPage);
			CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult()
					.get(0);
			voucher.setToctrlid(planCtrlRec.getCtrlid());
			voucher.setToctrltype(planCtrlRec.getCtrltypeid());
		}

		return voucher;
	}
	
}
