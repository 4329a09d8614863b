/*
 * Builds printable general-ledger voucher reports through the report engine and returns each one
 * as a base64-encoded grid inside a ReportSpecFieldDTO. There are two entry points.
 * findFmVoucherPrintDate2 passes the print settings and the joined voucher ids to the report
 * template as parameters, and the template fetches its own data. findFmVoucherPrintDate reloads
 * each voucher, fills the template's "vch" and "gl" datasets row by row, and builds the account
 * and element text in Java. Both parse the loose name/value print settings into a private
 * assistant object through setPrintAssistant, apply row options to the "memoline" cell map, and
 * finish in generatorReport. The collaborating services arrive through setters and must be set
 * before either entry point runs.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.DataSetDef;
import com.jiuqi.ezReport.report.DataSetDefList;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.ezReport.util.ReportCellMap;
import com.jiuqi.ezReport.util.ReportOptions;
import com.jiuqi.grid.GridData;
import com.jiuqi.sql.DBException;
import com.jiuqi.sql.OutputDataSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.rpt.environment.bo.RptEnvironmentBO;
import gov.calridor.fasp.fm.rpt.environment.bpo.IRptEnvironmentBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.bpo.IFmVoucherBaseService;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Holds only injected services. Each call builds its own options, datasets and settings object, so
 * no per-request state survives between calls.
 */
public class FmVoucherPrintBO {
	private IFmAccountSystemTypeService fmAcctSysTypeService;
	private IGLService4FM glService4FM;
	private IDictionaryService dictionaryService;
	private ICaService caService;
	private IRptEnvironmentBPO rptEnvironmentBPO;
	private IFmVoucherBaseService fmVchService;
	private IFmAccountService fmAccountService;

	/**
	 * Only the parameter-driven path uses this, calling init() before it loads the template.
	 */
	private RptEnvironmentBO rptEnvironmentBO;

