package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A bank account the pay bills may use, keyed by its account number.
 */
public class FmPaybillAcctInfoDTO extends CommonDTO
{
	private static final long serialVersionUID = 1L;

	private String bankacctno;

	public String getBankacctno() { return bankacctno; }
	public void setBankacctno(String bankacctno) { this.bankacctno = bankacctno; }
}
