/*
 * Holds one import format's settings as a serializable bean: source and target table codes and
 * names, a target voucher type id with an optional VoucherTypeDTO, class, function and definition
 * class/method names, a default value, a voucher flag string, state and import flag values, and a
 * list of ImportFormatItemDTO rows. Rows are set only through setItems or addRecords, which
 * rebuild the list and drop null entries. copyTo transfers the scalar settings to another instance
 * but leaves its id, rows, voucher type object and display names alone.
 */
package gov.calridor.fasp.client.system.importmod.format.dto;

import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImportFormatDTO implements Serializable {

	/**
	 * A fixed id lets serialized instances stay readable after recompiles that keep the fields
	 * compatible.
	 */
	private static final long serialVersionUID = -1469086357671377007L;
	
	private int billid;

	private String fromtablecode;

	private String totablecode;

	private String name;

	private String type;

	private int tovchtypeid;
	
	private int importflag;
	
	/**
	 * Set separately from tovchtypeid; nothing in this class keeps the two in step.
	 */
	private VoucherTypeDTO vchtypedto;
	
	public VoucherTypeDTO getVchtypedto() {
		return vchtypedto;
	}

	public void setVchtypedto(VoucherTypeDTO vchtypedto) {
		this.vchtypedto = vchtypedto;
	}

	private String classname;

	private String functionname;

	private int state;

	/**
	 * Stays null until setItems or addRecords runs, so getItems can return null.
	 */
	private List items = null;

	private String totablename;

	private String fromtablename;

	private String vchtypename;
	//用于传入函数定义的默认值
	private String defaultvalue;
	//数据导入时定义转入转出单据的类型
	private String vchflagstr;
	private String  definitionclass;
	private String  definitionmethod;
	private String  definitioncodeclass;
	private String  definitioncodemethod;

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getFromtablecode() {
		return fromtablecode;
	}

	public void setFromtablecode(String fromtablecode) {
		this.fromtablecode = fromtablecode;
	}

	public String getFunctionname() {
		return functionname;
	}

	public void setFunctionname(String functionname) {
		this.functionname = functionname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTotablecode() {
		return totablecode;
	}

	public void setTotablecode(String totablecode) {
		this.totablecode = totablecode;
	}

	public int getTovchtypeid() {
		return tovchtypeid;
	}

	public void setTovchtypeid(int tovchtypeid) {
		this.tovchtypeid = tovchtypeid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the internal list itself, so changes made through it change this DTO.
	 */
	public List getItems() {
		return items;
	}

	/**
	 * Replaces any existing rows with a new ArrayList rather than appending to them. Each element
	 * is cast to ImportFormatItemDTO, so an element of another type throws ClassCastException
	 * after the old list is already gone. For input [a, null, b] the result is [a, b], and null or
	 * empty input leaves an empty list.
	 */
	public void addRecords(List arrRecords) {
		items = new ArrayList();
		if (arrRecords != null && !arrRecords.isEmpty()) {
			ImportFormatItemDTO record = null;
			for (int i = 0; i < arrRecords.size(); i++) {
				record = (ImportFormatItemDTO) arrRecords.get(i);
				if (record != null) {
					items.add(record);
				}

			}
		}
	}

	/**
	 * Null input leaves items null because null fails the instanceof check. An empty list passes
	 * that check, so addRecords then replaces the null with an empty ArrayList. A non-empty list
	 * is filtered by addRecords.
	 */
	public void setItems(List items) {
		if (items == null || items.isEmpty()) {
			this.items = null;
		}
		if (items instanceof Collection) {
			addRecords(items);
		}
	}

	public String getFromtablename() {
		return fromtablename;
	}

	public void setFromtablename(String fromtablename) {
		this.fromtablename = fromtablename;
	}

	public String getTotablename() {
		return totablename;
	}

	public void setTotablename(String totablename) {
		this.totablename = totablename;
	}

	public String getVchtypename() {
		return vchtypename;
	}

	public void setVchtypename(String vchtypename) {
		this.vchtypename = vchtypename;
	}

	public String getDefinitionclass() {
		return definitionclass;
	}

	public void setDefinitionclass(String definitionclass) {
		this.definitionclass = definitionclass;
	}

	public String getDefinitionmethod() {
		return definitionmethod;
	}

	public void setDefinitionmethod(String definitionmethod) {
		this.definitionmethod = definitionmethod;
	}

	public String getDefinitioncodeclass() {
		return definitioncodeclass;
	}

	public void setDefinitioncodeclass(String definitioncodeclass) {
		this.definitioncodeclass = definitioncodeclass;
	}

	public String getDefinitioncodemethod() {
		return definitioncodemethod;
	}

	public void setDefinitioncodemethod(String definitioncodemethod) {
		this.definitioncodemethod = definitioncodemethod;
	}

	public String getVchflagstr() {
		return vchflagstr;
	}

	public void setVchflagstr(String vchflagstr) {
		this.vchflagstr = vchflagstr;
	}
	/**
	 * 复制属性
	 * @param target
	 */
	public void copyTo(ImportFormatDTO target) {
		// Target must be non-null. billid, items, vchtypedto, fromtablename, totablename and
		// vchtypename are not copied, so the target keeps its own values for them. String fields
		// end up sharing references with this instance.
		target.classname = this.getClassname();
		target.fromtablecode = this.getFromtablecode();
		target.totablecode = this.getTotablecode();
		target.tovchtypeid = this.getTovchtypeid();
		target.type = this.getType();
		target.name = this.getName();
		target.state = this.getState();
		target.vchflagstr = this.getVchflagstr();
		target.functionname = this.getFunctionname();
		target.defaultvalue = this.getDefaultvalue();
		target.importflag = this.getImportflag();
		target.definitionclass = this.getDefinitionclass();
		target.definitioncodeclass = this.getDefinitioncodeclass();
		target.definitionmethod = this.getDefinitionmethod();
		target.definitioncodemethod = this.getDefinitioncodemethod();
	}

	public int getImportflag() {
		return importflag;
	}

	public void setImportflag(int importflag) {
		this.importflag = importflag;
	}
	
	
	
}
