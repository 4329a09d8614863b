package gov.calridor.fasp.dm.migration.model;

/**
 * How one column of a module's entity maps to another entity: the target class and, when set, the
 * target's key property that the column value names (unset: the column is an object reference).
 */
public class ColumnMappingDesc {
	private String column;
	private String targetClass;
	private String targetKey;
	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public String getTargetClass() {
		return targetClass;
	}
	public void setTargetClass(String targetClass) {
		this.targetClass = targetClass;
	}
	public String getTargetKey() {
		return targetKey;
	}
	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}
}
