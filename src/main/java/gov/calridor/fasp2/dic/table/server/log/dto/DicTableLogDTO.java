/*
 * A table change-log record. It keeps its values in the FaspDTO key store plus one ordinary list
 * field that holds the column-log records attached to it. Enum fields are written as Integer
 * values parsed from each enum's toString text. They are read back by matching the stored text
 * against each constant in turn, returning null on no match. The log service returns these from
 * its table queries, and its WHERE-clause search restricts them to operation '3'.
 */
package gov.calridor.fasp2.dic.table.server.log.dto;

import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;

/**
 *表Dto对象，表变更日志
 */


public class DicTableLogDTO extends FaspDTO {
	    //表名 
    	private static final String TABLECODE = "tablecode";	
	    //名称 
    	private static final String NAME = "name";	
	    //描述 
    	private static final String REMARK = "remark";	
	    //表类型 
    	private static final String TABLETYPE = "tabletype";	
	    //版本号 
    	private static final String VERSION = "version";	
	    //DBTABNAME
    	private static final String DBTABNAME = "dbtabname";	
	    //应用编码 
    	private static final String APPID = "appid";	
	    //校验表达式 
    	private static final String EXP = "exp";	
	    //TablePartEnum 分区状态  
    	private static final String TABLEPART = "tablepart";
	    //IS_SHOW 
    	private static final String ISSHOW = "isshow";
	    //DB_IMP_FLAG
    	private static final String DBIMPFLAG = "dbimpflag";
	    //是否为系统表 
    	private static final String ISSYS = "issys";
	    //视图表名
    	private static final String VIEWTABLENAME = "viewtablename";
	    //IS_USES 
    	private static final String ISUSES = "isuses";    
    	//guid
    	private static final String GUID = "guid";   
    	//数据同步
    	private static final String DATASYNC = "datasync";   
		//同步实现类
    	private static final String SYNCCLASSNAME = "syncclassname";   
    	//操作标识
    	private static final String OPERATION = "operation";
    	//上个版本
	    private static final String PREVIOUSVERSION = "previousversion";
	    //是否有触发器
	    private static final String HASTRIGGER = "hastrigger";
	    //操作时间
		private static final String OPERATIONTIME = "operationtime";
	   

		public String getTablecode() {
			return this.getString(TABLECODE);
		}
		
		/**
		 * The result is unboxed from getInt, so an absent datasync throws NullPointerException
		 * rather than returning 0.
		 */
		public int getDatasync() {
			return this.getInt(DATASYNC);
		}
		
		public void setDatasync(int datasync) {
			this.put(DATASYNC, datasync);
		}
		
		public String getSyncclassname() {
			return this.getString(SYNCCLASSNAME);
		}

		public void setSyncclassname(String syncclassname) {
			this.put("SYNCCLASSNAME", syncclassname);
		}
		
		/**
		 * Compares the stored text to ADD, UPDATE and DELETE in turn; any other value, including
		 * an absent one, returns null.
		 */
		public OperationEnum getOperation() {
			if(OperationEnum.ADD.toString().equals(this.getString(OPERATION))){
		  	   return OperationEnum.ADD;  		   
			}else if(OperationEnum.UPDATE.toString().equals(this.getString(OPERATION))){
			   return OperationEnum.UPDATE;
			}else if(OperationEnum.DELETE.toString().equals(this.getString(OPERATION))){
			   return OperationEnum.DELETE;
			}else{
				  return null;
			} 
		}
		
		public void setOperation(OperationEnum operation) {
			// new Integer(String) throws NumberFormatException unless the enum's toString is
			// decimal text, and a null operation throws NullPointerException first.
			this.put("OPERATION", new Integer(operation.toString()));
		}
		
		/**
		 * Read as a String here, while the column log reads its previousversion key as an int.
		 */
		public String getPreviousversion(){
			return  this.getString(PREVIOUSVERSION);
		}
		
		/**
		 * Matches the stored text against the four partition constants in order; returns null when
		 * none matches or the value is absent.
		 */
		public TablePartEnum getTablepart() {
		   if(TablePartEnum.NOPATITION.toString().equals(this.getString(TABLEPART))){
	  	   return TablePartEnum.NOPATITION;  		   
		   }else if(TablePartEnum.PROVINCESINGLEPATITION.toString().equals(this.getString(TABLEPART))){
		       return TablePartEnum.PROVINCESINGLEPATITION;
		   }else if(TablePartEnum.YEARSINGLEPATITION.toString().equals(this.getString(TABLEPART))){
  		       return TablePartEnum.YEARSINGLEPATITION;
		   }else if(TablePartEnum.DOUBLEPATITION.toString().equals(this.getString(TABLEPART))){
   		       return TablePartEnum.DOUBLEPATITION;
		   }else{
			   return null;
		   }  
		}
		
