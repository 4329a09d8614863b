/*
 * Mutable serializable holder for one control check: the actual amount, the set of rule ids
 * involved, the current control level as an enumeration item, and the voucher being checked.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class CtrlContext extends CommonDTO
	{
		private static final long serialVersionUID = 186499598208377096L;
		//实际发生额
		private BigDecimal actualAmt;
		//规则ID集合
		private Set ruleIDs = new HashSet();
		//当前的控制层次
		private EnumItemDTO ctrlLevel;
		//凭证
		private GLVoucherDTO glvoucher;
		
		public BigDecimal getActualAmt()
		{
			return actualAmt;
		}
		
		public void setActualAmt(BigDecimal actualAmt)
		{
			this.actualAmt = actualAmt;
		}
		
		public EnumItemDTO getCtrlLevel()
		{
			return ctrlLevel;
		}
		
		public void setCtrlLevel(EnumItemDTO ctrlLevel)
		{
			this.ctrlLevel = ctrlLevel;
		}
		
		/**
		 * Returns the live set, not a copy, so callers that add ids change this context. It starts
		 * as an empty HashSet and is null only after setRuleIDs(null).
		 */
		public Set getRuleIDs()
		{
			return ruleIDs;
		}
		
		public void setRuleIDs(Set ruleIDs)
		{
			this.ruleIDs = ruleIDs;
		}

		public GLVoucherDTO getGlvoucher()
		{
			return glvoucher;
		}

		public void setGlvoucher(GLVoucherDTO glvoucher)
		{
			this.glvoucher = glvoucher;
		}
		
		
	}
