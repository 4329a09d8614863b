/*
 * Imports rows from a staging table as vouchers, tracking each row's progress in its impflag
 * column with the four status codes declared below. doImportVou(String, ...) reads every row not
 * flagged ImpSucc and hands the row maps to the list overload. When a table name is given, that
 * overload first runs sortPreImport, which resolves coded columns to dictionary item ids and sets
 * impflag and digest on each row. Only rows left at ImpSucc become a main VoucherDTO with one
 * detail, and the batch is sent to wfService.doAction. Status, time, digest and batch number are
 * then written back by billid. The row maps are changed in place throughout, so the write-back
 * sees every change made earlier.
 */
package gov.calridor.fasp.client.system.importmod.importfromtable.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.bo.VouBO;
import gov.calridor.fasp.client.common.dto.VouDTO;
import gov.calridor.fasp.client.common.utils.AppUtil;
import gov.calridor.fasp.client.system.importmod.importfromtable.dao.ImportFromTableDAO;
import gov.calridor.fasp.dic.column.bpo.ColumnBPO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class ImportFromTableBO extends VouBO {

	/**
	 * Default table names; vouSubTable is stamped onto each sub-voucher by initSub.
	 */
	protected String vouMainTable = "t_bdgmain";
    protected String vouSubTable = "t_bdgsub";
    protected boolean isRelation = true;

    private AppUtil appUtil;
	protected ImportFromTableDAO importFromTableDAO;
	protected ColumnBPO columnBPO;
	
	/**
	 * Row status codes: 1 is pending validation, 2 is failed, 3 is validated and ready to import,
	 * and 4 marks a row that already held 3 when sortPreImport began.
	 */
	public static Integer ImpHadSucc = new Integer(4);
    public static Integer ImpSucc = new Integer(3);
    public static Integer ImpFail = new Integer(2);
    public static Integer ImpNormal = new Integer(1);
	
	/**
	 * 根据主表id，删除导入过程中临时信息
	 */
	public void deleteImport(List importList, String tableName) throws AppException {
		// The ids from importList go to insertIDs just before the delete, which removes rows of
		// tableName whose billid appears as mainid in T_TMPBDGMAINID.
		importFromTableDAO.insertIDs("billid", importList);
		String sql = new StringBuilder("delete ").append(tableName)
			.append(" a where exists (select 1 from T_TMPBDGMAINID b where a.billid = b.mainid)").toString();
		importFromTableDAO.delete(sql);
	}
	
	@SuppressWarnings("unchecked")
	public PaginationDTO findVou(int menuid, List querylist, String querywf,
            String tableName, PaginationDTO page) {
        // The where clause built from querylist is merged with the free-text condition querywf
        // before the paged query runs against tableName.
        String query = appUtil.MergeWhere(querywf, appUtil
                .createSQLDTOWhere(querylist));
        return importFromTableDAO.findPageBySql(null, query, page, tableName,null,null);
    }

    public List updateImport(List importList, String[] columnList, String tableName) throws AppException {
		// 更新到导入临时表
		//列名
		String sql = new StringBuilder(" update ").append(tableName).append(" set ").toString();
		// columnList must hold at least one name, or columnList[0] throws. For {"amt","digest"}
		// the SQL becomes " update T set amt=?,digest=? where  billid = ?".
		sql = new StringBuilder(sql).append(columnList[0]).append("=?").toString();
		int loop = columnList.length;
		for(int i=1;i< loop;i++) {
			sql = new StringBuilder(sql).append(",").append(columnList[i]).append("=?").toString();
		}
		//更新的数据列表
		String[] column = new String[columnList.length + 1];
		int loop1 = columnList.length;
		for(int i=0;i< loop1;i++) {
			// Names go into the SQL as given, but the keys used to read each row's values are
			// trimmed. The last slot is billid, which matches the final placeholder.
			column[i] = columnList[i].trim();
		}
		sql = new StringBuilder(sql).append(" where  billid = ?").toString();
		column[columnList.length] = "billid".trim();
		importFromTableDAO.updateData(importList, sql, column);
		// Always returns null; the rows are only written through updateData.
		return null;
	}
	
	public Collection doImportVou(String tableName, int vchtypeid, int userid)
			throws AppException {
		//导入所有未成功导入或导入状态为空的数据
		String sql = new StringBuilder("select * from ").append(tableName)
			.append(" where impFlag != ").append(ImpSucc.toString()).append(" or impFlag is null").toString();
		// Rows already at ImpSucc in the table are left out here, so earlier imports are not
		// repeated.
		List importDatas = importFromTableDAO.executeQuery(sql, null);
		return doImportVou(importDatas, tableName, vchtypeid, userid, true);
	}

	/**
	 * 凭证导入。
	 * @param importDatas - 导入数据
	 * @param tableName - 导入数据对应数据表。如不需要经过data2model转换、直接根据数据生成凭证，则可传入null。
	 * @param vchtypeid - 凭证类型
	 * @param userid - 制单人id
	 * @param wrtBack - 是否回写到tableName表的impflag字段
	 */
	@SuppressWarnings("unchecked")
	public Collection doImportVou(List importDatas, String tableName,
			int vchtypeid, int userid, boolean wrtBack) throws AppException {
		if (CollectionUtils.isEmpty(importDatas)) {
			return null;
		}
		Integer vchID = new Integer(vchtypeid);
		Integer userID = new Integer(userid);
		// With no staging table the rows are taken as already converted. They are imported only if
		// each one already carries impflag 3, because nothing here sets it.
		if (!StringUtils.isNotEmpty(tableName)) {
			// 如果没有导入临时表，则默认为已经转换过
			Iterator it = importDatas.iterator();
			while (it.hasNext()) {
				HashMap hm = (HashMap) it.next();
				hm.put("vchtypeid", vchID);
				hm.put("creater", userID);
			}
		} else {
		    // 组织数据,预处理
	        sortPreImport(importDatas, tableName, vchID, userID);
		}
		List wfList = new ArrayList();
		List details = null;
		int loopS = importDatas.size();
		for (int i = 0; i < loopS; i++) {
			HashMap hm = (HashMap) importDatas.get(i);
			// 要求本次不能导入上次已经导入成功的数据
			if (hm.get("impflag") != null
					&& hm.get("impflag").toString().equals(ImpHadSucc.toString())) {
				// Rows that were already imported are dropped from importDatas, so they are
				// neither sent nor written back. i-- and loopS-- keep the loop on the element that
				// shifts into the freed slot: removing index 2 of 5 leaves i at 2 on the next
				// pass, with 4 rows in all.
				importDatas.remove(i--);
				loopS--;
				continue;
			}
			// 导入状态等于不含导入错误信息的flag,才导入
			if (hm.get("impflag") == null
					|| !hm.get("impflag").toString().equals(ImpSucc.toString())) {
				continue;
			}
			Object billid = hm.get("billid");
			// billid is set to "0" only while the DTOs are populated, then restored at the end of
			// the pass so the write-back's where clause still finds the staging row.
			hm.put("billid", "0"); 
			
			VoucherDTO mainVouDTO = new VoucherDTO(); 
			details = new ArrayList();
			mainVouDTO.setDetails(details);
			wfList.add(mainVouDTO);
			
			VoucherDTO sub = new VoucherDTO();
			try {
				// The same map fills both the main voucher and its single detail. On a reflection
				// failure the voucher is taken back out of wfList and the row is flagged ImpFail,
				// which the write-back records.
				BeanUtils.populate(mainVouDTO, (HashMap)importDatas.get(i));
				BeanUtils.populate(sub, (HashMap)importDatas.get(i));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				wfList.remove(wfList.size() - 1);
				hm.put("impflag", ImpFail);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				wfList.remove(wfList.size() - 1);
				hm.put("impflag", ImpFail);
			}
			details.add(sub); 
			hm.put("billid", billid);
		} 
		Collection retList = null;
		if (CollectionUtils.isNotEmpty(wfList)) {
			// Nothing goes to the workflow when no row passed, and retList then stays null.
			retList = wfService.doAction(1, false, SecureUtil
					.getAuthUser().getAccuserid(), wfList);
		}
		//回写导入日期及状态到导入表
		if (StringUtils.isNotEmpty(tableName) && wrtBack) {
			// The write-back covers every row still in importDatas, including failed ones, so
			// their error digest is stored. It is skipped when wrtBack is false.
			String sql = new StringBuilder("update ").append(tableName)
				.append(" a set a.impFlag=?,a.impTime=?,a.digest=?,a.batchno=? where a.billid=?").toString();
			importFromTableDAO.updateData(importDatas, sql, new String[]{
					"impflag", "imptime", "digest", "batchno", "billid"});
		}
		return retList;
	}
	
	
	
    /**
     * 预处理凭证
     * 
     * @param list
     * @param tableName -
     *            对应的table
     * @param vchtypeid
     * @param userid
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    protected void sortPreImport(List list, String tableName, Integer vchtypeid, Integer userid)
            throws AppException { 
        //将base的sourceTable中的数据类别代码转换为id--elementCodeHm
    	HashMap elementCodeHm = new HashMap();
        // First pass: for each column that names a sourcetable, the dictionary for its
        // sourceelement is loaded once as a code-to-itemid map. The lowercased sourceelement of
        // the column coded "digest" is kept as the key that receives the error text.
        List tableColumns = columnBPO.findColumnByTableCode(tableName);
        String digestRef = "";
        Iterator it = tableColumns.iterator();
        while(it.hasNext()){
            ColumnDTO columnDTO = (ColumnDTO) it.next();
            String sourceelement = columnDTO.getSourceelement();
            if(StringUtils.isNotEmpty(columnDTO.getSourcetable())){
                List tmpList = dicService.findElementCodeByElement(sourceelement, null);
                elementCodeHm.put(sourceelement, listToHashMap(tmpList));
            }
            if(columnDTO.getColumncode().equalsIgnoreCase("digest"))
                digestRef = sourceelement.toLowerCase();
        }
        // Every row in this call gets the same accounting date as imptime and the same batch
        // number from the table's sequence.
        String acctDate = sysSetService.findSystemSetByCode("acctdate").getParamdata();
        // 导入日期由系统生成
        Integer batchno = new Integer(importFromTableDAO.getSequence(tableName));
        for (Iterator it1=list.iterator();it1.hasNext();) {
            HashMap hm = (HashMap)it1.next();
            hm.put("vchtypeid", vchtypeid);
            hm.put("creater", userid);
            hm.put("imptime", acctDate);
            hm.put("batchno",batchno);
            // A row already at 3 is moved to 4 and not validated, so the import loop later drops
            // it.
            if(hm.get("impflag")!=null && hm.get("impflag").toString().equals(ImpSucc.toString())){
                hm.put("impflag", ImpHadSucc);
                continue;
            }
            hm.put("impflag", ImpNormal);
            // 是否存在错误
            for(Iterator itCol=tableColumns.iterator();itCol.hasNext();){
                ColumnDTO columnDTO = (ColumnDTO) itCol.next();
                String sourceelement = columnDTO.getSourceelement();
                String columnCode = columnDTO.getColumncode().toLowerCase();
                if(StringUtils.isNotEmpty(sourceelement) && StringUtils.isNotEmpty(columnDTO.getSourcetable())) {
                    HashMap elementCdHm = (HashMap)elementCodeHm.get(sourceelement);
                    // The lookup uses HashMap equality, so the staging value must match the
                    // dictionary code in both type and text. For a column "acctcode" holding
                    // "101", where the dictionary maps "101" to 57, the row gains the key for the
                    // element's lowercased name with the value 57.
                    Object elementItemid = elementCdHm.get(hm.get(columnCode));
                    // A missing id, or one that parses to 0, marks the row failed; the itemid must
                    // be numeric or parseInt throws.
                    if(elementItemid==null || Integer.parseInt(elementItemid.toString())==0){
                        // 代码无法识别
                        hm.put("impflag", ImpFail);
                        // A message for each bad column is added to digest, and a message already
                        // present is not added again, so repeated passes do not pile up copies.
                        if(hm.get("digest")==null || !StringUtils.isNotEmpty(hm.get("digest").toString()))
                            hm.put("digest", new StringBuilder("无效的")
                                .append(columnDTO.getName())
                                .append(":[").append(hm.get(columnCode)).append("],系统无法识别。").toString());
                        else {
                            String wrongInfo = new StringBuilder("无效的")
                            		.append(columnDTO.getName())
                            		.append(":[").append(hm.get(columnCode)).append("],系统无法识别。").toString();
                            //判断错误信息是否相同，如果不相同拼接，相同就不拼接
                            if(hm.get("digest").toString().indexOf(wrongInfo)<0)
                                hm.put("digest",new StringBuilder(hm.get("digest").toString())
                                .append("无效的")
                                .append(columnDTO.getName())
                                .append(":[").append(hm.get(columnCode)).append("],系统无法识别。").toString());
                        }                            
                    }
                    // The resolved id is stored even when it is null, so the element key is always
                    // present for mapped columns.
                    hm.put(sourceelement.toLowerCase(), elementItemid);
                } else if(StringUtils.isNotEmpty(sourceelement))
                    hm.put(sourceelement.toLowerCase(), hm.get(columnCode));
            }
            // A row with no lookup failure becomes ready (3) and any earlier digest is cleared.
            if(!hm.get("impflag").toString().equals(ImpFail.toString()) && !hm.get("impflag").toString().equals(ImpHadSucc.toString())){
                hm.put("impflag", ImpSucc);
                hm.put("digest", null);
            }
            hm.put(digestRef, hm.get("digest"));
        }
    }
    
    private HashMap listToHashMap(List list) {
        HashMap retHm = new HashMap();
        for (Iterator it=list.iterator();it.hasNext();) {
            HashMap hm = (HashMap)it.next();
            // Maps each dictionary code to its itemid; with duplicate codes the later entry wins.
            retHm.put(hm.get("code"), hm.get("itemid"));
        }
        return retHm;
    }
	
	protected void initBcInfo(VoucherDTO vouDTO) throws AppException {
		//对方核算类型及编号
		if (vouDTO.getFromctrlid() != 0) {
			vouDTO.setFrom(true);
		} else {
			vouDTO.setFrom(false);
		}
		//计算详细信息对方核算
		List list = vouDTO.getDetails();
		if (list != null && list.size() > 0) {
			//计算合计金额 
			BigDecimal amt = new BigDecimal("0");
			int loopJ = list.size();
			for (int i=0;i<loopJ;i++) {
				VoucherDTO appSub = (VoucherDTO) list.get(i);
				appSub.setFrom(false); 
				appSub.setTo(true); 
				amt = amt.add(appSub.getAmt());
				list.set(i, appSub);
			}
			vouDTO.setAmt(amt);
		}
		vouDTO.setDetails(list);
	}
	 /**
     * 新增初始化凭证子表
     * 
     * @param initType
     *            初始化类型
     * @param mainVou
     *            主表指针
     * @param subVou
     *            子表指针
     * @throws AppException
     */
    public void initSub(int initType, VouDTO mainVou, VouDTO subVou)
            throws AppException {
        // Types 1 and 2 copy the creator fields and create time; any other type skips them.
        // Workflow status, bill status, bill code, sub-table name and mainid are copied for every
        // type.
        switch (initType) {
        case 1: // 新增
            subVou.setCreater(mainVou.getCreater());
            subVou.setRealcreater(mainVou.getRealcreater());
            subVou.setCreatetime(mainVou.getCreatetime());
            break;
        case 2: // 编辑
            subVou.setCreater(mainVou.getCreater());
            subVou.setRealcreater(mainVou.getRealcreater());
            subVou.setCreatetime(mainVou.getCreatetime());
            break;
        }
        subVou.setWfstatus(mainVou.getWfstatus());
        subVou.setBillstatus(mainVou.getBillstatus());
        subVou.setTableName(vouSubTable);
        subVou.setBillcode(mainVou.getBillcode());
        subVou.setMainid(mainVou.getBillid());
    }
    public ImportFromTableDAO getImportFromTableDAO() {
		return importFromTableDAO;
	}
	public void setImportFromTableDAO(ImportFromTableDAO importFromTableDAO) {
		this.importFromTableDAO = importFromTableDAO;
	}
	public ColumnBPO getColumnBPO() {
		return columnBPO;
	}
	public void setColumnBPO(ColumnBPO columnBPO) {
		this.columnBPO = columnBPO;
	}
	/**
	 * This VouDTO overload does nothing. Which initBcInfo runs depends on the declared type of the
	 * argument at the call site.
	 */
	@Override
	public void initBcInfo(VouDTO vouDTO) throws AppException {
	}

	@Override
	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	} 
}
