/*
 * DAO for external-system data-scope records. Reads go through Hibernate queries, while writes use
 * hand-written JDBC on the session's connection inside HibernateCallback blocks. updateDataScope
 * is guarded by the SIMULTANESIMULTANE flag on t_dicexternalsystem, which is shared database state
 * across users: it sets the flag to Y, inserts each element row and then that element's code rows,
 * and sets the flag back to N in a finally block. Code rows must be inserted after their element,
 * because each one takes the element's newly generated DATASCOPEID. In deletion the order is
 * reversed.
 */
package gov.calridor.fasp.dic.datascope.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datascope.dto.DataScopeCodeDTO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.IDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 外围系统数据范围管理模块的DAO类
 *
 *
 */
public class DataScopeDAO extends CommonHibernateDAOSupport
    implements IDataScopeDAO {

  public DataScopeDAO() {
    super();
  }

  /**
   * @Description 查找所有数据范围记录。
   * @return List
   */
  public List findAllDataScope() {
    return super.getHibernateTemplate().find(
        "from ExternalSystemDTO ");
  }

  /**
   * @Description 通过主键查找数据范围记录。
   * @return ExternalSystemDTO
   */
  public ExternalSystemDTO findDataScopeBySysId(int sysId) {
    // Binds sysId as an Integer named parameter; if several rows match, only the first of the list
    // is returned, and an empty list gives null.
    List systems = super.getHibernateTemplate().findByNamedParam(
        "from ExternalSystemDTO sys where sys.sysid = :sysId",
        "sysId", new Integer(sysId));
    if (systems != null && systems.size() > 0) {
      return (ExternalSystemDTO) systems.get(0);
    }
    return null;
  }

  /**
   * @return ExternalSystemDTO
   */
  public ExternalSystemDTO findMainSysDataScope() {
    // The system whose systype is 3 is looked up here; only the first match is returned, or null
    // when none exists.
    List systems = super.getHibernateTemplate().find(
        "from ExternalSystemDTO sys where sys.systype = 3");
    if (systems != null && systems.size() > 0) {
      return (ExternalSystemDTO) systems.get(0);
    }
    return null;
  }

  /**
   * 保存外围系统的数据范围；若已有用户正在设置该系统的数据范围，则抛出异常
   */
  public void updateDataScope(ExternalSystemDTO externalSystem) throws
      AppException {
    // The flag is claimed with a single conditional update; only when that claims nothing is the
    // current flag read to decide whether another user holds it, and if not, it is set here.
    if (!acquireEdit(externalSystem.getSysid())) {
      // Reached only when the conditional update changed no row. Either the flag is already Y in
      // any letter case, or no row has this sysid; in the second case canModify falls back to its
      // default "N".
      String canModi = canModify(externalSystem.getSysid());
      // For example, a stored "y" fails the claim because of upper(...) and then matches
      // equalsIgnoreCase here, so the save is refused. The throw comes before the try, so another
      // user's flag is never reset to N.
      if (canModi != null && canModi.equalsIgnoreCase("Y")) {
        throw new AppException("0",
                               "已经有用户在对 " + externalSystem.getName() +
                               " 的数据范围进行设置,稍候再试..", "");
      }
      //更改为不可改
      setStatus(externalSystem.getSysid(), "Y");
    }
    // Everything from here runs inside try, so the finally releases the flag on every exit,
    // including the early return for a null element set and any exception thrown by an insert.
    Set elementSet = null;
    Iterator itElement = null;
    try {
      elementSet = externalSystem.getDatascopeelements();
      if (elementSet != null) {
        itElement = elementSet.iterator();
      }
      else
      {
        return;
      }

      int dataScopeID = 0;
      while (itElement.hasNext()) {
        DataScopeElementDTO eledto = (DataScopeElementDTO) itElement.next();
        // The generated id of the element row is kept, so that each code row below is linked to
        // the element just inserted.
        dataScopeID = saveScopeElement(eledto, externalSystem.getSysid());

        Set elementCodeSet = eledto.getDatascopecodes();
        if (elementCodeSet != null) {
          Iterator itElementCode = elementCodeSet.iterator();
          while (itElementCode.hasNext()) {
            DataScopeCodeDTO codedto = (DataScopeCodeDTO) itElementCode.next();
            // Each code is inserted separately with its own generated id; when an element's code
            // set is null, no code rows are written for it.
            saveCodeScope(codedto, dataScopeID);
          }
        }
      }
    }
    finally {
		//更改为可改
      setStatus(externalSystem.getSysid(), "N");
    }
  }

  /**
   * 把一个数据元的数据范围保存到指定库中
   */
  private Integer saveScopeElement(final DataScopeElementDTO eledto,
                                   final int sysid) {


    // Builds an insert covering all nine columns and runs it on the Hibernate session's JDBC
    // connection; the value returned by the callback becomes the method's result.
    return (Integer) getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" insert into t_dicdatascopeelement ");
        sbSQL.append(" (DATASCOPEID, ");
        sbSQL.append(" SYSID, ");
        sbSQL.append(" ELEMENTCODE, ");
        sbSQL.append(" INCLUDE, ");
        sbSQL.append(" LOWESTMAINTENCELEVEL, ");
        sbSQL.append(" HIGHESTMAINTENCELEVEL, ");
        sbSQL.append(" LOWESTEXPANDLEVEL, ");
        sbSQL.append(" HIGHESTEXPANDLEVEL, ");
        sbSQL.append(" UPLOADLEVEL )");
        sbSQL.append(" values(?, ?, ?, ?, ?, ?, ?, ?, ?) ");

        Connection con = session.connection();
        PreparedStatement ps = con.prepareStatement(sbSQL.toString());

        try {
          // The id is drawn from IDGenerator with the S_DICDATASCOPEELEMENT key before the insert
          // runs, so it can be both written into DATASCOPEID and returned to the caller.
          int elementID = IDGenerator.generate(con, "S_DICDATASCOPEELEMENT");
          ps.setInt(1, elementID);
          ps.setInt(2, sysid);
          ps.setString(3, eledto.getElementcode());
          ps.setShort(4, eledto.getInclude());
          ps.setShort(5, eledto.getLowestmaintencelevel());
          ps.setShort(6, eledto.getHighestmaintencelevel());
          ps.setShort(7, eledto.getLowestexpandlevel());
          ps.setShort(8, eledto.getHighestexpandlevel());
          ps.setShort(9, eledto.getUploadlevel());
          ps.execute();

          return new Integer(elementID);
        }
        finally {
          ps.close();
        }
      }
    });
  }

  /**
   * 设置外围系统的编辑标志（Y：正在编辑，N：可编辑）
   */
  private void setStatus(final int sysid, final String status) {
    // An unconditional update of the flag: updateDataScope calls it with "Y" when claiming through
    // the fallback path and with "N" when releasing. A sysid with no row updates nothing.
    getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(
            " update t_dicexternalsystem set SIMULTANESIMULTANE = ? where sysid = ? ");
        Connection con = session.connection();
        PreparedStatement ps = con.prepareStatement(sbSQL.toString());
        try {
          ps.setString(1, status);
          ps.setInt(2, sysid);
          ps.execute();
        }
        finally {
          ps.close();
        }
        return null;
      }
    });
  }

  /**
   * 原子地把编辑标志设为Y；仅当标志原先不是Y时返回true
   */
  private boolean acquireEdit(final int sysid) {
    // A single conditional UPDATE both tests the flag and sets it, so two concurrent callers
    // cannot both see a count of 1 for the same row. A null flag or any value other than Y/y is
    // claimed.
    Integer count = (Integer) getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {
        Connection con = session.connection();
        PreparedStatement ps = con.prepareStatement(
            " update t_dicexternalsystem set SIMULTANESIMULTANE = 'Y' where sysid = ? and (SIMULTANESIMULTANE is null or upper(SIMULTANESIMULTANE) <> 'Y') ");
        try {
          ps.setInt(1, sysid);
          return new Integer(ps.executeUpdate());
        }
        finally {
          ps.close();
        }
      }
    });
    // executeUpdate returns the number of changed rows: 1 means this call took the flag, and 0
    // means it was already Y or the sysid has no row.
    return count.intValue() > 0;
  }

  /**
   * Returns the raw flag value. It returns "N" when no row exists, and it can return null when the
   * column itself is null.
   */
  private String canModify(final int sysid) {
    return (String) getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {
        String canMi = "N";
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(
            " select SIMULTANESIMULTANE from t_dicexternalsystem where sysid = ? ");
        Connection con = session.connection();
        PreparedStatement ps = con.prepareStatement(sbSQL.toString());
        try {
          ps.setInt(1, sysid);
          ResultSet rs = ps.executeQuery();
          try {
            if (rs.next()) {
              canMi = rs.getString(1);
            }
          }
          finally {
            rs.close();
          }
        }
        finally {
          ps.close();
        }
        return canMi;
      }
    });
  }

  /**
   * 把指代码直接复制到当前的session的库中
   */
  private void saveCodeScope(final DataScopeCodeDTO codeScopedto,
                             final int scopeID) {
    getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {


        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" insert into t_dicdatascopecode ");
        sbSQL.append(" (DATASCOPEID, ");
        sbSQL.append(" MATCHRULEID, ");
        sbSQL.append(" KEYCOLUMN, ");
        sbSQL.append(" KEYVALUE, ");
        sbSQL.append(" ID) ");
        sbSQL.append(" values(?, ?, ?, ?, ?) ");

        Connection con = session.connection();
        PreparedStatement ps = con.prepareStatement(sbSQL.toString());
        try {
          // The code row gets its own id from IDGenerator under the S_DICDATASCOPECODE key, while
          // DATASCOPEID links it to its parent element.
          int id = IDGenerator.generate(con, "S_DICDATASCOPECODE");
          ps.setInt(1, scopeID);
          ps.setInt(2, codeScopedto.getMatchruleid());
          ps.setString(3, codeScopedto.getKeycolumn());

          // For match rule 3, an empty string is written as KEYVALUE in place of the DTO's key
          // value; any other rule stores the DTO's value.
          if (codeScopedto.getMatchruleid() == 3) {
            ps.setString(4, "");
          }
          else {
            ps.setString(4, codeScopedto.getKeyvalue());
          }

          ps.setInt(5, id);
          ps.execute();

        }
        finally {
          ps.close();
        }

        return null;
      }
    });
  }

  /**
   * Removes every element row for the pair of sysid and element code, together with their code
   * rows, as two SQL statements on one connection.
   */
  public void deleteDataScopeElement(final DataScopeElementDTO dataScopeElement) {
    getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {
        int sysid = dataScopeElement.getExternalSystemDTO().getSysid();
        String elementcode = dataScopeElement.getElementcode();
        String sql1 = "delete from t_dicdatascopeelement where sysid = ? and elementcode = ?";
        // The subquery locates code rows through the element rows. Those rows must therefore still
        // exist when this statement runs, which is why codes are deleted before elements.
        String sql2 =
            "delete from t_dicdatascopecode where datascopeid  in (select datascopeid from t_dicdatascopeelement where sysid = ? and elementcode = ?)";
        DataScopeElementDTO dataScopeElementDTO = null;
        Connection con = session.connection();
        // 先删除数据范围代码，再删除数据元
        PreparedStatement ps = con.prepareStatement(sql2);
        try {
          ps.setInt(1, sysid);
          ps.setString(2, elementcode);
          ps.executeUpdate();
        }
        finally {
          ps.close();
        }
        ps = con.prepareStatement(sql1);
        try {
          ps.setInt(1, sysid);
          ps.setString(2, elementcode);
          ps.executeUpdate();
        }
        finally {
          ps.close();
        }

        // The variable is never assigned, so the callback always returns null.
        return dataScopeElementDTO;
      }
    });
  }


  public void updateDataScopeElement(List elements) throws AppException {
    // Persistence of the whole list is delegated to the base class's saveAll.
    super.saveAll(elements);
  }

  public void updateDataScopeCode(Set dataScopeCodes) throws AppException {
    super.saveAll(dataScopeCodes);
  }

  /**
   * @param elementCode
   * @return DataScopeElementDTO
   */
  public DataScopeElementDTO findDataScopeElementByCode(final String
      elementCode) {
    // Looks up the element row for the given code within the system whose systype is 3.
    return (DataScopeElementDTO) getHibernateTemplate().execute(new
        HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {


        DataScopeElementDTO dataScopeElementDTO = null;

        // The "=" subquery expects a single row: if no system has systype 3, nothing matches and
        // null is returned, and if several do, the database rejects the scalar subquery.
        String sql = "select * from t_dicdatascopeelement where sysid = "
            + "(select sysid from t_dicexternalsystem where systype = 3) "
            + "and elementcode = ?";

        Connection con = session.connection();
        PreparedStatement ps = con.prepareStatement(sql);
        try {
          ps.setString(1, elementCode);

          ResultSet rs = ps.executeQuery();
          try {
            // Only the first matching row is mapped. Columns are read by position from select *,
            // relying on the table's column order: positions 1 and 3 to 9 are read, and position 2
            // is skipped.
            if (rs.next()) {
              dataScopeElementDTO = new DataScopeElementDTO();
              dataScopeElementDTO.setDatascopeid(rs.getInt(1));
              dataScopeElementDTO.setElementcode(rs.getString(3));
              dataScopeElementDTO.setInclude(rs.getShort(4));
              dataScopeElementDTO.setLowestmaintencelevel(rs.getShort(5));
              dataScopeElementDTO.setHighestmaintencelevel(rs.getShort(6));
              dataScopeElementDTO.setLowestexpandlevel(rs.getShort(7));
              dataScopeElementDTO.setHighestexpandlevel(rs.getShort(8));
              dataScopeElementDTO.setUploadlevel(rs.getShort(9));

            }
          }
          finally {
            rs.close();
          }
        }
        finally {
          ps.close();
        }

        return dataScopeElementDTO;
      }
    });
  }

  public void evictObject(Object obj) {
    // Detaches obj from the current Hibernate session, so later changes to it are not flushed by
    // that session.
    super.getHibernateTemplate().evict(obj);
  }
}
