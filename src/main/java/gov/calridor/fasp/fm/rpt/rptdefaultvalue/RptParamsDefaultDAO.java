/*
 * Keeps each user's default report parameter values in t_rptparadefault, keyed by report id and
 * user id. Every method runs plain JDBC on the Hibernate session's connection inside a
 * HibernateCallback passed to execute or executeFind. Saving replaces a user's defaults for a
 * report: it first deletes them, then batch-inserts the given list, and findRptParamsDefault reads
 * them back as DTOs. findRptInformation lists a system's reports that have at least one parameter.
 * deleteRptInfomation clears the defaults of every user for one report.
 */
package gov.calridor.fasp.fm.rpt.rptdefaultvalue;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class RptParamsDefaultDAO extends CommonHibernateDAOSupport implements IRptParamsDefaultDAO  {
	/**
	 * rptId and userid select the rows to delete, but each inserted row takes reportid and userid
	 * from its own DTO. For example, saving with rptId 5 and a DTO holding reportid 6 clears
	 * report 5 and writes the row under report 6. An empty list only clears the defaults.
	 */
	public void  updateParamsDefault(final int rptId, final int userid,final List paramsDefaults)    {
		 execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection conn = session.connection();
					String sqlDel = "DELETE FROM t_rptparadefault WHERE reportid=? AND userid=?";		
					PreparedStatement psDel = conn.prepareStatement(sqlDel);
					psDel.setInt(1, rptId);
					psDel.setInt(2, userid);
					// The delete runs before the inserts, so saving the same parameters again
					// replaces the old rows instead of adding duplicates.
					psDel.executeUpdate();
			       psDel.close(); 
			       // 删除完成:
			       
			       String sql = "INSERT INTO t_rptparadefault (REPORTID, PARAMETERNAME, PARAMETERTYPE, MVALUE, AVALUE, USERID)  VALUES (?,?,?,?,?,?)";

			       PreparedStatement ps = conn.prepareStatement(sql);
			       // Every element must be a RptParamsDefaultDTO, or the cast throws
			       // ClassCastException. Each element adds one batched row, in list order.
			       for(int i=0;i<paramsDefaults.size();i++){
			    	   RptParamsDefaultDTO dto = (RptParamsDefaultDTO)paramsDefaults.get(i);
			    	   ps.setInt(1, dto.getReportid());
			    	   ps.setString(2, dto.getParametername());
			    	   ps.setString(3, dto.getParametertype());
			    	   ps.setString(4, dto.getMvalue());
			    	   ps.setString(5, dto.getAvalue());
			    	   ps.setInt(6, dto.getUserid());
			    	   ps.addBatch();
			       }
			       // The batch sends all the queued inserts together on the same connection used
			       // for the delete.
			       ps.executeBatch();
			       ps.close();
					return null;
			      }
		    });
	}
	
	
	public List findRptParamsDefault(final int reportid, final int userid) {
		// The query returns an empty list, never null, when the user has no saved defaults for the
		// report.
		return executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				StringBuffer buffer = new StringBuffer();
				buffer.append(" select s.REPORTID, s.PARAMETERNAME, s.PARAMETERTYPE, s.MVALUE, s.AVALUE, s.USERID FROM t_rptparadefault s");
				buffer.append(" where s.REPORTID=? and s.USERID=? ");
				ps = con.prepareStatement(buffer.toString());
				ps.setInt(1, reportid);
				ps.setInt(2, userid);
				rs = ps.executeQuery();
				List result = new ArrayList();
				while (rs.next()) {
					RptParamsDefaultDTO oRptParamsDefaultDTO = new RptParamsDefaultDTO();
					// The column indexes 1 to 6 follow the order of the select list, so adding or
					// reordering columns means changing these indexes too.
					oRptParamsDefaultDTO.setReportid(rs.getInt(1));
					oRptParamsDefaultDTO.setParametername(rs.getString(2));
					oRptParamsDefaultDTO.setParametertype(rs.getString(3));
					oRptParamsDefaultDTO.setMvalue(rs.getString(4));
					oRptParamsDefaultDTO.setAvalue(rs.getString(5));
					oRptParamsDefaultDTO.setUserid(rs.getInt(6));
					result.add(oRptParamsDefaultDTO);
				}
				rs.close();
				ps.close();
				return result;
			}
		});
	}
	
	// 查询指定系统下带有参数的报表
	public  List  findRptInformation(final String systemcode){
		// The query joins reports to report types on reporttypeid, and types to account system
		// types on acctsystypeid. A report whose type or account system type has no match is left
		// out.
		List arr = executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
								Connection con = session.connection();
								PreparedStatement ps=null;
								ResultSet rs=null;
						StringBuffer buffer=new StringBuffer();
						buffer.append(" select t.reportid,t.reportcode,t.reporttypeid,t.reportspec,t.creater,s.reporttypename,s.systemcode,s.acctsystypeid,s.superid,r.accsystypecode,r.accsystypespec");
						buffer.append(" from t_rptmanager t,t_rpttype s,t_fmaccountsystemtype r where t.reporttypeid=s.reporttypeid and s.acctsystypeid=r.acctsystypeid  and s.systemcode=?");
						// The IN subquery keeps reports that have any row in t_rptparameter. A
						// report with several parameters still appears only once.
						buffer.append(" and t.reportid in(select reportid from t_rptparameter)");
						ps=con.prepareStatement(buffer.toString());
						ps.setString(1,systemcode);
						rs=ps.executeQuery();
						List result = new ArrayList();
						while (rs.next()) {
							RptInformationDTO oRptInformationDTO = new RptInformationDTO();
							// For integer columns such as superid, getInt returns 0 when the value
							// is SQL NULL, so a 0 here can mean either a stored 0 or no value.
							oRptInformationDTO.setReportid(rs.getInt(1));
							oRptInformationDTO.setReportcode(rs.getString(2));
							oRptInformationDTO.setReporttypeid(rs.getInt(3));
							oRptInformationDTO.setReportspec(rs.getString(4));
							oRptInformationDTO.setCreater(rs.getInt(5));
							oRptInformationDTO.setReporttypename(rs.getString(6));
							oRptInformationDTO.setSystemcode(rs.getString(7));
							oRptInformationDTO.setAcctsystypeid(rs.getInt(8));
							oRptInformationDTO.setSuperid(rs.getInt(9));
							oRptInformationDTO.setAccsystypecode(rs.getString(10));
							oRptInformationDTO.setAccsystypespec(rs.getString(11));
							result.add(oRptInformationDTO);
						}
						rs.close();
						ps.close();
						return result;
					}
				});
				return arr;
	}
	
	
	/**
	 * Only reportid is in the WHERE clause, so the defaults of every user for this report are
	 * removed.
	 */
	public void deleteRptInfomation(final int rptid){
		 execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
						Connection conn = session.connection();
						String sqlDel = "DELETE FROM t_rptparadefault WHERE reportid=? ";		
						PreparedStatement psDel = conn.prepareStatement(sqlDel);
						psDel.setInt(1, rptid);
						psDel.executeUpdate();
				       psDel.close(); 
						return null;
				      }
			    });
		  }
	}
