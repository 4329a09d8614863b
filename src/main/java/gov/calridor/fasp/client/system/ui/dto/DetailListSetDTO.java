package gov.calridor.fasp.client.system.ui.dto;

import java.io.Serializable;

/**
 * One column of a detail list setting (T_UIDETAILLISTSET).
 */
public class DetailListSetDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String linkName;
	private String colID;
	private String colName;
	private int orderNum;
	private int isVisible;
	private int isEdit;
	private int isSource;
	private String showlevelconfig;

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getColID() {
		return colID;
	}

	public void setColID(String colID) {
		this.colID = colID;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getIsVisible() {
		return isVisible;
	}

	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}

	public int getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(int isEdit) {
		this.isEdit = isEdit;
	}

	public int getIsSource() {
		return isSource;
	}

	public void setIsSource(int isSource) {
		this.isSource = isSource;
	}

	public String getShowlevelconfig() {
		return showlevelconfig;
	}

	public void setShowlevelconfig(String showlevelconfig) {
		this.showlevelconfig = showlevelconfig;
	}
}
