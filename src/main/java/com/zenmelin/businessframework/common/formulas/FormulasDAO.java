/*
 * Reads and writes rows of t_portalbusformulas through the shared CommonJdbcDaoSupport, mapping
 * each row to a Formulas with one static RowMapper. Lookups by id or code return the first match
 * or null. Saves take itemid from a sequence before inserting. Deletes take either a code list
 * placed inside an IN clause or comma-separated ids bound as parameters.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class FormulasDAO {
	/**
	 * Shared by every select here, so each query must return the columns code, name, formula,
	 * remark1 to remark3, product and itemid.
	 */
	private static RowMapper formulasRM=new RowMapper(){

		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Formulas dto=new Formulas();
			dto.setCode(rs.getString("code"));
			dto.setName(rs.getString("name"));
			dto.setFormula(rs.getString("formula"));
			dto.setRemark1(rs.getString("remark1"));
			dto.setRemark2(rs.getString("remark2"));
			dto.setRemark3(rs.getString("remark3"));
			dto.setProduct(rs.getString("product"));
			dto.setItemid(rs.getInt("itemid"));
			return dto;
		}
	};
	
	
	private CommonJdbcDaoSupport dao=CommonJdbcDaoSupport.instanceDao();
	/**
	 * 查询所有的公式
	 * @return List<Formulas>
	 */
	public List findAllFormulas() {
		 
		return dao.query("select * from t_portalbusformulas",formulasRM);  
	}

	 
	/**
	 * 查询公式（根据产品号）
	 * @param pro 产品号
	 * @return
	 */
	public List loadFormulas(String pro) {
		return dao.query("select * from t_portalbusformulas where product=?",pro,formulasRM); 
	}

	/**
	 * 查询公式（根据公式id）
	 * @param id 公式id
	 * @return Formulas
	 */
	public Formulas loadFormulasById(int id) {
		List l= dao.query("select * from t_portalbusformulas where itemid=?",new Integer(id),formulasRM);
		// Only the first matching row is returned, or null when none match.
		if (l!=null&&l.size()>0){
			return (Formulas) l.get(0);
		}
		return null;
	}
	/**
	 * 查询公式（根据公式编号）
	 * @param code 公式编号
	 * @return Formulas
	 */
	public Formulas loadFormulasByCode(String code) {
		List l= dao.query("select * from t_portalbusformulas where code=?",code,formulasRM);
		if (l!=null&&l.size()>0){
			return (Formulas) l.get(0);
		}
		return null;
	}
	/**
	 * 通过条件查询公式
	 * @param where 查询条件
	 * @return List<Formulas>
	 */
	public List loadFormulasByOther(String where) {
		// The text is appended verbatim after where, so the caller supplies complete SQL with its
		// own quoting.
		return dao.query("select * from t_portalbusformulas where "+where,formulasRM);
	}
	/**
	 * 通过条件查询公式
	 * @param where 符合条件的字段。字段与值以like比较，而且为AND关系。
	 * @return List<Formulas>
	 */
	public List loadFormulasByOther(Map where) {
		
		// Each entry becomes key like 'value' and, with quotes in the value doubled. The trailing
		// 1=1 closes the last and, and an empty map matches all rows. Example: {code=A%} gives
		// code like 'A%' and  1=1.
		StringBuffer wheres=new StringBuffer();
		Iterator it=where.keySet().iterator();
		while(it.hasNext()){
			Object key=it.next();
			wheres.append(key.toString()).append(" like '").append(String.valueOf(where.get(key)).replace("'","''")) .append("' and ");
		}
		wheres.append(" 1=1");
		return loadFormulasByOther(wheres.toString());
	}
	
	/**
	 * 保存公式
	 * @param dto Formulas
	 * @return boolean
	 */
	public boolean saveFormulas(Formulas dto) {
		// The id is drawn first and stored on dto, so dto carries the new itemid whatever the
		// insert returns.
		int itemid=dao.queryForInt("select SEQ_PORTALBUSFORMULAS.NEXTVAL  from DUAL ");
		dto.setItemid(itemid);
		
		int i=dao.update("insert into t_portalbusformulas(itemid,code,formula,product,remark1,remark2,remark3,name)values(?,?,?,?,?,?,?,?) "
				,new Object[]{
				new Integer(itemid),dto.getCode(),dto.getFormula(),dto.getProduct(),dto.getRemark1(),dto.getRemark2(),dto.getRemark3(),dto.getName()
		});
		// Succeeds only when exactly one row was inserted.
		if (i==1) return true;
		return false;
	}
	/**
	 * 判断公式是否重复
	 * @param code 公式代码
	 * @param itemid 公式id
	 * @return boolean 不重复则为true
	 */
	public boolean hashCode(String code,int itemid){
		// Counts other rows with the same code, excluding the given itemid so that a row being
		// edited does not match itself. Returns true when the count is 0.
		if (dao.queryForInt("select count(itemid) from t_portalbusformulas where code=? and itemid<>?"
				,new Object[]{code,new Integer(itemid)})==0) return true;
		return false;
	}
	
	/**
	 * 更新公式信息
	 * @param dto Formulas
	 * @return boolean
	 */
	public boolean updateFormulas(Formulas dto) {
		// Parameters follow the placeholder order: code, formula, product, remark1 to remark3,
		// name, then itemid. The result is true only when exactly one row changed.
		int i=dao.update("update t_portalbusformulas set code=?,formula=?,product=?,remark1=?,remark2=?,remark3=? "
				+",name=?" +
				"where itemid=?"
				,new Object[]{
				dto.getCode(),dto.getFormula(),dto.getProduct(),dto.getRemark1(),dto.getRemark2(),dto.getRemark3(),dto.getName()
				,new Integer(dto.getItemid())});
		if (i==1) return true;
		return false;
	}
	
	/**
	 * 删除公式
	 * @param codes 多个编号用"','"分隔
	 * @return int 删除的个数
	 */
	public int remove(String codes) {
		// codes is placed inside ('...') unchanged, so its parts must already be joined by ','
		// with quotes doubled, as FormulasComponent.remove does.
		return dao.update("delete t_portalbusformulas where code in ('"+codes+"')");
	}
	/**
	 * 删除公式
	 * @param itemids 多个id用","分隔
	 * @return int 删除的个数
	 */
	public int removeById(String itemids) {
		// Each id is trimmed, parsed and bound to its own placeholder, so "3, 7" gives in (?,?)
		// with args 3 and 7. A non-numeric or empty piece throws NumberFormatException before
		// anything is deleted.
		String[] ids=itemids.split(",");
		StringBuffer marks=new StringBuffer();
		Object[] args=new Object[ids.length];
		for(int i=0;i<ids.length;i++){
			if(i>0)marks.append(",");
			marks.append("?");
			args[i]=new Integer(Integer.parseInt(ids[i].trim()));
		}
		return dao.update("delete t_portalbusformulas where itemid in ("+marks.toString()+")",args);
	}
	
}
