/*
 * Scans the dictionary for inconsistent records and turns each finding into a uniform row map with
 * the keys classify, code, status, errortype, description, guid, name and superguid. getDeErrors
 * gathers data element problems: identifier format, inherited type mismatches, and checksum
 * mismatches found through checkCRC and generateCRC. getDsErrors gathers data set problems against
 * the physical tables. Both read rows from the DAO and merge per-category counts into the shared
 * errorMsg map. getDataInfo, queryDataInfo and analysisGuidForResult choose the filters, run one
 * or both scans and wrap the rows in a RecordSet. returnErrorMsg only formats the counts a scan
 * has already left in errorMsg, so it must run after a scan.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dicnorm.norm.dao.SynDataContrastDao;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The DAO and the errorMsg map are instance state, so counts left by one scan stay visible to
 * later calls on the same instance.
 */
public class SynDataContrastComponent extends AbstractComponentService {
    
    /**
     * The DAO is looked up by bean name when the component is built, and every check in this class
     * runs its queries through it.
     */
    private final SynDataContrastDao synContrastDao = (SynDataContrastDao) ServiceFactory.getBean("fasp2.dicnorm.beforeSynContrastDao");
    private final int DEERROR = 0;
    private final int DSERROR = 1;

	private static final String DEGUIDTYPEERROR = "数据元的唯一标识符格式错误，正确格式为an..32";

	private static final String DEHASEXTENDGUIDERROR ="数据元存在继承关系，子类的数据类型与父类不一致";

	private static final String DATATYPEERROR ="数据类型错误。";

	private static final String DATALENGTHERROR ="数据长度错误";

	private static final String CRCERROR ="CRC验证错误";
	
	private static final String PHYSICTABLEERROR ="物理表错误";

	/**
	 * Holds the counts from the latest scans, keyed by category such as deerror, guiderror or
	 * dserror. setErrorMsg merges rather than replaces, so a key from an earlier scan remains
	 * until a later scan writes the same key.
	 */
	private Map errorMsg = new HashMap();

