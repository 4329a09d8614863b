/*
 * Forwards each template operation to the AcctSeqTPLBO held in theAcctSeqTPLBO and writes a log
 * line under the "bc" category for every operation except the map lookup. The BO has to be set
 * before use, either through setTheAcctSeqTPLBO or through the public field. Any call that reaches
 * it while it is null throws NullPointerException. Create and update are synchronized on this
 * instance.
 */
package gov.calridor.fasp.bc.acctseqtpl.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;

/** 
 * <p>Title: FAP</p>
 */

public class AcctSeqTPLBPO implements IAcctSeqTPLBPO{
	
	/**
	 * Because the field is public, it can be assigned directly as well as through the setter.
	 */
	public AcctSeqTPLBO theAcctSeqTPLBO;

	/**
	 * @return 返回 theAcctSeqTPLBO。
	 */
	public AcctSeqTPLBO getTheAcctSeqTPLBO() {
		return theAcctSeqTPLBO;
	}

	/**
	 * @param theAcctSeqTPLBO 要设置的 theAcctSeqTPLBO。
	 */
	public void setTheAcctSeqTPLBO(AcctSeqTPLBO theAcctSeqTPLBO) {
		this.theAcctSeqTPLBO = theAcctSeqTPLBO;
	}

	/**
	 * @param bctypeId 
	 * @return　List
	 * @throws AppException
	 */
	public List findAcctSeqTPLs(int bctypeId) throws AppException{
		LogHelper.log("bc", "查询某个交易令的会计分录模板列表" );
		return theAcctSeqTPLBO.findAcctSeqTPLs(bctypeId);
	}

	/**
	 * @param bctypeId 
	 * @return　Map
	 * @throws AppException
	 */
	public Map findAcctSeqTPLsByBcTypeId(int bctypeId) throws AppException{
		return theAcctSeqTPLBO.findAcctSeqTPLsByBcTypeId(bctypeId);
	}
	/**
	 * @param acctRecDTOList
	 * @throws AppException
	 */
	public void deleteAcctSeqTPLs(List acctRecDTOList) throws AppException{
		// A null or empty list skips the loop but still writes the delete log line.
		if(acctRecDTOList!=null&&acctRecDTOList.size()>0){
			for(int i=0;i<acctRecDTOList.size();i++){
				// Each element is cast to AcctSeqTPLDTO, so an element of another type throws
				// ClassCastException, and this loop does not undo deletions made in earlier
				// iterations.
				theAcctSeqTPLBO.deleteAcctSeqTPLs((AcctSeqTPLDTO)acctRecDTOList.get(i));
			}
		}
		LogHelper.log("bc", "删除交易令会计分路模板列表");
	}

	/** 
	 * @param acctseqTPLDTO
	 * @param acctseqTPLDetialList
	 * @return
	 */
	public synchronized Map createAcctSeqTPLCascade(AcctSeqTPLDTO acctseqTPLDTO, List acctseqTPLDetialList, int datasourcetypeid) throws AppException {
		// Holding this object's lock keeps a create and an update on the same BPO from running at
		// once; separate instances do not block each other.
		LogHelper.log("bc", "保存会计分录" );
		return theAcctSeqTPLBO.createAcctSeqTPLCascade(acctseqTPLDTO, acctseqTPLDetialList, datasourcetypeid);
	}

	/**
	 * @param id
	 * @return
	 */
	public AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException {
		LogHelper.log("bc", "查找单个交易令会计分录模板" );
		return this.theAcctSeqTPLBO.findAcctSeqTPLDTO(id);
	}

	/**
	 * @param acctseqTPLDTO
	 * @param acctseqTPLDetialList
	 * @return
	 */
	public synchronized Map updateAcctSeqTPLCascade(AcctSeqTPLDTO acctseqTPLDTO, List acctseqTPLDetialList, int datasourcetypeid) throws AppException {
		LogHelper.log("bc", "修改会计分录模板" );
		return this.theAcctSeqTPLBO.updateAcctRecCascadeObject(acctseqTPLDTO, acctseqTPLDetialList, datasourcetypeid);
	}
}
