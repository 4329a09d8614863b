/*
 * Builds general-ledger vouchers from pay-bill detail rows and lists the dictionary columns of the
 * pay-bill detail table that have a source element. getReceiptTable finds the pay-bill receipt
 * type for an account-system type, and both the unposted-detail query and voucher creation depend
 * on it. For voucher creation, each detail map becomes a debit record plus a cloned credit record,
 * whose fields are filled through dictionary source-element mappings. The records are then
 * balanced by FmUtil.settleAcctSeq, given per-group remarks by setRemark, and passed to
 * GLVoucherGenerator. Every collaborator is injected through a setter and must be set before the
 * public methods run.
 */
package gov.calridor.fasp.fm.pay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetBPO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.GLVoucherGenerator;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.SQLDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FmPayManagerBO {

    private IDictionaryService dictionaryService;

    private GLVoucherGenerator glVoucherGenerator;
    
    private IFmVoucherManageService theFmVoucherManaBPO;

    private FmPayBillDetailBO theFmPayBillDetailBO;

    private IReceiptBaseSetBPO receiptBaseSetBPO;

    private ISystemSetService systemSetService;

    public void setDictionaryService(IDictionaryService dictionaryService) {
        this.dictionaryService = dictionaryService;
    }

    public void setGlVoucherGenerator(GLVoucherGenerator glVoucherGenerator) {
        this.glVoucherGenerator = glVoucherGenerator;
    }

    public void setTheFmPayBillDetailBO(FmPayBillDetailBO theFmPayBillDetailBO) {
        this.theFmPayBillDetailBO = theFmPayBillDetailBO;
    }

    public void setReceiptBaseSetBPO(IReceiptBaseSetBPO receiptBaseSetBPO) {
        this.receiptBaseSetBPO = receiptBaseSetBPO;
    }

    public void setSystemSetService(ISystemSetService systemSetService) {
        this.systemSetService = systemSetService;
    }

    public void setTheFmVoucherManaBPO(IFmVoucherManageService
			theFmVoucherManaBPO) {
		this.theFmVoucherManaBPO = theFmVoucherManaBPO;
	}
    
	/**
     * 查询已有的明细要素。
     * 
     * @return 明细要素列表。
     * @throws AppException
     */
    public List findPayBilldetailElements() throws AppException {
        // The table code is uppercased before the dictionary lookup, and only columns with a
        // non-empty source element are kept; a null or empty dictionary result yields an empty
        // list, never null.
        String tableCode = "t_fmpaybilldetail";

        List findResult = this.dictionaryService
                .findColumnByTableCode(tableCode.toUpperCase());
        List filteResult = new ArrayList();
        if (findResult != null && !findResult.isEmpty()) {
            Iterator iter = findResult.iterator();
            while (iter.hasNext()) {
                ColumnDTO c = (ColumnDTO) iter.next();
                if (StringUtils.isNotEmpty(c.getSourceelement())) {
                    filteResult.add(c);
                }
            }
            return filteResult;
        } else {
            return filteResult;
        }
    }

    /**
     * 查找未上账并且未删除的拨款单明细。
     * 
     * @param acctSysTypeId
     *            帐套类型id。
     * @param sqlDTOs
     *            查询条件。
     * @return 拨款单明细DTO列表。
     * @throws AppException
     */
    public List queryFmPayBillDetailListUnUsed(int acctSysTypeId, List sqlDTOs)
            throws AppException {
        // getReceiptTable throws when the account-system type has no pay-bill receipt type, so the
        // query fails instead of returning nothing; the receipt type's inner table code selects
        // which table is searched.
        ReceiptTableDTO receiptTable = getReceiptTable(acctSysTypeId);
        return this.theFmPayBillDetailBO.queryFmPayBillDetailListUnUsed(
                receiptTable.getTablecodeinner(), acctSysTypeId, sqlDTOs);
    }

    /**
     * 根据拨款单明细生成凭证。
     * 
     * @param voucher
     *            额外的凭证信息。
     * @param payBillDetailList
     *            拨款单数据。
     * @return 生成的凭证，带分录和核算码。
     * @throws AppException
     */
    public Map createGLVoucherWithFmPayBillDetail(GLVoucherDTO voucher,
            List payBillDetailList) throws AppException {
        // Both inputs are required, so a call with no voucher header or no detail rows is rejected
        // before any lookup is made.
        if (voucher == null) {
            throw new AppException("0", "凭证信息为空!");
        }
        if (payBillDetailList == null || payBillDetailList.isEmpty()) {
            throw new AppException("0", "拨款单数据为空!");
        }
        // Collects two records per detail, debit first and then credit, in the same order as
        // payBillDetailList.
        List glRecordsTemp = new ArrayList();
        // 帐套类型id。
        int acctSysTypeId = voucher.getAcctsystype();
        // 回单类型。
        ReceiptTableDTO receiptTable = getReceiptTable(acctSysTypeId);
        // 拨款单字段对分录字段的映射。
        // 取数对照定义中的原始要素的字段code为key，分录字段code为value。
        Map payBillColumnMap = getSourceAndColumn(receiptTable
                .getTablecodeinner());
        // Only T_GLRECORD columns carrying both a source element and a source table are filled
        // from the detail rows in the inner loop below.
        List glRecordColumns = findDicColumns("T_GLRECORD");

        int dataSize = payBillDetailList.size();
        int colSize = glRecordColumns.size();
        // j控制字段循环位置，每条明细都从第一个字段开始循环。
        int j = 0;
        // 制单记录Id，从1开始。
        int recid = 1;
        // recid runs across all details, so detail i gets debit recid 2i+1 and credit recid 2i+2;
        // three details give recids 1 to 6.
        for (int i = 0; i < dataSize; i++) {
            Map payBillDetail = (Map) payBillDetailList.get(i);
            GLRecordDTO glRecord = new GLRecordDTO();
            glRecord.setVchid(voucher.getVchid());
            // 制单记录Id，从1开始。
            glRecord.setRecid(recid++);
            // 帐套类型id。
            glRecord.setAcctsystype(acctSysTypeId);
            glRecord.setAcctyear(voucher.getAcctyear());
            glRecord.setTerm(voucher.getTerm());
            glRecord.setAcctdate(voucher.getAcctdate());
            Object digest = payBillDetail.get("detaildigest");
            if (digest != null) {
                glRecord.setDigest(digest.toString());
            }
            // A missing amount becomes zero; otherwise the value's string form is parsed, so a
            // non-numeric amount throws NumberFormatException.
            Object amt = payBillDetail.get("amt");
            if (amt == null) {
                glRecord.setAmt(new BigDecimal("0.0"));
            } else {
                glRecord.setAmt(new BigDecimal(amt.toString()));
            }
            Object payno = payBillDetail.get("payno");
            if (payno == null) {
                glRecord.setPayno(0);
            } else {
                glRecord.setPayno(Integer.parseInt(payno.toString()));
            }

            // The rid and billids keys must be present, because toString is called on them with no
            // null check.
            glRecord.setBillids(payBillDetail.get("rid").toString());
            glRecord.setObjectids(payBillDetail.get("billids").toString());

            // The currency amount mirrors the local amount at a rate of 1.
            glRecord.setCyamt(glRecord.getAmt());
            glRecord.setRate(new BigDecimal(1.0));

            // The lookup chain is GL column source element, then the detail-table column code
            // mapped to that element, then that code lowercased as the key into the detail map. A
            // GL column whose element has no detail column is left unset.
            for (j = 0; j < colSize; j++) {
                ColumnDTO column = (ColumnDTO) glRecordColumns.get(j);
                String columncode = column.getColumncode();
                String sourceElement = column.getSourceelement();
                String sourcetable = column.getSourcetable();
                if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceElement)
                        && !ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourcetable)) {
                    Object obj = payBillColumnMap.get(sourceElement);
                    if (obj != null) {
                        String tarColumn = obj.toString();
                        FmUtil.setProperty(glRecord, columncode, payBillDetail
                                .get(tarColumn.toLowerCase()));
                    }
                }
            }
            
            // Debit and credit accounts are mandatory; a missing one aborts the whole voucher,
            // since records are only kept in a local list until the end.
            Object dAcctId = payBillDetail.get("dacctid");
            if (dAcctId == null)
                throw new AppException("0", "明细数据借方科目为空!");
            Object cAcctId = payBillDetail.get("cacctid");
            if (cAcctId == null)
                throw new AppException("0", "明细数据贷方科目为空!");
            int dAId = Integer.parseInt(dAcctId.toString());
            int cAId = Integer.parseInt(cAcctId.toString());
            // Each account is resolved to its base account within the account system, and the
            // result is stored in element20 of the matching record.
            int dBaseAcctId = this.findBaseAccount(acctSysTypeId, dAId);
            int cBaseAcctId = this.findBaseAccount(acctSysTypeId, cAId);
            //保存该数据的分录
            glRecord.setAccount(dAId);
            glRecord.setElement20(dBaseAcctId);
            glRecord.setDc(1);
            // The credit record is cloned after all mapped fields are filled, so it carries the
            // same amount and elements; only its vchid, recid, account, base account and direction
            // are set again.
            GLRecordDTO cGlRecord = glRecord.cloneRecord();
            cGlRecord.setVchid(voucher.getVchid());
            cGlRecord.setRecid(recid++);
            cGlRecord.setAccount(cAId);
            cGlRecord.setElement20(cBaseAcctId);
            cGlRecord.setDc(-1);
            glRecordsTemp.add(glRecord);
            glRecordsTemp.add(cGlRecord);
        }

        if (glRecordsTemp.isEmpty()) {
            return null;
        }

        // The fm_rootaccount system parameter is parsed as an int, so a non-numeric value throws.
        // settleAcctSeq runs before setRemark, which groups records by the acctseq values present
        // at that point.
        String isBaseAccount = systemSetService.findSystemSetByCode(
                "fm_rootaccount").getParamdata();
        // 均衡。
        FmUtil.settleAcctSeq(glRecordsTemp, Integer.parseInt(isBaseAccount));
        setRemark(glRecordsTemp);
        voucher.setRecords(glRecordsTemp);
        // The receipt type id and the balanced records go to the generator, which builds the
        // returned voucher map.
        return glVoucherGenerator.geneBrowseVoucher2(receiptTable.getId(),
                voucher, glRecordsTemp, 1);

    }

    /**
     * 设置分录摘要，记录的摘要从它的分组的第一个记录中取。
     * 
     * @param glRecordsTemp
     *            分录列表。
     */
    private void setRemark(List glRecordsTemp) {
        // The first record seen for each acctseq supplies its digest as the remark for the whole
        // group. With seqs 1, 1, 2 and digests A, B, C, the remarks are A, A, C. If the first
        // record of a group has a null digest, the whole group gets a null remark.
        if (glRecordsTemp == null || glRecordsTemp.isEmpty()) {
            return;
        }
        Map remarkMap = new HashMap();
        for (int i = 0; i < glRecordsTemp.size(); i++) {
            GLRecordDTO rec = (GLRecordDTO) glRecordsTemp.get(i);
            int seq = rec.getAcctseq();
            Object remark = remarkMap.get(seq + "");
            if (!remarkMap.containsKey(seq + "")) {
                remark = rec.getDigest();
                remarkMap.put(seq + "", remark);
                rec.setRemark(remark == null ? null : remark.toString());
            } else {
                rec.setRemark(remark == null ? null : remark.toString());
            }
        }
    }

    /**
	 * <b>功能描述：</b><br>
	 * 取得拨款单的回单类型
	 * 所用到的参数：帐套类型id
	 */
    private ReceiptTableDTO getReceiptTable(int acctSysTypeId)
			throws AppException {
		// Two conditions are joined by "and": acctsystypeid equals the given id, and attribute1
		// equals the pay-bill constant. The last condition has an empty logical because nothing
		// follows it.
		List sqls = new ArrayList();

		SQLDTO sql1 = new SQLDTO();
		sql1.setDatatype("Number");
		sql1.setItem("acctsystypeid");
		sql1.setMinvalue(String.valueOf(acctSysTypeId));
		sql1.setOperator("=");
		sql1.setLogical("and");
		sqls.add(sql1);

		SQLDTO sql2 = new SQLDTO();
		sql2.setDatatype("String");
		sql2.setItem("attribute1");
		sql2.setMinvalue(ReceiptTableDTO.ATTRIBUTE1_PAYBILL);
		sql2.setOperator("=");
		sql2.setLogical("");
		sqls.add(sql2);
		
		List receiptTables = this.receiptBaseSetBPO.findReceiptTables(sqls);
		if (receiptTables == null || receiptTables.isEmpty()) {
			throw new AppException("0", "该账套没有定义<手工拨款单>的回单类型!");
		}
		// If several receipt types match, only the first returned is used.
		return (ReceiptTableDTO) receiptTables.get(0);
	}
    
    private int findBaseAccount(int acctsystypeid, int acctid) {
		return this.theFmVoucherManaBPO.findBaseAccount(acctsystypeid, acctid);
	}
    
    private List findDicColumns(String tablecode) throws AppException{
    	// Throws when the dictionary returns no columns, so callers always receive a non-empty
    	// list.
    	List columns=dictionaryService.findColumnByTableCode(tablecode);
		
		if(ValidateFmVoucherUtil.isNullOrEmpty(columns)){
			throw new AppException("0", "数据异常：表"+tablecode+"未在数据字典注册！", "");
		}
		return columns;
    }
    
    private Map getSourceAndColumn(String tablecode) throws AppException{
    	// Maps each source element to the column code that carries it, counting only columns with
    	// a non-empty source element and a non-null table. If two columns share an element, the
    	// later one wins.
    	Map hmSourceAndColumn = new HashMap();
		List dicColumns = findDicColumns(tablecode);
		
		if(ValidateFmVoucherUtil.isNullOrEmpty(dicColumns)){
			throw new AppException("0", "表"+tablecode+"未在数据字典中注册！"+tablecode, "");
		}
		
		Iterator it = dicColumns.iterator();
		ColumnDTO column;
		String sourceelement;
		TableDTO sourcetable;
		while(it.hasNext()){
			column = (ColumnDTO) it.next();
			sourceelement = column.getSourceelement();
			sourcetable = column.getTable();
			if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceelement) && sourcetable!=null){
				hmSourceAndColumn.put(sourceelement, column.getColumncode());
			}
		}
		return hmSourceAndColumn;
    }
}
