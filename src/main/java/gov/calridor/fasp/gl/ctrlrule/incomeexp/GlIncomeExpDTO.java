package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.framework.dto.CommonDTO;

import java.util.HashSet;
import java.util.Set;

/**
 * An income and expense definition ("expense by income"): its account items, each flagged as
 * income or expense.
 */
public class GlIncomeExpDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private int incomeexpid;

	/** GlIncomeExpItemDTO rows of this definition. */
	private Set items = new HashSet();

	public int getIncomeexpid() {
		return incomeexpid;
	}

	public void setIncomeexpid(int incomeexpid) {
		this.incomeexpid = incomeexpid;
	}

	public Set getItems() {
		return items;
	}

	public void setItems(Set items) {
		this.items = items;
	}
}
