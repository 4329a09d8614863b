/*
 * Manages report elements and their display settings by passing each read and write to an injected
 * DAO. Creating an element also creates a display setting for the current user, matched to it by
 * report id and element code, and deleting an element removes that setting too. The two
 * list-update methods reconcile a submitted list against the stored rows: entries with id 0 are
 * created, entries matched by element code are copied to the stored row and saved, and stored rows
 * left unmatched are deleted. The DAO must be set through the setter before any other call.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RptElementBO {
	/**
	 * Every method goes through this reference, so it stays null until setRptElementDAO is called.
	 */
	private IRptElementDAO rptElementDAO;

	public List findAllReportElement() throws AppException {
		return rptElementDAO.findAllReportElement();
	}


	public List findElementByReport(int reportid) throws AppException {
		return rptElementDAO.findElementByReport(reportid);
	}


	public List createRptElement(List rptElementDTOs) throws AppException {
		// Null or empty input gives null here, while updateRptElement gives a new empty list for
		// the same input.
		if (rptElementDTOs==null||rptElementDTOs.isEmpty()){
			return null;
		}
		Iterator it = rptElementDTOs.iterator();
		RptElementDTO rptEle;
		while(it.hasNext()){
			rptEle =  (RptElementDTO) it.next();
			rptElementDAO.createRptElement(rptEle);
			// Each element is saved before its display setting is built, one pair per element.
			createRptDisplaySetByRptElement(rptEle);			
		}
		
		return rptElementDTOs;
	}

	/**
	 * 根据报表要素生成报表显示要素
	 * @param rptEle
	 * @throws AppException
	 */
	private void createRptDisplaySetByRptElement(RptElementDTO rptEle) throws AppException{
		// Ties the new display setting to the logged-in user, so this needs a current user to be
		// present.
		int userid = getCurrUser().getUserid();
		
		String elementcode = rptEle.getElementcode();
		// Id 0 marks a row not yet stored; the element's ismust flag and detail display mode are
		// passed as its starting values.
		RptDisplaySetDTO rptDis = new RptDisplaySetDTO(0,rptEle.getReportid(),rptEle.getIsmust() , RptDisplaySetDTO.DISPLAY_DETAIL, 0, 0, elementcode, userid);
		createRptDisplaySet(rptDis);
		
	}
	
	
	/**
	 * 1.如果新要素不在旧要素中,新建要素
	 * 2.更新要素显示属性
	 * 3.删除多余要素
	 * @param rptid
	 * @param eles
	 * @return
	 * @throws AppException
	 */
	public List updateRptElement(int rptid,List eles) throws AppException{
		if (ValidateFmVoucherUtil.isNullOrEmpty(eles)){
			return new ArrayList();
		}
		List oldRptEles = findElementByReport(rptid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(oldRptEles)){
			// With nothing stored yet, every submitted element is created, even those with a
			// nonzero id.
			return createRptElement(eles);
		}
		// 新要素按Code索引
		Map hmNewEle = new HashMap();
		RptElementDTO ele;
		Iterator it = eles.iterator();
		while(it.hasNext()){
			ele = (RptElementDTO)it.next();
			// Id 0 means not yet stored; such an element is created at once and kept out of the
			// map, so the stored rows below can never match it.
			if (ele.getId()==0){
				 createFmRptElement(ele);
			} else{
				// Keyed by element code; if two entries share a code, only the last one is kept.
				hmNewEle.put(ele.getElementcode(), ele);
			}
		}

		it  = oldRptEles.iterator();
		String eleCode ;
		while (it.hasNext()){
			RptElementDTO oldEle = (RptElementDTO)it.next();
			eleCode = oldEle.getElementcode();
			RptElementDTO newEle = (RptElementDTO) hmNewEle.get(eleCode);
			
			if (newEle==null){
				//在新元素列表中找不到旧元素,删除
				deleteRptElement(oldEle,eleCode);
				
			} else{
				//更新元素
				newEle.copy2(oldEle);
				// The stored object, not the submitted one, is written back after copy2.
				updateRptElement(oldEle);
				
				//同步显示设置的显示属性
				RptDisplaySetDTO rptDisplay = findRptDisplaySet(oldEle.getReportid(),eleCode);
				if (rptDisplay!=null){
					// Keeps the display flag in step with the element's ismust value, e.g. an
					// element saved with ismust 1 gets isdisplay 1.
					rptDisplay.setIsdisplay(oldEle.getIsmust());
					updateRptDisplaySet(rptDisplay);
				}
			}
		}
		// Returns the submitted list as given, not a fresh read from the DAO.
		return eles;
	}

	

	public void createFmRptElement(RptElementDTO rptEle) throws AppException {
		rptElementDAO.createRptElement(rptEle);
		createRptDisplaySetByRptElement(rptEle);
	}
	public List findDisplaySetByReport(int reportid) throws AppException {
		return rptElementDAO.findDisplaySetByReport(reportid);
	}


	public List createRptDisplaySet(List rptDisplaySetDTOs) throws AppException {
		if (rptDisplaySetDTOs==null||rptDisplaySetDTOs.isEmpty()){
			return null;
		}
		RptDisplaySetDTO temp;
		Iterator it = rptDisplaySetDTOs.iterator();
		while(it.hasNext()){
			temp = (RptDisplaySetDTO)it.next();
			createRptDisplaySet(temp);
		}
		return rptDisplaySetDTOs;
	}
	
	/**
	 * 更新报表显示设置
	 * 1.ID为0的显示设置新建
	 * 2.按ElementCode匹配旧显示设置并更新
	 * 3.删除新列表中没有的旧显示设置
	 * @throws AppException 
	 */
	public List updateRptDisplaySet(int rptid,List rptDisplaySetDTOs)
			throws AppException {

		if (ValidateFmVoucherUtil.isNullOrEmpty(rptDisplaySetDTOs)) {
			// An empty submission clears every display setting of the report, where
			// updateRptElement would change nothing.
			deleteRptDisplaySetByRptid(rptid);
			return new ArrayList();
		}
		
		List oldRptDisplaySets = findDisplaySetByReport(rptid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(oldRptDisplaySets)) {
			Iterator it = rptDisplaySetDTOs.iterator();
			while (it.hasNext()) {
				RptDisplaySetDTO rptDisplay = (RptDisplaySetDTO) it.next();
				
				createRptDisplaySet(rptDisplay);
			}
			return rptDisplaySetDTOs;
		} 
	

		Map hmNewRptDispaySet = new HashMap();
		Iterator it = rptDisplaySetDTOs.iterator();
		while (it.hasNext()) {
			RptDisplaySetDTO rptDisplaySet = (RptDisplaySetDTO) it.next();
			// Same reconciling as updateRptElement: id 0 is created, the rest are matched to
			// stored rows by element code.
			if (rptDisplaySet.getId() == 0) {
				// iD为0表示提交过来创建的要素显示
				createRptDisplaySet(rptDisplaySet);
			} else {
				hmNewRptDispaySet.put(rptDisplaySet.getElementcode(),
						rptDisplaySet);
			}
		}

		it = oldRptDisplaySets.iterator();
		while (it.hasNext()) {
			RptDisplaySetDTO oldRptDisplay = (RptDisplaySetDTO) it.next();
			RptDisplaySetDTO newRptDisplay = (RptDisplaySetDTO) hmNewRptDispaySet
					.get(oldRptDisplay.getElementcode());

			if (newRptDisplay == null) {
				// 在新列表中找不到旧元素,删除
				deleteRptDisplaySet(oldRptDisplay);
			} else {
				// 更新显示设置
				newRptDisplay.copy2(oldRptDisplay);
				updateRptDisplaySet(oldRptDisplay);
			}
		}
		// Reads the stored rows again, so the result reflects creations and deletions; the branch
		// with no stored rows instead returns the input list.
		return findDisplaySetByReport(rptid);

	}


	public void deleteRptElement(RptElementDTO rptEle) throws AppException {
		rptElementDAO.deleteRptElement(rptEle);
	}


	public void deleteRptDisplaySet(RptDisplaySetDTO rptDisplay) throws AppException {
		rptElementDAO.deleteRptDisplaySet(rptDisplay);
	}


	public RptDisplaySetDTO findRptDisplaySet(int rptid, String elementcode) throws AppException {
		return rptElementDAO.findRptDisplaySet(rptid,elementcode);
	}
	private void updateRptElement(RptElementDTO rptEle) throws AppException{
		rptElementDAO.updateRptElement(rptEle);
	}
	
	private UserDTO getCurrUser() {
		return SecureUtil.getCurrentUser();	
	}
	
	private void createRptDisplaySet(RptDisplaySetDTO rptDisplay) throws AppException{
		rptElementDAO.createRptDisplaySet(rptDisplay);
	}	
	
	public void deleteRptElement(RptElementDTO ele,String elementcode) throws AppException{
		deleteRptElement(ele);
		
		// The setting is found with the code passed in, not necessarily the element's own code.
		RptDisplaySetDTO rptDisplay = findRptDisplaySet(ele.getReportid(),elementcode);
		if (rptDisplay!=null)
			deleteRptDisplaySet(rptDisplay);
	}

	public void deleteRptElementByRptid(int reportid) {
		// Removes all of the report's elements, then all of its display settings.
		rptElementDAO.deleteRptElement(reportid);
		
		deleteRptDisplaySetByRptid(reportid);
	}
	private void updateRptDisplaySet(RptDisplaySetDTO rptDisplaySet) throws AppException{
		rptElementDAO.updateRptDisplaySet(rptDisplaySet);
	}
	
	/**
	 * 删除报表的全部显示设置
	 * @param reportid
	 */
	private void deleteRptDisplaySetByRptid(int reportid){
		rptElementDAO.deleteRptDisplaySet(reportid);
	}
	
	public void setRptElementDAO(IRptElementDAO rptElementDAO) {
		this.rptElementDAO = rptElementDAO;
	}
}
