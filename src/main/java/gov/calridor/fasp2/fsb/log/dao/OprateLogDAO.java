/*
 * Saves, reads and deletes operation log records in Fasp_t_fsbserviceopratelog through the
 * inherited Fasp2DaoSupport helpers, mapping rows to OprateLogDTO. Deletes build an OR chain of
 * guid matches, and the guid-list lookup reuses the single-guid lookup, running one query per
 * guid.
 */
package gov.calridor.fasp2.fsb.log.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.log.dto.OprateLogDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;

public class OprateLogDAO extends Fasp2DaoSupport implements
		IOprateLogDAO {

	/**
	 * Table name used by every method, so changing it moves all reads, writes and deletes
	 * together.
	 */
	String tablecode = "Fasp_t_fsbserviceopratelog";
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.fsb.log.dao.IOprateLogDAO#saveOprateLog(gov.calridor.fasp2.fsb.log.dto.OprateLogDTO)
	 */
	public void saveOprateLog(OprateLogDTO oLogDTO) throws AppException {
		save(oLogDTO, tablecode);
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.fsb.log.dao.IOprateLogDAO#saveOprateLog(java.util.List)
	 */
	public void saveOprateLog(List<OprateLogDTO> list) throws AppException{
		saveAll(list, tablecode);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.fsb.log.dao.IOprateLogDAO#delOprate(java.util.List)
	 */
	public void delOprate(List<String> list) throws AppException {
		StringBuffer sbHQL = new StringBuffer();		
		for(String id : list){			
			// For ids a and b the buffer ends as guid='a' or guid='b' or with a trailing space.
			sbHQL.append("guid='").append(id).append("' or ");		
		}
		// Cutting the last three characters leaves guid='a' or guid='b' plus a space. An empty
		// list leaves the buffer empty, so substring(0, -3) throws
		// StringIndexOutOfBoundsException; pass at least one guid.
		String hql = sbHQL.substring(0, sbHQL.length()-"or ".length());
		String sql = new StringBuilder("delete from ").append(tablecode).append(" t where ").append(hql).toString();
		update(sql);		
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.fsb.log.dao.IOprateLogDAO#getAllOprateLogDTO()
	 */
	public List<OprateLogDTO> getAllOprateLogDTO() throws AppException {
		return query(null,null,tablecode,null,null,OprateLogDTO.class);
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.fsb.log.dao.IOprateLogDAO#getOprateLogDTOByGuid(java.lang.String)
	 */
	public OprateLogDTO getOprateLogDTOByGuid(String guid) throws AppException {
		String wheresql =" guid=? ";
		List list =  query(null,wheresql,tablecode,new Object[]{guid},null,null,OprateLogDTO.class);
		// Only the first match is returned, and no match gives null rather than an exception.
		if(list.size()>0){
			return (OprateLogDTO)list.get(0);
		}else{
			return null;
		}		
	}
	
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.fsb.log.dao.IOprateLogDAO#getOprateLogDTOByGuidList(java.util.List)
	 */
	public List<OprateLogDTO> getOprateLogDTOByGuidList(List<String> list) throws AppException {
		List<OprateLogDTO> returnlist = new ArrayList<OprateLogDTO>();
		// Missing guids are skipped, so the result can be shorter than the input. Order follows
		// the input, and a repeated guid yields a repeated record.
		for(String guid : list){
			OprateLogDTO temp = getOprateLogDTOByGuid(guid);
			if(temp!=null){
				returnlist.add(temp);
			}
		}
		return returnlist;
	}


	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.fsb.log.dao.IOprateLogDAO#getOprateLogDTOByCondition(java.lang.String)
	 */
	public List getOprateLogDTOByCondition(String condition) throws AppException {
		StringBuffer sqlsb = new StringBuffer();
		sqlsb.append("select * from ").append(tablecode);
		// A null or blank condition selects the whole table. The result is the raw list from
		// queryForList, not OprateLogDTO objects.
		if(condition!=null && condition.trim().length()>0){
			sqlsb.append(" where ").append(condition);
		}
		return queryForList(sqlsb.toString());
	}


}