	/**
	 * 根据传入的字段, 指定的记账凭证和报表ID 给打印程序提供一张已经编译好的报表模板 业务呈现方式应为表格式
	 * 
	 * @param sqls 打印参数
	 * @param glVouchers
	 *            记账凭证
	 * @param rptId
	 *            报表id
	 * @return ReportSpecFieldDTO 报表DTO
	 */
	public ReportSpecFieldDTO findFmVoucherPrintDate2(int rptId, List glVouchers, List sqls) throws AppException {

		// Runs before the empty-input checks, so it happens even when the method returns a blank
		// spec.
		rptEnvironmentBO.init();

		ReportSpecFieldDTO newSpec = new ReportSpecFieldDTO();

		// An empty settings list or voucher list gives a spec with no report id or data rather
		// than an error.
		if (ValidateFmVoucherUtil.isNullOrEmpty(sqls))
			return newSpec;

		if (ValidateFmVoucherUtil.isNullOrEmpty(glVouchers))
			return newSpec;

		// The lookup returns a pair: index 0 is the compiled Report, and index 1 is the stored
		// spec whose id and print model are copied into the result.
		Object[] obj = getReporSetData(rptId);

		Report rpt = (Report) obj[0];

		if (rpt == null)
			return new ReportSpecFieldDTO();

		// PRINTMODEL_OVER keeps the "dispelement" setting as raw text in element_dis_col instead
		// of parsing it into a column list.
		FmVoucherPrintAssistantDTO pa = setPrintAssistant(sqls, FmVoucherPrintEnum.PRINTMODEL_OVER);

		ReportOptions options = new ReportOptions();
		options.setPrintMode(pa.getPrintmodel());

		// MinFloatRows pads the floating "memoline" region. For example, addemptyrow_code 1 with
		// pagerowcount 8 gives at least 8 rows, and any other flag value gives no padding.
		ReportCellMap cellMap = options.setCellMap("memoline");
		// 自动添加空行
		if (pa.getAddemptyrow() == FmVoucherPrintEnum.ADDEMPTYROW_YES) {
			cellMap.setMinFloatRows(pa.getPagerowcount()); // 空行数
		} else {
			cellMap.setMinFloatRows(0);
		}
		// 固定行高
		int rowHeight = pa.getRowheight();
		// A row height of 0 or less, which is also the default when no "rowheight" setting
		// arrives, leaves the template's own height in place.
		if (rowHeight > 0) {
			cellMap.setHeight(rowHeight);
		}

		// The options are applied to the template before its parameters are filled and the grid is
		// generated.
		options.applyTo(rpt);

		StringBuffer str = new StringBuffer();
		// Joins the voucher ids with commas. For example, vouchers 12 and 15 give "12,15,", and
		// the next step drops the final comma to leave "12,15".
		Iterator it = glVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO) it.next();
			str.append(glVch.getVchid());
			str.append(",");
		}

		String sVchid = str.toString() == null ? "" : str.toString().substring(0, str.toString().length() - 1);

		Parameters params = rpt.getParameters();

		// Template parameters are matched by name, ignoring case, and any parameter not listed
		// keeps its template value. Settings absent from sqls reach the template as null strings
		// or as "0".
		if (params != null && params.size() > 0) {
			for (int i = 0; i < params.size(); i++) {
				Parameter param = params.get(i);
				String param_name = param.getName();
				if (param_name.equalsIgnoreCase("accountdisp")) {
					param.setValue(pa.getAccountdisp());
				} else if (param_name.equalsIgnoreCase("printaccountcode")) {
					param.setValue(String.valueOf(pa.getIsprintaccountcode()));
				} else if (param_name.equalsIgnoreCase("elementdispcolumn")) {
					param.setValue(pa.getElementdispcolumn());
				} else if (param_name.equalsIgnoreCase("dispelement")) {
					param.setValue(pa.getElement_dis_col());
				} else if (param_name.equalsIgnoreCase("printmodeltotal")) {
					param.setValue(String.valueOf(pa.getPrintmodel_total()));
				} else if (param_name.equalsIgnoreCase("vchid")) {
					param.setValue(sVchid);
				} else if (param_name.equalsIgnoreCase("reportid")) {
					param.setValue(String.valueOf(rptId));
				}
			}
		}
		ReportSpecFieldDTO spec = (ReportSpecFieldDTO) obj[1];
		return generatorReport(rpt, spec);
	}

	/**
	 * Rebinds the datasets, runs the engine and packages the grid. Any failure inside, including a
	 * null spec, is printed and rethrown as an AppException with code "61035".
	 */
	private ReportSpecFieldDTO generatorReport(Report rpt, ReportSpecFieldDTO spec) throws AppException {

		ReportSpecFieldDTO newSpec = new ReportSpecFieldDTO();
		try {

			DataSetDefList dataSetArray = rpt.getDataSetDefs();
			// Datasets whose source name is "sysconn", in any case, are pointed at the current
			// user's login data source so their queries run on that connection. Other names are
			// left as they are.
			if (dataSetArray != null) {
				String loginDataSource = MultiDataSource.getUserDataSource().getLoginDS();
				for (int i = 0; i < dataSetArray.size(); i++) {
					String dataSourceName = dataSetArray.get(i).getDataSourceName();
					if (dataSourceName != null && dataSourceName.equalsIgnoreCase("sysconn")) {
						dataSetArray.get(i).setDataSourceName(loginDataSource);
					}
				}
			}
			GridData gd = ReportGenerator.generateData(rpt);

			// The generated grid is serialised to base64 text. Only the report id and print model
			// are carried over from the stored spec, alongside this new data model.
			String dataTemple = GridData.gridToBase64(gd);
			newSpec.setReportid(spec.getReportid());
			newSpec.setRptdatamodel(dataTemple);
			newSpec.setRptprintmodel(spec.getRptprintmodel());
			return newSpec;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("61035");
		}
	}

	/**
	 * Wraps the id in an Integer for the environment service, which returns the [Report,
	 * ReportSpecFieldDTO] pair that both entry points use.
	 */
	private Object[] getReporSetData(int rptId) throws AppException {
		return rptEnvironmentBPO.generatReportDate(new Integer(rptId));
	}

	/**
	 * 根据传入的字段, 指定的记账凭证和报表ID 给打印程序提供一张已经编译好的报表模板 业务呈现方式应为列表式
	 * 
	 * @param sqls 打印参数列表
	 * @param glVouchers
	 *            记账凭证列表
	 * @param rptId
	 *            报表id
	 * @return ReportSpecFieldDTO 报表DTO
	 */
	public ReportSpecFieldDTO findFmVoucherPrintDate(int rptId, List glVouchers, List sqls) throws AppException {
		ReportSpecFieldDTO newSpec = new ReportSpecFieldDTO();
		if (sqls == null || sqls.isEmpty())
			return newSpec;

		if (glVouchers == null || glVouchers.isEmpty())
			return newSpec;

		// Column metadata of t_glrecord is read once and reused for every record, to map element
		// columns to their source elements.
		List arrColumnDTO = dictionaryService.findColumnByTableCode("t_glrecord");

		// PRINTMODEL_COMMON makes "dispelement" parse into an idx-sorted column list, which
		// makeAllElementName uses.
		FmVoucherPrintAssistantDTO printAssistantDTO = setPrintAssistant(sqls, FmVoucherPrintEnum.PRINTMODEL_COMMON);
		// Vouchers come back reloaded with their records. The account system type is taken from
		// the first voucher and applied to all of them.
		Object[] obj = findGLVoucher(glVouchers);
		List arrGLVoucher = (List) obj[0];
		FmAccountSystemTypeDTO fmAcctSysTypeDTO = (FmAccountSystemTypeDTO) obj[1];

		Object[] obj1 = getReporSetData(rptId);
		Report report = (Report) obj1[0];
		ReportSpecFieldDTO spec = (ReportSpecFieldDTO) obj1[1];
		int printmodel_total = printAssistantDTO.getPrintmodel_total();
		try {
			// "vch" receives one row per voucher and "gl" one row per record. Both datasets are
			// opened before filling and closed after the loop.
			DataSetDef dsDef = report.getDataSetDefs().find("vch");
			OutputDataSet dataSet = dsDef.createOutputDataSet();

			DataSetDef dsDef_Rec = report.getDataSetDefs().find("gl");
			OutputDataSet dataSet_Rec = dsDef_Rec.createOutputDataSet();
			dataSet.open();
			dataSet_Rec.open();

			if (dsDef != null && dsDef_Rec != null) {
				Iterator it = arrGLVoucher.iterator();
				while (it.hasNext()) {
					GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();

					makeGLVoucherDataSetDef(fmAcctSysTypeDTO, dataSet, glVoucher);

					List recs = glVoucher.getRecords();
					Iterator ite = recs.iterator();
					while (ite.hasNext()) {
						GLRecordDTO rec = (GLRecordDTO) ite.next();
						// append() opens a new row. makeGLRecordDataSetDef writes its fixed
						// columns, ACCOUNT, REMARK and TOTAL are set afterwards, and post()
						// commits the row.
						dataSet_Rec.append();
						makeGLRecordDataSetDef(dataSet_Rec, rec);

						String allElementName = makeAllElementName(printAssistantDTO, arrColumnDTO, rec);
						String accountInfo = makeGLRecordAccountInfo(printAssistantDTO, rec);
						String remark = rec.getRemark();

						// Element names go into the account text when elementdispcolumn is
						// "Account", or into the remark when it is "Digest", both matched ignoring
						// case. For example, account "Assets.Cash" with element "Fund A" becomes
						// "Assets.Cash.Fund A", and a blank remark becomes just "Fund A". Any
						// other value leaves both untouched.
						String elementDispColumn = printAssistantDTO.getElementdispcolumn();
						if (elementDispColumn.equalsIgnoreCase(FmVoucherPrintEnum.ACCOUNT) && !"".equalsIgnoreCase(allElementName)) {
							accountInfo = accountInfo + "." + allElementName;
						} else if (elementDispColumn.equalsIgnoreCase(FmVoucherPrintEnum.DIGEST) && !"".equalsIgnoreCase(allElementName)) {
							if (remark != null && !remark.equals("")) {
								remark += "." + allElementName;
							} else {
								remark = allElementName;
							}
						}
						dataSet_Rec.setString("ACCOUNT", accountInfo);
						dataSet_Rec.setString("REMARK", remark);
						// TOTAL is written only for a positive setting, so a missing or zero
						// "printmodeltotal" leaves that column unset.
						if (printmodel_total > 0) {
							dataSet_Rec.setInt("TOTAL", printmodel_total);
						}
						dataSet_Rec.post();
					}
				}
				dataSet_Rec.close();
				dataSet.close();
			}
			// Row options are applied after the datasets are filled, just before the grid is
			// generated.
			setReportOption(printAssistantDTO, report);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("61035");
		}
		// Generation happens outside the try block, so its own errors are wrapped by
		// generatorReport instead.
		return generatorReport(report, spec);
	}

	/**
	 * Uses the same memoline settings as the parameter-driven path: padding rows only when
	 * addemptyrow is 1, and a fixed height only when it is positive.
	 */
	private void setReportOption(FmVoucherPrintAssistantDTO printAssistantDTO, Report report) {
		ReportOptions options = new ReportOptions();
		options.setPrintMode(printAssistantDTO.printmodel);

		ReportCellMap cellMap = options.setCellMap("memoline");
		// 自动添加空行
		if (printAssistantDTO.getAddemptyrow() == FmVoucherPrintEnum.ADDEMPTYROW_YES) {
			cellMap.setMinFloatRows(printAssistantDTO.getPagerowcount()); // 空行数
		} else {
			cellMap.setMinFloatRows(0);
		}

		// 固定行高
		int rowHeight = printAssistantDTO.getRowheight();
		if (rowHeight > 0) {
			cellMap.setHeight(rowHeight);
		}
		options.applyTo(report);
	}

	/**
	 * Builds the leaf-to-root account chain, drops its trailing "." and reorders it according to
	 * accountdisp. "begingAndEnd" keeps root and leaf, "End" keeps the leaf, and "All" gives the
	 * full root-to-leaf path. Any other value returns the leaf-to-root chain unchanged.
	 */
	private String makeGLRecordAccountInfo(FmVoucherPrintAssistantDTO printAssistantDTO, GLRecordDTO rec) throws AppException {
		StringBuffer accountInfo = new StringBuffer(1000);
		// With codes printed this yields text such as "1001-Cash.1-Assets."; with names only it
		// yields "Cash.Assets.".
		findFmAccountInfo(rec.getAcctsystype(), rec.getAccount(), printAssistantDTO.isprintaccountcode, accountInfo);

		String str = interceptStr(accountInfo.toString());
		String accountDisp = printAssistantDTO.getAccountdisp();
		if (accountDisp.equalsIgnoreCase(FmVoucherPrintEnum.ACCOUNTDISP_BEGINANDEND)) {
			return intercepArray(str, 2);
		} else if (accountDisp.equalsIgnoreCase(FmVoucherPrintEnum.ACCOUNTDISP_END)) {
			return intercepArray(str, 3);
		} else if (accountDisp.equalsIgnoreCase(FmVoucherPrintEnum.ACCOUNTDISP_ALL)) {
			return intercepArray(str, 1);
		}
		return str;
	}

	// 从当前科目起逐级向上追加科目名称(可带编码), 每级以"."结尾
	private void findFmAccountInfo(int acctsystypeid, int accId, int isprintacctcode, StringBuffer sb) throws AppException {
		// Recursion ends at the first account id that does not resolve. For example, with codes
		// on, Cash 1001 under Assets 1 yields "1001-Cash.1-Assets.".
		FmAccountDTO fmAccountDTO = findFmAccountByAcctsystypeidAndAcctid(acctsystypeid, accId);
		if (fmAccountDTO == null)
			return;
		// A flag other than 0 or 1 appends no text, leaving a bare "." for that level.
		if (isprintacctcode == FmVoucherPrintEnum.ISPRINTACCOUNTCODE_YES) {
			sb.append(fmAccountDTO.getAcctcode());
			sb.append("-");
			sb.append(fmAccountDTO.getAcctname());
		} else if (isprintacctcode == FmVoucherPrintEnum.ISPRINTACCOUNTCODE_NO) {
			sb.append(fmAccountDTO.getAcctname());
		}
		sb.append(".");
		findFmAccountInfo(acctsystypeid, fmAccountDTO.getSuperid(), isprintacctcode, sb);
	}

	/**
	 * Expects the caller to have called append() already and to call post() afterwards. Account
	 * code, name and whole name stay unset when the account is not found.
	 */
	private void makeGLRecordDataSetDef(OutputDataSet dataSet_Rec, GLRecordDTO rec) throws DBException, AppException {
		dataSet_Rec.setInt("RECID", rec.getRecid());
		dataSet_Rec.setInt("VCHID", rec.getVchid());
		dataSet_Rec.setInt("ACCTSEQ", rec.getAcctseq());
		dataSet_Rec.setInt("ACCTSEQSUB", rec.getAcctseqsub());
		dataSet_Rec.setInt("ACCTYEAR", rec.getAcctyear());
		dataSet_Rec.setInt("TERM", rec.getTerm());
		dataSet_Rec.setString("ACCTDATE", String.valueOf(rec.getAcctdate()));
		dataSet_Rec.setInt("DC", rec.getDc());
		dataSet_Rec.setString("AMT", String.valueOf(rec.getAmt()));

		FmAccountDTO acctdto = findFmAccountByAcctsystypeidAndAcctid(rec.getAcctsystype(), rec.getAccount());
		if (acctdto != null) {
			dataSet_Rec.setString("ACCTCODE", acctdto.getAcctcode());
			dataSet_Rec.setString("ACCTNAME", acctdto.getAcctname());
			dataSet_Rec.setString("WHOLENAME", acctdto.getWholename());
		}
	}

	/**
	 * The service takes its arguments in the opposite order: account id first, then account system
	 * type.
	 */
	private FmAccountDTO findFmAccountByAcctsystypeidAndAcctid(int acctsystypeid, int acctid) {
		return fmAccountService.findFmAccountByAcctIdAndAcctSysTypeId(acctid, acctsystypeid);
	}

	/**
	 * Writes one complete "vch" row for a voucher, from append() to post(). The account system
	 * type fields come from the shared type, not from the voucher.
	 */
	private void makeGLVoucherDataSetDef(FmAccountSystemTypeDTO fmAcctSysTypeDTO, OutputDataSet dataSet, GLVoucherDTO glVoucher) throws DBException, AppException {
		dataSet.append();
		dataSet.setInt("VCHID", glVoucher.getVchid());
		
		// 账套
		dataSet.setString("ACCSYSTYPESPEC", fmAcctSysTypeDTO.getAccsystypespec());
	
		// 通过vchclsid找相应凭证类别名称
		FmVoucherClsDTO fmVchClsDTO = fmVchService.findVoucherClsByID(glVoucher.getVchclsid());
		String vchClsName = fmVchClsDTO.getVchclsname();
		dataSet.setString("VCHCLSNAME", vchClsName);
		dataSet.setInt("ACCTYEAR", glVoucher.getAcctyear());
		dataSet.setInt("TERM", glVoucher.getTerm());
		dataSet.setString("ACCTDATE", String.valueOf(glVoucher.getAcctdate()));
		dataSet.setInt("VCHNO", glVoucher.getVchno());
		dataSet.setString("CREATETIME", glVoucher.getCreatetime());
		dataSet.setString("AUDITTIME", glVoucher.getAudittime());
		dataSet.setString("POSTTIME", glVoucher.getPosttime());
		dataSet.setString("REMARK", glVoucher.getRemark());
		
		dataSet.setString("AcctDirector", fmAcctSysTypeDTO.getAcctdirector());
		
		dataSet.setInt("APPENUM", glVoucher.getAppenum());
		
		// Creator, auditor and poster ids are turned into user names through findUserName.
		String userName = findUserName(glVoucher.getCreater());
		dataSet.setString("CREATER", userName);
		
		userName = findUserName(glVoucher.getAuditor());
		dataSet.setString("AUDITOR", userName);

		userName = findUserName(glVoucher.getPoster());
		dataSet.setString("POSTER", userName);
		dataSet.post();
	}

	/**
	 * Turns loose SQLDTO name/value pairs into typed settings, using getItem as the name and
	 * getMinvalue as the value. Names match ignoring case, and a later duplicate overwrites an
	 * earlier one.
	 */
	private FmVoucherPrintAssistantDTO setPrintAssistant(List sqls, int type) {
		FmVoucherPrintAssistantDTO printAssistantDTO = new FmVoucherPrintAssistantDTO();
		Iterator it = sqls.iterator();
		while (it.hasNext()) {
			SQLDTO param = (SQLDTO) it.next();
			// Null entries and blank names or values are skipped, so those settings keep their
			// defaults of null or 0.
			if (param == null)
				continue;
			String paramName = param.getItem();

			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(paramName))
				continue;

			String paramVal = param.getMinvalue();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(paramVal))
				continue;

			if (paramName.equalsIgnoreCase("accountdisp")) {
				printAssistantDTO.setAccountdisp(paramVal);
			} else if (paramName.equalsIgnoreCase("printaccountcode")) {
				// Numeric settings go through Integer.parseInt, so non-numeric text throws
				// NumberFormatException out of this method.
				printAssistantDTO.setIsprintaccountcode(Integer.parseInt(paramVal));
			} else if (paramName.equalsIgnoreCase("elementdispcolumn")) {
				printAssistantDTO.setElementdispcolumn(paramVal);
			} else if (paramName.equalsIgnoreCase("dispelement")) {
				if (type == FmVoucherPrintEnum.PRINTMODEL_COMMON) {
					printAssistantDTO.setColumnassistantlist(makeColumnAssistant(paramVal));
				} else if (type == FmVoucherPrintEnum.PRINTMODEL_OVER) {
					printAssistantDTO.setElement_dis_col(paramVal);
				}
			} else if (paramName.equalsIgnoreCase("pagerowcount")) {
				printAssistantDTO.setPagerowcount(Integer.parseInt(paramVal));
			} else if (paramName.equalsIgnoreCase("rowheight")) {
				printAssistantDTO.setRowheight(Integer.parseInt(paramVal));
			} else if (paramName.equalsIgnoreCase("addemptyrow_code")) {
				printAssistantDTO.setAddemptyrow(Integer.parseInt(paramVal));
			} else if (paramName.equalsIgnoreCase("printmode")) {
				printAssistantDTO.setPrintmodel(Integer.parseInt(paramVal));
			} else if (paramName.equalsIgnoreCase("printmodeltotal")) {
				printAssistantDTO.setPrintmodel_total(Integer.parseInt(paramVal));
			}
		}
		return printAssistantDTO;
	}

	/**
	 * Parses "idx,column" pairs separated by ";" and orders them by idx. For example,
	 * "2,fundtype;1,agency" gives agency, then fundtype.
	 */
	private List makeColumnAssistant(String columnCode) {
		if (columnCode == null || columnCode.equals(""))
			return new ArrayList();

		List arrAssistant = new ArrayList();
		String[] column = columnCode.split(";");
		for (int i = 0; i < column.length; i++) {
			ColumnAssistantDTO assistantDTO = new ColumnAssistantDTO(column[i]);
			arrAssistant.add(assistantDTO);
		}
		// Collections.sort is stable, so entries with equal idx keep their input order.
		Collections.sort(arrAssistant, new Comparator() {
			public int compare(Object o1, Object o2) {
				ColumnAssistantDTO a1 = (ColumnAssistantDTO) o1;
				ColumnAssistantDTO a2 = (ColumnAssistantDTO) o2;
				if (a1.getIdx() > a2.getIdx())
					return 1;
				else if (a1.getIdx() == a2.getIdx())
					return 0;
				else
					return -1;
			}

		});
		return arrAssistant;
	}

	/**
	 * Returns [reloaded vouchers, account system type]. The type is looked up once, from the first
	 * voucher, and passed to every findGLVoucher call.
	 */
	private Object[] findGLVoucher(List glVouchers) throws AppException {
		List arrGLVoucher = new ArrayList();
		FmAccountSystemTypeDTO fmAcctSysTypeDTO = null;

		Iterator it = glVouchers.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
			if (fmAcctSysTypeDTO == null)
				fmAcctSysTypeDTO = fmAcctSysTypeService.find(glVoucher.getAcctsystype());
			glVoucher = glService4FM.findGLVoucher(glVoucher.getVchid(), fmAcctSysTypeDTO);
			arrGLVoucher.add(glVoucher);
		}
		Object[] obj = new Object[2];
		obj[0] = arrGLVoucher;
		obj[1] = fmAcctSysTypeDTO;
		return obj;
	}

	/**
	 * Looks up the display name of each configured element column for the record, in idx order,
	 * and skips columns that yield no element. The names are joined with "." and the trailing dot
	 * is removed. Returns "" when no columns were configured.
	 */
	private String makeAllElementName(FmVoucherPrintAssistantDTO printAssistantDTO, List arrColumnDTO, GLRecordDTO rec) throws AppException {

		StringBuffer sbElementName = new StringBuffer(1000);

		List columnAssistantlist = printAssistantDTO.getColumnassistantlist();
		if (columnAssistantlist == null || columnAssistantlist.isEmpty())
			return "";

		Iterator iterator = columnAssistantlist.iterator();
		while (iterator.hasNext()) {
			ColumnAssistantDTO columnAssistantDTO = (ColumnAssistantDTO) iterator.next();
			String columnName = columnAssistantDTO.getColumnName();
			int itemId = findElementItemId(columnName, rec);
			CommonElementDTO element = findElementName(columnName, itemId, arrColumnDTO);
			if (element != null) {
				sbElementName.append(element.getName());
				sbElementName.append(".");
			}
		}
		return interceptStr(sbElementName.toString());
	}

	/**
	 * Uses the first column whose code matches, ignoring case, to resolve the item id against that
	 * column's source element. Returns null when no column matches.
	 */
	private CommonElementDTO findElementName(String columnName, int itemId, List columnDTOs) throws AppException {

		Iterator it = columnDTOs.iterator();
		while (it.hasNext()) {
			ColumnDTO columnDTO = (ColumnDTO) it.next();
			if (columnDTO.getColumncode().equalsIgnoreCase(columnName)) {
				return dictionaryService.findElementInfo(columnDTO.getSourceelement(), itemId);
			}
		}
		return null;
	}

	/**
	 * Reads the record property named by the lower-cased column through BeanUtils. An empty value
	 * stays 0, and any lookup or parse failure is printed and also yields 0.
	 */
	private int findElementItemId(String columnName, GLRecordDTO rec) {
		int itemId = 0;
		String tmpItemId;
		try {
			tmpItemId = BeanUtils.getProperty(rec, columnName.toLowerCase());
			if (!"".equalsIgnoreCase(tmpItemId)) {
				itemId = Integer.parseInt(tmpItemId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return itemId;
	}

	/**
	 * Returns an empty string when no user matches the id.
	 */
	private String findUserName(int userId) throws AppException {
		UserDTO userDTO = caService.findUser(userId);
		if (userDTO == null) {
			return "";
		} else {
			return userDTO.getName();
		}
	}

	/**
	 * Drops the last character, which strips one trailing "". Null or empty input gives "".
	 */
	private String interceptStr(String str) {
		if (str==null || str.equals("")) return "";
		return str.substring(0, str.length() - 1);
	}

	/**
	 * Splits on literal dots and reverses the parts. For example, "Petty.Cash.Assets" becomes
	 * Assets, Cash, Petty, so type 1 gives "Assets.Cash.Petty", type 2 gives "Assets.Petty" and
	 * type 3 gives "Petty". Any other type returns "". An empty input gives "" for types 1 and 3
	 * and "." for type 2.
	 */
	private String intercepArray(String str, int type) {
		StringBuffer sb = new StringBuffer(1000);
		String[] arr = str.split("[.]");
		int length = arr.length;
		String[] tmpArray = new String[length];
		for (int i = 0; i < length; i++) {
			tmpArray[i] = arr[length - (i + 1)];
		}
		if (type == 1) {
			for (int j = 0; j < tmpArray.length; j++) {
				sb.append(tmpArray[j]);
				sb.append(".");
			}
			return interceptStr(sb.toString());
		} else if (type == 2) {
			sb.append(tmpArray[0]);
			sb.append(".");
			sb.append(tmpArray[length - 1]);
		} else if (type == 3) {
			sb.append(tmpArray[length - 1]);
		}
		return sb.toString();
	}

	/**
	 * One element-column setting parsed from "idx,column". A non-numeric idx or a missing comma
	 * makes the constructor throw.
	 */
	private class ColumnAssistantDTO {
		private int idx;
		private String columnName;

		ColumnAssistantDTO(String s) {
			String[] tmp = s.split(",");
			this.idx = Integer.parseInt(tmp[0]);
			this.columnName = tmp[1];
		}

		public String getColumnName() {
			return columnName;
		}

		public void setColumnName(String columncode) {
			this.columnName = columncode;
		}

		public int getIdx() {
			return idx;
		}

		public void setIdx(int idx) {
			this.idx = idx;
		}
	}

	/**
	 * Typed print settings built by setPrintAssistant. Unset strings stay null and unset numbers
	 * stay 0. columnassistantlist is filled only on the common path, and element_dis_col only on
	 * the parameter path.
	 */
	private class FmVoucherPrintAssistantDTO {
		private String accountdisp;
		private int isprintaccountcode;
		private String elementdispcolumn;
		private int pagerowcount;
		private int rowheight;
		private int addemptyrow;
		private int printmodel;
		private int printmodel_total;
		private String element_dis_col;

		private List columnassistantlist;

		public String getAccountdisp() {
			return accountdisp;
		}

		public void setAccountdisp(String accountdisp) {
			this.accountdisp = accountdisp;
		}

		public List getColumnassistantlist() {
			return columnassistantlist;
		}

		public void setColumnassistantlist(List columnassistantlist) {
			this.columnassistantlist = columnassistantlist;
		}

		public String getElementdispcolumn() {
			return elementdispcolumn;
		}

		public void setElementdispcolumn(String elementdispcolumn) {
			this.elementdispcolumn = elementdispcolumn;
		}

		public int getIsprintaccountcode() {
			return isprintaccountcode;
		}

		public void setIsprintaccountcode(int isprintaccountcode) {
			this.isprintaccountcode = isprintaccountcode;
		}

		public int getPagerowcount() {
			return pagerowcount;
		}

		public void setPagerowcount(int pagerowcount) {
			this.pagerowcount = pagerowcount;
		}

		public int getAddemptyrow() {
			return addemptyrow;
		}

		public void setAddemptyrow(int addemptyrow) {
			this.addemptyrow = addemptyrow;
		}

		public int getPrintmodel() {
			return printmodel;
		}

		public void setPrintmodel(int printmodel) {
			this.printmodel = printmodel;
		}

		public int getRowheight() {
			return rowheight;
		}

		public void setRowheight(int rowheight) {
			this.rowheight = rowheight;
		}

		public int getPrintmodel_total() {
			return printmodel_total;
		}

		public void setPrintmodel_total(int printmodel_total) {
			this.printmodel_total = printmodel_total;
		}

		public String getElement_dis_col() {
			return element_dis_col;
		}

		public void setElement_dis_col(String element_dis_col) {
			this.element_dis_col = element_dis_col;
		}
	}

	/**
	 * Codes compared against the parsed settings. The string values are matched ignoring case. The
	 * int codes select the account-code format, the row padding, and which path setPrintAssistant
	 * is serving.
	 */
	class FmVoucherPrintEnum {
		final static int ISPRINTACCOUNTCODE_YES = 1;
		final static int ISPRINTACCOUNTCODE_NO = 0;
		final static String ACCOUNTDISP_END = "End";
		final static String ACCOUNTDISP_BEGINANDEND = "begingAndEnd";
		final static String ACCOUNTDISP_ALL = "All";
		final static String ACCOUNT="Account";
		final static String DIGEST="Digest";
		final static int ADDEMPTYROW_YES=1;
		final static int ADDEMPTYROW_NO=0;
		final static int PRINTMODEL_COMMON=0;
		final static int PRINTMODEL_OVER=1;
		final static int PRINTMODEL_TOTAL=1;
		final static int PRINTMODEL_SUB=0;
	}

	/**
	 * @param caService
	 *            The caService to set.
	 */
	public void setCaService(ICaService caService) {
		this.caService = caService;
	}

	/**
	 * @param dictionaryService
	 *            The dictionaryService to set.
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	/**
	 * @param fmAccountService
	 *            The fmAccountService to set.
	 */
	public void setFmAccountService(IFmAccountService fmAccountService) {
		this.fmAccountService = fmAccountService;
	}

	/**
	 * @param fmAcctSysTypeService
	 *            The fmAcctSysTypeService to set.
	 */
	public void setFmAcctSysTypeService(IFmAccountSystemTypeService fmAcctSysTypeService) {
		this.fmAcctSysTypeService = fmAcctSysTypeService;
	}

	/**
	 * @param fmVchService
	 *            The fmVchService to set.
	 */
	public void setFmVchService(IFmVoucherBaseService fmVchService) {
		this.fmVchService = fmVchService;
	}

	/**
	 * @param glService4FM
	 *            The glService4FM to set.
	 */
	public void setGlService4FM(IGLService4FM glService4FM) {
		this.glService4FM = glService4FM;
	}

	public void setRptEnvironmentBPO(IRptEnvironmentBPO rptEnvironmentBPO) {
		this.rptEnvironmentBPO = rptEnvironmentBPO;
	}

	public RptEnvironmentBO getRptEnvironmentBO() {
		return rptEnvironmentBO;
	}

	public void setRptEnvironmentBO(RptEnvironmentBO rptEnvironmentBO) {
		this.rptEnvironmentBO = rptEnvironmentBO;
	}

	/**
	 * Standalone check of trailing-character removal; it prints "s=1,1.1".
	 */
	public static void main(String[] args) {
		String s = "1,1.1.";
		s = s.substring(0, s.length() - 1);
		System.out.println("s=" + s);
	}
}
