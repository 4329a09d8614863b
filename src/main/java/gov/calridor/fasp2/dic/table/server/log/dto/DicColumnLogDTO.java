/*
 * A column change-log record. Its values live in the FaspDTO key store under the lowercase keys
 * declared as constants, and typed getters and setters convert them on the way in and out.
 * Enum-valued fields are read back by comparing the stored text with each candidate constant's
 * toString, giving null when nothing matches. The log service returns lists of these from its
 * column queries. getDicColumnLogsByTableLogGuid finds them by the tablelogguid value kept here.
 */
package gov.calridor.fasp2.dic.table.server.log.dto;

import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 *列变更DTO
 */


public class DicColumnLogDTO extends FaspDTO {
	    //所属表ID 
    	private static final String TABLECODE = "tablecode";	
	    //列ID 
    	private static final String COLUMNID = "columnid";	
	    //列代码 
    	private static final String COLUMNCODE = "columncode";	
	    //名称 
    	private static final String NAME = "name";	
	    //字段类型 
    	private static final String DATATYPE = "datatype";	
	    //字段宽度 
    	private static final String DATALENGTH = "datalength";	
	    //字段小数位 
    	private static final String SCALE = "scale";	
	    //版本号 
    	private static final String VERSION = "version";	
	    //是否为空 
    	private static final String NULLABLE = "nullable";	
	    //默认值 
    	private static final String DEFAULTVALUE = "defaultvalue";	
	    //关联数据元ID 
    	private static final String DEID = "deid";	
	    //关联码表 
    	private static final String CSID = "csid";	
	    //校验表达式 
    	private static final String EXP = "exp";	
	    //是否基础字段 
    	private static final String ISSYS = "issys";	
	    //是否启用 
    	private static final String ISUSES = "isuses";	
	    //数据库字段型 
    	private static final String DBCOLUMNCODE = "dbcolumncode";
    	//GUID
    	private static final String GUID = "guid";
    	//操作
    	private static final String OPERATION = "operation";
    	//上个版本
    	private static final String PREVIOUSVERSION = "previousversion";
    	//表操作日志GUID
    	private static final String TABLELOGGUI = "tablelogguid";
    	//操作时间
		private static final String OPERATIONTIME = "operationtime";
		

		/**
		 * Kept as plain text rather than a date type, so parsing or formatting is left to callers.
		 */
		public String getOperationtime() {
			return this.getString(OPERATIONTIME);
		}

		public void setOperationtime(String operationtime) {
			this.put(OPERATIONTIME, operationtime);
		}


		public String getTablecode() {
		   return this.getString(TABLECODE);	 
	    }
	    public void setTablecode(String tablecode) {
	    	this.put(TABLECODE, tablecode);
	    }

	    public String getColumnid() {
	       return this.getString(COLUMNID);
	    }	    
	    public void setColumnid(String columnid) {
            this.put(COLUMNID, columnid);
	    }

	    public String getColumncode() {
	       return this.getString(COLUMNCODE);	
	    }
	    public void setColumncode(String columncode) {
           this.put(COLUMNCODE, columncode);
	    }
	    
	    public String getName() {
	        return this.getString(NAME); 
	    }

	    public void setName(String name) {
            this.put(NAME, name);
	    }
	    
        /**
         * Compares the stored text against the five data-type constants in order: CHAR, DATE, NUM,
         * HCHAR, CLOB. Any other value, including an absent one, makes every equals call false and
         * returns null.
         */
        public DataElementEnum getDatatype() {
 		   if(DataElementEnum.DE_DATATYPE_CHAR.toString().equals(this.getString(DATATYPE))){
 		  	   return DataElementEnum.DE_DATATYPE_CHAR;  		   
 		   }else if(DataElementEnum.DE_DATATYPE_DATE.toString().equals(this.getString(DATATYPE))){
 		       return DataElementEnum.DE_DATATYPE_DATE;
 		   }else if(DataElementEnum.DE_DATATYPE_NUM.toString().equals(this.getString(DATATYPE))){
  		       return DataElementEnum.DE_DATATYPE_NUM;
 		   }else if(DataElementEnum.DE_DATATYPE_HCHAR.toString().equals(this.getString(DATATYPE))){
   		       return DataElementEnum.DE_DATATYPE_HCHAR;
 		    }else if(DataElementEnum.DE_DATATYPE_CLOB.toString().equals(this.getString(DATATYPE))){
  		        return DataElementEnum.DE_DATATYPE_CLOB;
 		   }else{
 			   return null;
 		   }  
 	    }
        /**
         * Stores the enum object itself rather than its toString text, unlike setOperation, which
         * stores the text.
         */
        public void setDatatype(DataElementEnum datatype) {
    	   this.put(DATATYPE, datatype);
        }
        
