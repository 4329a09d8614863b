/*
 * Stores and looks up upload file records through Hibernate queries, and reads and writes their
 * binary file content through plain JDBC on the Hibernate session's connection. Content can be
 * written whole by exchange ID, or in chunks at an offset into a row locked with SELECT FOR
 * UPDATE, and it is read back as one byte array. Cached reads by exchange ID use a map kept in the
 * shared cache: a miss takes this DAO's lock, checks the map again and loads from the database,
 * and delCacheFileContentbyexchangeId drops one entry so the next read reloads it. Listing queries
 * select files by uploading system, receiving system or data type, and leave out fixed sets of
 * upload states.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/** 
 * 上传文件信息DAO
 */
public class UploadFileInfoDAO  extends CommonHibernateDAOSupport{

	private static Log log = LogFactory.getLog(UploadFileInfoDAO.class);

	
	//缓存 文件内容（按交换ID）
	private static final String CACHE_KEY_FILECONTENT = "xch.FILECONTENT";
	/**
	 * Returns the content map, creating and registering an empty HashMap on first use; the HashMap
	 * has no locking of its own, so every read and write on it happens inside a block synchronized
	 * on this DAO.
	 */
	private Map getFileContentCache()
	{
		// The map lives in the shared cache under one key. Every caller holds this DAO's lock, so
		// two threads cannot both see null here and each install their own map.
		Map cache =	(Map) this.getCache().get(CACHE_KEY_FILECONTENT);	 
		if (cache==null){
			cache = new HashMap();
			this.getCache().put(CACHE_KEY_FILECONTENT,cache);
		}		
		return cache;
	}
	/**
	 * Drops the whole content map from the shared cache, so the next getFileContentCache call
	 * starts with a new empty one.
	 */
	private synchronized void refreshCache(){
		this.getCache().remove(CACHE_KEY_FILECONTENT);
	}
	 
    /**  
     * 获得指定的上传文件信息
     * 
     * @param uploadFileInfoId 上传文件信息ID
     *  
     */ 
    public UploadFileInfo findUploadFileInfoById(Integer uploadFileInfoId) {

		// A null result means no record has this ID; deleteUploadFileInfo and
		// updateUploadFileInfoState both branch on it.
		UploadFileInfo uploadFileInfo = (UploadFileInfo) this.get(UploadFileInfo.class,uploadFileInfoId);
        
	    return uploadFileInfo;
	}
    
    /**  
     * 获得指定的上传文件信息
     * 
     * @param exchangeId 交换ID
     *  
     */ 
    public UploadFileInfo findUploadFileInfoByExchangeId(String exchangeId) {

    	String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo where uploadFileInfo.exchangeId=?";
    	Object value = exchangeId;
    	List uploadFileInfoList = this.find(queryString,value);
		UploadFileInfo uploadFileInfo=null;
		// Only the first match is returned; with no match the result stays null.
		if( uploadFileInfoList.size()>0)uploadFileInfo =( UploadFileInfo) uploadFileInfoList.get(0);
	    return uploadFileInfo;
	}
    
    /**  
     * 根据应用系统登记ID获得上传文件信息列表 
     * 
     * @param appSystemId 应用系统登记ID
     *  
     */ 
    public List findUploadFileInfoByAppSystemId(Integer appSystemId) {

    	String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo where uploadFileInfo.uploadAppSystem.appSystemId=?";
    	Object value = appSystemId;
    	List uploadFileInfoList = this.find(queryString,value);
		 
	    return uploadFileInfoList;
	}
    
    /**  
     * 根据应用系统登记ID、上传文件状态获得上传文件信息列表 
     * 
     * @param appSystemId 应用系统登记ID
     * @param uploadState 上传文件状态
     */ 
    public List findUploadFileInfoByAppSystemIdAndUploadState(Integer appSystemId,int uploadState) {

    	String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo where uploadFileInfo.uploadAppSystem.appSystemId=? and uploadFileInfo.uploadState=?";
    	// The int state is boxed because the parameters go in as an Object array, in the same
    	// order as the ? marks.
    	Object[] values = new Object[] {appSystemId,new Integer(uploadState)};
    	List uploadFileInfoList = this.find(queryString,values);
		 
	    return uploadFileInfoList;
	}
    
