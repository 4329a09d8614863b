/*
 * Declares the contract for flex control rows, their detail rows keyed by ctrlid, and flex rules
 * cached per rule class. Callers pass the concrete rule class, so rules of different classes are
 * cached and searched separately.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.List;

public interface IFlexCtrlDAO {

	public void createFlexCtrl(FlexCtrlDTO flexCtrl);

	public void updateFlexCtrl(FlexCtrlDTO flexCtrl);

	public void deleteFlexCtrl(FlexCtrlDTO flexCtrl);

	public FlexCtrlDTO findFlexCtrlByPK(int groupID);

	/**
	 * In FlexCtrlDAO sFilter is a complete SQL condition appended after WHERE, and lock adds FOR
	 * UPDATE.
	 */
	public List findFlexCtrl(String sFilter, boolean lock);

	public void createFlexCtrlDetail(FlexCtrlDetailDTO dto);

	public void deleteFlexCtrlDetail(FlexCtrlDetailDTO dto);

	public FlexCtrlDetailDTO findFlexCtrlDetailByPK(int ctrlID);

	public FlexCtrlDTO findFlexCtrlByCtrlID(int ctrlid) throws AppException;

	public List findFlexCtrlDetailByGroupId(int groupid);

	public List findFlexRuleByAcctID(Class cls, int acctID);

	// 公共方法
	public AbstractRuleDTO createFlexRule(AbstractRuleDTO flexRule);

	public AbstractRuleDTO deleteFlexRule(AbstractRuleDTO flexRule);

	public AbstractRuleDTO updateFlexRule(AbstractRuleDTO flexRule);

	public List findAllFlexRule(Class cls);

	public AbstractRuleDTO findFlexRuleByID(Class cls, int flexruleid);

	/**
	 * In FlexCtrlDAO a null flexRule always creates a new control; otherwise sFilter picks the
	 * control to add to, and more than one match raises AppException.
	 */
	public void createOrUpdateFlexCtrl(CtrlRecordDTO ctrlRecord, FlexRuleDTO flexRule, FlexCtrlDTO flexCtrl, String sFilter)
			throws AppException;

	/**
	 * Needs an existing detail row for the record's ctrlid, or AppException is thrown.
	 */
	public void decreaseFlexBal(CtrlRecordDTO ctrlRecord) throws AppException;

	public void changeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException;

	/** 用实际金额批量调整当前数
	 */
	public void changeCurBal(List ctrlRecords, List arrAmt) throws AppException;

	public void changeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException;

	public void findFlexCtrl(String sFilter, PaginationDTO page);

	public void findFlexCtrl(String sFilter, PaginationDTO page, String orderSQL);

}
