/*
 * Holds one display setting for a report element: the report and element code it applies to,
 * whether it is shown, its detail level, whether it is summed, its order and the owning user. The
 * eight-argument constructor sets every field. copy2 copies all fields except id into another
 * instance, which lets RptElementBO write submitted values onto a stored row that then keeps its
 * own id for the update.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 表展示要素表
 *
 */

public class RptDisplaySetDTO extends CommonDTO {

	private static final long serialVersionUID = -2632687721894163963L;
	// 是否展示,0不展示
	public static final int ISDISPLAY_NO = 0; 
	// 是否展示,1展示
	public static final int ISDISPLAY_YES = 1;
	
	/**
	 * RptElementBO uses DISPLAY_DETAIL (9) as the displaylevel of each setting it derives from a
	 * new element. DISPLAY_SUM and DISPLAY_SUM_NO match the 1 and 0 documented for istotal.
	 */
	public static final int DISPLAY_DETAIL = 9; 
	public static final int DISPLAY_SUM = 1;
	public static final int DISPLAY_SUM_NO = 0;
	/**
	 * 主键
	 */
	private int id ;
	/**
	 * 报表ID
	 */
	private int reportid ;
	/**
	 * 是否展示,1展示,0不展示
	 */
	private int isdisplay ;
	/**
	 * 展示明细等级
	 */
	private int displaylevel ;
	/**
	 * 是否汇总,1汇总,0不汇总
	 */
	private int istotal ;
	/**
	 * 展示排序
	 */
	private int displayorder ;
	/**
	 * 要素编码
	 */
	private String elementcode ;
	
	/**
	 * 用户ID
	 */
	private int userid ;
	
	public int getDisplaylevel() {
		return displaylevel;
	}

	public void setDisplaylevel(int displaylevel) {
		this.displaylevel = displaylevel;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsdisplay() {
		return isdisplay;
	}

	public void setIsdisplay(int isdisplay) {
		this.isdisplay = isdisplay;
	}

	public int getIstotal() {
		return istotal;
	}

	public void setIstotal(int istotal) {
		this.istotal = istotal;
	}

	public int getReportid() {
		return reportid;
	}

	public void setReportid(int reportid) {
		this.reportid = reportid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
	public RptDisplaySetDTO(){
		new RptDisplaySetDTO(0,0,0,0,0,0,"",0);
	}
	/**
	 * Stores every argument as given, with no range checks, so elementcode may be null.
	 */
	public RptDisplaySetDTO(int id,int reportid,int isdisplay,int displaylevel,int istotal,
			int displayorder,String elementcode,int userid){
		this.id = id;
		this.reportid = reportid;
		this.isdisplay = isdisplay;
		this.displaylevel = displaylevel;
		this.istotal = istotal;
		this.displayorder = displayorder;
		this.elementcode = elementcode;
		this.userid = userid;
	}
	
	/**
	 * 复制除id外的数据
	 * @param target
	 */
	public void copy2(RptDisplaySetDTO target){
		

		// Plain assignment; target.id is never written. For example, copying a source with id 0
		// and displayorder 5 onto a target with id 42 leaves the target with id 42 and
		// displayorder 5.
		target.reportid = this.reportid;
		target.isdisplay = this.isdisplay;
		target.displaylevel = this.displaylevel;
		target.istotal = this.istotal;
		target.displayorder = this.displayorder;
		target.elementcode = this.elementcode;
		target.userid = this.userid;
	}

}
