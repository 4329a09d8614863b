package com.zenmelin.framework.daosupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Rows (maps, or beans) sent to the browser side, with the flags that choose how they are written:
 * perjson - each row as its own object (default true);
 * cycleCol - the column names once, then the values of each row in that order (default false);
 * lowerColumnName - column names in lower case (default false).
 * The column names are the ones set, else the keys of the first row.
 */
public class RecordSet extends ArrayList {

	private static final long serialVersionUID = 1L;

	private boolean perjson = true;

	private boolean cycleCol = false;

	private boolean lowerColumnName = false;

	private String[] colNames;

	public RecordSet() {
		super();
	}

	public RecordSet(Collection list) {
		super();
		if (list != null)
			addAll(list);
	}

	public RecordSet(Collection list, boolean perjson) {
		this(list);
		this.perjson = perjson;
	}

	public boolean isPerjson() {
		return perjson;
	}

	public void setPerjson(boolean perjson) {
		this.perjson = perjson;
	}

	public boolean isCycleCol() {
		return cycleCol;
	}

	public void setCycleCol(boolean cycleCol) {
		this.cycleCol = cycleCol;
	}

	public boolean isLowerColumnName() {
		return lowerColumnName;
	}

	public void setLowerColumnName(boolean lowerColumnName) {
		this.lowerColumnName = lowerColumnName;
	}

	public void setColNames(String[] colNames) {
		this.colNames = colNames;
	}

	public void setColNames(Collection colNames) {
		this.colNames = new String[colNames.size()];
		int i = 0;
		for (Iterator it = colNames.iterator(); it.hasNext();)
			this.colNames[i++] = String.valueOf(it.next());
	}

	/**
	 * The column names set, else the keys of the first row (lower-cased when lowerColumnName is
	 * on); an empty array for an empty set.
	 */
	public String[] getColNames() {
		String[] names = colNames;
		if (names == null) {
			if (isEmpty() || !(get(0) instanceof Map))
				return new String[0];
			Map first = (Map) get(0);
			names = new String[first.size()];
			int i = 0;
			for (Iterator it = first.keySet().iterator(); it.hasNext();)
				names[i++] = String.valueOf(it.next());
		}
		if (lowerColumnName) {
			names = names.clone();
			for (int i = 0; i < names.length; i++)
				names[i] = names[i].toLowerCase();
		}
		return names;
	}

	/**
	 * The value of the column in the first row, as text.
	 */
	public String getString(String column) {
		if (isEmpty() || !(get(0) instanceof Map))
			return null;
		Object v = ((Map) get(0)).get(column);
		return v == null ? null : v.toString();
	}
}
