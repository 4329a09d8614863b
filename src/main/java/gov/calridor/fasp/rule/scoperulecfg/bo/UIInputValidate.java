/*
 * Checks a scope rule tree before it is accepted and throws `AppException` on the first problem
 * found. There must be at least one sub-rule, and each sub-rule needs at least one item; names are
 * limited to 25 characters and remarks to 50. Year, month and amount items are checked by
 * `InputFirewall`, and match types 11 to 13 also get a level-value check. The element service is
 * called only after a check fails, to put the element's display name into the message.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.InputFirewall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UIInputValidate {

	/**
	 * Injected through the setter and used only to look up element names for error messages.
	 */
	IElementService elementBPO;

	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

	/**
	 * 校验规则范围的输入内容*/
	public void doValidate(RuScopeMainDTO rule) throws AppException {

		Set scopesubruleset = rule.getScopesubruleset();

		// Code 90014 covers both an empty sub-rule set and an empty item set.
		if (scopesubruleset == null || scopesubruleset.size() == 0)
			throw new AppException("90014");

		for (Iterator iter = scopesubruleset.iterator(); iter.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();

			// Length counts chars: a 25-char name passes and a 26-char name fails. Name and remark
			// share code 90015.
			if (sub.getScopesubname() != null && sub.getScopesubname().length() > 25) {
				throw new AppException("90015");
			}
			if (sub.getRemark() != null && sub.getRemark().length() > 50) {
				throw new AppException("90015");
			}

			Set items = sub.getScopeitemset();
			if (items == null || items.size() == 0) {
				throw new AppException("90014");
			}

			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();

				// Matching ignores case, so "bdgyear" also counts. A null element code throws
				// `NullPointerException` here.
				if (item.getElementcode().equalsIgnoreCase("BDGYEAR")) {
					if (!InputFirewall.isCorrectBDGYEAR(item.getBasevalue())) {
						ElementDTO element = elementBPO.findElementByCode(item.getElementcode());
						// Unlike the other checks, the year message is built inline instead of
						// going through a code with an "m" parameter.
						throw new AppException("0", "<" + element.getName() + ">的取值不能超出范围[2000-2020]", "");
					}
				} else if (item.getElementcode().equalsIgnoreCase("MONTH")) {
					if (!InputFirewall.isCorrectMONTH(item.getBasevalue())) {
						ElementDTO element = elementBPO.findElementByCode(item.getElementcode());
						HashMap map = new HashMap();
						map.put("m", element.getName());
						throw new AppException("90016", map, "");
					}
				} else if (item.getElementcode().equalsIgnoreCase("AMT")) {
					if (!InputFirewall.isCorrectAMT(item.getBasevalue())) {
						ElementDTO element = elementBPO.findElementByCode(item.getElementcode());
						HashMap map = new HashMap();
						map.put("m", element.getName());
						throw new AppException("90017", map, "");
					}
				}

				//matchtypeid为11、12、13时须校验层次取值
				if (item.getMatchtypeid() == 11
						|| item.getMatchtypeid() == 12
						|| item.getMatchtypeid() == 13) {

					// This check is independent of the element-code branch above, so an item
					// passes only if it clears both checks; the value check runs first.
					if (!InputFirewall.isCorrectElementLevel(item.getBasevalue())) {
						ElementDTO element = elementBPO.findElementByCode(item.getElementcode());
						HashMap map = new HashMap();
						map.put("m", element.getName());
						throw new AppException("90018", map, "");
					}
				}
			}
		}
	}
}