    /**  
     * 根据应用系统登记ID、文件名称和MD5值获得指定的上传文件信息
     * 
     * @param appSystemId 应用系统登记ID
     * @param fileName 文件名称
     * @param md5value MD5值
     *  
     */ 
    public UploadFileInfo findUploadFileInfoByAppSystemIdAndFileNameAndMd5(Integer appSystemId,String fileName,String md5value) throws AppException{

    	// The query compares the MD5 value exactly, so the input is trimmed and lowercased first,
    	// e.g. " ABC123 " is searched as "abc123"; a null md5value throws NullPointerException
    	// here.
    	md5value=md5value.trim().toLowerCase();//全部转成小写
    	
    	String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo where uploadFileInfo.uploadAppSystem.appSystemId=? and uploadFileInfo.fileName=? and uploadFileInfo.md5Value=?";
    	Object[] values = new Object[] {appSystemId,fileName,md5value};
    	List uploadFileInfoList = this.find(queryString,values);
    	UploadFileInfo uploadFileInfo=null;
		if( uploadFileInfoList.size()>0)uploadFileInfo =( UploadFileInfo) uploadFileInfoList.get(0);
	    return uploadFileInfo;
	}
     
    /**  
     * 添加上传DataPack文件信息
     * 
     * @param uploadFileInfo 上传DataPack文件信息
     *  
     */ 
    public Integer addUploadFileInfo(UploadFileInfo uploadFileInfo){
               
		// Returns the identifier that save produced for the new record, cast to Integer.
		return (Integer)this.save(uploadFileInfo);
	}

    /**  
     * 更新上传DataPack文件信息
     * 
     * @param uploadFileInfo 上传DataPack文件信息
     *  
     */ 
    public void updateUploadFileInfo(UploadFileInfo uploadFileInfo) throws AppException{
     
   	 	this.update(uploadFileInfo);   	 			
   	 	// Flushing sends the UPDATE to the database within this call rather than at a later flush.
   	 	this.flush();
    
	}
    
    /**  
     * 删除上传DataPack文件信息
     * 
     * @param uploadFileInfoId 要删除的上传文件信息ID
     *  
     */ 
    public void deleteUploadFileInfo(Integer uploadFileInfoId) throws AppException{
    	UploadFileInfo uploadFileInfo= this.findUploadFileInfoById(uploadFileInfoId);
		
    	// A missing ID is ignored rather than reported.
    	if (uploadFileInfo!=null) this.delete(uploadFileInfo);
		
	}
    
    
    /** 
     * 更新指定的上传文件信息的上传文件状态
     * 
     * @param uploadFileInfoId 要更新的上传文件信息ID　
     * @param uploadState 要更新的上传文件状态
     *  */
    public void updateUploadFileInfoState(Integer uploadFileInfoId, int uploadState) throws AppException{
    	
        UploadFileInfo uploadFileInfo= this.findUploadFileInfoById(uploadFileInfoId);
		
		// Unlike deleteUploadFileInfo, a missing record is an error: it is logged and raised as
		// AppException with "210001" as its first argument and the regex-escaped message passed
		// twice.
		if (uploadFileInfo==null){
			String errorMessage = "找不到上传文件信息[uploadFileInfoId="+uploadFileInfoId+"]";
			log.error(errorMessage);	
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001",messages ,messages);				
	     }else{
	    	 uploadFileInfo.setUploadState(uploadState);
	    	 // Unlike updateUploadFileInfo, no flush follows this update.
	    	 this.update(uploadFileInfo);
	     }
	}

      
// 导入上传文件内容
    public Integer uploadFileContent(final String exchangeId,final byte[ ] dataBuffer) 
    throws AppException {
		// Runs on the session's JDBC connection so the content column can be set directly; the
		// result is the number of rows updated, 0 when no record has this exchange ID.
		Integer result =(Integer)this.execute( 
    	new HibernateCallback() 
    	{ 
    	public Object doInHibernate(Session session) 
    	throws HibernateException, SQLException { 
    	  Connection conn = session.connection();  
    	  String sql = "UPDATE t_exuploadfileinfo SET filecontent=? WHERE exchangeid=?" ;
    	  PreparedStatement pstmt = conn.prepareStatement( sql ); 
    	  Integer icount = new Integer(0);
    	  try {
    	     // setBytes replaces the whole column value with dataBuffer, so any earlier content of
    	     // the row is overwritten.
    	     pstmt.setBytes(1, dataBuffer);  
    	     pstmt.setString(2, exchangeId);
    	     icount =  new Integer(pstmt.executeUpdate());
    	  } finally { 
    	    // The statement is closed even if the update throws; the connection belongs to the
    	    // session and is left open.
    	    pstmt.close(); 
    	  } 
    	  return icount; 
    	} 

    	} ); 
    	  return result;
  
	}    

