/*
 * Business layer for report authorization records that passes create, update, delete and lookup
 * calls to an injected DAO and to user, role and data-right services. It also works out a user's
 * effective permission on a report. checkAuthor takes the largest authorvalue among a role's or
 * user's records for one report and compares it with the write value. calcUserPurview builds SQL
 * for the current or given user: a user-level record is returned directly, and otherwise the
 * highest value among the user's roles' records is returned.
 */
package gov.calridor.fasp.fm.rpt.author.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.rpt.author.dao.IRptAuthorDAO;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Each collaborator field starts null and is set only through its setter, so all four setters must
 * be called before the matching methods are used.
 */
public class RptAuthorBO {

	IRptAuthorDAO rptAuthorDAO = null;

	IUserBPO userBPO = null;
	
	IRoleBPO roleBPO = null;
	
	IDataRightBPO dataBPO = null;
	
	public void setRptAuthorDAO(IRptAuthorDAO rptAuthorDAO) {
		this.rptAuthorDAO = rptAuthorDAO;
	}

	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}
	
	public void setDataBPO(IDataRightBPO dataBPO) {
		this.dataBPO = dataBPO;
	}

	public void setRoleBPO(IRoleBPO roleBPO) {
		this.roleBPO = roleBPO;
	}

	Logger log = Logger.getLogger(this.getClass().getName());

	public RptAuthorBO() {
	}

	public List findAllRptAuthor() throws AppException {
		return rptAuthorDAO.findAllRptAuthor();
	}
	
	public RptAuthorDTO getRptAuthor(Integer authorid) throws AppException{
		return rptAuthorDAO.getRptAuthor(authorid);
	}

	/**
	 * Passes each element to the DAO in list order and returns the same list. Null or empty input
	 * returns null, not an empty list. Every element must be a RptAuthorDTO or the cast fails.
	 */
	public List createRptAuthor(List rptAuthors) throws AppException {

		if (rptAuthors == null || rptAuthors.isEmpty())
			return null;
		
		Iterator it = rptAuthors.iterator();
		
		while (it.hasNext()) {
			RptAuthorDTO rptAuthor = (RptAuthorDTO)it.next();
			rptAuthorDAO.createRptAuthor(rptAuthor);
		}
		
		return rptAuthors;
	}

	/**
	 * Same pattern as createRptAuthor, calling the DAO's update for each element.
	 */
	public List updateRptAuthor(List rptAuthors) throws AppException {

		if (rptAuthors == null || rptAuthors.isEmpty())
			return null;
		
		Iterator it = rptAuthors.iterator();
		
		while (it.hasNext()) {
			RptAuthorDTO rptAuthor = (RptAuthorDTO)it.next();
			rptAuthorDAO.updateRptAuthor(rptAuthor);
		}
		
		return rptAuthors;
	}

	/**
	 * Null or empty input is a no-op; otherwise each element is deleted one at a time in list
	 * order.
	 */
	public void deleteRptAuthor(List rptAuthors) throws AppException {

		if (rptAuthors == null || rptAuthors.isEmpty())
			return;
		
		Iterator it = rptAuthors.iterator();
		while (it.hasNext()) {
			RptAuthorDTO rptAuthor = (RptAuthorDTO)it.next();
			rptAuthorDAO.deleteRptAuthor(rptAuthor);
		}
	}
	
	/**
	 * 得到角色或用户的权限
	 * @param roleOrUserid
	 * @return
	 * @throws AppException
	 */
	public List findAuthorByDataPurview(Integer roleOrUserid)throws AppException {
		return rptAuthorDAO.findRptAuthor(roleOrUserid);
	}
	
	/**
	 * <p>方法说明：报表数据权限：判断角色或用户是否有报表的数据权限，
	 * 取其中最大的权限值与写权限比较；无任何权限记录时视为有权限
	 * @param roleOrUserid 角色或用户id
	 * @param reprotid 报表id
	 * @return boolean 有权限：true：无权限：false
	 * @throws AppException
	 */
	public boolean checkAuthor(Integer roleOrUserid,Integer reprotid)throws AppException{
		// Starts at 0, so only positive authorvalues raise it; if no record matches the report it
		// stays 0 for the final comparison.
		int dataVal = 0;
		
	  	//检出是否具有数据权限
		List rptAuts = rptAuthorDAO.findRptAuthor(roleOrUserid);
		
		// An id with no records at all is granted access, so a role or user with no configuration
		// is unrestricted.
		if (rptAuts == null || rptAuts.isEmpty()) 
			return true;
		
		Iterator it= rptAuts.iterator();
		while(it.hasNext()){
			RptAuthorDTO author = (RptAuthorDTO)it.next(); 
			// reprotid must be non-null because equals is called on it; records for other reports
			// are ignored.
			if (!reprotid.equals(author.getReportid()))
				continue;
			int authorValue = author.getAuthorvalue();
			if (authorValue>dataVal){
				dataVal = authorValue;
			}
		}
		// Only a maximum exactly equal to AUTHORVAL_WRITE grants access; any other maximum, larger
		// or smaller, returns false.
		if (dataVal == RptAuthorDTO.AUTHORVAL_WRITE){
			return true;
		} else {
			return false;	
		}
						
	}
	
	/**
	 * 根据报表id查询报表权限list
	 */
	public List findRptAuthorByRptID(Integer rptid)throws AppException{
		return rptAuthorDAO.findRptAuthorByRptID(rptid);
	}
	/**
	 * 查询所有用户
	 * @return
	 * @throws AppException
	 */
	public List findAllUser()throws AppException{
		return userBPO.findAll();
	}
	/**
	 * 查询所有角色
	 * @return
	 * @throws AppException
	 */
	public List findAllRole()throws AppException{
		return roleBPO.findAll();
	}
	
	/**
	 * find all data rights that have no accredit id
	 * @return List(DataRightDTO) data right dto list, or null if there are none
	 * @throws AppException
	 */
	public List findAllUserAndRole()throws AppException{
		// Passing null makes findRoleByUserId return DataRightDTO entries whose accredit id is
		// null, not roles, or null when there are no data rights.
		return this.findRoleByUserId(null);
	}
	
	/**
	 * 用户自身权限 
	 * @throws AppException
	 */
	public RptAuthorDTO getCurrUserPurview(Integer rptid)throws AppException{
		UserDTO user = SecureUtil.getCurrentUser();
		// Needs a current user from SecureUtil; its numeric id is wrapped for the lookup.
		Integer userid=new Integer(user.getUserid());
		return calcUserPurview(rptid,userid);
	}
	public int getCurrUserPurviewVal(Integer rptid)throws AppException{
		int maxpurview = 0;
		UserDTO user = SecureUtil.getCurrentUser();
		Integer userid=new Integer(user.getUserid());
		RptAuthorDTO maxAuthor = calcUserPurview(rptid,userid);	
		// No user or role record for the report gives 0.
		if(maxAuthor==null) return maxpurview;
		maxpurview = maxAuthor.getAuthorvalue();
		return maxpurview;		
	}
	/**
	* 计算用户权限
	* @param rptid Integer 报表ＩＤ
	* @param userid Integer 用户ＩＤ
	*/
	private RptAuthorDTO calcUserPurview(Integer rptid,Integer userid)throws AppException{
		StringBuffer sql = new StringBuffer(100);
		//查询用户权限
		sql.append("select * from t_rptauthor a where ");
		// Matches only the user's own rows for this report; ids are concatenated directly into the
		// SQL text.
		sql.append(" a.usertype="+RptAuthorDTO.TYPE_USER);
		sql.append(" and a.roleoruserid="+userid);
		sql.append(" and a.reportid="+rptid);
		
		//User Author
		RptAuthorDTO maxAuthor= null;
		List arrUserPurview = rptAuthorDAO.executeQuery(sql.toString(),null);
		
		Iterator ite = arrUserPurview.iterator();
		// Only the first user-level row is used, and it is returned regardless of its value, so it
		// overrides any role permission.
		if (ite.hasNext()) {
			HashMap hmMaxAuthorVal = (HashMap)ite.next();
			maxAuthor = (RptAuthorDTO)DTOUtil.HashMap2Object(hmMaxAuthorVal, RptAuthorDTO.class);
			return maxAuthor;
		}
		
		//Role Author
		sql = new StringBuffer(50);
		// 查询用户所在角色，及其角色权限
		sql.append("select * from t_rptauthor a where ");
		sql.append(" a.usertype="+RptAuthorDTO.TYPE_ROLE);
		sql.append(" and a.reportid="+rptid);
		
		// An empty role list ends the search with null.
		List roles = findRoleByUserId(userid);
		if (roles.isEmpty())
			return null;
		for(int i=0;i<roles.size();i++) {
			RoleDTO role = (RoleDTO)roles.get(i);
			int roleid = role.getRoleid();
			// For roles 4 and 7 this appends " and (a.roleoruserid=4 or a.roleoruserid=7".
			if (i==0) {
				sql.append(" and (a.roleoruserid="+roleid);
			} else {
				sql.append(" or a.roleoruserid="+roleid);
			}
		}
		// Roles is non-empty here because the empty case returned above, so the parenthesis always
		// closes the clause opened at index 0.
		if (!roles.isEmpty()) {
			sql.append(")");
		}
		List arrRolePurview = rptAuthorDAO.executeQuery(sql.toString(),null);
		if (arrRolePurview == null || arrRolePurview.isEmpty()) 
			return null;
		
		Iterator it = arrRolePurview.iterator();
		
		while (it.hasNext()) {
			HashMap hmRoleAuthor = (HashMap)it.next();
			RptAuthorDTO roleAuthor = (RptAuthorDTO)DTOUtil.HashMap2Object(hmRoleAuthor, RptAuthorDTO.class);
			// Keeps the first row with the strictly highest value; for values 1, 3, 3 the first 3
			// wins.
			if (maxAuthor == null || roleAuthor.getAuthorvalue() > maxAuthor.getAuthorvalue())
				maxAuthor = roleAuthor;
		}
		return maxAuthor;
	}
	/**
	 * find role list by user id  
	 * @param userid Integer user id
	 * @return List(RoleDTO) role dto list; when userid is null, the data rights without accredit id
	 * @throws AppException
	 */
	private List findRoleByUserId(Integer userid)throws AppException{
		List arrRole = new ArrayList();
		// Null selects the data-right branch, which collects entries without an accredit id.
		if(userid==null){
			List arrDataRight = dataBPO.findAll();
			// Returns null rather than an empty list when the service has no data rights.
			if(arrDataRight==null || arrDataRight.isEmpty()) return null;
			for(int i=0;i<arrDataRight.size();i++){
				DataRightDTO data = (DataRightDTO)arrDataRight.get(i);
				if(data.getAccreditid()==null)
					arrRole.add(data);
			}
			return arrRole;
		}
		// A non-null id returns the user service's role list for that user as is.
		arrRole = userBPO.findRolesInUser(userid);
		return arrRole;			
	}
	/**
	 * 按id和type删除报表权限
	 */
	public void deleteRptAuthorByIdAndType(Integer roleOrUserid,int type)throws AppException{
		rptAuthorDAO.deleteRptAuthorByIdAndType(roleOrUserid,type);
	}
	/**
	 * 按id和type查询报表权限list
	 */
	public List findRptAuthorByIdAndType(Integer roleOrUserid,int type)throws AppException{
		return rptAuthorDAO.findRptAuthorByIdAndType(roleOrUserid,type);
	}
}
