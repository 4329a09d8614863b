/*
 * Applies a common balance rule to a control record: a change is rejected when the record's
 * current balance plus the change would go below zero. `check` throws on that condition.
 * `controlCheck` responds to it according to the context's control level: it returns the code for
 * one level, throws with message placeholders for another, and passes for any other level. The
 * other interface hooks do nothing here.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

//公共余额控制规则
public class CommonBalCtrlBO implements ICtrlRule {
	public void check(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
			throws AppException {
		// The result is negative when the sum is below zero. For example, current balance 100.00
		// and change -150 give -50, which fails the check.
		if (ctrlRecord.getCurbal().add(ctrlContext.getActualAmt()).signum() < 0) {
			throw new AppException("70004");
		}	
	}

	@Override
	public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
			throws AppException {
		
		BigDecimal actualAmt=ctrlContext.getActualAmt() ;//变动额
		// A missing change amount counts as zero, so only a balance that is already negative
		// fails.
		if(actualAmt ==null )
			actualAmt =new BigDecimal("0");
		if (ctrlRecord.getCurbal().add(actualAmt).signum() < 0) {
			
			// Level code "3" returns the code to the caller and lets it decide. Level code "1"
			// throws instead. Any other level falls through to return null, as if the check had
			// passed.
			if("3".equals(ctrlContext.getCtrlLevel().getCode())){
				return "70004";
			}
 
			//取凭证中与该控制记录对应的分录信息组织提示
			else if ("1".equals(ctrlContext.getCtrlLevel().getCode())){
				HashMap hm=new HashMap();
				String billCode="";
				String acctName="";
				// Only the first voucher record with the same ctrlid supplies the bill code and
				// account name. If none matches, both placeholders stay "".
				for (Iterator it= ctrlContext.getGlvoucher().getRecords().iterator() ; it.hasNext();){
					GLRecordDTO glRec=(GLRecordDTO)it.next();
					if(glRec .getCtrlid()==ctrlRecord .getCtrlid()){
						billCode=glRec .getBillcode();
						acctName=glRec .getFmAccount ().getAcctname ();//科目名称
						break;
					}				
				}
				hm.put("<BILLCODE>",billCode);
				
				// Amounts are rounded half-up to 2 places and shown unsigned. For example,
				// -150.456 becomes "150.46".
				String amt=actualAmt.setScale(2, BigDecimal.ROUND_HALF_UP)  .abs ().toString ();
				hm.put("<ACCTNAME>", acctName);//科目名称
				hm.put("<AMT>", amt);//金额
				
				String curbal=ctrlRecord.getCurbal().setScale(2, BigDecimal.ROUND_HALF_UP)  .abs ().toString ();
				hm.put("<CURBAL>", curbal);//余额
				
				throw new  AppException ("70004",hm);
			}

		}

		return null;
	}

	@Override
	public void onChangeCurBal(List ctrlRecords, List arrAmt) throws AppException
	{
	}

	@Override
	public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
			throws AppException
	{
	}

	@Override
	public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
			throws AppException
	{
	}

	@Override
	public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException
	{
	}

	@Override
	public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException
	{
	}

	@Override
	public String controlCheck(GLVoucherDTO glVoucher, CtrlContext ctrlContext)
	{
		return null;
	}


}
