/*
 * Reads and stores the current voucher number kept in table T_GLVchNo for an account system, year
 * and term, optionally narrowed by voucher class. Each read runs a prepared JDBC query on the
 * Hibernate session's connection inside a HibernateCallback. It copies the first matching row by
 * hand into a new GLVchNoDTO, or returns null when no row matches. Writes go back through
 * Hibernate's saveOrUpdate.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class GLVchNoDAO extends CommonHibernateDAOSupport implements IGLVchNoDAO {
    public GLVchNoDAO() {
    }

    @Override
    public GLVchNoDTO findCurVchNo(final GLVchNoDTO glVchNoDTO) throws gov.calridor.fasp.AppException {
        return (GLVchNoDTO) execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // The connection belongs to the session, so only the statement and result set are
                // closed here.
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                String query = "select * from T_GLVchNo where acctsystypeid=? and vchclsid=? and acctyear=? and term=?";
                // The query text is passed through SQLParser.appendUserPrefix before it is
                // prepared. The four parameters are bound by position in placeholder order.
                ps = con.prepareStatement(SQLParser.appendUserPrefix(query));
                ps.setInt(1, glVchNoDTO.getAcctsystypeid());
                ps.setInt(2, glVchNoDTO.getVchclsid());
                ps.setInt(3, glVchNoDTO.getAcctyear());
                ps.setInt(4, glVchNoDTO.getTerm());
                rs = ps.executeQuery();
                GLVchNoDTO glVchNo = null;
                // Only the first row is read; any further rows for the same keys are ignored.
                if (rs.next()) {
                    glVchNo = new GLVchNoDTO();
                    glVchNo.setAcctsystypeid(rs.getInt("acctsystypeid"));
                    glVchNo.setAcctyear(rs.getInt("acctyear"));
                    glVchNo.setCurvchno(rs.getInt("curvchno"));
                    glVchNo.setId(rs.getInt("id"));
                    glVchNo.setTerm(rs.getInt("term"));
                    glVchNo.setVchclsid(rs.getInt("vchclsid"));
                }
                rs.close();
                ps.close();
                return glVchNo;
            }
        });
    }


    @Override
    public void updateCurVchNo(GLVchNoDTO glVchNoDTO) throws gov.calridor.fasp.AppException {

        // Hibernate chooses between insert and update for the given DTO.
        saveOrUpdate(glVchNoDTO);

    }
    /**
     * 根据isByVchCls来判断，取凭证分类/非凭证分类凭证最新顺序号
     * @param isByVchCls int 1-按凭证分类取，其他-不按凭证分类取
     * @param vchNo GLVchNoDTO 查询条件
     * @return GLVchNoDTO
     * @throws AppException
     */
    @Override
    public GLVchNoDTO findCurrVchNo(final GLVchNoDTO vchNo,final int isByVchCls) throws AppException {
        // Only the value 1 selects the per-class lookup; for example, 0 and 2 both fall through to
        // the query that ignores vchclsid.
        if (isByVchCls == 1) {
            return findCurVchNo(vchNo);
        } else {
        	return (GLVchNoDTO) execute(
        				new HibernateCallback() {
        		            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                                Connection con = session.connection();
                                PreparedStatement ps = null;
                                ResultSet rs = null;
                                // Same query without the voucher class condition, so rows of every
                                // class for this account system, year and term match. With no
                                // ORDER BY, the database decides which of several rows comes
                                // first.
                                String query = "select * from T_GLVchNo where acctsystypeid=? and acctyear=? and term=?";
                                ps = con.prepareStatement(SQLParser.appendUserPrefix(query));
                                ps.setInt(1, vchNo.getAcctsystypeid());
                                ps.setInt(2, vchNo.getAcctyear());
                                ps.setInt(3, vchNo.getTerm());
                                rs = ps.executeQuery();
                                GLVchNoDTO glVchNo = null;
                                if (rs.next()) {
                                    glVchNo = new GLVchNoDTO();
                                    glVchNo.setAcctsystypeid(rs.getInt("acctsystypeid"));
                                    glVchNo.setAcctyear(rs.getInt("acctyear"));
                                    glVchNo.setCurvchno(rs.getInt("curvchno"));
                                    glVchNo.setId(rs.getInt("id"));
                                    glVchNo.setTerm(rs.getInt("term"));
                                    // vchclsid is copied from whichever row was found, so the
                                    // returned DTO may carry a class different from the one in
                                    // vchNo.
                                    glVchNo.setVchclsid(rs.getInt("vchclsid"));
                                }
                                rs.close();
                                ps.close();
        		                return glVchNo;
        
        		            }
        				}       		        
        		    );
        }
    }

}