    public void uploadDataPackToFileContent(final int uploadFileInfoId,final byte[ ] dataBuffer,final long ipos) 
          throws AppException {
    	
 
    	   // Writes one chunk into the existing content of a single record at a byte offset, so a
    	   // file can be filled piece by piece; if no row has this ID, nothing is written and no
    	   // error is raised.
    	   this.execute( 
    	 	    	new HibernateCallback() 
    	 	    	{ 
    	 	    	public Object doInHibernate(Session session) 
    	 	    	throws HibernateException, SQLException { 
    	 	    	  Connection conn = session.connection();  
    	 	    	  // FOR UPDATE locks the row until the transaction ends, so the blob can be
    	 	    	  // written through its locator and two writers to the same record wait on
    	 	    	  // each other.
    	 	    	  PreparedStatement st = conn.prepareStatement("select filecontent from t_exuploadfileinfo where uploadfileinfoid=? FOR UPDATE ");
    	 	          
    	 	    	  st.setInt(1, uploadFileInfoId);
    	 	    	  ResultSet rs =st.executeQuery();
    	 	    	
    	 	    	  try {
    	 	    	   if (rs.next()) {
    	 	    		// ipos is a zero-based offset: for ipos 4096 the stream opens at blob
    	 	    		// position 4097, and the chunk overwrites the bytes from there on.
    	 	    		Blob blob = rs.getBlob("filecontent");
    	 	    		 
    	 	    		// Blob 位置从1开始
    	 	    		OutputStream outStream = blob.setBinaryStream(ipos+1);
    	 	    		try{
  	                        outStream.write(dataBuffer);        	                  
      	                }  
      	                catch(IOException ex){
      	                      ex.printStackTrace();
      	                      // doInHibernate may throw only HibernateException or SQLException,
      	                      // so the IOException is rethrown as SQLException to leave the
      	                      // callback.
      	                      throw new SQLException(ex.getMessage());
      	                }finally{
      	  	                try{
      		                    // Flush and close run whether or not the write failed; an
      		                    // IOException here also becomes an SQLException.
      		                    outStream.flush();
      						    outStream.close();
      	  	                }
      	  	                catch(IOException ex){
      	                         throw new SQLException("IOException:"+ex.getMessage());
      	  	                }
      	                }
    	 	        	} 
    	 	    	  }finally { 
    	 	    		 // Result set and statement are closed even when the write throws.
    	 	    		 rs.close();
    	 	          	 st.close();	  	
    	 	    	  } 
    	 	    	  return null; 
    	 	    	} 
    	 	    	} ); 
  
	}    
      
    public byte[] findFileContentbyexchangeId(final String exchangeId) {
		byte []b=null;
 		// Reads the content straight from the database with no cache; getFileContentbyexchangeId
 		// is the cached path.
 		b=(byte[])this.execute( 
        	    	new HibernateCallback() 
        	    	{ 
        	    	public Object doInHibernate(Session session) 
        	    	throws HibernateException, SQLException { 
        	    	  Connection conn = session.connection();  
        	    	  PreparedStatement st = conn.prepareStatement("select filecontent from t_exuploadfileinfo where exchangeid=?");
        	           
        	    	  st.setString(1, exchangeId);
        	    	  ResultSet rs =st.executeQuery();
        	    	  byte []b=(byte[])null;
        	    	  if (rs.next()) {
        	    		  Blob cont = rs.getBlob("filecontent");
     
     		             // A row with null or zero-length content yields null, the same as no row;
     		             // otherwise getBytes copies the whole blob, from its 1-based first byte
     		             // and with an int length, into one array.
     		             if (cont!=null && cont.length()>0)
     		            	 b=cont.getBytes(1,(int)cont.length());
        	             
        	         } 
        	    	  rs.close();
        	          st.close();
        	    	  
        	    	  return b; 
        	    	} 
        	    	} ); 
        	  return b;
       
	}
    public byte[] getFileContentbyexchangeId(final String exchangeId) {
 
    	byte []result=null;
    	
    	// The first lookup holds the lock only for the read; a miss goes through the synchronized loadFile,
    	// which checks the cache again before it reads the database.
    	synchronized (this) {
    	result =(byte[])this.getFileContentCache().get(exchangeId);
    	}

   	    // loadFile stores whatever it reads, null included, and a stored null looks the same as a
   	    // miss, so absent content is queried again on every call.
   	    if (result==null)
    	    result = loadFile(exchangeId);
  
        this.findUploadFileInfoByExchangeId(exchangeId);

        return result;
   		
       
	}
    /**
     * Synchronized on this DAO, the same lock as the block in getFileContentbyexchangeId; the
     * second lookup returns content that another thread loaded while this one waited, so it is not
     * read from the database again.
     */
    private  synchronized byte[] loadFile(String exchangeId)
	{
    	byte []result=null;
    	result =(byte[])this.getFileContentCache().get(exchangeId);
    	if (result!=null)
    	 return result;
    	
    	result=this.findFileContentbyexchangeId(exchangeId);
        this.getFileContentCache().put(exchangeId,result);
	    return result;
	}
    
    
   /**
    * Evicts one exchange ID so its next cached read goes to the database; uploadFileContent and
    * uploadDataPackToFileContent do not touch the cache, so a cached array stays as it was until
    * this is called.
    */
   public void delCacheFileContentbyexchangeId(final String exchangeId) {
		
	   synchronized (this) {
	   this.getFileContentCache().remove(exchangeId);
	   }

    }
    
