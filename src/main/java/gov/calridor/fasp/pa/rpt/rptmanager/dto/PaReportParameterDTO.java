/*
 * Plain data holder for one report parameter: its identity, the owning report's reportid, and its
 * label, control, data-source, default and ordering settings, with a getter and setter per field
 * and no other logic. PaReportDTO keeps these objects in its parames Set and writes each one's
 * reportid through setRep2HashSet. No setter validates or converts its input, and every field
 * starts as null, so any value never set reads back as null.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 报表信息管理模块报表参数的DTO类(Report parameter DTO class)
 */
public class PaReportParameterDTO extends CommonDTO
{
    //序列化接口标识(Uniquely identifies version)
	private static final long serialVersionUID = -6603098087352370170L;

    //字段定义(Field List)
	private java.lang.Integer parameterid;
	/**
	 * PaReportManagerDAO.updateReport deletes parameter rows left with null here.
	 */
	private java.lang.Integer reportid;
	private java.lang.String parametername;
	/**
	 * Label and control positions and sizes are boxed Integers, so an unset value is null, and
	 * unboxing it into an int throws NullPointerException.
	 */
	private java.lang.Integer lableleft;
	private java.lang.Integer labletop;
	private java.lang.String bindcontrolclass;
	/**
	 * Held as an Integer separately from the String datasoure below; nothing in this class checks
	 * that the two agree.
	 */
	private java.lang.Integer datasouretype;
	private java.lang.String datasoure;
	private java.lang.String itemfieldname;
	private java.lang.String keyitemfieldname;
	private java.lang.String getresultattrib;
	private java.lang.Integer controlleft;
	private java.lang.Integer controlheight;
	private java.lang.Integer controlwidth;
	/**
	 * Kept as text whatever the parameter's type; no conversion happens here.
	 */
	private java.lang.String defaultvalue;
	/**
	 * An Integer rather than a boolean, and no range of values is enforced here.
	 */
	private java.lang.Integer ismustinput;
	/**
	 * Nothing in this class sorts by it, and PaReportDTO stores parameters in a HashSet, whose
	 * iteration order does not follow this value.
	 */
	private java.lang.Integer orderby;
	private java.lang.String parametertype;
	private java.lang.Integer controltop;
	private java.lang.String paralabel;
	/**
	 * labelname and controlname are independent strings; nothing here keeps them unique across the
	 * parameters of one report.
	 */
	private java.lang.String labelname;
	private java.lang.String controlname;

	/**
	 * parameterid has no tie to reportid inside this class; the two are set independently.
	 */
	public java.lang.Integer getParameterid() {
		return parameterid;
	}
	public void setParameterid(java.lang.Integer parameterid) {
		this.parameterid = parameterid;
	}
	
	public java.lang.Integer getReportid() {
		return reportid;
	}
	/**
	 * PaReportDTO.setRep2HashSet calls this for each element of the set it is given, replacing any
	 * earlier value.
	 */
	public void setReportid(java.lang.Integer reportid) {
		this.reportid = reportid;
	}
	
	/**
	 * 参数名称
	 * @return
	 */
	public java.lang.String getParametername() {
		return parametername;
	}

	public void setParametername(java.lang.String parametername) {
		this.parametername = parametername;
	}

	/**
	 * 参数类型
	 * @return
	 */
	public java.lang.String getParametertype() {
		return parametertype;
	}

	public void setParametertype(java.lang.String parametertype) {
		this.parametertype = parametertype;
	}

	/**
	 * 绑定控件类型
	 * @return
	 */
	public java.lang.String getBindcontrolclass() {
		return bindcontrolclass;
	}

	/**
	 * Stored as a plain String; no class lookup or loading happens here.
	 */
	public void setBindcontrolclass(java.lang.String bindcontrolclass) {
		this.bindcontrolclass = bindcontrolclass;
	}

