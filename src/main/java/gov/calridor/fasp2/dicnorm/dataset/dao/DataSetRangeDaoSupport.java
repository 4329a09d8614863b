/*
 * Reads and writes the rows of one data-set range table, whose name comes from
 * DataSetDTO.getTablecode(). For each call it asks the structure DAO for the table's columns at
 * the given version, then uses that list two ways: to build column and placeholder lists for
 * INSERT and UPDATE, and to copy result-set columns into DicRangeDTO maps keyed by column code.
 * Status 3 marks a soft-deleted row: deleteRanges2Status sets it, and most reads keep only status
 * 1 or 2, or skip status 3. The check methods return count-based flags in a map.
 */
package gov.calridor.fasp2.dicnorm.dataset.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class DataSetRangeDaoSupport extends Fasp2DaoSupport {
	
	/**
	 * Structure DAO that supplies the column definitions; it starts null and is dereferenced
	 * without a check, so setSdao must run before any method that calls queryCols.
	 */
	private StructureDaoSupport sdao = null;
	
	public StructureDaoSupport getSdao() {
		return sdao;
	}

	public void setSdao(StructureDaoSupport sdao) {
		this.sdao = sdao;
	}
	
	/**
	 * Builds one parameterized INSERT with a placeholder per column and runs it as a batch with
	 * one parameter row per range DTO; for columns GUID and CODE the statement is "insert into
	 * T(GUID,CODE)values(?,?)".
	 */
	public boolean addRanges(DataSetDTO dto, Collection<DataSetRangeDTO> dtos,String version) throws DataSetAppException, AppException {
		String table = dto.getTablecode();
		StringBuilder vchsql=new StringBuilder();
		StringBuilder valuesql=new StringBuilder();
		vchsql.append("insert into ").append(table).append("(");
		List<List<Object>> list = new ArrayList<List<Object>>();
		List<DicColumnDTO> cols = sdao.queryCols(table,version);
		for(DicColumnDTO d:cols){
			vchsql.append(d.getDbcolumncode()).append(",");
			valuesql.append("?,");
		}
		// Trims the trailing comma the loop leaves; the same trim is applied to the placeholder
		// list when it is appended.
		vchsql.delete(vchsql.length()-1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete( valuesql.length()-1, valuesql.length()));
		vchsql.append(")");		
		
		for(DataSetRangeDTO id: dtos){
			
			List<Object> listDto = new ArrayList<Object>();
			for(DicColumnDTO d : cols){
				// Values are looked up by the lowercased column code and added in the same order
				// as cols, so each value lines up with its placeholder; enum values are stored as
				// their toString text.
				Object o=id.get(d.getColumncode().toLowerCase());
				if(o instanceof Enum){
					listDto.add(o.toString());
				}else{
					listDto.add(o);
				}
			}
			list.add(listDto);
		}		
		super.batchSingnalUpdate(vchsql.toString(), list);
		return true;
	}
	
	/**
	 * Physically deletes the listed guids, but keeps any row whose issys is '1'; a null issys
	 * counts as deletable.
	 */
	public boolean deleteRanges(DataSetDTO dto, Collection<String> guids) throws DataSetAppException, AppException {
		String where = createInSql("guid", guids);
		update(new StringBuilder("delete ").append(dto.getTablecode()).
				append(" where ( issys <> '1' or issys is null ) and (").append(where).append(")").toString());
		return true;
	}
	
	/**
	 * Soft delete: sets status 3, which the status-filtered reads below then skip.
	 */
	public boolean deleteRanges2Status(DataSetDTO dto, Collection<String> guids) throws DataSetAppException, AppException {
		String where = createInSql("guid", guids);
		update(new StringBuilder(" update ").append(dto.getTablecode()).
				append(" set status=? where ").append(where).toString(),new Object[]{Integer.valueOf(3)});
		return true;
	}
	
	/**
	 * The parameter lists are built column by column: for each column, the value from every DTO is
	 * appended to that DTO's own list, picked by its position. For columns CODE and NAME and two
	 * DTOs this gives [[code1,name1],[code2,name2]], and each list then gets its guid.
	 */
	public boolean editRanges(DataSetDTO dto, Collection<DataSetRangeDTO> dtos,String version) throws DataSetAppException, AppException {
		String table = dto.getTablecode();
		List<DicColumnDTO> cols = sdao.queryCols(table,version);
		StringBuilder sb = new StringBuilder("update ");
		sb.append(dto.getTablecode());
		List<List<Object>> arr = new ArrayList<List<Object>>();
		int index = 0;
		sb.append(" set ");
		for(DicColumnDTO d : cols){
			// guid is left out of the SET clause because it is the key in the WHERE clause.
			if("guid".equalsIgnoreCase(d.getDbcolumncode().toLowerCase())){
				continue;
			}
			sb.append(" ").append(d.getDbcolumncode()).append("=?,");
			// Restarting at 0 for each column sends the value of the i-th DTO to the i-th
			// parameter list every time.
			index=0;
			for(DataSetRangeDTO m : dtos){
				if(arr.size() == index){
					arr.add(new ArrayList<Object>());
				}
				List<Object> l = arr.get(index);
				Object o=m.get(d.getColumncode());
				if(o instanceof Enum){
					l.add(o.toString());
				}else{
					l.add(o);
				}
				index ++;
			}
		}		
		sb.delete(sb.length()-1, sb.length());
		sb.append(" where guid=? and status<>3");
		// Each DTO's guid is appended last, to match the final "guid=?". This relies on dtos
		// iterating in the same order as in the loop above.
		index = 0;
		for(DataSetRangeDTO dsrDto : dtos){
			List<Object> l = arr.get(index++);
			l.add(dsrDto.getGuid());
		}

		this.batchSingnalUpdate(sb.toString(), arr);
		return true;
	}
	
	/**
	 * Returns the first row with this guid that is not soft-deleted, or null when there is none.
	 */
	public DicRangeDTO getRangeByGuid(DataSetDTO dto, String dsRangeGuid, String version) throws DataSetAppException, AppException {
		final List<DicColumnDTO> cls = sdao.queryCols(dto.getTablecode(),version);
		List<DicRangeDTO> r = this.query(new StringBuilder("select * from ").append(dto.getTablecode()).append(" where status<>3 and guid=?").toString(), dsRangeGuid, 
				new RowMapper(){
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						DicRangeDTO dto = new DicRangeDTO();
						for(DicColumnDTO d : cls){
							// Keys are column codes and values are read by database column name.
							dto.put(d.getColumncode(), rs.getObject(d.getDbcolumncode()));
						}
						return dto;
					}
		});
		if(r==null || r.size()==0){
			return null;
		}
		return r.get(0);
	}
	
	/**
	 * A null dto yields an empty list. Otherwise returns the rows with status 1 or 2, ordered by
	 * code, and never returns null.
	 */
	public List<DicRangeDTO> getRangesByDsGuid(DataSetDTO dto,String version)throws DataSetAppException, AppException{
		if(dto == null){
			return new ArrayList<DicRangeDTO>();
		}
		final List<DicColumnDTO> cls = sdao.queryCols(dto.getTablecode(),version);
		List<DicRangeDTO> r = this.query(new StringBuilder("select * from ").append(dto.getTablecode()).append(" where status=1 or status=2 order by code").toString(),
				new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				DicRangeDTO dto= new DicRangeDTO();
				for(DicColumnDTO d : cls){
					// This mapper reads each column by its uppercased database name.
					dto.put(d.getColumncode(), rs.getObject(d.getDbcolumncode().toUpperCase()));
				}
				return dto;
			}
		});
		if(r==null || r.size()==0){
			return new ArrayList<DicRangeDTO>();
		}
		return r;
	}
	
	/**
	 * Returns every row of any status, with no ORDER BY.
	 */
	public List<DicRangeDTO> getRangesAllByDsGuid(DataSetDTO dto,String version)throws DataSetAppException, AppException{
		final List<DicColumnDTO> cls = sdao.queryCols(dto.getTablecode(),version);
		List<DicRangeDTO> r = this.query(new StringBuilder("select * from ").append(dto.getTablecode()).toString(),
				new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				DicRangeDTO dto= new DicRangeDTO();
				for(DicColumnDTO d : cls){
					dto.put(d.getColumncode(), rs.getObject(d.getDbcolumncode()));
				}
				return dto;
			}
		});
		if(r==null || r.size()==0){
			return new ArrayList<DicRangeDTO>();
		}
		return r;
	}
	
	/**
	 * wheresql is appended as raw SQL after the status filter, with no bound parameters.
	 */
	public List<DicRangeDTO> getRangesByWhereSql(DataSetDTO dto,String wheresql,String version) throws DataSetAppException, AppException {
		final List<DicColumnDTO> cls = sdao.queryCols(dto.getTablecode(),version);
		List<DicRangeDTO> r = this.query(new StringBuilder("select * from ").append(dto.getTablecode()).
				append(" where (status=1 or status=2) and ").append(wheresql).append(" order by code").toString(),
				new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				DicRangeDTO dto= new DicRangeDTO();
				for(DicColumnDTO d : cls){
					dto.put(d.getColumncode(), rs.getObject(d.getDbcolumncode()));
				}
				return dto;
			}
		});
		if(r==null || r.size()==0){
			return new ArrayList<DicRangeDTO>();
		}
		return r;
	}
	/**
	 * Same as getRangesByWhereSql, but without the status filter.
	 */
	public List<DicRangeDTO> getAllRangesByWhereSql(DataSetDTO dto,String wheresql,String version) throws DataSetAppException, AppException {
		final List<DicColumnDTO> cls = sdao.queryCols(dto.getTablecode(),version);
		List<DicRangeDTO> r = this.query(new StringBuilder("select * from ").append(dto.getTablecode()).
				append(" where ").append(wheresql).append(" order by code").toString(),
				new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				DicRangeDTO dto= new DicRangeDTO();
				for(DicColumnDTO d : cls){
					dto.put(d.getColumncode(), rs.getObject(d.getDbcolumncode()));
				}
				return dto;
			}
		});
		if(r==null || r.size()==0){
			return new ArrayList<DicRangeDTO>();
		}
		return r;
	}
	
	/**
	 * Only rows currently at status 1 or 2 change, so a soft-deleted row keeps status 3.
	 */
	public boolean setRangeStauts(DataSetDTO dto, String dsrguid,DicEnum status) throws DataSetAppException, AppException {
		update(new StringBuilder(" update ").append(dto.getTablecode()).append(" set status=? where (status=1 or status=2) and  guid=?").toString(),new Object[]{Integer.valueOf(status.getValue()),dsrguid});
		return true;
	}
	
	/**
	 * The count query returns one row, so the mapper runs once. It sets "noexist" true when no
	 * active row has any of the codes.
	 */
	public Map<String,Boolean> checkcode(DataSetDTO dto, Collection<String> codes) throws AppException {
		String where = createInSql("CODE", codes);
		final Map<String, Boolean> ret = new HashMap<String, Boolean>();
		this.query(new StringBuilder("select count(CODE) as CODE from ").append(dto.getTablecode()).
				append(" where (status=1 or status=2) and ").append(where).toString(), 
				new RowMapper(){
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						int count = rs.getInt("CODE");
						ret.put("noexist", count==0);
						return null;
					}
		});
		return ret;
	}
	
	/**
	 * "exist" is true only when the count equals the number of guids given. For example, 3 guids
	 * with 2 found gives noexist false and exist false.
	 */
	public Map<String,Boolean> checkguid(final DataSetDTO dto, final Collection<String> guids) throws AppException {
		String where = createInSql("guid", guids);
		final Map<String, Boolean> ret = new HashMap<String, Boolean>();
		this.query(new StringBuilder("select count(guid) as guid from ").append(dto.getTablecode()).
				append(" where ").append(where).toString(),
				new RowMapper(){
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						int count = rs.getInt("guid");
						ret.put("noexist", count==0);
						ret.put("exist",guids.size() == count);
						return null;
					}
		});
		return ret;
	}
	
	/**
	 * Matches on superguid but counts rows, so "exist" compares child rows with the number of
	 * parent guids. For example, 2 parents with 2 children each gives a count of 4, so exist is
	 * false.
	 */
	public Map<String,Boolean> checksuperguid(final DataSetDTO dto, final Collection<String> guids) throws AppException {
		String where = createInSql("superguid", guids);
		final Map<String, Boolean> ret = new HashMap<String, Boolean>();
		this.query(new StringBuilder("select count(guid) as guid from ").append(dto.getTablecode()).
				append(" where ").append(where).toString(),
				new RowMapper(){
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						int count = rs.getInt("guid");
						ret.put("noexist", count==0);
						ret.put("exist",guids.size() == count);
						return null;
					}
		});
		return ret;
	}
}
