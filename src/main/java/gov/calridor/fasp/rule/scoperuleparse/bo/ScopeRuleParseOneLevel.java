/*
 * Builds one SQL condition string for a single scope rule item, to be placed in a WHERE clause
 * over a table referenced by an alias. getOneLevelSql looks up the item's element in the
 * dictionary metadata, resolves which column of the queried table holds that element, and then
 * picks a fragment builder by the item's match type id. Most fragments are plain column
 * comparisons; others are EXISTS or NOT EXISTS subqueries, where getStartSql opens two parentheses
 * that the builder closes with "))". The metadata, user service and element checker are injected
 * through setters and must be set before SQL is built.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ScopeRuleParseOneLevel {
    /**
     * Dictionary lookups for elements, their source tables, key and code columns, and element view
     * SQL; every branch of getOneLevelSql reads from it.
     */
    private MetaDataFactoryForDIC metaData;

    
    /**
     * Used only by the organisation match type, when a non-zero user id is passed in.
     */
    private IUserBPO userbpo;
    /**
     * Used only by match type 44 when the queried table is the element's own table.
     */
    private ElementCheck elementCheck;


    
    public void setUserbpo(IUserBPO userbpo) {
        this.userbpo = userbpo;
    }

    public void setMetaData(MetaDataFactoryForDIC metaData) {
        this.metaData = metaData;
    }
    
    /**
     * Returns the condition text for one item. Match type 1 and the fallback branch give a bare
     * comparison; 3 and 5 give EXISTS subqueries; 30 compares with the user's organisation; 40
     * gives BETWEEN; 44 compares with another element. If the element has no source table, a bare
     * comparison is built instead.
     */
    public String getOneLevelSql(RuScopeItemDTO ruScopeItemDTO,String tableAlias,String tableCode,int userid,Object businessObj) throws AppException{
        boolean hasSource = false;
       

        String elementCode=ruScopeItemDTO.getElementcode().toUpperCase();
        
        ElementDTO elementDTO=metaData.findElementByCode(elementCode);
        
        // An element counts as having a source when the dictionary gives it a table code; only
        // then is a key column and data type looked up.
        if(elementDTO.getTablecode()!=null){
            
            hasSource=true;
        }
        StringBuffer sqlBuffer = new StringBuffer();
        // Concatenating with "" turns a null alias into the text "null" rather than a null
        // reference.
        String tablename = tableAlias + "";
        String columnCode = null;
        String sDataType = null;
        String startSql=getStartSql(ruScopeItemDTO.getIsinclude());
        String elementTable=null;
        if (hasSource) {
        	ElementColumnInfoDTO elementInfo=metaData.getElementTableInfo(elementCode);
        	elementTable=elementInfo.getTablecode();
        	// When the rule queries the element's own table, its key column is compared; otherwise
        	// the column of the queried table that takes values from this element is used.
        	if(elementTable.equalsIgnoreCase(tableCode)){
        	    columnCode=elementInfo.getKeycolumn();//获取来源的列
        	}else{
         		columnCode = metaData.findColumnBySourceElement(tableCode,elementCode);//事实表和维度传表
        	}
            ColumnDTO column = metaData.findColumnByColumn(tableCode,columnCode);
            
            // The column's data type decides quoting later: "S" values are quoted and escaped, any
            // other type is inserted as written.
            sDataType = column.getDatatype();
            if (ruScopeItemDTO.getMatchtypeid() == 1) {
                return sqlBuffer.append(getScope_Bigger_EqualSql(ruScopeItemDTO, tablename, columnCode)).toString();
            } 
            
            else if(ruScopeItemDTO.getMatchtypeid() == 44){
                StringBuffer s = getElementEqualsSql(ruScopeItemDTO,tableCode, tablename, columnCode,businessObj,elementTable);
                return sqlBuffer.append(s).toString();
            }else if (ruScopeItemDTO.getMatchtypeid() == 3) {// Choise数据项检查值
                sqlBuffer.append(startSql);
                return sqlBuffer.append(getMultiChoiseSql(ruScopeItemDTO, tablename, columnCode)).toString();
            } else if (ruScopeItemDTO.getMatchtypeid() == 5) { // All数据项检查值
                ElementDTO element=metaData.findElementByCode(ruScopeItemDTO.getElementcode());
                // Element type 2, or an exclusion rule, gets an EXISTS or NOT EXISTS join against
                // the element view; otherwise the item returns "1=1", which every row satisfies.
                if(element.getElementtype()==2||ruScopeItemDTO.getIsinclude()==0){

                    sqlBuffer.append(startSql);
                    return sqlBuffer.append(getMultiAllSql(ruScopeItemDTO, tablename, columnCode)).toString();
                }
                return "1=1";
            }else if (ruScopeItemDTO.getMatchtypeid() == 30) {// 所属机构
                
                // 验证当前登录用户对应用户有没机构类型和机构信息
                UserDTO user = null;
                // A user id of 0 means the rule applies to the user of the current session.
                if (userid != 0) {
                    user = userbpo.find(userid);
                }else {
                	user = SecureUtil.getCurrentUser();
                }

                // An organisation condition cannot be built without an organisation type and a
                // non-zero organisation id, so the call fails instead.
                if (user.getOrgantype() == null || user.getOrganid() == null || user.getOrganid().intValue() == 0) {
                    throw new AppException("90101");
                }
                
                // Base value "1" matches the user's own organisation directly; for example alias
                // t, column ORGID and organisation 25 give "(t.ORGID=25)", or "<>" when excluding.
                if (ruScopeItemDTO.getBasevalue().equals("1")) {//本机构
                    
                    sqlBuffer.append("(").append(tablename).append(".").append(columnCode);
                    if (ruScopeItemDTO.getIsinclude() == 1) {
                        sqlBuffer.append("=");
                    } else {
                        sqlBuffer.append("<>");
                    }
                    
                    sqlBuffer.append(user.getOrganid()).append(")");
                    
                    return sqlBuffer.toString();
                } else {
                	// 获得机构数据项的代码和主键
                    ElementColumnInfoDTO tableInfo = metaData.getElementTableInfo(elementCode);
                    String elementTablePKName = tableInfo.getKeycolumn();
                    String elementViewSql=metaData.getElementViewSubSetSQL(elementCode);//带出子机构
                    sqlBuffer.append(startSql);
                    
                    sqlBuffer.append(" ( ");
                    sqlBuffer.append(elementViewSql);
                    sqlBuffer.append(" )  ");
                    sqlBuffer.append(" where ");
                    sqlBuffer.append(tablename);
                    sqlBuffer.append(".");
                    sqlBuffer.append(columnCode);
                    sqlBuffer.append("=");
                    sqlBuffer.append(elementTablePKName);
                    sqlBuffer.append(" AND   ");

                    // Fetches the element row whose key equals the user's organisation id, to get
                    // that organisation's code for prefix matching.
                    List list = metaData.findElementCodeByElement(elementCode, elementTablePKName + "=" + user.getOrganid());
                    String elementValue = "";
                    if (list != null && list.size() > 0) {
                        Map map = (Map) list.get(0);
                        // Row maps are keyed by lower-case column names, so the code column name
                        // is lowered before reading.
                        elementValue = (String) map.get(tableInfo.getCodecolumn().toLowerCase());
                    } else {
                        throw new AppException("数据项：" + elementCode + "中没有ID为" + user.getOrganid() + "的记录!");
                    }

                    // Base value "2" keeps rows whose code starts with the user's code, for
                    // example code 01 matches 01, 0101 and 0102.
                    if (ruScopeItemDTO.getBasevalue().equals("2")) {//包含下级机构

                        sqlBuffer.append(tableInfo.getCodecolumn());
                        sqlBuffer.append(" Like '");
                        sqlBuffer.append(escapeLiteral(elementValue));
                        sqlBuffer.append("%'");
                        
                    }
                    // Base value "3" reverses the test: rows whose code is a prefix of the user's
                    // code, so code 0101 matches 01 and 0101.
                    if (ruScopeItemDTO.getBasevalue().equals("3")) {//上级机构
                        
                        sqlBuffer.append("'").append(escapeLiteral(elementValue));
                        sqlBuffer.append( "' Like ");
                        sqlBuffer.append(tableInfo.getCodecolumn());
                        sqlBuffer.append("||'%'");
                    }
                    // Closes the "(EXISTS(" opened by startSql.
                    sqlBuffer.append("))");
                    return sqlBuffer.toString();
                }
                
            } else if (ruScopeItemDTO.getMatchtypeid() == 40) {// between AND
                sqlBuffer.append("(").append(tablename).append(".").append(columnCode).append(" BETWEEN ");
                return sqlBuffer.append(getBetweenSql(ruScopeItemDTO, sDataType)).append(")").toString();
            } else { //相当于 Like 或 = 的情况 
                // The operator is trimmed and padded with single spaces, so an operator stored
                // with stray spaces still yields "col = value".
                String operator = " " + ruScopeItemDTO.getSQLOperator().trim() + " ";
                sqlBuffer.append("(").append(tablename).append(".").append(columnCode).append(operator);
                return sqlBuffer.append(getMatchLikeSql(ruScopeItemDTO, sDataType)).append(")").toString();
            }  
        } else {//只取表 列名
             columnCode = metaData.findColumnBySourceElement(tableCode,elementCode);
            return getNotHasSourceSql(ruScopeItemDTO, tablename, columnCode).toString();
        }
        
    }
    
  
    /**
     * Only an include flag of exactly 1 gives EXISTS; any other value gives NOT EXISTS.
     */
    private String getStartSql(int isInclude) {
        String startSql;
        if (isInclude == 1) {
            startSql = " (EXISTS(Select * from ";
        } else {
            startSql = " (NOT EXISTS(Select * from ";
        }
        return startSql;
    }

    /**
     * Doubles each single quote so the value stays one SQL string literal, for example O'Neil
     * becomes O''Neil; null is passed through unchanged.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

   

    /**
     * Types 41, 42 and 43 always quote the value and add % at the end, at both ends, or at the
     * start respectively; other types quote only for data type "S".
     */
    private StringBuffer getMatchLikeSql(RuScopeItemDTO ruScopeItemDTO, String sDataType) {
        StringBuffer sqlBuffer = new StringBuffer();
        if (ruScopeItemDTO.getMatchtypeid() ==41) {//Like%
            sqlBuffer.append("'");
            sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
            sqlBuffer.append("%'");
        }
        else if(ruScopeItemDTO.getMatchtypeid() ==43){//Like   %
            sqlBuffer.append("'%");
            sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
            sqlBuffer.append("'");
        }
        else if(ruScopeItemDTO.getMatchtypeid() ==42){//Like   %  % 
            sqlBuffer.append("'%");
            sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
            sqlBuffer.append("%'");
        }else if (sDataType.equals("S")) {
            sqlBuffer.append("'");
            sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
            sqlBuffer.append("'");
        } else {
            sqlBuffer.append(ruScopeItemDTO.getBasevalue());
        }
        return sqlBuffer;
    }

    private StringBuffer getBetweenSql(RuScopeItemDTO ruScopeItemDTO, String dataType) {
        StringBuffer sqlBuffer = new StringBuffer();
        // The base value holds both bounds separated by "*", for example "10*20" gives "10 AND 20"
        // and, for type "S", "'10' AND '20'"; a value without "*" has no second element and
        // indexing it throws.
        String[] baseValues = ruScopeItemDTO.getBasevalue().split("\\*");
        if (dataType.equals("S")) {
            sqlBuffer.append("'");
            
        }
        sqlBuffer.append(dataType.equals("S") ? escapeLiteral(baseValues[0]) : baseValues[0]);
        if (dataType.equals("S")) {
            sqlBuffer.append("'");
            
        }
        sqlBuffer.append(" AND ");
        if (dataType.equals("S")) {
            sqlBuffer.append("'");
            
        }
        sqlBuffer.append(dataType.equals("S") ? escapeLiteral(baseValues[1]) : baseValues[1]);
        if (dataType.equals("S")) {
            sqlBuffer.append("'");
            
        }
        return sqlBuffer;
    }

    /**
     * Builds the part after the opening "EXISTS(Select * from": the element view as a derived
     * table, joined to the queried column on the element's key column.
     */
    private StringBuffer getMultiAllSql(RuScopeItemDTO ruScopeItemDTO,  String tablename,
			String columnCode) throws AppException {
		
		String elementViewSql=null;
		elementViewSql=metaData.getElementViewSubSetSQL(ruScopeItemDTO.getElementcode().toUpperCase());
		ElementColumnInfoDTO tableInfo = metaData.getElementTableInfo(ruScopeItemDTO.getElementcode().toUpperCase());
        String elementTablePKName = tableInfo.getKeycolumn();
        StringBuffer sqlBuffer = new StringBuffer();
       
		sqlBuffer.append(" ( ");
		sqlBuffer.append(elementViewSql);
		sqlBuffer.append(" ) ");
		sqlBuffer.append(" where ");
		sqlBuffer.append(tablename);
		sqlBuffer.append(".");
		sqlBuffer.append(columnCode);
		sqlBuffer.append("=");
		sqlBuffer.append(elementTablePKName);
		sqlBuffer.append("))");
        return sqlBuffer;
	}

	/**
	 * Matches the column against the stored values in T_RuBaseValue rows whose Scopeitemid is this
	 * item's id, so a multi-choice list is held in rows rather than in the base value.
	 */
	private StringBuffer getMultiChoiseSql(RuScopeItemDTO ruScopeItemDTO, String tablename, String columnCode) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" T_RuBaseValue where ");
        sqlBuffer.append(tablename);
        sqlBuffer.append(".");
        sqlBuffer.append(columnCode);
        sqlBuffer.append("=");
        sqlBuffer.append(" T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=");
        sqlBuffer.append(ruScopeItemDTO.getScopeitemid());
        sqlBuffer.append("))");
        return sqlBuffer;
    }

    /**
     * Here the base value is the code of a second element. On the element's own table the compared
     * value comes from the business data object; on any other table the column sourced from the
     * second element is compared, giving a column-to-column test.
     */
    private StringBuffer getElementEqualsSql(RuScopeItemDTO ruScopeItemDTO,String queryTable, String tablename, String columnCode,Object businessObj,String elementTable) throws AppException {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("((");
        sqlBuffer.append(tablename);
        sqlBuffer.append(".");
        sqlBuffer.append(columnCode);
        if (ruScopeItemDTO.getIsinclude() == 1) {
            sqlBuffer.append("=");
        } else {
            sqlBuffer.append("<>");
        }
        
        String compareElementCode = ruScopeItemDTO.getBasevalue();//Base value is compare element code

        if(queryTable.equalsIgnoreCase(elementTable)){//获取实际的值
            // businessObj must be a HashMapDataContext here, or the cast throws
            // ClassCastException.
            HashMapDataContext data=(HashMapDataContext)businessObj;
            String value = this.elementCheck.getLastLevel(data, compareElementCode);
            sqlBuffer.append(value);    
        }else{
            String column2 = metaData.findColumnBySourceElement(queryTable,compareElementCode);
            sqlBuffer.append(column2);
        }
        sqlBuffer.append("))");
        return sqlBuffer;
    }

    

    /**
     * The operator and base value are appended with no spaces and no quoting, so the base value
     * must already be valid SQL for the column, for example "(t.AMT>=100)".
     */
    private StringBuffer getScope_Bigger_EqualSql(RuScopeItemDTO ruScopeItemDTO, String tablename, String sColumnCode) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("(");
        sqlBuffer.append(tablename);
        sqlBuffer.append(".");
        sqlBuffer.append(sColumnCode);
        sqlBuffer.append(ruScopeItemDTO.getSQLOperator());
        sqlBuffer.append(ruScopeItemDTO.getBasevalue());
        sqlBuffer.append(")");
        return sqlBuffer;
    }


    
    /**
     * Not HasSource
     * 
     * @param ruScopeItemDTO
     * @return
     */
    private StringBuffer getNotHasSourceSql(RuScopeItemDTO ruScopeItemDTO, String tablename, String columnCode) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("(");
        sqlBuffer.append(tablename);
        sqlBuffer.append(".");
        sqlBuffer.append(columnCode);
        sqlBuffer.append(ruScopeItemDTO.getSQLOperator());
        // For a MONTH column, base value "1" means the current month and any other value the next
        // month; Calendar.MONTH is zero-based, so in December (11) the current month is 12 and the
        // next is (12 % 12) + 1 = 1.
        if (columnCode.equals("MONTH")) {
        	Calendar calendar = Calendar.getInstance();
        	if (ruScopeItemDTO.getBasevalue().equals("1")) {
        		sqlBuffer.append(calendar.get(Calendar.MONTH) + 1);
        	}else {
        		sqlBuffer.append((calendar.get(Calendar.MONTH) + 1) % 12 + 1);
			}
        	
		}else {
			sqlBuffer.append(ruScopeItemDTO.getBasevalue());
		}
        sqlBuffer.append(")");
        return sqlBuffer;
    }

	public ElementCheck getElementCheck() {
		return elementCheck;
	}

	/**
	 * Must be set before getOneLevelSql handles a type 44 item on the element's own table.
	 */
	public void setElementCheck(ElementCheck elementCheck) {
		this.elementCheck = elementCheck;
	}

    
    
    
}