		public void setTablepart(TablePartEnum tablepart) {
			// Parsed to Integer like setOperation, so enum text that is not decimal throws
			// NumberFormatException and a null argument throws NullPointerException.
			this.put(TABLEPART, new Integer(tablepart.toString()));
		}
		
		public void setPreviousversion(String previousversion){
			 this.put("PREVIOUSVERSION", previousversion);
		}
	
	    public void setTablecode(String tablecode) {
	    	this.put(TABLECODE, tablecode);
	    }

	    public String getName() {
	       return this.getString(NAME);
	    }	    
	    public void setName(String tablename) {
            this.put(NAME, tablename);
	    }

	    public String getRemark() {
	       return this.getString(REMARK);	
	    }
	    public void setRemark(String remark) {
           this.put(REMARK, remark);
	    }
	    
	    public TableTypeEnum getTabletype() {
	        // Converts the stored integer into the enum through TableTypeEnum.getEnum.
	        return TableTypeEnum.getEnum(this.getInt(TABLETYPE));
	    }
	    public void setTabletype(TableTypeEnum tabletype) throws DicTableAppException {
	       // A null tabletype is rejected with code 11001003 before anything is written. Otherwise
	       // the value is stored as an Integer parsed from its toString, the same way setOperation
	       // stores its value.
	       if(tabletype!=null && !"".equals(tabletype) ){
	    	   this.put(TABLETYPE, new Integer(tabletype.toString()));
	       }else{
	    	   throw new DicTableAppException("11001003", "tabletype为null");
	       }  
	    }

	    /**
	     * Only a getter is declared for version. It unboxes getInt, so an absent value throws
	     * NullPointerException.
	     */
	    public int getVersion() {
            return this.getInt(VERSION);	
        }
        
	    public String getDbtabname() {
	       return this.getString(DBTABNAME);
	    }
	    public void setDbtabname(String dbtabname) {
	    	this.put(DBTABNAME, dbtabname);
	    }

	    public String getAppid() {
	       return this.getString(APPID);
	    }
	    public void setAppid(String appid) {
           this.put(APPID, appid);
	    }
	    
	    public String getExp() {
            return this.getString(EXP);	
	    }
	    public void setExp(String exp) {
           this.put(EXP, exp);
	    }
	    
	    public boolean isShow() {
            return this.getBoolean(ISSHOW);
        }
        /**
         * Writes the boolean with put directly, whereas the column log writes its flags through
         * setBoolean.
         */
        public void hasShow(boolean isshow) {
            this.put(ISSHOW, isshow);
        }
        
        public String getDbimpflag() {
            return this.getString(DBIMPFLAG);	
        }
        /**
         * No setter for issys is declared here, so the value is set only through the inherited put
         * on the "issys" key.
         */
        public boolean isSys() {
            return this.getBoolean(ISSYS);
        }
       
        public String getViewtablename() {
            return this.getString(VIEWTABLENAME);
        }
        /**
         * An absent hastrigger reads as 0. For example, a log with no hastrigger value gives 0,
         * and one stored as 1 gives 1.
         */
        public int getHasTrigger() {
            return this.getInt(HASTRIGGER) == null ? 0 : this.getInt(HASTRIGGER);
        }
        public void setHasTrigger(int hasTrigger) {
            this.put(HASTRIGGER, hasTrigger);
        }
        public void setViewtablename(String viewtablename) {
            this.put(VIEWTABLENAME, viewtablename);
        }

	    public void setOperationtime(String operationtime) {
	    	this.put(OPERATIONTIME, operationtime);
	    }

	    /**
	     * The service's default table-log query orders rows by this operationtime column, newest
	     * first.
	     */
	    public String getOperationtime() {
	    	return this.getString(OPERATIONTIME);
	    }
	    
	    public boolean isUses() {
           return this.getBoolean(ISUSES);
	    }
	    
	    /**
	     * Column logs point back to a table log through their tablelogguid value, which pairs with
	     * this guid.
	     */
	    public String getGuid() {
		 	   return this.getString(GUID);  		   
		  }
	    
		 public void setGuid(String guid) {
		  	   this.put(GUID, guid); 
		  }
		 
		/**
		 * An ordinary field outside the keyed values, so put and getString never see it. It stays
		 * null until setListColLog is called.
		 */
		private List<DicColumnLogDTO> listColLog=null;

		public List<DicColumnLogDTO> getListColLog() {
			return listColLog;
		}

		/**
		 * Keeps the caller's list reference without copying it, so later changes to that list show
		 * through getListColLog.
		 */
		public void setListColLog(List<DicColumnLogDTO> ilistColstColLog) {
			this.listColLog = ilistColstColLog;
		}
		
}
