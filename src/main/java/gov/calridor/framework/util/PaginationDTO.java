package gov.calridor.framework.util;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a query: the page asked for (currpage from 1, rows per page), the totals found and
 * the rows of the page (result). allflag 1 asks for all rows at once, without paging. querySQL,
 * filter and string1/string2 carry the query and extra values between the layers.
 * com.zenmelin.framework.dto.PaginationDTO extends this class.
 */
public class PaginationDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int currpage = 1;

	private int rows = 20;

	private int totalrows;

	private int totalpages;

	private int allflag;

	private List result;

	private String querySQL;

	private String filter;

	private String string1;

	private String string2;

	public int getCurrpage() {
		return currpage;
	}

	public void setCurrpage(int currpage) {
		this.currpage = currpage;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getTotalrows() {
		return totalrows;
	}

	public void setTotalrows(int totalrows) {
		this.totalrows = totalrows;
	}

	public int getTotalpages() {
		return totalpages;
	}

	public void setTotalpages(int totalpages) {
		this.totalpages = totalpages;
	}

	public int getAllflag() {
		return allflag;
	}

	public void setAllflag(int allflag) {
		this.allflag = allflag;
	}

	public List getResult() {
		return result;
	}

	public void setResult(List result) {
		this.result = result;
	}

	public String getQuerySQL() {
		return querySQL;
	}

	public void setQuerySQL(String querySQL) {
		this.querySQL = querySQL;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getString1() {
		return string1;
	}

	public void setString1(String string1) {
		this.string1 = string1;
	}

	public String getString2() {
		return string2;
	}

	public void setString2(String string2) {
		this.string2 = string2;
	}
}
