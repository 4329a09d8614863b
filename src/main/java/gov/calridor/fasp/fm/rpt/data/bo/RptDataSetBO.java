/*
 * Turns a list of SQLDTO item/minvalue pairs into SQL fragments for the DAO's voucher export
 * update. Date values lose their hyphens. Fund type, contract tag, payment type, back type and
 * export state each become an optional condition. Entries with an empty item or value are skipped,
 * unrecognised items are ignored, and a later entry for the same item overrides an earlier one. A
 * null or empty list returns without calling the DAO.
 */
package gov.calridor.fasp.fm.rpt.data.bo;

import gov.calridor.fasp.fm.rpt.data.dao.IRptDataSetDAO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.util.SQLDTO;

import java.util.Iterator;
import java.util.List;

public class RptDataSetBO {
	private IRptDataSetDAO theRptDataSetDAO;
	
	public void updateFmVoucherPoste(List sqls){
		if(ValidateFmVoucherUtil.isNullOrEmpty(sqls)){
			return;
		}
		// Each fragment starts empty so the DAO leaves that condition out; the two dates are the
		// exception, since the DAO always puts them into a BETWEEN.
		String begindate = "", enddate = "", fundtype = "", contag = "", paytype = "", back = "" ,export = "";
		for(Iterator it = sqls.iterator(); it.hasNext();){
			SQLDTO sql = (SQLDTO) it.next();
			String item = sql.getItem();
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(item)){
				continue; 
			}
			String minvalue = sql.getMinvalue();
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(minvalue)){
				continue;
			}
			// 值拼入SQL，需转义单引号，id列表仅保留数字和逗号
			if(item.equalsIgnoreCase("begindate")){
				// Hyphens are stripped, so a yyyy-mm-dd value becomes yyyymmdd.
				begindate = minvalue.replaceAll("-", "").replace("'", "''");
			}else if(item.equalsIgnoreCase("enddate")){
				enddate = minvalue.replaceAll("-", "").replace("'", "''");
			}else if(item.equalsIgnoreCase("fundtype")){
				fundtype = new StringBuilder(" AND M.CODE LIKE '").append(minvalue.replace("'", "''")).append("'").toString();
			}else if(item.equalsIgnoreCase("contag")){
				// Values other than "1" or "2" leave contag as it was.
				if(minvalue.equals("1")){
					contag = " AND td.itemid=1000404";
				}else if(minvalue.equals("2")){
					contag = " AND td.itemid=1000405";
				}
			}else if(item.equalsIgnoreCase("paytype")){
				// Everything except digits and commas is dropped, so "12, 34" becomes " AND
				// p.itemid in(12,34)".
				paytype = new StringBuilder(" AND p.itemid in(").append(minvalue.replaceAll("[^0-9,]", "")).append(")").toString();
			}else if(item.equalsIgnoreCase("back")){
				if(minvalue.equals("1")){
					back = " AND V.BSTYPEID IN (341,420,422,424)";
				}else if(minvalue.equals("2")){
					back = " AND V.BSTYPEID IN (301,321,421,423)";
				}
			}else if(item.equalsIgnoreCase("export")){
				// "1" keeps bills not yet in the export table, "2" keeps those already there; the
				// subquery refers to alias t from the DAO's query.
				if(minvalue.equals("1")){
					export ="    AND NOT EXISTS (SELECT * FROM tmp_fmvoucherpost_export tmp WHERE t.billid =tmp.billid)";
				}else if(minvalue.equals("2")){
					export ="    AND EXISTS (SELECT * FROM tmp_fmvoucherpost_export tmp WHERE t.billid =tmp.billid)";
				}
			}
		}
		theRptDataSetDAO.updateFmVoucherPoste(begindate, enddate, fundtype, contag, paytype, back,export);
	}
	
	public void setTheRptDataSetDAO(IRptDataSetDAO theRptDataSetDAO) {
		this.theRptDataSetDAO = theRptDataSetDAO;
	}
	

}
