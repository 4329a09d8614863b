package dbproc;

/**
 * Stands in for CONNSTRA, a user-defined Oracle aggregate not in the sources (GLCtrlDAO, GLRecordDAO);
 * declared as an H2 aggregate in db/start.sql. As its callers expect (each value already starts with ', '):
 * joins the group's values as they come (nulls left out) with no separator; null for no values.
 */
public class Connstra extends WmConcat {

	public Connstra() {
		super("");
	}
}
