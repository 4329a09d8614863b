/*
 * Writes publish data as XML, one file per requested table, into a given directory. createXml
 * loops over the table names. For each one, getRecordset wraps the rows from query in a single
 * add-or-modify bean bound to the import service id, and CreateImpXml writes that list to the file
 * stream. query chooses its SQL from the table name and version, and its row mapper turns each row
 * into a CommonDTO.
 */
package gov.calridor.fasp2.mu.datainfopublish;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class DataXml {

	public List<XmlListBeanDTO> getRecordset(String table,String ver){
		List<XmlListBeanDTO> list=new ArrayList<XmlListBeanDTO>();
		XmlListBeanDTO bean=new XmlListBeanDTO();
		bean.setValue( query(table,ver));
		bean.setAppid("FASP");
		bean.setSpringbean("mu.datainfopublish.import");
		bean.setType(XmlImpEnum.ADDORMODIFY);
		list.add(bean);
		return list;
	}
	
	private final DataInfoPublishImpl impl=(DataInfoPublishImpl)ServiceFactory.getBean("mu.datainfopublish.impl");
	
	public void createXml(File doc,List<String> tablelist,String version) throws AppException, IOException{   		
   		 for(String tableName:tablelist)
   		 {
   			 // Files are named after the table plus ".XML"; the output stream truncates an
   			 // existing file rather than appending to it.
   			 File f = new File(doc,tableName+".XML");
   			 
   			 if(!f.exists())
   			  f.createNewFile(); 
   			 	
   			 FileOutputStream out = new FileOutputStream(f);   	   			
   			try{
   				   List<XmlListBeanDTO>listTableName= getRecordset(tableName,version);
   				   CreateImpXml.getInstance().createXmlByXmlListBeanDTO(listTableName, out);

   			}catch(Exception e){
   				e.printStackTrace();
   				// Any failure ends the loop, so tables after this one get no file, while files
   				// already written stay.
   				throw new IOException("Failed to write XML for table "+tableName, e);
   			}finally{
   				out.close(); 
   			}
   		 }
    	
    		
    }
	
protected Fasp2DaoSupport dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");

	/**
	 * 单引号转义，防止SQL注入
	 */
	private static String escapeSql(String value){
		return value==null ? null : value.replace("'", "''");
	}

public List<CommonDTO> query(String table,String version){		
		String sql="";
		if("FASP_T_MUDATATYPE".equals(table)) {			
			sql="select * from "+table+" ";
		}else if("FASP_T_MUDATAINFO".equals(table)) {
			sql="select * from "+table+" where version ='"+escapeSql(version)+"' ";
		}else {
			sql="select * from fasp_t_mudatadetail t where t.infoguid in (select guid from fasp_t_mudatainfo where version = '"+escapeSql(version)+"')";
		}
	
		return (List<CommonDTO>) dao.query(sql, new RowMapper<CommonDTO>(){
			private String[] columns=null;
			@Override
			public CommonDTO mapRow(ResultSet rs,int i)throws SQLException {
				CommonDTO dto=new CommonDTO();
				// Column names are read from metadata once, on the first row; the cache lives in
				// this mapper instance, which each query call creates anew.
				if(columns==null){
					ResultSetMetaData rsmd = rs.getMetaData();
				    int count = rsmd.getColumnCount();
				    columns = new String[rsmd.getColumnCount()];
				    for (int j = 0; j < count; j++) {
						columns[j] = rsmd.getColumnName(j + 1); 
				    }  			    
				}
				for(String col:columns){
					//添加到dto
					if(!"dbversion".equals(col) && !"DBVERSION".equals(col)) {
						dto.put(col, rs.getObject(col));
					}					
				}
				return dto;
			}			
		});
		
	}
}
