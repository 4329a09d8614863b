/*
 * Stores and queries a three-level hierarchy of split, parent (fath) and child (son) records. Each
 * split belongs to a flexibility (FlexInfoDTO), each parent references a split and each child
 * references a parent. Plain saves, deletes and finders use the inherited Hibernate helpers, while
 * the duplicate and overlap checks, counts and rule lookups run SQL against the t_coapaternity
 * tables. Creating or updating a split or a child first runs its check, which throws AppException
 * with a message code instead of writing when the data conflicts.
 */
package gov.calridor.fasp.fm.coapaternity.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternityFathDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySonDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class PaternityDAO extends CommonHibernateDAOSupport implements IPaternityDAO{
	public PaternityDAO() {
	}

	/**
	 * The check runs before save, so a split whose code or source element is already used in the
	 * same flexibility never reaches the session.
	 */
	public void createPaternitySpilt(PaternitySpiltDTO paternitySpilt) throws AppException{
		checkPaternitySpilt(paternitySpilt);
		save(paternitySpilt);
	}
	public void updatePaternitySpilt(PaternitySpiltDTO paternitySpilt) throws AppException{
		checkPaternitySpilt(paternitySpilt);
		update(paternitySpilt);
	}
	public void deletePaternitySpilt(PaternitySpiltDTO paternitySpilt){ delete(paternitySpilt); }
	
	/**
	 * Loads the FlexInfoDTO first because the HQL compares the association to an entity rather
	 * than to a raw id.
	 */
	public List findPaternitySpiltByFlexId(Integer iFlexId){
		return getHibernateTemplate().findByNamedParam(
			"from PaternitySpiltDTO paternityspilt where paternityspilt.flexibilitydto=:flexibilitydto", "flexibilitydto",getHibernateTemplate().get(FlexInfoDTO.class, iFlexId));
	}
	public PaternitySpiltDTO findPaternitySpiltById(Integer iPaternityId){return (PaternitySpiltDTO)get(PaternitySpiltDTO.class,String.valueOf(iPaternityId));}
	public List findAllPaternitySpilt(){return find("from PaternitySpiltDTO ");}
	
	public void createPaternityFath(PaternityFathDTO paternityFathDTO) {save(paternityFathDTO);}
	public void updatePaternityFath(PaternityFathDTO paternityFathDTO) {update(paternityFathDTO);}
	public void deletePaternityFath(PaternityFathDTO paternityFathDTO) {delete(paternityFathDTO);}
	public List findPaternityFathByFlexiId(Integer iFlexId) throws AppException{
		return getHibernateTemplate().findByNamedParam(
			"from PaternityFathDTO paternityfath where paternityfath.paternityspiltdto.flexibilitydto=:flexibility", "flexibility",String.valueOf(iFlexId));
			
	}
	
	/**
	 * Returns every parent row linked to the given split, matching by entity in the same way as
	 * findPaternitySpiltByFlexId.
	 */
	public List findPaternityFathsByPaternitySpiltId(Integer iPaternitySpiltId){
		return getHibernateTemplate().findByNamedParam(
			"from PaternityFathDTO paternityfath where paternityfath.paternityspiltdto=:paternityspiltdto", "paternityspiltdto",getHibernateTemplate().get(PaternitySpiltDTO.class, iPaternitySpiltId));
	}
	
	public void createPaternitySon(PaternitySonDTO paternitySonDTO) throws AppException{
		checkPaternitySon(paternitySonDTO);
		save(paternitySonDTO);
	}
	public void updatePaternitySon(PaternitySonDTO paternitySonDTO) throws AppException{
		checkPaternitySon(paternitySonDTO);
		// merge copies the child's state onto whatever instance the session already holds for that
		// id, so a detached copy can be written even when the same row was loaded earlier in the
		// session.
		getHibernateTemplate().merge(paternitySonDTO);
	}
	//子设置表
	public void deletePaternitySon(PaternitySonDTO paternitySonDTO){delete(paternitySonDTO);}
	/**
	 * Lists the child rows that belong to one parent, looked up by loading the parent entity
	 * first.
	 */
	public List findElementsByPaternityFathId(Integer iPaternityFathId){
		return getHibernateTemplate().findByNamedParam(
			"from PaternitySonDTO paternityson where paternityson.paternityfathdto=:paternityfathdto", "paternityfathdto",getHibernateTemplate().get(PaternityFathDTO.class, iPaternityFathId));
	}
	
	/**
	 * Returns the first split matching both the flexibility and the source element, or null when
	 * nothing matches.
	 */
	public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(Integer iFlexId, String sourceelement) {
		List list = new ArrayList();
		String hql = "from PaternitySpiltDTO paternityspilt where paternityspilt.flexibilitydto=:flexibilitydto and paternityspilt.sourceelement=:sourceelement";
		String[] params = {"flexibilitydto", "sourceelement"};
		Object[] objs = {getHibernateTemplate().get(FlexInfoDTO.class, iFlexId), sourceelement};
		list = getHibernateTemplate().findByNamedParam(hql, params, objs);
		if (list != null && list.size() > 0) {
			return (PaternitySpiltDTO) list.get(0);
		}else {
			return null;
		}
	}
	
	public List findPaternitySpiltByFlexIDAndCode(Integer iFlexId, String paternitycode) throws AppException{
		List list = new ArrayList();
		String hql = "from PaternitySpiltDTO paternityspilt where paternityspilt.flexibilitydto=:flexibilitydto and paternityspilt.paternitycode=:paternitycode";
		String[] params = {"flexibilitydto", "paternitycode"};
		Object[] objs = {iFlexId, paternitycode};
		list = getHibernateTemplate().findByNamedParam(hql, params, objs);
		return list;
	}
	//检查拆分项是否重复
	public void checkPaternitySpilt(PaternitySpiltDTO paternitySpilt) throws AppException {
		// A null id means the split is new, so any match is a duplicate; otherwise it is the id of
		// the row being edited, and that row must be the only match.
		Integer id = paternitySpilt.getPaternityspiltid();
		
		String sql = "SELECT T.PATERNITYSPILTID FROM t_coapaternityspilt T where T.Flexibilityid = ? and T.PATERNITYCODE = ?";
		List parms = new ArrayList();
		parms.add(paternitySpilt.getFlexibilitydto().getFlexibilityid());
		parms.add(paternitySpilt.getPaternitycode());
		List list = executeQuery(sql, parms);
		// Every row with the same flexibility and code is a duplicate except the row being
		// updated. For example, editing split 7 passes when only row 7 has the code, but fails
		// with 101015 if row 9 also has it.
		for (Iterator t = list.iterator(); t.hasNext();) {
			String sId = ((HashMap) t.next()).get("paternityspiltid").toString();
			//新增拆分项
			if (id == null) {
				throw new AppException("101015");
			}
			//修改有没有重复
			if (sId.equalsIgnoreCase(id.toString())) {
				
			} else {
				throw new AppException("101015");
			}
		}
		
		sql = "SELECT T.PATERNITYSPILTID FROM t_coapaternityspilt T where T.Flexibilityid = ? and T.SOURCEELEMENT = ?";
		// Both lists are cleared so the second query is bound with only its own two parameters.
		parms.clear();
		list.clear();
		parms.add(paternitySpilt.getFlexibilitydto().getFlexibilityid());
		parms.add(paternitySpilt.getSourceelement());
		list = executeQuery(sql, parms);
		
		// Applies the same rule as the code check to the source element, raising 101014 instead.
		for (Iterator t = list.iterator(); t.hasNext();) {
			String sId = ((HashMap) t.next()).get("paternityspiltid").toString();
			if (id == null) {
				throw new AppException("101014");
			}
			if(id!=null&&sId.equalsIgnoreCase(id.toString())){
				continue;
			}else{
				throw new AppException("101014");
			}
		}
	}
	
	//检查拆分源父子是否存在包含
	private void checkPaternitySon(PaternitySonDTO paternitySon) throws AppException {
		//查询本拆分所有子下同级的节点
		StringBuffer sql = new StringBuffer("SELECT t11.NROWID FROM t_coapaternityson t11");
		// Finds children under the other parents of the same split as this child's parent whose
		// code is a prefix of the new code or starts with it. An existing code 1001 and a new code
		// 10 match through the first LIKE, and an existing 10 with a new 1001 match through the
		// second.
		sql.append(" WHERE EXISTS(SELECT 'x' FROM t_coapaternityfath t12, t_coapaternityfath t13")
			.append(" WHERE t11.paternityfathid = t12.paternityfathid")
			.append(" AND t12.paternityspiltid = t13.paternityspiltid")
			.append(" AND t12.paternityfathid <> :fathid AND t13.paternityfathid = :fathid)")
			.append(" AND (t11.code LIKE :code || '%' OR :code LIKE t11.code || '%')");
		
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		
		//判断是否存在
		boolean exists = false;
		Session session = getSession();
		try {
			con = session.connection();
				ps = con.prepareStatement(sql.toString());
				// The first two placeholders take the parent id and the last two take the code, in
				// the order they appear in the text.
				int fathid = paternitySon.getPaternityfathdto().getPaternityfathid(); 
				ps.setInt(1, fathid);
				ps.setInt(2, fathid);
				ps.setString(3, paternitySon.getCode());
				ps.setString(4, paternitySon.getCode());
				rs = ps.executeQuery(); 
				// One matching row is enough to reject the child; the loop only records that a row
				// came back.
				while(rs.next()){
					exists = true;
				}
		} catch (Exception e) {
			throw new AppException("101002");//查询数据库失败: {0}！
		}finally{
			try {
				rs.close();
				ps.close();
			} catch (Exception e) {
				throw new AppException("101003");//关闭结果集和语句失败！
			}
		}
		// This exception is raised outside the try block so the catch does not turn the conflict
		// code 101016 into the query-failure code 101002.
		if (exists) {
			throw new AppException("101016");//同级最低限额编码有包含关系，不能保存！
		}	
	}
	
	/**
	 * Counts the children that use the given element under any parent of the given split. COUNT
	 * yields a single row, so the loop reads its value once.
	 */
	public int getCount(Integer iPaternityspiltid, Integer iElementid)throws AppException{
		// Only son rows whose parent belongs to the given split are counted.
		String sql = "SELECT COUNT(*) FROM t_coapaternityson t,t_coapaternityfath t1 WHERE t.paternityfathid = t1.paternityfathid AND t1.paternityspiltid = ? AND t.elementid=?";
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		int count = 0;
		Session session = getSession();
		try {
			con = session.connection();
			ps = con.prepareStatement(sql);
			ps.setInt(1, iPaternityspiltid);
			ps.setInt(2, iElementid);
			rs = ps.executeQuery();
			while(rs.next()){
				count = rs.getInt(1);
			}
		} catch (Exception e) {
			throw new AppException("101002");//查询数据库失败: {0}！
		}finally{
			try {
				rs.close();
				ps.close();
			} catch (Exception e) {
				throw new AppException("101003");//关闭结果集和语句失败！
			}
		}
		return count;
	}
	
	/**
	 * 根据父节点ID删除其下的所有子节点
	 * @param paternityFathId
	 * @throws AppException
	 */
	public void deletePaternitySonsByFathId(Integer paternityFathId) throws AppException {
			// Removes all children of the parent with one SQL statement instead of deleting each
			// entity through the session.
			String sql = "delete from t_coapaternityson t where t.paternityfathid=?";
			List parms = new ArrayList();
			parms.add(paternityFathId);
			executeUpdate(sql, parms);
	}
	
	
	public List findPaternitySpiltUsedByRule(Integer iFlexId) throws AppException{
		// Selects the ids of the splits in the flexibility whose code appears as an element item
		// with coatype 1 in some rule of the same flexibility.
		StringBuffer buf = new StringBuffer("select t1.paternityspiltid FROM t_coapaternityspilt t1");
		buf.append(" WHERE EXISTS (SELECT 'x' FROM  t_coaflexirule t2, t_coaflexiruleelementitem t3")
			.append("   WHERE t1.flexibilityid = t2.flexibilityid  AND t2.flexiruleid = t3.flexiruleid ")
			.append(" AND t1.paternitycode = t3.coacode AND t3.coatype = 1) AND t1.flexibilityid = ? ");
		List spiltIds=new ArrayList();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		Session session = getSession();
		try {
			con = session.connection();
			ps = con.prepareStatement(buf.toString());
			ps.setInt(1, iFlexId);
			rs = ps.executeQuery();
			while(rs.next()){
				// Each id is boxed as an Integer, so callers receive a list of Integer objects.
				spiltIds.add(new Integer( rs.getInt(1)));
			}
		} catch (Exception e) {
			throw new AppException("101002");//查询数据库失败: {0}！
		}finally{
			try {
				rs.close();
				ps.close();
			} catch (Exception e) {
				throw new AppException("101003");//关闭结果集和语句失败！
			}
		}
		return spiltIds;
	}
	
	
	public String findSourceElementByPaternCode(final String paternitycode, final Integer flexibilityId) throws AppException {
		HibernateTemplate template = getHibernateTemplate();
        // The JDBC work runs inside HibernateTemplate.execute so it uses the template's session
        // connection. The method returns null when no split matches the code, and the last row
        // read when several match.
        return ((String)template.execute(new HibernateCallback(){

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
			 String sourceCode = null;
				String sql = "SELECT t.sourceelement FROM t_coapaternityspilt t WHERE t.flexibilityid = :flexibilityid AND t.paternitycode = :code";
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(sql);
				ps.setInt(1, flexibilityId);
				ps.setString(2, paternitycode);
				ResultSet rs = ps.executeQuery();
				while(rs.next()) {
					sourceCode = rs.getString(1);
				}
				rs.close();
				ps.close();
				return sourceCode;
			}
        	
        }));
	}
	/**
	 *查找所有的拆分项
	 * @return
	 * @throws AppException
	 */
	public List findAllPaternityFaths() throws AppException{
		// Returns every parent row, whatever split it belongs to.
		return find("from PaternityFathDTO ");
	}
}