	/**
	 * 控件高度
	 * @return
	 */
	public java.lang.Integer getControlheight() {
		return controlheight;
	}

	public void setControlheight(java.lang.Integer controlheight) {
		this.controlheight = controlheight;
	}

	/**
	 * 控件左边距
	 * @return
	 */
	public java.lang.Integer getControlleft() {
		return controlleft;
	}

	public void setControlleft(java.lang.Integer controlleft) {
		this.controlleft = controlleft;
	}

	/**
	 * 控件名称
	 * @return
	 */
	public java.lang.String getControlname() {
		return controlname;
	}

	public void setControlname(java.lang.String controlname) {
		this.controlname = controlname;
	}

	/**
	 * 控件上边距
	 * @return
	 */
	public java.lang.Integer getControltop() {
		return controltop;
	}

	public void setControltop(java.lang.Integer controltop) {
		this.controltop = controltop;
	}

	/**
	 * 控件宽度
	 * @return
	 */
	public java.lang.Integer getControlwidth() {
		return controlwidth;
	}

	public void setControlwidth(java.lang.Integer controlwidth) {
		this.controlwidth = controlwidth;
	}

	/**
	 * 数据源
	 * @return
	 */
	public java.lang.String getDatasoure() {
		return datasoure;
	}

	public void setDatasoure(java.lang.String datasoure) {
		this.datasoure = datasoure;
	}

	/**
	 * 数据源类型
	 * @return
	 */
	public java.lang.Integer getDatasouretype() {
		return datasouretype;
	}

	public void setDatasouretype(java.lang.Integer datasouretype) {
		this.datasouretype = datasouretype;
	}

	/**
	 * 默认值
	 * @return
	 */
	public java.lang.String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(java.lang.String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	/**
	 * 取实现字段
	 * @return
	 */
	public java.lang.String getGetresultattrib() {
		return getresultattrib;
	}

	public void setGetresultattrib(java.lang.String getresultattrib) {
		this.getresultattrib = getresultattrib;
	}

	/**
	 * 是否必须输入
	 * @return
	 */
	public java.lang.Integer getIsmustinput() {
		return ismustinput;
	}

	public void setIsmustinput(java.lang.Integer ismustinput) {
		this.ismustinput = ismustinput;
	}

	/**
	 * 实现字段
	 * @return
	 */
	public java.lang.String getItemfieldname() {
		return itemfieldname;
	}

	public void setItemfieldname(java.lang.String itemfieldname) {
		this.itemfieldname = itemfieldname;
	}

	/**
	 * 键字段
	 * @return
	 */
	public java.lang.String getKeyitemfieldname() {
		return keyitemfieldname;
	}

	public void setKeyitemfieldname(java.lang.String keyitemfieldname) {
		this.keyitemfieldname = keyitemfieldname;
	}

	/**
	 * 标签控件名称
	 * @return
	 */
	public java.lang.String getLabelname() {
		return labelname;
	}

	public void setLabelname(java.lang.String labelname) {
		this.labelname = labelname;
	}

	/**
	 * 标签控件左边距
	 * @return
	 */
	public java.lang.Integer getLableleft() {
		return lableleft;
	}

	public void setLableleft(java.lang.Integer lableleft) {
		this.lableleft = lableleft;
	}

	/**
	 * 标签控件上边距
	 * @return
	 */
	public java.lang.Integer getLabletop() {
		return labletop;
	}

	public void setLabletop(java.lang.Integer labletop) {
		this.labletop = labletop;
	}

	/**
	 * 排序
	 * @return
	 */
	public java.lang.Integer getOrderby() {
		return orderby;
	}

	public void setOrderby(java.lang.Integer orderby) {
		this.orderby = orderby;
	}

	/**
	 * 标签
	 * @return
	 */
	public java.lang.String getParalabel() {
		return paralabel;
	}

	public void setParalabel(java.lang.String paralabel) {
		this.paralabel = paralabel;
	}
}
