/*
 * Data access for dictionary tables and their columns, built on the save and query helpers
 * inherited from Fasp2DaoSupport. Inserts write a DTO into fasp_t_dictable or fasp_t_diccolumn and
 * return true only when save returns a positive count. The two queries select rows by tablecode
 * and map them to DicTableDTO or DicColumnDTO.
 */
package gov.calridor.fasp2.dic.table.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

public class DicDaoSupport extends Fasp2DaoSupport implements IDicDaoSupport{

	@Override
	public boolean insertDicTable(DicTableDTO td) throws AppException {
		
		int c = this.save(td, "fasp_t_dictable");	
		if(c>0) return true;
		else	return false;

	}

	@Override
	public boolean insertDicColumn(DicColumnDTO td) throws AppException {
		int c = this.save(td, "fasp_t_diccolumn");	
		if(c>0) return true;
		else	return false;

	}

	/**
	 * @category 根据表ID，获取 列集合
	 * @param tablename
	 * @param sql
	 */
    public List queryDicColumns(String tablename,String sql) throws AppException{
		// A non-null sql fragment is appended verbatim after the bound tablecode condition, so sql
		// status='1' yields tablecode = ? and status='1'; null adds nothing.
		List tList = this.query(
							null,
							" tablecode = ? "+(sql==null?"":" and "+sql),
							"FASP_T_DICCOLUMN",
							new Object[]{tablename},
							null,
							null,
							DicColumnDTO.class);


		return tList;
    }
	/**
	 * @category 根据表ID，获取 表对象
	 * @param tablename
	 */
	public List queryDicTable(String tablename) throws AppException {
		
		// The result is a list even though one table is sought, so the caller must unwrap the
		// matching DTO itself.
		List tList = this.query(
								null,
								" tablecode = ? " ,
								"FASP_T_DICTABLE",
								new Object[]{tablename},
								null,
								null,
								DicTableDTO.class);


		return tList;
	}

}
