/*
 * Prepares test voucher rows and passes them to the budget-control service to save, run an action
 * on, or delete, and it also exposes dictionary, control-record and test-data lookups. Before any
 * hand-off, each row is normalised. Its account node and control level are swapped for full
 * dictionary items taken from per-call maps, and its integer from/to markers become booleans. Rows
 * with a positive groupid are merged into one header voucher built from a copy of the first row;
 * otherwise each row goes through on its own. The collaborators are fields filled by the setters
 * and must be set before any method is called.
 */
package gov.calridor.fasp.bctest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bctest.dao.IBusinessDAO;
import gov.calridor.fasp.bctest.dto.ParamDTO;
import gov.calridor.fasp.bctest.dto.TestDataDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.GLControlDAO;
import gov.calridor.fasp.gl.service.dao.GLVchNoDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BcTestServiceBO implements IBcTestServiceBO {

	IBcService bcService;
	IGLService4FM glService4FM;
	IDictionaryService dicService;
    IBusinessDAO businessDAO;
    BctypeBO bcTypeBO;
	
    
	public List getBcTypeList(String plusSQL) throws AppException{
		return bcTypeBO.getBcTypeList("");
	}

    /**
     * Returns the same list it was given, with its rows changed in place. The list must be
     * non-empty, because the first row is read to build the header.
     */
    public List saveGLVoucher(List testdatalist) throws AppException{
    	long a = System.currentTimeMillis();
    	List biglist = new ArrayList();
    	TestDataDTO tempDTO = new TestDataDTO();
    	// Both maps are built once per call, so each row's lookup is a map hit rather than a
    	// separate dictionary query.
    	Map acctNodeMap = getAcctNode();
    	Map ctrlLevelMap = getCtrlLevel();
    	Iterator it = testdatalist.iterator();
    	while (it.hasNext()){
    		TestDataDTO testdataDTO = (TestDataDTO)it.next();
    		this.setAcctNode(testdataDTO, acctNodeMap);
    		this.setCtrlLevel(testdataDTO, ctrlLevelMap);
    		// Any non-zero value counts as true. For example, an isto of 2 gives setTo(true).
    		testdataDTO.setTo(testdataDTO.getIsto()==0?false:true);
    		testdataDTO.setFrom(testdataDTO.getIsfrom()==0?false:true);
    		testdataDTO.setFromctrlid(testdataDTO.getFromctrlid());
    		// With a positive fromctrlid, acctsystype comes from the control record found by that
    		// id and by the control type of the row's bctype. Otherwise bcService.getAcctsystype
    		// works it out from a one-element list, passing -1 as its second argument.
    		if (testdataDTO.getFromctrlid() > 0){
    			BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(testdataDTO.getBctypeid());
    			testdataDTO.setAcctsystype(bcService.findCtrlRecord(testdataDTO.getFromctrlid(),bctypeDTO.getCtrl().getCtrltypeid()).getAcctsystype());
    		}else{
    			List temp = new ArrayList();
    			temp.add(testdataDTO);
    			bcService.getAcctsystype(temp, -1);
    		}
    		
    	}
    	// Example: for rows with groupid 0, 3 and 3, biglist holds the two grouped rows. Only one
    	// voucher is then saved, with those two rows as details, and the groupid-0 row is not
    	// saved separately.
    	Iterator it1 = testdatalist.iterator();
    	while (it1.hasNext()){
    		TestDataDTO testdataDTO = (TestDataDTO)it1.next();
    		if (testdataDTO.getGroupid() > 0){
    			biglist.add(testdataDTO);
    		}
    	}
    	// tempDTO is a new object filled from the first row, so the header flags and details below
    	// are set on it and not on that row.
    	DTOUtil.copyObject((TestDataDTO)testdatalist.get(0), tempDTO);
    	if (biglist.size() <= 0) {
    		Iterator it2 = testdatalist.iterator();
    		while (it2.hasNext()){
    			// The cast works because TestDataDTO is usable as a VoucherDTO, as the assignment
    			// of tempDTO below also requires.
    			VoucherDTO voucherDTO = (VoucherDTO)it2.next();
    			bcService.saveGLVoucher(voucherDTO);
    		}
    	} else {
    		VoucherDTO voucherDTO = tempDTO;
    		voucherDTO.setFrom(false);
    		voucherDTO.setTo(false);
    		voucherDTO.setDetails(biglist);
    		bcService.saveGLVoucher(voucherDTO);
    	}
    	// Prints the batch's elapsed time in milliseconds to standard output.
    	System.out.println(System.currentTimeMillis() - a);
    	return testdatalist;
    }
    
    public void saveGLVoucher(TestDataDTO testdataDTO) throws AppException{
    	bcService.saveGLVoucher(testdataDTO);
    }

    /**
     * Normalises the rows the same way as saveGLVoucher but saves nothing. When calAcctSysType is
     * false, acctsystype is left untouched.
     */
    public void setParameters(List testDataList, boolean calAcctSysType) throws AppException {
    	TestDataDTO testdataDTO = null;
    	Map acctNodeMap = getAcctNode();
    	Map ctrlLevelMap = getCtrlLevel();
    	List temp = new ArrayList();
    	Iterator it = testDataList.iterator();
    	while (it.hasNext()){    		
    		testdataDTO = (TestDataDTO)it.next();
    		this.setAcctNode(testdataDTO, acctNodeMap);
    		this.setCtrlLevel(testdataDTO, ctrlLevelMap);
    		testdataDTO.setTo(testdataDTO.getIsto()==0?false:true);
    		testdataDTO.setFrom(testdataDTO.getIsfrom()==0?false:true);
    		testdataDTO.setFromctrlid(testdataDTO.getFromctrlid());
    		if (calAcctSysType) {    			
	    		if (testdataDTO.getFromctrlid() > 0){
	    			BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(testdataDTO.getBctypeid());
	    			// Error 30022 is raised when the bctype has no control; 30003 is raised when
	    			// no control record matches fromctrlid.
	    			if (bctypeDTO.getCtrl() == null) {
	    				throw new AppException("30022");
	    			}
	    			CtrlRecordDTO ctrlRecord = bcService.findCtrlRecord(testdataDTO.getFromctrlid(),bctypeDTO.getCtrl().getCtrltypeid());
	    			if (ctrlRecord == null) {
	    				throw new AppException("30003");
	    			}
	    			//判断凭证上科目是否在控制点数据源上;
	    			boolean acctFlag = false;
	    			// The loop does not stop at the first match. If any datasource's control
	    			// account id equals the record's account, the check passes; for example,
	    			// datasource accounts 11 and 12 against record account 12 give true.
	    			Iterator dit = bctypeDTO.getDatasourcelist().iterator();
	    			while (dit.hasNext()) {
	    				BcDatasourceDTO dsDTO = (BcDatasourceDTO) dit.next();
	    				if (dsDTO.getCtrlaccount().getAccount().getAcctid() == ctrlRecord.getAccount()){
	    					acctFlag = true;
	    				}
	    			}
	    			if (!acctFlag) {
	    				// Keys m and n pass the bctype name and the control id into the message
	    				// for error code 30028.
	    				HashMap map = new HashMap();
	    				map.put("m", bctypeDTO.getName());
	    				map.put("n", String.valueOf(testdataDTO.getFromctrlid()));
	    				throw new AppException("30028", map, "");
	    			}
	    			testdataDTO.setAcctsystype(ctrlRecord.getAcctsystype());
	    		}else{
	    			temp.add(testdataDTO);
	    			// Rows without a positive fromctrlid are given acctsystype 3 directly.
	    			testdataDTO.setAcctsystype(3);
	    		}
    		}
    	}
    }

	private void setCtrlLevel(TestDataDTO testdataDTO, Map ctrlLevelMap) throws AppException {
    		// The key is the string form of ctrllevelid, to match how getCtrlLevel builds the map.
    		// An unknown id sets the control level to null.
    		EnumItemDTO ctrlElementDTO = (EnumItemDTO) ctrlLevelMap.get(String.valueOf(testdataDTO.getCtrllevelid()));
    		testdataDTO.setCtrlLevel(ctrlElementDTO);
	}
	/**
	 * 把控制级别转化为MAP
	 * @return
	 * @throws AppException
	 */
	private Map getCtrlLevel() throws AppException {
		// Only a null list raises the error. An empty list gives an empty map, and every later
		// lookup then returns null.
		List ctrlLevelList = findCtrllevel();
		if (ctrlLevelList == null) {
			throw new AppException("0","数据字典控制级次未设置","");
		}else{
    		EnumItemDTO edto = null;
    		Map ctrlLevelMap = new HashMap();
    		Iterator it = ctrlLevelList.iterator();
    		while (it.hasNext()){
    			edto = (EnumItemDTO)it.next();
    			// Keys are strings, not Integers; an Integer lookup against this map would always
    			// miss.
    			ctrlLevelMap.put(String.valueOf(edto.getItemid()), edto);
    		}
    		return ctrlLevelMap;
    	}		
	}
	private void setAcctNode(TestDataDTO testdataDTO, Map acctNodeMap) throws AppException {
		// getAccountnode() must be non-null on entry. Its item is replaced by the dictionary item
		// with the same itemid, or by null if that id is unknown.
		EnumItemDTO enumDTO = (EnumItemDTO) acctNodeMap.get(String.valueOf(testdataDTO.getAccountnode().getItemid()));
		testdataDTO.setAccountnode(enumDTO);
	}
	/**
	 * 把账本节点转为MAP
	 * @return
	 */
	private Map getAcctNode() throws AppException {
		List acctNodeList = findAccountnode();
		if (acctNodeList == null){
			throw new AppException("0","数据字典记账节点未设置","");
		}else{
    		EnumItemDTO edto = null;
    		Map acctNodeMap = new HashMap();
    		Iterator it = acctNodeList.iterator();
    		while (it.hasNext()){
    			edto = (EnumItemDTO)it.next();
    			acctNodeMap.put(String.valueOf(edto.getItemid()), edto);
    		}
    		return acctNodeMap;
		}
	}
	
    /**
     * Runs the same normalisation without working out acctsystype. Grouped rows go through as one
     * header voucher; ungrouped rows are each paired with their stored version. The results are
     * returned as new TestDataDTO copies, and the input list must be non-empty.
     */
    public List doAction(List testdatalist) throws AppException{
    	List resultlist = new ArrayList();
    	List biglist = new ArrayList();
    	TestDataDTO tempDTO = new TestDataDTO();
    	
    	Map acctNodeMap = getAcctNode();
    	Map ctrlLevelMap = getCtrlLevel();
    	Iterator it = testdatalist.iterator();
    	while (it.hasNext()){    		
    		TestDataDTO testdataDTO = (TestDataDTO)it.next();
    		this.setAcctNode(testdataDTO, acctNodeMap);
    		this.setCtrlLevel(testdataDTO, ctrlLevelMap);
    		testdataDTO.setTo(testdataDTO.getIsto()==0?false:true);
    		testdataDTO.setFrom(testdataDTO.getIsfrom()==0?false:true);
    		testdataDTO.setFromctrlid(testdataDTO.getFromctrlid());

    	}
    	Iterator it1 = testdatalist.iterator();
    	while (it1.hasNext()){
    		TestDataDTO testdataDTO = (TestDataDTO)it1.next();
    		if (testdataDTO.getGroupid() > 0){
    			biglist.add(testdataDTO);
    		}
    	}
    	DTOUtil.copyObject((TestDataDTO)testdatalist.get(0), tempDTO);
    	if (biglist.size() > 0) {
    		VoucherDTO voucherDTO = tempDTO;
    		voucherDTO.setFrom(false);
    		voucherDTO.setTo(false);
    		voucherDTO.setDetails(biglist);
    		// The header is passed as both the old and the new voucher.
    		bcService.doAction(voucherDTO, voucherDTO);
			// Details are read after the call, so the results show whatever state bcService left
			// in them.
			Iterator it2 = voucherDTO.getDetails().iterator();
			while (it2.hasNext()){
				VoucherDTO vdto = (VoucherDTO)it2.next();
				TestDataDTO testdataDTO = new TestDataDTO();
				DTOUtil.copyObject(vdto, testdataDTO);
				resultlist.add(testdataDTO);
			}
			return resultlist;
    	} else {
    		Iterator it2 = testdatalist.iterator();
    		while (it2.hasNext()){
    			VoucherDTO newVoucherDTO = (VoucherDTO)it2.next();
    			// The stored row is fetched with a billid filter, and at least one must exist or
    			// get(0) throws.
    			VoucherDTO oldVoucherDTO = (VoucherDTO)findTestData("billid="+newVoucherDTO.getBillid()).get(0); 
    			newVoucherDTO.setModify(true);
    			bcService.doAction(oldVoucherDTO, newVoucherDTO);
    			TestDataDTO testdataDTO = new TestDataDTO();
    			DTOUtil.copyObject(newVoucherDTO, testdataDTO);
    			resultlist.add(testdataDTO);
    		}
    		
    	}
    	return resultlist;
    }
    
    /**
     * For a modification, the prior state is loaded by billid and the first match is used.
     * Otherwise the same object serves as both old and new.
     */
    public void doAction(TestDataDTO testdataDTO, boolean isModified) throws AppException{
    	TestDataDTO oldVoucherDTO = null; 
    	if (isModified){
    		testdataDTO.setModify(true);
        	oldVoucherDTO = (TestDataDTO)businessDAO.findOldTestData(testdataDTO.getBillid()).get(0);
    	} else {
			oldVoucherDTO = testdataDTO;        	
    	}
		bcService.doAction(oldVoucherDTO, testdataDTO);
    }

    /**
     * Deletes row by row after normalising each one. There is no grouping and no acctsystype step
     * here.
     */
    public void deleteGLVoucher(List testdatalist) throws AppException{
    	Map acctNodeMap = getAcctNode();
    	Map ctrlLevelMap = getCtrlLevel();
    	Iterator it = testdatalist.iterator();
    	while (it.hasNext()){
    		TestDataDTO testdataDTO = (TestDataDTO)it.next();
    		testdataDTO.setTo(testdataDTO.getIsto()==0?false:true);
    		testdataDTO.setFrom(testdataDTO.getIsfrom()==0?false:true);
    		this.setAcctNode(testdataDTO, acctNodeMap);
    		this.setCtrlLevel(testdataDTO, ctrlLevelMap);
    		bcService.deleteGLVoucher(testdataDTO);
    	}    		
    }
    
    public void deleteGLVoucher(TestDataDTO testdataDTO) throws AppException{
    	bcService.deleteGLVoucher(testdataDTO);
    }

    public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeId) throws AppException{
    	return bcService.findCtrlRecord(ctrlId, ctrlTypeId);
    }
	/**
	 * 查找经费控制记录（单张凭证下）
	 * @param bcTypeId 经费控制点类型ID
	 * @param plusSQL
	 * @param page
	 * @param sqlColl
	 * @return 查询结果，在page中。
	 * @throws AppException
	 */
    public PaginationDTO getCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection sqlColl) throws AppException{
    	return bcService.findCtrlRecords(bcTypeId, plusSQL, page, sqlColl);
    }
	/**
	 * 按单据ID查找凭证及明细
	 * @param billid 单据ID
	 * @param sFilter 附加条件
	 * @return
	 * @throws AppException
	 */
    public List findVoucherAndVchSub(int billid, String sFilter) throws AppException{
    	// sFilter is appended with no separator, so it must start with its own connector. For
    	// example, billid 5 with " and x=1" gives "b.billid =5 and x=1".
    	String s = "b.billid ="+ billid;
    	if (sFilter != null && !sFilter.equals("")){
    		s += sFilter;
    	}
    	Map map = glService4FM.findVoucherAndVchSub(0, s);
		// Only the "recordlist" entry of the returned map is used.
		return (List)map.get("recordlist");
    }
    /**
     * 获取会计科目记账节点元素列表
     * @return
     * @throws AppException
     */
    public List findAccountnode() throws AppException{
    	// Reads the FLOWACCTNODE element codes as EnumItemDTOs with an empty filter; getAcctNode
    	// keys them by itemid.
    	return dicService.findElementCodeByElement("FLOWACCTNODE",EnumItemDTO.class, "");
    }
    /**
     * 获取控制级别元素列表
     * @return
     * @throws AppException
     */
    public List findCtrllevel() throws AppException{
    	return dicService.findElementCodeByElement("CTRLLEVEL",EnumItemDTO.class, "");
    }
    
	public void lock(int ctrlId, int bcTypeId) throws AppException{
		// The bctype must have a control, because its control type id is what bcService.lock
		// receives; unlock below follows the same rule.
		BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(bcTypeId);
		bcService.lock(ctrlId, bctypeDTO.getCtrl().getCtrltypeid());
	}

	public void unlock(int ctrlId, int bcTypeId) throws AppException{
		BctypeDTO bctypeDTO = bcTypeBO.findBcTypeDTO(bcTypeId);
		bcService.unlock(ctrlId, bctypeDTO.getCtrl().getCtrltypeid());
	}
		
    public List findTestData(String sql) throws AppException{
    	// The keyword "test" in any letter case runs a dictionary check and returns an empty list.
    	// Any other text goes to findBdgList as the query condition.
    	if ("test".equalsIgnoreCase(sql)) {
    		testFindSuperElementCode();
    		return new ArrayList();
    	} else {
    		return businessDAO.findBdgList(sql);
    	}    	
    }

	private void testFindSuperElementCode() throws AppException {
		int itemid = 61007;
		int level = 1;
		// Looks up the level-1 superior AGENCY code for a fixed item and prints its code and name.
		CommonElementDTO dto = dicService.findSuperElementCode("AGENCY", itemid, level);
		System.out.println("部门信息：" + dto.getCode() + dto.getName());		
	}

	private void testFindLastYearCtrl() throws AppException {
	}

	private void testGLVchNoDAO() throws AppException {
		// The DAO is fetched by bean name. The second lookup runs after
		// MultiDataSource.changeYear, and resetYear follows it so later queries use the default
		// year again.
		GLVchNoDAO vchNoDAO = (GLVchNoDAO)DBUtil.getBeanByName("gl.GLVchNoDAO");
		GLVchNoDTO glVchNoDTO = new GLVchNoDTO();
		glVchNoDTO.setAcctsystypeid(3);
		glVchNoDTO.setAcctyear(2006);
		glVchNoDTO.setTerm(2);
		glVchNoDTO.setVchclsid(2);
		glVchNoDTO = vchNoDAO.findCurVchNo(glVchNoDTO);
		System.out.println(glVchNoDTO);
		MultiDataSource.changeYear(2008);
		glVchNoDTO = vchNoDAO.findCurrVchNo(glVchNoDTO, 0);
		MultiDataSource.resetYear();
		
	}

	private void testStatDataDAO() throws AppException {
	}

	private void testCtrlDAO() {
		// The year switch comes before the DAO calls so both reads use that year's data source,
		// and it is reset at the end.
		MultiDataSource.changeYear(2008);
		GLControlDAO ctrlDao = (GLControlDAO)DBUtil.getBeanByName("gl.ControlDAO");
		CtrlTypeDTO ctrlType = (CtrlTypeDTO)ctrlDao.get(CtrlTypeDTO.class, new Integer(1));
		CtrlRecordDTO rec = ctrlDao.findCtrlRecord(21920, ctrlType, false);
		System.out.println("当前余额:" + rec.getCurbal());
		System.out.println("test2 ==============");
		// Fills rec's relations in place; their count is then printed.
		ctrlDao.findCtrlRelationRecord(rec, ctrlType);
		System.out.println("rec.getRelations():" + rec.getRelations().size());
		MultiDataSource.resetYear();
		
	}

	private void testCheck() throws AppException {

	}

	private void testfindFlexCtrlDetailByYear() throws AppException{
	}
	
	private void testFindMatchedCtrlRecordByYear() throws AppException{
	}

	public List findTableData(String tableName) throws AppException {
		return businessDAO.findTableData(tableName);
	}

	public List loadTestData(ParamDTO paramDto) throws AppException {
		return businessDAO.loadTestData(paramDto);
	}
	
	/**
	 * Saves or updates the rows through the DAO and returns the list the DAO gives back.
	 */
	public List updateTestData(List bdgList) throws AppException {
		return businessDAO.saveOrUpdateBdgList(bdgList);
	}
	
	public List updateTestDataAuto(List bdgList) throws AppException {
		return businessDAO.updateTestDataAuto(bdgList);
	}

	/**
	 * Setter injection: every service method depends on these fields being set first.
	 */
	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	public void setBusinessDAO(IBusinessDAO businessDAO) {
		this.businessDAO = businessDAO;
	}

	public void setGlService4FM(IGLService4FM glService4FM) {
		this.glService4FM = glService4FM;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public BctypeBO getBcTypeBO() {
		return bcTypeBO;
	}

	public void setBcTypeBO(BctypeBO bcTypeBO) {
		this.bcTypeBO = bcTypeBO;
	}

}
