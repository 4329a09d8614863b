/*
 * Reads and writes cached file content in the t_pubcachedfiles table with plain JDBC on the
 * Hibernate session's connection, inside execute callbacks. Lookup and upload both match on the
 * filecode column, and the listing returns descriptive columns without the content.
 */
package gov.calridor.fasp.fm.cache.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class CacheDAO extends CommonHibernateDAOSupport implements ICacheDAO
{
    public CacheDAO()
    {
        
    }

    public byte[] findCacheFile(final String fileCode)
    {       
        return (byte[]) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException
            {
                Connection conn = session.connection();
                PreparedStatement st = conn.prepareStatement("select * from t_pubcachedfiles where filecode=?");
                st.setString(1, fileCode);
                ResultSet rs = st.executeQuery();
                byte[] b = null;
                // Only the first matching row is read; no row, a null blob or an empty blob all
                // leave the result null.
                if(rs.next())
                {
                    Blob cont = rs.getBlob("filecontent");
                    if(cont!=null && cont.length()>0)
                        b = cont.getBytes(1, (int) cont.length());
                }
                rs.close();
                st.close();
                return b;
            }
        });      
    }

    public List findCacheInfo()
    {
        StringBuffer sql = new StringBuffer();
        // The filecontent column is not selected, so the listed rows carry metadata only.
        sql.append("select FILECODE, fileName, fileversion, FILETYPE, REMARK, FileBelong, Upgradeorder, IsMainFile, FilePath ");
        sql.append(" from t_pubcachedfiles");
        return this.executeQuery(sql.toString(),null);
    }

    public void uploadCacheFile(final String fileCode, final String fileVersion,final Byte[] file)
    {
        this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException
            {
                // unbox into a primitive buffer for the JDBC driver
                byte[] dataBuffer= new  byte[file.length]; 
                for (int i=0; i<file.length; i++) 
                { 
                    // Each element is unboxed here; a null element throws NullPointerException.
                    dataBuffer[i]= file[i]; 
                } 

                Connection conn = session.connection();
                // Only an existing row is changed: if no row has this FILECODE, nothing is written
                // and the zero update count is ignored.
                String sql = "UPDATE t_pubcachedfiles SET filecontent=?, fileversion=? WHERE FILECODE=?";

                PreparedStatement pstmt;
                pstmt = conn.prepareStatement(sql);

                pstmt.setBytes(1, dataBuffer);
                pstmt.setString(2, fileVersion);
                pstmt.setString(3, fileCode);

                pstmt.executeUpdate();

                pstmt.close();
                return null;
            }
        });
    }
}
