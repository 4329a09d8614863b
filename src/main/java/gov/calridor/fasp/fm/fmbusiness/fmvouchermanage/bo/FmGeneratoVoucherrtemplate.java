/*
 * Turns a stored voucher template into generated voucher data. It loads the template, then hands
 * it to the generator that matches the template type: 9 and 6 go to two methods of the COA
 * generator, 11 goes to the manual-entry generator and 3 goes to the year-end generator. All four
 * collaborators are injected through setters and must be set before a call. The result is whatever
 * map the chosen generator returns.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FmGeneratoVoucherrtemplate {

	

	private FmVoucherTemplateBO theFmVchTmpBO;
	private FmYearendVchtmpGenerator theFmYearendVoucherGenerator;
	private FmCoaVchTmpGeneratorBO theFmCoaVchtmpGenerator;
	private FmHardworkVoucherGenerator theFmHardworkVoucherGenerator;
	
	/**
	 * 根据模版的系统类别、模板id、模板类别生成凭证
	 */	
	@SuppressWarnings("unused")
	public Map generatorTemplate(int acctsysypeid, Integer vchtmpid, int mouldtype,int termno) throws AppException
	{
		// An empty map is returned for a null or zero template id, for a type below 1, and for any
		// type other than 3, 6, 9 or 11.
		Map hm = new HashMap();
		if(ValidateFmVoucherUtil.isNullOrZero(vchtmpid))
			return hm;
		if(mouldtype<1)
			return hm;
		FmVoucherTemplateDTO template = null;
		// The template is loaded and its entries checked before the type is matched, so an
		// unmatched type still fails when the template has no entries.
		template = findVchTmpByVchTmpId(acctsysypeid, vchtmpid,mouldtype);
		
		// Type 9 matches none of the branches that follow, so its result is kept.
		if(mouldtype==9)//外币重估
			hm = theFmCoaVchtmpGenerator.generatorIrrTemplate(template,termno);
		
		if(mouldtype==6)//COA凭证
			hm = theFmCoaVchtmpGenerator.generatorCOATemplate(template,termno);
            else
		if(mouldtype==11)//手工凭证模板，生成用户自制的凭证
			hm = theFmHardworkVoucherGenerator.generatorTemplate(template,termno);
		else if(mouldtype==3) //创建年末凭证
			hm = createYearendVoucher(template,termno);
		return hm;
	}
	

	/**
	 * 根据模板id 获取模板
	 * 
	 */
	private FmVoucherTemplateDTO findVchTmpByVchTmpId(int acctsystypeid, Integer vchtmpid,int mouldtype) throws AppException
	{
		// Throws when the loaded template has no entry set or an empty one.
		FmVoucherTemplateDTO template = theFmVchTmpBO.findVoucherTemplate(acctsystypeid, vchtmpid);
		Set subs = template.getListmouldsubacct();	
		if(ValidateFmVoucherUtil.isNullOrEmpty(subs))
			throw new AppException("0","模板分录不存在，请刷新缓存或与管理员联系！","");		
		return template;
	}
	
	/**
	 * 生成年末凭证
	 */

	private Map createYearendVoucher(FmVoucherTemplateDTO template,int term) throws AppException
	{
	    return theFmYearendVoucherGenerator.createYeaendVoucherByTemplate(template,term);
	}

	public void setTheFmVchTmpBO(FmVoucherTemplateBO theFmVchTmpBO)
	{
		this.theFmVchTmpBO = theFmVchTmpBO;
	}

	public void setTheFmYearendVoucherGenerator(
			FmYearendVchtmpGenerator theFmYearendVoucherGenerator)
	{
		this.theFmYearendVoucherGenerator = theFmYearendVoucherGenerator;
	}
	

	public void setTheFmCoaVchtmpGenerator(FmCoaVchTmpGeneratorBO theFmCoaVchtmpGenerator)
	{
		this.theFmCoaVchtmpGenerator = theFmCoaVchtmpGenerator;
	}

	public void setTheFmHardworkVoucherGenerator(
			FmHardworkVoucherGenerator theFmHardworkVoucherGenerator)
	{
		this.theFmHardworkVoucherGenerator = theFmHardworkVoucherGenerator;
	}



}
