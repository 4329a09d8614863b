/*
 * Runs the SQL behind the manual bill contract on the budget main and sub tables. Table names come
 * from BcomUtil for the given businesstable, except that queryMainidByVchtypeid and
 * queryBdgsubdata use bcom_t_bdgmain and bcom_t_bdgsub directly. Values are always bound as ?
 * parameters. Rows come back from queryForList as lists of maps, and deleteBill reads the sub rows
 * before removing them so it can return them.
 */
package gov.calridor.fasp2.bcom.core.manualbill;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.bcom.com.BcomDAO;
import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.VoucherDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

public class ManualBillDAO extends BcomDAO implements IManualBillDAO {
	@Override
	@Transactional(readOnly=false,rollbackFor=Exception.class)
	public List queryMainidByVchtypeid(String vchtypeid) {
		// Returns only the guid column of each main row of this voucher type.
		String sql = "select guid from bcom_t_bdgmain t where t.vchtypeid = ?";
		return queryForList(sql,new Object[]{vchtypeid});
	}

	@Override
	public List queryBdgsubdata(String account, String mainguid) {
		// Finds the sub rows of one main bill where the account is on either the debit or the
		// credit side, so both values are bound twice, once per side.
		String sql = "select * from bcom_t_bdgsub t where (t.debitaccount = ? and t.mainguid = ?) or (t.creditaccount = ? and t.mainguid = ?)";
		return queryForList(sql,new Object[]{account,mainguid,account,mainguid});
	}

	@Override
	@Transactional(readOnly=false,rollbackFor=Exception.class)
	public List querybdgsub(HashMap map) {
		// Expects the map keys mainguid and businesstable.
		String mainguid = (String)map.get("mainguid");
		String businesstable = (String)map.get("businesstable");
		String sql = "select * from "+BcomUtil.getBdgsubTable(businesstable)+" where mainguid = ?";
		return queryForList(sql,new Object[]{mainguid});
	}

	@Override
	@Transactional(readOnly=false,rollbackFor=Exception.class)
	public Map queryDataByGuid(HashMap map) {
		Map resp = new HashMap();
    	String mainguid = (String)map.get("mainguid");
    	String businesstable = (String)map.get("businesstable");
    	// The same mainguid value is matched against the sub rows' mainguid and against the main
    	// row's own guid, so both halves of one bill are read.
    	String sql = "select * from "+BcomUtil.getBdgsubTable(businesstable)+" where mainguid = ?";
    	List subdata = queryForList(sql,new Object[]{mainguid});
    	sql = "select * from "+BcomUtil.getBdgmainTable(businesstable)+" where guid = ? ";
    	List maindata = queryForList(sql,new Object[]{mainguid});
    	// Callers read the two lists under the keys maindata and subdata.
    	resp.put("maindata", maindata);
    	resp.put("subdata", subdata);
    	return resp;
	}

	@Override
	@Transactional(readOnly=false,rollbackFor=Exception.class)
	public List<IVoucherDTO> deleteBill(HashMap map) throws AppException {
		// Only the first map in maindata is used, and an empty list throws
		// IndexOutOfBoundsException at get(0).
		List maindata = (List)map.get("maindata");
		String mainguid = (String)((Map)maindata.get(0)).get("guid");
                String s=(String)((Map)maindata.get(0)).get("wfstatus");
		String businesstable = (String)map.get("businesstable");
		String mainTable = BcomUtil.getBdgmainTable(businesstable);
		String subTable = BcomUtil.getBdgsubTable(businesstable);
		List<String> mainguids = new ArrayList<String>();
		mainguids.add(mainguid);
		
		HashMap tempMap=new HashMap();
		tempMap.put("mainguid", mainguid);
    	tempMap.put("businesstable", businesstable);    	
    	// Sub rows are read before the delete so they can still be returned as VoucherDTOs after
    	// the rows are gone.
    	List subList=querybdgsub(tempMap);    
    	
		List<IVoucherDTO> list = new ArrayList<IVoucherDTO>();
		Map m=null;
		VoucherDTO dto=null;
		for (int j = 0; j < subList.size(); j++) {
				m=(Map)subList.get(j);
				dto=new VoucherDTO(m);
				list.add(dto);
		}
    	
		List<String> subguids = new ArrayList<String>();
		for(int i=0;i<subList.size();i++){
			Map temp = (Map)subList.get(i);
			String guid = (String)temp.get("guid");
			subguids.add(guid);
		}
		// Sub rows are deleted before the main row. With rollbackFor=Exception, a failure in
		// either delete asks Spring to roll back both.
		deleteAllGUID(subTable,subguids);
		deleteAllGUID(mainTable,mainguids);
        return list;

	}

	@Override
	@Transactional(readOnly=false,rollbackFor=Exception.class)
	public List queryDataByMainGuid(String mainguid, String businesstable) {
		String sql = "select * from "+BcomUtil.getBdgmainTable(businesstable)+" where guid = ? ";
			List maindata = queryForList(sql,new Object[]{mainguid});
			return maindata;
	}
	
    @Override
    @Transactional(readOnly=false,rollbackFor=Exception.class)
    public List getaccountinfor(String accountcode) throws AppException{
		// Oracle hierarchical query. It starts at the account whose guid equals the argument
		// (matched to guid, not code) and climbs superguid links through each ancestor. It returns
		// the code and name of the whole chain, ordered by code.
		String  sql = "select t.code,t.name from fasp_t_pubaccount t start with t.guid = ? connect by prior t.superguid = t.guid order by t.code";
		List accountinfor = this.queryForList(sql, new Object[]{accountcode});
        return accountinfor;
	}
}