    public SynDataContrastComponent() {
 
    }

    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        // Adds the user's selected province to the incoming config and returns that same map.
        config.put("selectProvince",  SecureUtil.getUserSelectProvince());
        return config;
    }
    
    /**
     * 获取所有数据元数据类型
     * @return  {List}
    */
    public List getAllDeDataType() {
        return synContrastDao.getAllDeDataType();
    }

    /**
     * 获取所有数据集层层节点
     * @return  {List}
    */
    public List getAllDsDataType() {
        return synContrastDao.getAllDsDataType();
    }

  //错误数据元
    public List getDeErrors(String code,String name,String type) throws AppException {
    	// Runs four DAO checks and then the checksum check, all with the same code, name and type
    	// filters. It appends one row per finding in that order. Every row starts with the same
    	// unmodified status. The rule-based rows carry DATATYPEERROR as errortype, while checksum
    	// rows carry CRCERROR.
    	List deResult = new ArrayList();
    	 
        //GUID校验
    	List<Map> dicResult = synContrastDao.checkDicDE(code,name,type);
        if(dicResult != null || dicResult.size() > 0)
        {
       	 for(Map m : dicResult){
       		 Map Datas = new HashMap();
       		   Datas.put("classify", "数据元");
       		   Datas.put("code", m.get("CODE"));
       			Datas.put("status", "未修改");
       			Datas.put("errortype", DATATYPEERROR);
       		   // Dictionary identifier rows here and ordinary identifier rows further down share
       		   // this description, and their counts are added together into guiderror.
       		   Datas.put("description", DEGUIDTYPEERROR);
       		   Datas.put("guid", m.get("GUID"));
       		   Datas.put("name", m.get("NAME"));
      		   Datas.put("superguid", m.get("TYPEGUID"));
       		   deResult.add(Datas);
       	 }	
        }
        
      //字典子类衍生数据元
    	 List<Map> dicExtendResult = synContrastDao.checkHasExtendDicDE(code,name,type);
        if(dicExtendResult != null || dicExtendResult.size() > 0)
        {
       	 for(Map m : dicExtendResult){
       		 Map Datas = new HashMap();
       		   Datas.put("classify", "数据元");
       		   Datas.put("code", m.get("CODE"));
       			Datas.put("status", "未修改");
       			Datas.put("errortype", DATATYPEERROR);
       		   // The description appends the parent's format from the FOM column, so the report
       		   // shows the format the child was expected to match.
       		   Datas.put("description",  DEHASEXTENDGUIDERROR+",父类格式为："+m.get("FOM"));
       		   Datas.put("guid", m.get("GUID"));
       		   Datas.put("name", m.get("NAME"));
      		   Datas.put("superguid", m.get("TYPEGUID"));
       		   deResult.add(Datas);
       	 }
        }
        
      //一般数据元衍生数据元
   	 List<Map> normExtendResult = synContrastDao.checkHasExtendNormDE(code,name,type);
       if(normExtendResult != null || normExtendResult.size() > 0)
       {
      	 for(Map m : normExtendResult){
      		 Map Datas = new HashMap();
      		   Datas.put("classify", "数据元");
      		   Datas.put("code", m.get("CODE"));
      			Datas.put("status", "未修改");
      			Datas.put("errortype", DATATYPEERROR);
      		   Datas.put("description",  DEHASEXTENDGUIDERROR+",父类格式为："+m.get("FOM"));
      		   Datas.put("guid", m.get("GUID"));
      		   Datas.put("name", m.get("NAME"));
     		   Datas.put("superguid", m.get("TYPEGUID"));
      		   deResult.add(Datas);
      	 }	
       }
       
     //一般字典GUID验证
	  	 List<Map> normResult = synContrastDao.checkNormDE(code,name,type);
       if(normResult != null || normResult.size() > 0)
       {
      	 for(Map m : normResult){
      		 Map Datas = new HashMap();
      		   Datas.put("classify", "数据元");
      		   Datas.put("code", m.get("CODE"));
      			Datas.put("status", "未修改");
      			Datas.put("errortype", DATATYPEERROR);
      		   Datas.put("description", DEGUIDTYPEERROR);
      		   Datas.put("guid", m.get("GUID"));
      		   Datas.put("name", m.get("NAME"));
     		   Datas.put("superguid", m.get("TYPEGUID"));
      		   deResult.add(Datas);
      	 }	
       }


     //CRC验证结果
       if(checkCRC(code,name,type) != null && checkCRC(code,name,type).size() > 0){
    	   // Checksum rows come last in deResult, after the four rule-based groups.
    	   deResult.addAll(checkCRC(code,name,type));
       }
       
     //返回提示信息
       Map err = new HashMap();
       // For example, 2 dictionary rows and 1 ordinary row store guiderror as 3. The key is left
       // out entirely when both lists are empty.
       if(dicResult.size() > 0 || normResult.size() > 0){
    	   err.put("guiderror", dicResult.size()+normResult.size());
       } 
       // extenderror adds the dictionary-derived and ordinary-derived inheritance mismatches, and
       // it is also left out when both are zero.
       if(dicExtendResult.size() > 0 || normExtendResult.size() > 0){
    	   err.put("extenderror", dicExtendResult.size() + normExtendResult.size());
       } 
       if(checkCRC(code,name,type).size() > 0 && checkCRC(code,name,type).size() > 0){
    	   err.put("CRCerror", checkCRC(code,name,type).size());
       } 
       
       // Sums only the keys that are present, treating absent ones as zero. For example, guiderror
       // 3, no extenderror and CRCerror 2 give deerror 5. deerror is stored even when it is 0, and
       // returnErrorMsg reads 0 as no data element errors.
       Integer errNumber = 0;
	       
	       if(err.get("guiderror") != null){
		        errNumber += (Integer)err.get("guiderror");

	       } 
	       if(err.get("extenderror") != null){
	    	   errNumber += (Integer)err.get("extenderror");

	       } 
	       if(err.get("CRCerror") != null){
	    	   errNumber += (Integer)err.get("CRCerror");

	       } 
       err.put("deerror", errNumber);
       
       // err always holds deerror at this point, so the merge into errorMsg happens on every call.
       if(err != null && err.size() > 0){
       	setErrorMsg(err);
       }
    	 
    	 return deResult;
    }
    
    //错误业务要素
    public List getDsErrors(String code,String name,String type) throws AppException {
    	//业务要素
    	 List dsResult = new ArrayList();
    	//字典物理表字段
    	 List<Map> dicTable = synContrastDao.checkDicDBTable(code,name,type);
          // These are dictionary physical-table columns whose registered type or length differs
          // from the real table. Here DBTABNAME and COLUMNCODE name the table and column, while
          // the ordinary branch below reads TABLE_NAME and COLUMN_NAME.
          if(dicTable != null && dicTable.size() > 0){
         	 for(Map m : dicTable){
         		 Map Datas = new HashMap();
         		   Datas.put("classify", "业务要素");
         		   Datas.put("code", m.get("CODE"));
         			Datas.put("status", "未修改");
         			// A type mismatch wins over a length mismatch, so a column wrong in both is
         			// reported only as a type error. If neither differs, the row gets no errortype
         			// key. DATATYPE must be present, or equals on null throws.
         			if(!m.get("DATATYPE").equals(m.get("DATA_TYPE"))){
           		    	 Datas.put("errortype", DATATYPEERROR);

         			}else if(!m.get("DATALENGTH").equals(m.get("DATA_LENGTH"))){
         				 Datas.put("errortype", DATALENGTHERROR);
         			}
         			StringBuffer msg = new StringBuffer();
         			msg.append(m.get("DBTABNAME"));
         			msg.append("表");
         			msg.append(m.get("COLUMNCODE"));
         			msg.append("字段错误。");
         			String datatype = "";
         			// Only S and H have an expected SQL type; any other code leaves DATA_TYPE
         			// blank in the message. For example, table T, column C, DATATYPE S and
         			// DATALENGTH 20 give a description naming T and C followed by
         			// DATA_TYPE=VARCHAR2(),DATA_LENGTH=20.
         			if(m.get("DATATYPE").equals("S")){
         				 datatype = "VARCHAR2()";
         			}else if(m.get("DATATYPE").equals("H")){
         				 datatype = "CHAR()";
         			}
         			msg.append("应为：DATA_TYPE="+datatype+",");
         			msg.append("DATA_LENGTH="+m.get("DATALENGTH"));
         		   Datas.put("description", msg.toString());
         		   Datas.put("guid", m.get("GUID"));
         		   Datas.put("name", m.get("NAME"));
        		   Datas.put("superguid", m.get("TYPEGUID"));
         		   dsResult.add(Datas);
         	 }	
          }
     //一般物理表字段
    	 List<Map> normTable = synContrastDao.checkNormDBTable(code,name,type);
          if(normTable != null && normTable.size() > 0){
          	 for(Map m : normTable){
          		 Map Datas = new HashMap();
          		   Datas.put("classify", "业务要素");
          		   Datas.put("code", m.get("CODE"));
          			Datas.put("status", "未修改");
          			if(!m.get("DATATYPE").equals(m.get("DATA_TYPE"))){
            		    	 Datas.put("errortype", DATATYPEERROR);

          			}else if(!m.get("DATALENGTH").equals(m.get("DATA_LENGTH"))){
          				 Datas.put("errortype", DATALENGTHERROR);
          			}
          			StringBuffer msg = new StringBuffer();
          			msg.append(m.get("TABLE_NAME"));
          			msg.append("表");
          			msg.append(m.get("COLUMN_NAME"));
          			msg.append("字段错误。");
          			String datatype = "";
          			if(m.get("DATATYPE").equals("S")){
          				 datatype = "VARCHAR2()";
          			}else if(m.get("DATATYPE").equals("H")){
          				 datatype = "CHAR()";
          			}
          			msg.append("应为：DATA_TYPE="+datatype+",");
          			msg.append("DATA_LENGTH="+m.get("DATALENGTH"));
          			
          		   Datas.put("description", msg.toString());
          		   Datas.put("guid", m.get("GUID"));
          		   Datas.put("name", m.get("NAME"));
          		   Datas.put("superguid", m.get("TYPEGUID"));

          		   dsResult.add(Datas);
          	 }	
           }
  //统计
          int tableexist = 0;
          int codeerr = 0;
          int nameerr = 0;
          int guidkeyerr = 0;
          int tabcolerr = 0;
          
        //表不存在
          List<Map> tableNotExist = synContrastDao.checkTablesExist(code,name,type);
          if(tableNotExist != null && tableNotExist.size() > 0){
        	  tableexist = tableNotExist.size();
         	 for(Map m : tableNotExist){
        		 Map Datas = new HashMap();
        		   Datas.put("classify", "业务要素");
        		   Datas.put("code", m.get("CODE"));
        		   Datas.put("status", "未修改");
        		   Datas.put("errortype", PHYSICTABLEERROR);
        		   StringBuffer msg = new StringBuffer();
        		   msg.append(m.get("TABLE_NAME"));
        		   msg.append("实际物理表,不存在.");
        		   Datas.put("description", msg.toString());
        		   Datas.put("guid", m.get("GUID"));
        		   Datas.put("name", m.get("NAME"));
        		   Datas.put("superguid", m.get("TYPEGUID"));

        		   dsResult.add(Datas);
          	 }	
           }
          
        //GUID非主键
          List<Map> tableguiderr = synContrastDao.checkGuid();
          if(tableguiderr != null && tableguiderr.size() > 0){
        	  guidkeyerr = tableguiderr.size();

         	 for(Map m : tableguiderr){
        		 Map Datas = new HashMap();
        		   Datas.put("classify", "业务要素");
        		   Datas.put("code", m.get("CODE"));
        		   Datas.put("status", "未修改");
        		   Datas.put("errortype", PHYSICTABLEERROR);
        		   StringBuffer msg = new StringBuffer();
        		   msg.append(m.get("dbtabname"));
        		   msg.append("表的GUID字段不是主键.");
        		   Datas.put("description", msg.toString());
        		   Datas.put("guid", m.get("GUID"));
        		   Datas.put("name", m.get("NAME"));
        		   Datas.put("superguid", m.get("TYPEGUID"));

        		   dsResult.add(Datas);
          	 }	
           }
          
        //数据层表字段数量与实际物理表不对应
          List<Map> colsNumErr = synContrastDao.compareColsNumber(code,name,type);
          if(colsNumErr != null && colsNumErr.size() > 0){
        	  tabcolerr = colsNumErr.size();

         	 for(Map m : colsNumErr){
        		 Map Datas = new HashMap();
        		   Datas.put("classify", "业务要素");
        		   Datas.put("code", m.get("CODE"));
        		   Datas.put("status", "未修改");
        		   Datas.put("errortype", PHYSICTABLEERROR);
        		   StringBuffer msg = new StringBuffer();
        		   msg.append(m.get("TABLE_NAME"));
        		   // The registered column comes from the lowercase dbcolumncode key and is shown
        		   // next to the TABLE_NAME value.
        		   msg.append("表的"+m.get("dbcolumncode"));
        		   msg.append("列注册信息多于实际物理表的列信息.");
        		   Datas.put("description", msg.toString());
        		   Datas.put("guid", m.get("GUID"));
        		   Datas.put("name", m.get("NAME"));
        		   Datas.put("superguid", m.get("TYPEGUID"));

        		   dsResult.add(Datas);
          	 }	
           }

        
          //CODE唯一性
          List<Map> codeOnlyErr = synContrastDao.checkCodeOnly();
          if(codeOnlyErr != null && codeOnlyErr.size() > 0){
        	  codeerr = codeOnlyErr.size();

         	 for(Map m : codeOnlyErr){
        		 Map Datas = new HashMap();
        		   Datas.put("classify", "业务要素");
        		   Datas.put("code", m.get("CODE"));
        		   Datas.put("status", "未修改");
        		   Datas.put("errortype", PHYSICTABLEERROR);
        		   StringBuffer msg = new StringBuffer();
        		   msg.append(m.get("dbtabname"));
        		   msg.append("表的CODE字段不唯一");
        		   Datas.put("description", msg.toString());
        		   Datas.put("guid", m.get("GUID"));
        		   Datas.put("name", m.get("NAME"));
        		   Datas.put("superguid", m.get("TYPEGUID"));

        		   dsResult.add(Datas);
          	 }	
           }
          
          //NAME唯一性
          List<Map> nameOnlyErr = synContrastDao.checkNameOnly();
          if(nameOnlyErr != null && nameOnlyErr.size() > 0){
        	  nameerr = nameOnlyErr.size();

         	 for(Map m : nameOnlyErr){
        		 Map Datas = new HashMap();
        		   Datas.put("classify", "业务要素");
        		   Datas.put("code", m.get("CODE"));
        		   Datas.put("status", "未修改");
        		   Datas.put("errortype", PHYSICTABLEERROR);
        		   StringBuffer msg = new StringBuffer();
        		   msg.append(m.get("dbtabname"));
        		   msg.append("表的NAME字段不唯一.");
        		   Datas.put("description", msg.toString());
        		   Datas.put("guid", m.get("GUID"));
        		   Datas.put("name", m.get("NAME"));
        		   Datas.put("superguid", m.get("TYPEGUID"));

        		   dsResult.add(Datas);
          	 }	
           }
          
          
          
          
       //返回提示信息
          Map err = new HashMap();
          // dserror sums both column-mismatch lists and the five physical-table counts. For
          // example, 2 dictionary rows, 1 ordinary row and 1 missing table give 4. dicTable and
          // normTable must be non-null here because size is called on them directly. Every
          // per-cause key is stored even at zero, which returnErrorMsg relies on when it calls
          // toString on them.
          err.put("dserror", dicTable.size()+normTable.size()+tableexist+codeerr+nameerr+guidkeyerr+tabcolerr);
          err.put("tableexist", tableexist);
          err.put("codeerr", codeerr);
          err.put("nameerr", nameerr);
          err.put("guidkeyerr", guidkeyerr);
          err.put("tabcolerr", tabcolerr);
          if(err != null && err.size() > 0){
          	setErrorMsg(err);
          }
          
		return dsResult;
    }
    
    /**
     * 获取数据异常信息 
    */
    public List getDataInfo() throws AppException {
    	// Runs the unfiltered data element scan and then the data set scan. Data element rows
    	// therefore come first, and errorMsg is refreshed for a following returnErrorMsg.
    	RecordSet rs = new RecordSet();
    	rs.addAll(getDeErrors(null,null,null));
		rs.addAll(getDsErrors(null,null,null));
		
		return rs;
    }
    /**
     * 通过查询条件获取异常信息 
    */
    public List queryDataInfo(String code,String name,String type) throws AppException {
    	// code and name are upper-cased before filtering, so both must be non-null; type passes
    	// through unchanged.
    	code = code.toUpperCase();
    	name = name.toUpperCase();
    	RecordSet rs = new RecordSet();
    	rs.addAll(getDeErrors(code,name,type));
		rs.addAll(getDsErrors(code,name,type));
		
		return rs;
    }


	public Map getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(Map errorMsg) {
		// Merges with putAll, so keys missing from the argument keep their earlier values.
		this.errorMsg.putAll(errorMsg);
	}
	
	 /**
     * 返回提示信息
     */
	public String returnErrorMsg(){
		// Builds a one-line summary from errorMsg. It gives the no-error text when both totals are
		// absent or zero. Otherwise it writes a data element part that lists only the sub-counts
		// present, then a data set part that lists only the nonzero causes. Those cause keys are
		// read with toString, so they must exist whenever dserror is nonzero, which getDsErrors
		// ensures.
		Map errorinfo = getErrorMsg();
		 StringBuffer errMsg = new StringBuffer("异常信息统计： ");
		 String guiderror,extenderror,CRCerror,deerror,dserror;
		 if(errorinfo.get("deerror") == null && errorinfo.get("dserror") == null){
			 errMsg.append("暂无异常信息！");
		 }else if((errorinfo.get("deerror") == null || "0".equals(errorinfo.get("deerror").toString())) && (errorinfo.get("dserror") == null || "0".equals(errorinfo.get("dserror").toString()))){
			 errMsg.append("暂无异常信息！");
		 }else{
		 if(errorinfo.get("deerror") == null || "0".equals(errorinfo.get("deerror").toString())){
			 deerror = "0";
		 }else {
			 errMsg.append("错误数据元有");
			 deerror  = errorinfo.get("deerror").toString();
			 errMsg.append(deerror+" 个:");
			 if(errorinfo.get("guiderror") == null){
			    guiderror  = "0";
			 }else{
			     guiderror  = errorinfo.get("guiderror").toString();
			     errMsg.append("其中唯一标识符错误："+guiderror+"个 ;");
			 }
			 if(errorinfo.get("extenderror") == null){
				  extenderror  = "0";
			 }else{
				  extenderror  = errorinfo.get("extenderror").toString();
				  errMsg.append(" 存在继承关系的子类和父类数据元类型不一致的有： "+extenderror+"个;");
			 }
			 if(errorinfo.get("CRCerror") == null){
				  CRCerror  = "0";
			 }else{
				  CRCerror  = errorinfo.get("CRCerror").toString();
				  errMsg.append(" CRC验证失败的有： "+CRCerror+"个;");
			 }
		 }
		 
		 if(errorinfo.get("dserror") == null || "0".equals(errorinfo.get("dserror").toString())){
			  dserror  = "0";
		 }else{
			 dserror  = errorinfo.get("dserror").toString();
			 errMsg.append(" 错误的业务要素有: "+dserror+"个,错误原因是:  ");
			 if(!"0".equals(errorinfo.get("tableexist").toString())){
				 errMsg.append(" 实际物理表不存在的有"+errorinfo.get("tableexist")+"个; ");
			 }
			 if(!"0".equals(errorinfo.get("codeerr").toString())){
				 errMsg.append(" 实际物理表的CODE字段重复的有："+errorinfo.get("codeerr")+"个;  ");
			 }
			 if(!"0".equals(errorinfo.get("nameerr").toString())){
				 errMsg.append(" 实际物理表的NAME字段重复的有："+errorinfo.get("nameerr")+"个;  ");
			 }
			 if(!"0".equals(errorinfo.get("guidkeyerr").toString())){
				 errMsg.append("  物理表GUID不存在主键约束的有："+errorinfo.get("guidkeyerr")+"个;  ");
			 }
			 if(!"0".equals(errorinfo.get("tabcolerr").toString())){
				 errMsg.append("  表注册列数量多于实际物理表列数量的有："+errorinfo.get("tabcolerr")+"个; ");
			 }
		 }
		 
		 }
		
		
		return errMsg.toString();
	}
	
	 /**
     * 生成CRC方法
     * @oara:obj/数据元、数据范围、或数据集对象  
     * @return ：生成的CRC
     */
	public String generateCRC(Object obj){
		// Concatenates selected fields in a fixed order for each type and hands the string to
		// StringUtil.getCRC16String. Stored checksums only match if this order and field set stay
		// the same. Null fields append the text null. DataSetRangeDTO and DataSetDTO append
		// province, year and status in different orders. A null argument returns null.
		if(obj == null){
			return null;
		}else{
			StringBuffer sb = new StringBuffer();
			if(obj instanceof DataElementDTO){
				DataElementDTO dto = (DataElementDTO)obj;
				sb.append(dto.getGuid());
				sb.append(dto.getName());
				sb.append(dto.getCode());
				sb.append(dto.getElementcode());
				// getDatatype must be non-null here because toString is called on it.
				sb.append(dto.getDatatype().toString());
				sb.append(dto.getFormat());
				sb.append(dto.getStatus());
				sb.append(dto.getProvince());
				sb.append(dto.getVersion());

			}else if(obj instanceof DataElementRangeDTO){
				DataElementRangeDTO dto = (DataElementRangeDTO)obj;
				sb.append(dto.getGuid());
				sb.append(dto.getDeguid());
				sb.append(dto.getName());
				sb.append(dto.getCode());
				sb.append(dto.getPinyin());
				sb.append(dto.getStatus());

				sb.append(dto.getProvince());
				sb.append(dto.getVersion());

			}else if(obj instanceof DataSetRangeDTO){
				DataSetRangeDTO dto = (DataSetRangeDTO)obj;
				sb.append(dto.getGuid());
				sb.append(dto.getName());
				sb.append(dto.getCode());
				sb.append(dto.getProvince());
				sb.append(dto.getYear());
				sb.append(dto.getStatus());

			}else if(obj instanceof DataSetDTO){
				DataSetDTO dto = (DataSetDTO)obj;
				sb.append(dto.getGuid());
				sb.append(dto.getCode());
				sb.append(dto.getName());
				sb.append(dto.getProvince());
				sb.append(dto.getStatus());
				sb.append(dto.getYear());

			}else if(obj instanceof DataSetViewDTO){
				DataSetViewDTO dto = (DataSetViewDTO)obj;
				sb.append(dto.getGuid());
				sb.append(dto.getDsguid());
				sb.append(dto.getName());
				sb.append(dto.getCode());
				sb.append(dto.getElementcode());
				sb.append(dto.getProvince());
				sb.append(dto.getYear());
				sb.append(dto.getStatus());
			}
			return StringUtil.getCRC16String(sb.toString());

		}
	}
	/**
     * 对比CRC验证结果方法
     * @oara:
     * @return ：异常列表
     */
	public  List checkCRC(String code,String name,String type) {
		 // Rebuilds a DataElementDTO from each DAO row, using the fields generateCRC reads, and
		 // recomputes the checksum. Rows whose stored CRC column differs are reported; matching
		 // rows add nothing. An empty list comes back when the DAO returns no rows.
		 List err = new ArrayList();
		 
		 List<Map> allDE = synContrastDao.getAllDE(code,name,type);
		if(allDE != null && allDE.size() > 0){
		 for(Map m : allDE){
			 DataElementDTO deDTO = new DataElementDTO();
			 deDTO.setGuid((String)m.get("GUID"));
			 deDTO.setName((String)m.get("NAME"));
			 deDTO.setCode((String)m.get("CODE"));
			 deDTO.setElementcode((String)m.get("ELEMENTCODE"));
			 // DATATYPE must be one of N, D, S, H or C. Any other code maps to null, and
			 // Enum.valueOf then throws instead of the row being reported.
			 deDTO.setDatatype(Enum.valueOf(DataElementEnum.class, getDataElementEnumEntity((String)m.get("DATATYPE"))));
			 deDTO.setFormat((String)m.get("FORMAT"));
			 // Status is set only when it is 1 or 2, through put rather than a setter; other
			 // values leave it unset before the checksum is computed. STATUS must be non-null
			 // because toString is called on it.
			 if(m.get("STATUS").toString().equals("1") || m.get("STATUS").toString().equals("2")){
				 deDTO.put("status", m.get("STATUS").toString());

			 }
			 deDTO.setProvince((String)m.get("PROVINCE"));
			 String version = m.get("VERSION").toString();
			 // VERSION is read through toString and parsed as a long, so a non-numeric value
			 // throws NumberFormatException.
			 deDTO.setVersion(Long.parseLong(version));
			 String dicCRC = (String)m.get("CRC");
			 
			 // A null CRC column compares unequal and is reported as a checksum error.
			 if(generateCRC(deDTO).equals(dicCRC)){
				 continue;
			 }else{
				 Map Datas = new HashMap();
	       		   Datas.put("classify", "数据元");
	       		   Datas.put("code", m.get("CODE"));
	       			Datas.put("status", "未修改");
	       			Datas.put("errortype", CRCERROR);
	       		   Datas.put("description", CRCERROR);
	       		   Datas.put("guid", m.get("GUID"));
	       		   Datas.put("name", m.get("NAME"));
	       		   Datas.put("superguid", m.get("TYPEGUID"));
	       		   err.add(Datas);
			 }
		 }
		 return err;
		}else{
			return err;
		}
	}
	
	/**
     * 根据数据库枚举值获取实体枚举值
     * return ：DataElementEnum 枚举名
     */
	public String getDataElementEnumEntity(String datatype) {
		// Maps the one-letter type code to a DataElementEnum constant name, for example S to
		// DE_DATATYPE_CHAR. An unknown code returns null, and a null argument throws.
		if(datatype.equals("N")){
			return "DE_DATATYPE_NUM";
		}else if(datatype.equals("D")){
			return "DE_DATATYPE_DATE";
		}else if(datatype.equals("S")){
			return "DE_DATATYPE_CHAR";
		}else if(datatype.equals("H")){
			return "DE_DATATYPE_HCHAR";
		}else if(datatype.equals("C")){
			return "DE_DATATYPE_CLOB";
		}
		return null;
	}
	
	/**
     * 根据数据库状态值获取字典状态枚举名
     */
	public String getDicEnumEntity(String status) {
		// Maps status 1 to DIC_WORK and 2 to DIC_STOP; any other value returns null.
		if(status.equals("1")){
			return "DIC_WORK";
		}else if(status.equals("2")){
			return "DIC_STOP";
		}
		return null;
	}
	
	
	 /**
     * 根据所选节点加载异常信息 
     * return  RecordSet
     */
	
	public com.zenmelin.framework.daosupport.RecordSet analysisGuidForResult(String guid, String code,
			String name) throws AppException {
		// Picks a scan from the selected tree node. 01 scans all data element types and 02 all
		// data set types. A guid containing _01 or _02 scans the child nodes of the guid minus its
		// last three characters. Any other non-empty guid runs queryDataInfo with code and name. A
		// null or empty guid returns an empty RecordSet.
		List result = new ArrayList();
		RecordSet rs = new RecordSet();
		if(guid == null || guid.equals("")){
			
		}else if(guid.equals("01")){
			List<Map> deTypes = synContrastDao.getAllDeDataType();
			StringBuffer types = new StringBuffer();
			for(Map m : deTypes)
	    	 {
				types.append("'"+m.get("GUID")+"',");
			}
			// Drops the trailing comma, so GUIDs A and B turn 'A','B', into 'A','B'. If no rows
			// came back the buffer is empty and delete throws.
			types.delete(types.length()-1, types.length());
			String type = types.toString();
			result = getDeErrors(null,null,type);
		}else if(guid.equals("02")){
			List<Map> deTypes = synContrastDao.getAllDsDataType();
			StringBuffer types = new StringBuffer();
			for(Map m : deTypes)
	    	 {
				types.append("'"+m.get("GUID")+"',");
			}
			types.delete(types.length()-1, types.length());
			String type = types.toString();
			result = getDsErrors(null,null,type);
		}else if(guid.contains("_01")){
			// Strips a three-character suffix assumed to end the guid, so N1_01 becomes N1, whose
			// child nodes are then looked up in detable.
			guid = guid.substring(0, guid.length()-3);
			List<Map> deTypes = synContrastDao.getAllChildNodes("detable",guid);
			StringBuffer types = new StringBuffer();
			for(Map m : deTypes)
	    	 {
				types.append("'"+m.get("GUID")+"',");
			}
			types.delete(types.length()-1, types.length());
			String type = types.toString();
			result = getDeErrors(null,null,type);
		}else if(guid.contains("_02")){
			guid = guid.substring(0, guid.length()-3);
			List<Map> deTypes = synContrastDao.getAllChildNodes("dstable",guid);
			StringBuffer types = new StringBuffer();
			for(Map m : deTypes)
	    	 {
				types.append("'"+m.get("GUID")+"',");
			}
			types.delete(types.length()-1, types.length());
			String type = types.toString();
			result = getDsErrors(null,null,type);
		}else{
			// type is null here, so only code and name filter, and both must be non-null for
			// queryDataInfo.
			result = queryDataInfo(code,name,null);
		}
		rs.addAll(result);
		return rs;
	}



}