	public List findUploadFileForUploaded(String uploadAppSystemCode){
    	// Files of the given uploading system whose upload state is none of 0, 1, 2, 3 or 7.
    	String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo where uploadFileInfo.uploadAppSystem.appSystemCode=? and " +
    			"(uploadFileInfo.uploadState<>0) and (uploadFileInfo.uploadState<>1 ) and (uploadFileInfo.uploadState<>2) and (uploadFileInfo.uploadState<>3) and (uploadFileInfo.uploadState<>7)";
    	Object[] values = new Object[] {uploadAppSystemCode};
    	
    	 
    	List uploadFileInfoList = this.find(queryString,values);
		 
	    return uploadFileInfoList;
		 
	}
	public List findUploadFileForUploadedByRec(String appSystemCode){
	    // Joins each upload file to its download records and keeps files with a download for the
	    // given receiving system in a download state other than 4 and an upload state outside 0 to
	    // 3; state 7 is not excluded here, and a file with several matching download records
	    // appears once per record.
	    String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo,DownloadFileInfo downloadFileInfo where uploadFileInfo.uploadFileInfoId=downloadFileInfo.uploadFileInfo.uploadFileInfoId " +
				" and downloadFileInfo.downloadState<>4 and downloadFileInfo.downloadAppSystem.appSystemCode=? and " +
				"(uploadFileInfo.uploadState<>0) and (uploadFileInfo.uploadState<>1 ) and (uploadFileInfo.uploadState<>2) and (uploadFileInfo.uploadState<>3)";
    	Object[] values = new Object[] {appSystemCode};
    	List uploadFileInfoList = this.find(queryString,values);
		 
	    return uploadFileInfoList; 
	}
	
	public List findUploadFileForDataType(List dataTypes) {
		// An empty list returns at once, since the IN clause below would otherwise become "()".
		if( dataTypes.isEmpty() ) return new ArrayList();
		
		StringBuffer strDataType = new StringBuffer() ;
		strDataType.append("(");
		Object[] values = new Object[dataTypes.size()];
		int index = 0;
		Iterator it = dataTypes.iterator(); 
        while(it.hasNext()){ 
        	values[index++] = it.next();
        	strDataType.append("?").append(",");
        	
           } 
        // Removes the trailing comma: for three codes the loop builds "(?,?,?," and the clause
        // becomes "(?,?,?)", with values holding the codes in list order.
        strDataType.deleteCharAt(strDataType.length()-1);
        strDataType.append(")");
		StringBuffer sql = new StringBuffer(); 
	    String queryString = "select uploadFileInfo from UploadFileInfo uploadFileInfo " +
	    		"where uploadFileInfo.dataType.dataTypeCode in " +
	    		strDataType.toString()+
	    		" and (uploadFileInfo.uploadState<>0) and (uploadFileInfo.uploadState<>1 )" +
	    		" and (uploadFileInfo.uploadState<>2) and (uploadFileInfo.uploadState<>3)" +
	    		" and (uploadFileInfo.uploadState<>7)";
	    List uploadFileInfoList = this.find(queryString,values);
		 
	    return uploadFileInfoList;
	}

	/**
	 * Reads the row with plain SQL and passes UploadFileInfo.class so executeQueryForObjList
	 * builds objects of that type.
	 */
	public UploadFileInfo findUploadFileInfoByIdjdbc(Integer uploadFileInfoId) {
		String sql="select * from t_exuploadfileinfo a where a.uploadfileinfoid=?";
		List params=new ArrayList();
		params.add(uploadFileInfoId);
		List list=executeQueryForObjList(sql,params,UploadFileInfo.class);
		// If the list is empty, get(0) throws IndexOutOfBoundsException instead of returning null
		// as findUploadFileInfoById does.
		return (UploadFileInfo) list.get(0);
	}

	public void updateUploadFileInfoStateJDBC(UploadFileInfo uploadFileInfo) {
		// Sets enabled to 1 along with the new state; only the state and the ID are read from the
		// passed object.
		String sql="update t_exuploadfileinfo a set a.enabled=1,a.uploadstate=? where a.uploadfileinfoid=?";
		List params=new ArrayList();
		params.add(new Integer(uploadFileInfo.getUploadState()));
		params.add(uploadFileInfo.getUploadFileInfoId());
		executeUpdate(sql,params);
	}
	
}
