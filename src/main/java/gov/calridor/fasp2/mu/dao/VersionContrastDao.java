/*
 * Reads metadata info rows from fasp_t_mudatainfo and detail rows from FASP_T_MUDATADETAIL by
 * building SQL strings and running them through the inherited queryForList. Every string argument
 * placed inside quotes goes through literal first. The version that is placed without quotes goes
 * through number first.
 */
package gov.calridor.fasp2.mu.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VersionContrastDao extends Fasp2DaoSupport{
    
   public List<FaspDTO> findByGuid(String guid){
      
	   StringBuilder sql = new StringBuilder();
	   // Rows come back newest version first.
	   sql.append(" select * from fasp_t_mudatainfo where guid='").append(literal(guid)).append("' order by version desc ");
	   return queryForList(sql.toString());
   }
   
   /**
    * Doubles each single quote so the value stays inside its quoted SQL literal, e.g. O'Neil
    * becomes O''Neil; null is returned as null.
    */
   private static String literal(String value){
	   return value == null ? null : value.replace("'", "''");
   }
   
   /**
    * Accepts only one or more ASCII digits, because the version goes into the SQL unquoted and
    * into column aliases; null, an empty string or anything else throws IllegalArgumentException.
    */
   private static String number(String value){
	   if(value == null || !value.matches("\\d+")){
		   throw new IllegalArgumentException("invalid version: " + value);
	   }
	   return value;
   }
   
   public List<FaspDTO> getVersionMap(String code){
	    
		StringBuffer sql = new StringBuffer();
		  sql.append(" select t.version from fasp_t_mudatainfo t ");
		  // Only rows whose dataflag is '00' are returned, in ascending version order.
		  sql.append(" where t.dataflag='00' ");
		  sql.append(" and t.code='").append(literal(code)).append("'");
		  sql.append(" order by t.version ");
		
		return queryForList(sql.toString());
	} 
   
   public List getDataInfoByGuid(String guid){
	   List list=new ArrayList();
	   String sql = "select t.name,t.tablecode from FASP_T_MUDATAINFO t where t.guid='"+literal(guid)+"'";
	   list = queryForList(sql);
	   return list;
   }
   
   public List getDataDetailByGuid(String guid,String version){
	   List list=new ArrayList();
	   List result = new ArrayList();
	   version = number(version);
	   // Lists every version of the same code as the given guid, up to the requested version and
	   // oldest first, so the loop can compare each version with the one before it.
	   String sql=" SELECT GUID FROM FASP_T_MUDATAINFO WHERE VERSION <="+version+" AND CODE =(SELECT CODE FROM FASP_T_MUDATAINFO WHERE GUID ='"+literal(guid)+"') ORDER BY VERSION";
	   list= queryForList(sql);
	   String lastguid=null;
	   for(Object obj:list){
		   Map m = (Map) obj;
			String tempguid = m.get("guid").toString();
			// The oldest version contributes all its detail rows, and each later version
			// contributes only the codes absent from the version just before it. Columns are
			// aliased with the requested version, e.g. version 3 gives p3_code, p3_name and p3_de.
			if(lastguid == null){
				sql="select code p"+version+"_code,name p"+version+"_name,format p"+version+"_format," +
						"guid p"+version+"_guid,comments p"+version+"_comments,code||'-'||name p"+version+"_de"+
					 " from FASP_T_MUDATADETAIL t where t.infoguid='"+literal(tempguid)+"' order by code";
			}else{
				sql="select code p"+version+"_code,name p"+version+"_name,format p"+version+"_format," +
						"guid p"+version+"_guid,comments p"+version+"_comments,code||'-'||name p"+version+"_de"+
					 " from FASP_T_MUDATADETAIL t where t.infoguid='"+literal(tempguid)+"' and code not in" +
					 	" (select code from fasp_t_mudatadetail where infoguid='"+literal(lastguid)+"') order by code";
			}
			lastguid=tempguid;
			list= queryForList(sql);
			// The rows of all versions are concatenated in version order, and each block is sorted
			// by code.
			result.addAll(list);
	   }
	   return result;
   }
   
   public List<FaspDTO> getMap(String code){
	    
		StringBuffer sql = new StringBuffer();
		  sql.append(" select * from fasp_t_mudatainfo t ");
		  sql.append(" where t.dataflag='00' ");
		  sql.append(" and t.code='").append(literal(code)).append("'");
		  sql.append(" order by t.version ");
		
		return queryForList(sql.toString());
	} 
}
