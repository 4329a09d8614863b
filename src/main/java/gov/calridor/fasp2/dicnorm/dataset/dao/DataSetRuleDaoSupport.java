/*
 * Reads and writes data-set rule rows in the FASP_T_NORMDSRULE table, and every query and delete
 * is scoped to one normversion. Deletes build a where clause and pass it to evictBySql, reads map
 * rows to DataSetRuleDTO through query, and saveRule hands a batch to saveAll.
 */
package gov.calridor.fasp2.dicnorm.dataset.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRuleDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.Collection;
import java.util.List;

public class DataSetRuleDaoSupport extends Fasp2DaoSupport {
	private static final String TABLE_CODE = "FASP_T_NORMDSRULE";

	public boolean deleteRuleByDSGuid(String dsguid,String version) throws AppException{
		// Returns true unconditionally; the count of evicted rows is not checked, so zero matches
		// also report success.
		evictBySql("dsguid=? and normversion=?", new Object[]{dsguid,version}, "FASP_T_NORMDSRULE");
		return true;
	}
	
	public boolean deleteRuleByGuid(Collection<String> guid,String version) throws AppException{
		// createInSql turns the guid collection into an IN clause, and the version filter is
		// appended, so a row must match both.
		String where = createInSql("guid", guid);
		evictBySql(new StringBuilder(String.valueOf(where)).append(" and  normversion=?").toString(), new Object[]{version}, "FASP_T_NORMDSRULE");
		return true;
	}
	
	public List<DataSetRuleDTO> geRulesByDS(String dsGuid,String version) throws AppException{
		return query(null,"dsguid=? and normversion=?", TABLE_CODE, new Object[]{dsGuid,version}, null, null, DataSetRuleDTO.class);
	}
	
	public DataSetRuleDTO getRule(String guid,String version) throws AppException{

		List<DataSetRuleDTO> list=query(null,"guid=? and normversion=?", TABLE_CODE, new Object[]{guid,version}, null, null, DataSetRuleDTO.class);
		// When several rows share the guid and version, the first returned is used; no match gives
		// null.
		if(list!=null&&list.size()!=0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	public void saveRule(Collection<DataSetRuleDTO> dataSetRules) throws AppException {
		saveAll(dataSetRules,TABLE_CODE);
	}

	public boolean deleteDataSetRulesByDataSetGuid(String dsGuid,Collection<String> rangeGuids,String version)
			throws AppException {
		// Only rules whose dsrangeguid is in rangeGuids and that belong to dsGuid at this version
		// are evicted.
		String where = createInSql("dsrangeguid", rangeGuids);
		evictBySql(new StringBuilder(String.valueOf(where)).append(" and dsguid=? and  normversion=?").toString(), new Object[]{dsGuid,version}, "FASP_T_NORMDSRULE");
		return true;
	}
}
