/*
 * Extends a sub-rule with its loaded up-context and down-context scope rules so that sub-rules can
 * be treated as graph nodes. existsEdge reports an edge from this sub-rule to another when the
 * other's up context refers to this sub-rule's column.
 */
package gov.calridor.fasp.pa.InputRule.dto;

import gov.calridor.fasp.rule.scoperulecfg.dto.IEdgeAble;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

public class InputRuleSubVO extends InputRuleSubDTO implements Serializable,IEdgeAble{

	
    private static final long serialVersionUID = 1L;
	//定义上、下文的规则信息
	private RuScopeMainDTO downcontextdto;
	private RuScopeMainDTO upcontextdto;


	public RuScopeMainDTO getDowncontextdto() {
		return downcontextdto;
	}

	public void setDowncontextdto(RuScopeMainDTO downcontextdto) {
		this.downcontextdto = downcontextdto;
	}

	public RuScopeMainDTO getUpcontextdto() {
		return upcontextdto;
	}

	public void setUpcontextdto(RuScopeMainDTO controlruledto) {
		this.upcontextdto = controlruledto;
	}

	/**
	 * Copies every inherited field except salience, which keeps this object's current value; the
	 * context DTOs are left unchanged.
	 */
	public void copyInputSub(InputRuleSubDTO sub)
	{
		setColumncode(sub.getColumncode());
		setDowncontext(sub.getDowncontext());
		setUpcontext(sub.getUpcontext());
		setInputruleid(sub.getInputruleid());
		setInputrulesubid(sub.getInputrulesubid());
		setInputrulesubname(sub.getInputrulesubname());
		setSign(sub.getSign());
		setSuggestvalue(sub.getSuggestvalue());
	}

	/**
	 * The target must be an InputRuleSubVO whose up context is set. For example, if this column is
	 * amt and any scope item under the target's up-context sub-rules has first element code amt,
	 * the edge exists, and the scan stops at the first match.
	 */
	public boolean existsEdge(Object toObject) {
	
		InputRuleSubVO toRule = (InputRuleSubVO)toObject;
		Set subs = toRule.getUpcontextdto().getScopesubruleset();
		String downContext = getDownContext();
		Iterator subiter = subs.iterator();
		while(subiter.hasNext()){
			RuScopeSubDTO sub = (RuScopeSubDTO)subiter.next();
			Set items = sub.getScopeitemset();
			Iterator itemr = items.iterator();
			while(itemr.hasNext()){
				RuScopeItemDTO item = (RuScopeItemDTO)itemr.next();
				String sElementCode = item.getFirstElementCode();
				if(downContext.equals(sElementCode))return true;
			}
		}
		return false;
	}
	private String getDownContext() {
		return getColumncode();
	}
}