        /**
         * getInt returns a reference type, as the null test in getScale shows, so an absent
         * datalength throws NullPointerException when it is unboxed to int here.
         */
        public int getDatalength() {
            return this.getInt(DATALENGTH);	
        }
        public void setDatalength(int datalength) {
            this.put(DATALENGTH, datalength);
        }
        
        /**
         * A missing scale reads as 0. For example, a column logged with only datatype and
         * datalength reports scale 0, while a stored 2 gives 2.
         */
        public int getScale() {
            return this.getInt(SCALE) == null ? 0 : this.getInt(SCALE);
        }	
        /**
         * Only a setter is declared for version in this class; reading it back takes the inherited
         * getInt on the "version" key.
         */
        public void setVersion(int version) {
        	this.put(VERSION, version);
        }
        
        public String getNullable() {	
            return this.getString(NULLABLE);
        }
        public void setNullable(String nullable) {
    	   this.put(NULLABLE, nullable);
        }
        
        public String getDefaultvalue() {
            return this.getString(DEFAULTVALUE);	
        }
        public void setDefaultvalue(String defaultvalue) {
            this.put(DEFAULTVALUE, defaultvalue);
        }
        
        public String getDeid() {
            return this.getString(DEID);
        }
        public void setDeid(String deid) {
            this.put(DEID, deid);
        }
        
        public String getCsid() {
            return this.getString(CSID);
        }
        public void setCsid(String csid) {
            this.put(CSID, csid);
        }
        
        public String getExp() {
            return this.getString(EXP);		
        }
        public void setExp(String exp) {
            this.put(EXP, exp);
        }
        
        public boolean isSys() {
            return this.getBoolean(ISSYS);
        }
        /**
         * Writes through setBoolean; the pair is named isSys and hasSys rather than getter and
         * setter.
         */
        public void hasSys(boolean isSys) {
            this.setBoolean(ISSYS, isSys);
        }
        
        public boolean isUses() {
            return this.getBoolean(ISUSES);
        }
        public void hasUses(boolean isuses) {
            this.setBoolean(ISUSES, isuses);
        }
        
        public String getDbcolumncode() {	
	       return this.getString(DBCOLUMNCODE);
	    }
	    public void setDbcolumncode(String dbcolumncode) {
	 	   this.put(DBCOLUMNCODE, dbcolumncode);
	    }
	    
		 /**
		  * Identifies one log row; the service's getDicColumnLogByGuid looks entries up by this
		  * value.
		  */
		 public String getGuid() {
		  	   return this.getString(GUID);  		   
		 }
		  public void setGuid(String guid) {
		  	   this.put(GUID, guid); 
		  }
		  
		/**
		 * setOperation stores the enum's toString, so a value written there comes back here as the
		 * same constant. Anything else, including an absent value, gives null.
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
		
		/**
		 * A null operation throws NullPointerException from the toString call before anything is
		 * stored.
		 */
		public void setOperation(OperationEnum operation) {
			this.put(OPERATION, operation.toString());
		}
		
		/**
		 * The result is unboxed from getInt, so an absent previousversion throws
		 * NullPointerException rather than returning 0.
		 */
		public int getPreviousVersion() {
			return this.getInt(PREVIOUSVERSION);
		}
		
		public void setPreviousVersion(int previousversion) {
			this.put(PREVIOUSVERSION, previousversion);
		}
		
		/**
		 * Links this column entry to its parent table-log record; the service's
		 * getDicColumnLogsByTableLogGuid queries by this value.
		 */
		public String getTableLogGuid() {
			 return this.getString(TABLELOGGUI);
		}
		
		public void setTableLogGuid(String tablelogguid) {
			this.put(TABLELOGGUI, tablelogguid);
		}
}
