/*
 * Serializable field description whose values are only stored, with none derived; accessors are
 * plain.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.dto;

import java.io.Serializable;

/**
 * An element usable as a rule field: its code, name, data type and deepest level, and whether
 * it has a code table.
 */
public class RuElementFieldDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String elementcode;

	private String name;

	private String datatype;

	/**
	 * A short, so lengths above 32767 cannot be held.
	 */
	private short datalength;

	/**
	 * Also a short, and 0 when unset.
	 */
	private short scale;

	/**
	 * Primitive, so an unset level reads the same as level 0.
	 */
	private int maxlevel;

	/**
	 * False unless set; the getter is isHastable, following the boolean bean pattern.
	 */
	private boolean hastable;

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public short getDatalength() {
		return datalength;
	}

	public void setDatalength(short datalength) {
		this.datalength = datalength;
	}

	public short getScale() {
		return scale;
	}

	public void setScale(short scale) {
		this.scale = scale;
	}

	public int getMaxlevel() {
		return maxlevel;
	}

	public void setMaxlevel(int maxlevel) {
		this.maxlevel = maxlevel;
	}

	public boolean isHastable() {
		return hastable;
	}

	public void setHastable(boolean hastable) {
		this.hastable = hastable;
	}
}
