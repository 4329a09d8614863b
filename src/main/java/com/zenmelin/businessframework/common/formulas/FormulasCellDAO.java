/*
 * Reads and writes formula cell selections in the t_portalbusformulascell table through
 * CommonJdbcDaoSupport, mapping each row into a FormulasCellDTO with one shared RowMapper. Lookups
 * by item id or code return the first match or null, and the other finders return lists. Saving
 * draws the new item id from a database sequence before inserting, and the boolean writes report
 * success only when exactly one row changed.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class FormulasCellDAO {
	
	private  CommonJdbcDaoSupport dao =CommonJdbcDaoSupport.instanceDao();

	private static RowMapper formulasCellRM = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			FormulasCellDTO dto =new FormulasCellDTO();
			dto.setCode(rs.getString("code"));
			dto.setName(rs.getString("name"));
			dto.setColumns(rs.getString("columns"));
			dto.setLines(rs.getString("lines"));
			dto.setWherefn(rs.getString("wherefn"));
			dto.setWheres(rs.getString("wheres"));
			dto.setProduct(rs.getString("product"));
			dto.setItemid(rs.getInt("itemid"));
			return dto;
		}
	};
	
	
	/**
	 * Returns one two-element String array per row of t_portalbusformulascellfn: the code first,
	 * then the class name.
	 */
	public List findFormulasQueryCellFn() {
		return dao.query("select * from t_portalbusformulascellfn", new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new String[]{rs.getString("code"),rs.getString("classname")};
			}
		});
	}
	
	public List findAllFormulasCell() {
		return dao.query("select * from t_portalbusformulascell", formulasCellRM);
	}
	
	public List loadFormulasCell(String pro) {
		return dao.query("select * from t_portalbusformulascell where product=?",pro, formulasCellRM);
	}
	
	public FormulasCellDTO loadFormulasCellById(int id) {
		List l = dao.query("select * from t_portalbusformulascell where itemid=?",new Integer(id), formulasCellRM);
		if(l!=null&&l.size()>0)return (FormulasCellDTO)l.get(0);
		return null;
	}

	public FormulasCellDTO loadFormulasCellByCode(String code) {
		List l = dao.query("select * from t_portalbusformulascell where code=?", code , formulasCellRM);
		if(l!=null&&l.size()>0)return (FormulasCellDTO)l.get(0);
		return null;
	}

	/**
	 * The argument is appended verbatim after WHERE, so it must be a complete SQL condition.
	 */
	public List loadFormulasCellByOther(String where) {
		return this.dao.query(new StringBuilder("select * from t_portalbusformulascell where ").append(where).toString(), 
				formulasCellRM);
	}

	/**
	 * Builds one LIKE test per entry, doubling single quotes in each value, and ends with 1=1 so
	 * that an empty map matches every row; e.g. {code: A%} gives code like 'A%' and  1=1.
	 */
	public List loadFormulasCellByOther(Map where) {
		StringBuffer wheres =new StringBuffer();
		Iterator it = where.keySet().iterator();
		while(it.hasNext()){
			Object key=it.next();
			wheres.append(key.toString()).append(" like '").append(String.valueOf(where.get(key)).replace("'", "''")).append("' and ");
		}
		wheres.append(" 1=1");
		
		return this.loadFormulasCellByOther(wheres.toString());
	}

	public boolean saveFormulasCell(FormulasCellDTO dto) {
		
		// The item id is set on the DTO before the insert, so the caller sees it even when the
		// insert reports false.
		int itemid = this.dao.queryForInt("select SEQ_PORTALBUSFORMULASCELL.NEXTVAL  from DUAL ");
		dto.setItemid(itemid);
		if(this.dao.update("insert into t_portalbusformulascell(itemid,code,name,product,columns,lines,wherefn,wheres)values(?,?,?,?,?,?,?,?) "
			, new Object[]{new Integer(itemid),dto.getCode(),dto.getName(),dto.getProduct(),dto.getColumns()
					,dto.getLines(),dto.getWherefn(),dto.getWheres()})==1){
			return true;
		}
		return false;
	}

	/**
	 * Returns true when no other row, apart from the given item id, already uses the code; pass
	 * the row's own id when editing so that the row does not count against itself.
	 */
	public boolean hashCode(String code, int itemid) {
		if (this.dao.queryForInt("select count(itemid) from t_portalbusformulascell where code=? and itemid<>?"
					,new Object[]{code,new Integer(itemid)}
				) == 0) {
			return true;
		}
		return false;
	}

	public boolean updateFormulasCell(FormulasCellDTO dto) {
		if (this.dao.update("update t_portalbusformulascell set code=?,name=?,product=?,columns=?,lines=?,wherefn=?,wheres=? where itemid=?",
				new Object[]{dto.getCode(),dto.getName(),dto.getProduct(),dto.getColumns(),dto.getLines()
				,dto.getWherefn(),dto.getWheres(),new Integer(dto.getItemid())}) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * The codes are wrapped in a single pair of quotes, so several codes must arrive already
	 * joined as a','b to give in ('a','b').
	 */
	public int remove(String codes) {
		return this.dao.update(
				new StringBuilder("delete t_portalbusformulascell where code in ('").append(codes).append("')").toString());
	}
	
	/**
	 * Each comma-separated id is trimmed and bound as an Integer placeholder, e.g. "3, 7" gives in
	 * (?,?) with 3 and 7; a non-numeric id throws NumberFormatException before any delete runs.
	 */
	public int removeById(String itemids) {
		String[] ids = itemids.split(",");
		StringBuilder sql = new StringBuilder("delete t_portalbusformulascell where itemid in (");
		Object[] args = new Object[ids.length];
		for(int i=0;i<ids.length;i++){
			if(i>0)sql.append(",");
			sql.append("?");
			args[i]=new Integer(Integer.parseInt(ids[i].trim()));
		}
		sql.append(")");
		return this.dao.update(sql.toString(), args);
	}

}
