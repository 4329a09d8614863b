/*
 * Reads and writes cached files that are stored as rows of t_pubcachedfiles and keyed by filecode.
 * Each method runs inside a Hibernate callback that borrows the session's JDBC connection.
 * findCacheFile returns one row's blob content as bytes, and findCacheInfo lists the descriptive
 * columns of every row. uploadCacheFile overwrites the content and version of a row that already
 * exists.
 */
package gov.calridor.fasp.cache.dao;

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

public class CacheDAO extends CommonHibernateDAOSupport implements ICacheDAO{

	/**
	 * Only the first matching row is read. The result is null when no row matches or when the blob
	 * is null or empty, so callers must treat null as "no content".
	 */
	public byte[] findCacheFile(final String fileCode) {
		return (byte[])execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {   
				Connection conn = session.connection();
				///从数据库中获取二进制数据    
				PreparedStatement st = conn.prepareStatement("select * from t_pubcachedfiles where filecode=?");    
				st.setString(1, fileCode);    
				ResultSet rs = st.executeQuery();    
				byte[] b=null;    
				if(rs.next()){     
					Blob cont = rs.getBlob("filecontent");     
					if(cont!=null && cont.length() > 0){    
						// Blob offsets start at 1, so this copies the whole content from its first
						// byte.
						b = cont.getBytes(1, (int)cont.length());   
					}            
				}
				rs.close();    
				st.close();
				return b;
			}
		});		
	}

	@SuppressWarnings("rawtypes")
	public List findCacheInfo() {
		return executeQuery("select FILECODE, fileName, fileversion, FILETYPE, REMARK, FileBelong, Upgradeorder, IsMainFile, FilePath  from t_pubcachedfiles", null);
	}

	/**
	 * Each Byte is unboxed into a primitive array because setBytes needs byte[]. A null element or
	 * a null array throws NullPointerException before any SQL runs. The UPDATE only touches an
	 * existing FILECODE; if no row has that code, nothing is inserted and nothing reports it.
	 */
	public void uploadCacheFile(final String fileCode, final String fileVersion, final Byte[] file) {
		execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				byte[] dataBuffer = new byte[file.length];
				for(int i=0; i < file.length; i++){
					dataBuffer[i] = file[i];
				}
				//数据库操作 
				Connection conn = session.connection();  
				String sql="UPDATE t_pubcachedfiles SET filecontent=?, fileversion=? WHERE FILECODE=?";
				PreparedStatement pstmt= conn.prepareStatement(sql);  
				//设置SQL的参数  
				pstmt.setBytes(1, dataBuffer);
				pstmt.setString(2, fileVersion);
				pstmt.setString(3, fileCode);
				//执行更新操作  
				pstmt.executeUpdate();
				//释放  
				pstmt.close();
				return null;
			}
		});
		
	}
}
