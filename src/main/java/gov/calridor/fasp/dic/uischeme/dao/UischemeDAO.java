/*
 * Writes and reads UI scheme rows in table t_dicuischeme through a Hibernate-template DAO. The
 * find methods run HQL queries through the template. Create, update and delete each run one
 * callback that takes the session's JDBC connection and issues one statement per DTO in the
 * caller's list, then returns that same list. Create takes a new id per row from a sequence and
 * starts the row at version 0. Update and delete match both schemeid and version, so callers must
 * pass DTOs holding the version they last read.
 */
package gov.calridor.fasp.dic.uischeme.dao;

import gov.calridor.fasp.dic.uischeme.dto.UischemeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.IDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.orm.hibernate3.HibernateCallback;

public class UischemeDAO extends CommonHibernateDAOSupport implements
    IUischemeDAO
{
  // Doubles single quotes so a value cannot leave its SQL string literal
  private static String escapeSql(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Each DTO gets its schemeid from the generated sequence value before its insert runs, so
   * callers read the new ids back from the returned list.
   */
  @Override
  public List createUischeme(final List uischemes)
  {
    return (List) getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session s) throws HibernateException,
          SQLException
      {
        Connection con = s.connection();
        Statement stm = con.createStatement();
        UischemeDTO dto = null;

        StringBuffer sb = null;
        int seq = -1;
        for (int i = 0; i < uischemes.size(); i++)
        {
          
          // The id is drawn on the same connection that runs the inserts, and it is used both for
          // the DTO and for the schemeid column of this row.
          seq = IDGenerator.generate(con, "S_DICUISCHEME");
          dto = (UischemeDTO) uischemes.get(i);
          dto.setSchemeid(new Integer(seq));
          
          sb = new StringBuffer();
          sb.append(" insert into  t_dicuischeme (tablecode,schemecode,browsescheme,editscheme,isdefault");
          sb.append(",remark,filterscheme,name,version,schemeid) values  (");
          sb.append(new StringBuilder(" '").append(escapeSql(dto.getTablecode())).append(
              "',").toString());
          sb.append(new StringBuilder(" '").append(escapeSql(dto.getSchemecode())).append(
              "',").toString());
          // A null or whitespace-only browse scheme is stored as an empty string, so "  " becomes
          // ''. The edit and filter schemes below follow the same rule.
          if (dto.getBrowsescheme() != null)
          {
            if (!dto.getBrowsescheme().trim().equals(""))
            {
              sb.append(new StringBuilder(" '")
                  .append(escapeSql(dto.getBrowsescheme())).append("',").toString());
            }
            else
            {
              sb.append(" '',");
            }
          }
          else
          {
            sb.append(" '',");
          }
          if (dto.getEditscheme() != null)
          {
            if (!dto.getEditscheme().trim().equals(""))
            {
              sb.append(new StringBuilder(" '")
                  .append(escapeSql(dto.getEditscheme())).append("',").toString());
            }
            else
            {
              sb.append(" '',");
            }
          }
          else
          {
            sb.append(" '',");
          }
          // isdefault is written as a quoted literal of whatever getIsdefault returns, while
          // update writes the same column unquoted.
          sb.append(new StringBuilder(" '").append(dto.getIsdefault()).append(
              "',").toString());
          // Unlike the scheme columns, remark is written as given when non-null, so
          // whitespace-only text is kept.
          if (dto.getRemark() != null)
          {
            sb.append(new StringBuilder(" '").append(escapeSql(dto.getRemark())).append(
                "',").toString());
          }
          else
          {
            sb.append(" '',");
          }
          if (dto.getFilterscheme() != null)
          {
            if (!dto.getFilterscheme().trim().equals(""))
            {
              sb.append(new StringBuilder(" '")
                  .append(escapeSql(dto.getFilterscheme())).append("',").toString());
            }
            else
            {
              sb.append(" '',");
            }
          }
          else
          {
            sb.append(" '',");
          }
          // This branch closes the values list with the name, version 0 and the generated id. For
          // name "Main" and seq 42 it appends " 'Main', 0 ,42)".
          if (dto.getName() != null)
          {
            sb.append(new StringBuilder(" '").append(escapeSql(dto.getName())).append(
                "', 0 ,").append(seq).append(")").toString());
          }
          else
          {
            sb.append(
                new StringBuilder(" '', 0 ,  ").append(seq)
                    .append(" )")
                .toString());
          }
          // Each row runs as its own statement, so a failure part way leaves the earlier inserts
          // issued on this connection.
          stm.executeUpdate(sb.toString());
        }
        stm.close();
        return uischemes;
      }
    });
  }

  /**
   * Deletes by schemeid and version together. A row whose stored version differs from the DTO is
   * left in place, no exception is raised, and the list comes back unchanged.
   */
  @Override
  public List deleteUischeme(final List uischemes)
  {
    return (List) getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException
      {
        Connection con = session.connection();
        String sql = "delete from t_dicuischeme where schemeid = ? and version = ? ";
        // One prepared statement is reused for every DTO, with only its two parameters rebound
        // each pass.
        PreparedStatement ps = con.prepareStatement(sql);
        UischemeDTO dto = null;

        for (int i = 0; i < uischemes.size(); i++)
        {
          dto = (UischemeDTO) uischemes.get(i);
          ps.setInt(1, dto.getSchemeid());
          ps.setInt(2, dto.getVersion());
          ps.executeUpdate();
        }
        ps.close();
        return uischemes;
      }
    });
  }

  @Override
  public List findAllUischeme()
  {
    // HQL over the mapped UischemeDTO entity, returning every row with no filter or ordering.
    return super.getHibernateTemplate().find("from UischemeDTO");
  }

  @Override
  public List findUischemeByTableCode(String tablecode)
  {
    // tablecode is bound as a named parameter, so its value never becomes part of the query text.
    return super
        .getHibernateTemplate()
        .findByNamedParam(
            "from UischemeDTO as uischemeDTO where uischemeDTO.tablecode=:tablecode",
            "tablecode", tablecode);
  }

  @Override
  public List findAllEditControl()
  {
    // Queries a different entity, EditControlDTO, through the same template.
    return super.getHibernateTemplate().find("from EditControlDTO");
  }

  /**
   * Overwrites every column of each row from its DTO and increments the stored version. The write
   * is guarded by the version the DTO carries, and success is checked row by row.
   */
  @Override
  public List updateUischeme(final List uischemes)
  {
    return (List) getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException
      {
        Connection con = session.connection();
        Statement stm = con.createStatement();
        UischemeDTO dto = null;
        StringBuffer sb = null;

        for (int i = 0; i < uischemes.size(); i++)
        {
          dto = (UischemeDTO) uischemes.get(i);
          sb = new StringBuffer();
          sb.append(" update t_dicuischeme set ");
          sb.append(new StringBuilder(" tablecode = '")
              .append(escapeSql(dto.getTablecode())).append("',").toString());
          sb.append(new StringBuilder(" schemecode = '")
              .append(escapeSql(dto.getSchemecode())).append("',").toString());
          if (dto.getBrowsescheme() != null)
          {
            if (!dto.getBrowsescheme().trim().equals(""))
            {
              sb.append(new StringBuilder(" browsescheme = '")
                  .append(escapeSql(dto.getBrowsescheme())).append("',").toString());
            }
            else
            {
              sb.append(" browsescheme = '',");
            }
          }
          else
          {
            sb.append(" browsescheme = '',");
          }
          if (dto.getEditscheme() != null)
          {
            if (!dto.getEditscheme().trim().equals(""))
            {
              sb.append(new StringBuilder(" editscheme = '")
                  .append(escapeSql(dto.getEditscheme())).append("',").toString());
            }
            else
            {
              sb.append(" editscheme = '',");
            }
          }
          else
          {
            sb.append(" editscheme = '',");
          }
          sb.append(new StringBuilder(" isdefault = ").append(
              dto.getIsdefault()).append(",").toString());
          if (dto.getRemark() != null)
          {
            sb.append(new StringBuilder(" remark = '").append(escapeSql(dto.getRemark()))
                .append("',").toString());
          }
          else
          {
            sb.append(" remark = '',");
          }
          if (dto.getFilterscheme() != null)
          {
            if (!dto.getFilterscheme().trim().equals(""))
            {
              sb.append(new StringBuilder(" filterscheme = '")
                  .append(escapeSql(dto.getFilterscheme())).append("',").toString());
            }
            else
            {
              sb.append(" filterscheme = '',");
            }
          }
          else
          {
            sb.append(" filterscheme = '',");
          }
          // When name is null the SET list leaves the name column untouched, whereas insert writes
          // '' in that case.
          if (dto.getName() != null)
          {
            sb.append(new StringBuilder(" name = '").append(escapeSql(dto.getName()))
                .append("',").toString());
          }
          // The version guard ends the statement. A DTO with schemeid 7 and version 3 yields
          // "version = version+1 where schemeid = 7 and version = 3", so the row moves to version
          // 4 only if it is still at 3.
          sb.append(
              new StringBuilder(" version = version+1 where schemeid = ")
                  .append(dto.getSchemeid())
                  .append(" and version = ").append(dto.getVersion())
              .toString());
          // A version mismatch updates zero rows and is reported as a locking failure.
          if (stm.executeUpdate(sb.toString()) == 0)
          {
            // The statement is closed before throwing. DTOs earlier in the list have already been
            // updated and had their versions raised in memory.
            stm.close();
            throw new OptimisticLockingFailureException("t_dicuischeme row "
                + dto.getSchemeid() + " was changed or removed since it was read");
          }
          // The version is bumped in memory only after the row was updated.
          dto.setVersion(dto.getVersion() + 1);
        }
        // Reached only when every DTO matched one row, so every DTO in the returned list now holds
        // its new version.
        stm.close();
        return uischemes;
      }
    });
  }
}
