package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

/**
 * Which element the non-tax export sends (ordered by idx), its FI01 type code, the dictionary
 * column holding the code, whether its items are non-leaf (isisbn), and its stored base infos.
 */
public class FmNontaxExportConfigDTO extends CommonDTO
{
	private static final long serialVersionUID = 1L;

	private int idx;
	private String element;
	private String elementtype;
	private int isisbn;
	private String field;
	private List baseinfos;

	public int getIdx() { return idx; }
	public void setIdx(int idx) { this.idx = idx; }
	public String getElement() { return element; }
	public void setElement(String element) { this.element = element; }
	public String getElementtype() { return elementtype; }
	public void setElementtype(String elementtype) { this.elementtype = elementtype; }
	public int getIsisbn() { return isisbn; }
	public void setIsisbn(int isisbn) { this.isisbn = isisbn; }
	public String getField() { return field; }
	public void setField(String field) { this.field = field; }
	public List getBaseinfos() { return baseinfos; }
	public void setBaseinfos(List baseinfos) { this.baseinfos = baseinfos; }
}
