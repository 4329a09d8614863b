/*
 * Reads and writes the disable tables with plain SQL. t_cadisaorgan holds disabled organizations
 * per element code, t_cadisafunc holds disabled function ids, and organ types come from
 * t_caorgantype joined to dictionary elements. Queries go through executeQuery, whose rows are
 * maps keyed by column name. Updates run in a Hibernate callback on the session's JDBC connection:
 * the old rows are deleted, then the new ones are batch-inserted.
 */
package gov.calridor.fasp.ca.disable;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DisableDAO extends CommonHibernateDAOSupport implements IDisableDAO {

	/**
	 * 显示禁用机构列表
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	public List findDisaOrgans(String elementcode) throws AppException{
		//查应该指定列的列名
		String sql = "SELECT elementcode, itemid FROM t_cadisaorgan where elementcode = ?";
		List params = new ArrayList();
		params.add(elementcode);
		List result = super.executeQuery(sql, params);

		return result;
	}
	/**
	 * 取得禁用功能列表。
	 * @return Set of menuid, Integer
	 * @throws AppException 
	 */
	public Set findDisableFunc() throws AppException{
		Set result = new HashSet();
		
		String sql = "SELECT disafuncid FROM t_cadisafunc";
		
		List arr = super.executeQuery(sql, null);
		for (int i = 0; i < arr.size(); i++) {
			Map map = (Map)arr.get(i);
			Object funcid = map.get("disafuncid");
			// Ids are parsed from their string form, so any numeric column type becomes Integer,
			// matching the Integer menu ids DisableBPO looks up.
			result.add(new Integer(funcid.toString()));
		}
		
		return result;
	}
	
	/**
	 * 取得机构类型列表
	 * @return List of row(id, code, name)
	 * @throws AppException 
	 */
	public List findOrgansChange() throws AppException{
		// The element code serves as both id and code, and only organ types with a matching
		// dictionary element row are returned.
		String sql ="select cao.elementcode as id,cao.elementcode as code,dic.name as name"
							+" "+" FROM t_caorgantype cao,t_dicelement dic where cao.elementcode=dic.elementcode";
		List params = new ArrayList();

		List result = super.executeQuery(sql, params);
		
		return result;
	}
	
	/**
	 * 保存禁用机构
	 * @param organs
	 * @throws AppException
	 */
	public void updateDisaOrgans(final List organs) throws AppException{
		// Every row is stored under the first row's elementcode, so the list must not be empty and
		// should hold one element code only.
		Map row0 = (Map)organs.get(0);
		final String elementcode = (String)row0.get("elementcode");

		execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				// The delete runs before the inserts, so the list replaces that code's rows
				// instead of adding to them; other codes are untouched.
				String sqlDel = "DELETE FROM t_cadisaorgan where elementcode = ?";
				String sqlInsert = "INSERT INTO t_cadisaorgan (elementcode, itemid) VALUES (?, ?)";

				PreparedStatement psDel=null,psInsert=null;
				try{
					psDel = conn.prepareStatement(sqlDel);
					psDel.setString(1, elementcode);
					psDel.executeUpdate();

					psInsert = conn.prepareStatement(sqlInsert);
					for (int i = 0; i < organs.size(); i++) {
						Map row = (Map)organs.get(i);
						
						psInsert.setString(1, elementcode);
						int itemid = Integer.parseInt(row.get("itemid").toString());
						psInsert.setInt(2, itemid);

						// Rows are queued and sent together by executeBatch.
						psInsert.addBatch();
					}
					
					psInsert.executeBatch();
				}
				finally{
					if(psDel!=null) 
						psDel.close();
					if(psInsert!=null) 
						psInsert.close();
				}
				
				return null;
			}
		});
	}
	
	/**
	 * 保存禁用功能列表
	 * @param funcList 需要禁用的功能，每行包含disafuncid
	 * @throws AppException
	 */
	public void updateDisableFunc(final List funcList) throws AppException {
		execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				// Deleting every row first makes the new list a full replacement; an empty
				// funcList leaves no function disabled.
				String sqlDel = "DELETE FROM t_cadisafunc";
				String sqlInsert = "INSERT INTO t_cadisafunc (disafuncid) VALUES (?)";

				PreparedStatement psDel=null,psInsert=null;
				try{
					psDel = conn.prepareStatement(sqlDel);
					psDel.executeUpdate();
					
					psInsert = conn.prepareStatement(sqlInsert);
					for (int i = 0; i < funcList.size(); i++) {
						Map row = (Map)funcList.get(i);
						
						// Each row must carry disafuncid, which is parsed from its string form.
						int disafuncid = Integer.parseInt(row.get("disafuncid").toString());
						psInsert.setInt(1, disafuncid);
	
						psInsert.addBatch();
					}
					
					psInsert.executeBatch();
				}
				finally{
					if(psDel!=null) 
						psDel.close();
					if(psInsert!=null) 
						psInsert.close();
				}
				
				return null;
			}
		});
	}
}
