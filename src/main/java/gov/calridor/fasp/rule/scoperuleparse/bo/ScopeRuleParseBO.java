/*
 * Builds SQL condition fragments for scope rule items and writes Java action text for scope rule
 * main records. The metadata factory, user service and element check are injected through setters
 * and handed to a new one-level or multi-level parser on each createSQLByScopeItem call.
 * getSQLCell resolves a comma-separated element path with getLastElement, then returns the SQL
 * text and the next table code in a map. parseScopeRule and parseAction turn a rule type into
 * statements on a fact object. parseScopeRule saves the result through the DAO, while
 * parseContextScopeRuleDynamicEx only sets it on the DTO.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.fasp.rule.scoperuleparse.item.AbstractCell;
import gov.calridor.fasp.rule.scoperuleparse.item.ElementCell;
import gov.calridor.fasp.rule.scoperuleparse.item.NumberCell;
import gov.calridor.fasp.rule.scoperuleparse.item.StringCell;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScopeRuleParseBO {
	/**
	 * Dictionary metadata source for element tables, columns and subset view SQL. It is read here
	 * and shared with every parser created in createSQLByScopeItem.
	 */
	private MetaDataFactoryForDIC metaData;
	/**
	 * Read only by parseScopeRule, which saves the main record with the generated action.
	 */
	private IScopeRuleCfgDAO scopeRuleCfgDAO;
	/**
	 * Looks up a user by id when getSQLCell receives a nonzero user id, and is also handed to each
	 * parser.
	 */
	private IUserBPO userbpo;
	/**
	 * Not read by the SQL or action builders here; it is passed to each parser and exposed through
	 * the getter.
	 */
	private ElementCheck elementCheck;

	public MetaDataFactoryForDIC getMetaData() {
		return metaData;
	}

	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}

	/**
	 * Leaves every collaborator null, so the setters must be called before any method that reads
	 * them.
	 */
	public ScopeRuleParseBO() {
	}

	public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
		this.scopeRuleCfgDAO = scopeRuleCfgDAO;
	}
	
	/**
	 * A fresh parser is built for each item, so no state carries over between calls. The business
	 * object reaches the multi-level parser through a setter but the one-level parser as an
	 * argument. The parser's SQL is returned unchanged.
	 */
	public String createSQLByScopeItem(RuScopeItemDTO ruScopeItemDTO,String tableAlias,String tableCode,int userid,Object obj) throws AppException
	{
		StringBuffer sb =new StringBuffer();

		String sElementcode = ruScopeItemDTO.getElementcode().toUpperCase(); 

		// The item's own multi-level flag alone picks the parser. Alias, table code and user id
		// are forwarded as given.
		if(ruScopeItemDTO.isMultiLevel())
		{
			ScopeRuleParseMultiLevel multiLevel = new ScopeRuleParseMultiLevel();
			multiLevel.setMetaData(metaData);
			multiLevel.setUserbpo(userbpo);
			multiLevel.setBusinessObject(obj);
			multiLevel.setElementCheck(elementCheck);
			String sSQL=multiLevel.getMultiLevelSql(ruScopeItemDTO,tableAlias,tableCode,userid);
			sb.append(sSQL);
		}else
		{
			ScopeRuleParseOneLevel oneLevel= new ScopeRuleParseOneLevel();
			oneLevel.setMetaData(metaData);
			oneLevel.setUserbpo(userbpo);
			oneLevel.setElementCheck(elementCheck);
			String sSQL=oneLevel.getOneLevelSql(ruScopeItemDTO,tableAlias,tableCode,userid,obj);
			sb.append(sSQL);
		}

		return	sb.toString();
	}

	/**
	 * Returns a map whose "retsql" is a StringBuffer, plus "tablecode" whenever an element table
	 * was resolved. tableseq is the nesting depth and isLastLevel selects the match-type handling.
	 * The method returns null when a type 30 rule cannot find the user's unit row.
	 */
	private HashMap getSQLCell(RuScopeItemDTO ruScopeItemDTO,String elementcode,boolean hasSource,
			String tablealias,String tablecode,String columnCode,int tableseq,int iUserid,boolean isLastLevel) throws AppException
	{

		StringBuffer sqlBuffer = new StringBuffer();
		HashMap hmResult = new HashMap();
		String elementViewSql	= null;
		String elementTablePKName			= null;
		String elementTableCodeName			= null;
		ElementColumnInfoDTO tableInfo=null;

		String tablename =String.valueOf(tablealias);

		//科目编码的最后一次出现的元素
		List elementAndColumn = getLastElement(ruScopeItemDTO.getElementcode());
		ElementDTO lastElement = (ElementDTO)elementAndColumn.get(0);
		ColumnDTO column = (ColumnDTO)elementAndColumn.get(1);

		//对科目编码的特殊处理：比较元素字段与基础值对应的字段是否相同
		if(ruScopeItemDTO.getMatchtypeid()==44)
		{
			// Compares two columns of tablecode, one found from the element code and one from the
			// base value. For example, alias G with isinclude 1 yields ((G.<element column>=<base
			// value column>. It returns at once without the EXISTS logic.
			sqlBuffer.append("((");
			sqlBuffer.append(tablename).append(".");
			sqlBuffer.append(metaData.findColumnBySourceElement(tablecode,ruScopeItemDTO.getElementcode()));

			if(ruScopeItemDTO.getIsinclude()==1)//包含取相同
			{
				sqlBuffer.append("=");
			}
			else
			{//不包含取不相同
				sqlBuffer.append("<>");
			}
			sqlBuffer.append(metaData.findColumnBySourceElement(tablecode,ruScopeItemDTO.getBasevalue()));

			hmResult.put("tablecode",tablecode);

			hmResult.put("retsql",sqlBuffer);
			return hmResult;
		}


		// A multi-element path takes the type of its last column. A single element uses the
		// element's own type, which later decides whether literals are quoted.
		String sDataType;
		if(column != null)
			sDataType = column.getDatatype();
		else
			sDataType = lastElement.getDatatype();

		if(tableseq>0) tablename += String.valueOf(tableseq-1);

		// At level 0, when the element's table is tablecode itself, the join uses the primary key
		// column. Otherwise the column of tablecode sourced from this element is used. tablecode
		// is then replaced by the element's table, so the returned "tablecode" is the table for
		// the next level.
		if(hasSource)
		{
			elementViewSql		= metaData.getElementViewSubSetSQL(elementcode);
			tableInfo=metaData.getElementTableInfo(elementcode);
			elementTablePKName	= tableInfo.getKeycolumn();
			elementTableCodeName= tableInfo.getCodecolumn();
			String elementTableName = metaData.getElementTableName(elementcode);

			if(elementTableName.equalsIgnoreCase(tablecode))
			{
				if(tableseq==0)
				{
					columnCode =elementTablePKName;
				}
			}
			else
			{
				columnCode=metaData.findColumnBySourceElement(tablecode,elementcode);
			}
			tablecode=metaData.getElementTableName(elementcode);

			hmResult.put("tablecode",tablecode);

		}else if( (elementcode!= null) && (tablecode!=null) )
		{
			//从元素子集表获取取值范围SQL
			hasSource=true;
			// With no source flag but both codes present, the item is still treated as sourced.
			// Here the code column is taken from the super column rather than the code column.
			elementViewSql			= metaData.getElementViewSubSetSQL(elementcode);
			tableInfo 			= metaData.getElementTableInfo(elementcode);
			elementTablePKName			= tableInfo.getKeycolumn();
			elementTableCodeName		= tableInfo.getSupercolumn();

			tablecode=metaData.getElementTableName(elementcode);

			hmResult.put("tablecode",tablecode);
		}

		if( hasSource)
		{
			// Only the type 3 branch uses this id, to pick this item's rows in T_RuBaseValue.
			int Scopeitemid = ruScopeItemDTO.getScopeitemid();

			// The negated form is used only at the outermost level with isinclude 0. Deeper levels
			// always use EXISTS, so an exclusion is applied once at the top.
			String start1 = "(EXISTS(Select * from";
			if(tableseq==0 && ruScopeItemDTO.getIsinclude()==0  ) //定义范围不包括
			{
				start1 = "(NOT EXISTS(Select * from";
			}

			if(!isLastLevel)  //不是最后一级
			{
				// Opens a subquery over the subset view, aliased tablealias plus tableseq, and
				// joins the outer column to the view's key. No closing parentheses are added here.
				sqlBuffer.append(start1);
				sqlBuffer.append(" (");
				sqlBuffer.append(elementViewSql);
				sqlBuffer.append(") ").append(tablealias).append(tableseq);

				sqlBuffer.append(" where ");
				sqlBuffer.append(tablename);
				sqlBuffer.append(".");
				sqlBuffer.append(columnCode);
				sqlBuffer.append("=");
				sqlBuffer.append(elementTablePKName);

			}else		//是最后一级，特殊处理所属、引用、取交集的情况
			{
				if(ruScopeItemDTO.getMatchtypeid()==3)	//引用 3
				{
					// Matches against stored base values. With scope item id 12 the text ends "=
					// T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=12".
					sqlBuffer.append(start1);
					sqlBuffer.append(" T_RuBaseValue where ");
					sqlBuffer.append(tablename);
					sqlBuffer.append(".");
					sqlBuffer.append(columnCode);
					sqlBuffer.append("=");
					sqlBuffer.append(" T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=");
					sqlBuffer.append(Scopeitemid);
				}else if(ruScopeItemDTO.getMatchtypeid()==5)			//取交集,
				{
					// Unlike the other levels, this subquery over the subset view gets no alias,
					// and the join compares the outer column with the view's key.
					sqlBuffer.append(start1);
					sqlBuffer.append(" ");
					sqlBuffer.append("(");
					sqlBuffer.append(elementViewSql);
					sqlBuffer.append(")");
					sqlBuffer.append(" ");
					sqlBuffer.append("where");
					sqlBuffer.append(" ");
					sqlBuffer.append(tablename);
					sqlBuffer.append(".");
					sqlBuffer.append(columnCode);
					sqlBuffer.append("=");
					sqlBuffer.append(elementTablePKName);
					sqlBuffer.append(" ");
					sqlBuffer.append("OR");
					sqlBuffer.append(" ");
					sqlBuffer.append("1=1");

				}else if(ruScopeItemDTO.getMatchtypeid()==30)
				{
					UserDTO user = null;
					if(iUserid != 0)  //如果参数中修改了用户id，则取参数中的用户id而不是从系统中取得
					{
						user = userbpo.find(iUserid);
					}else
					{
						user = SecureUtil.getCurrentUser();
					}

					// Continues only when the user has an organ type and a nonzero organ id, and
					// the organ's element table is the subset's table. Otherwise nothing is
					// appended and "retsql" comes back empty.
					if(user.getOrgantype()!=null && user.getOrganid()!=null && user.getOrganid().intValue() !=0 )
					{
						ElementColumnInfoDTO organtableInfo=metaData.getElementTableInfo(user.getOrgantype());
						if(organtableInfo.getTablecode().equalsIgnoreCase(tableInfo.getTablecode()))
						{
							if(ruScopeItemDTO.getBasevalue().equals("1"))	//仅录入本级
							{
								// Compares the column straight to the user's organ id. The
								// not-equal form appears only at level 0 with isinclude 0, so
								// higher levels always test equality. The map is returned early
								// without a "tablecode" entry.
								sqlBuffer.append("(").append(tablename).append(".").append(columnCode);
								if(ruScopeItemDTO.getIsinclude()==1 || tableseq>0 )  //当包含判断或是在高层级
								{
									sqlBuffer.append("=");
								}else
								{
									sqlBuffer.append("<>");
								}
								sqlBuffer.append(user.getOrganid()).append(")");

								hmResult.put("retsql",sqlBuffer);
								return hmResult;
							}
							else	//直接在当前级别判断
							{
								// Restricts to subset rows joined on the key, then adds a
								// code-prefix test against the user's unit code.
								sqlBuffer.append(start1);
								sqlBuffer.append(" (");
								sqlBuffer.append(elementViewSql);
								sqlBuffer.append(") ");
								sqlBuffer.append("where ");
								sqlBuffer.append(tablename);
								sqlBuffer.append(".");
								sqlBuffer.append(columnCode);
								sqlBuffer.append("=");
								sqlBuffer.append(elementTablePKName);
								sqlBuffer.append(" AND   ");

								//从元素表中查找当前用户所属单位的编码
								List list = metaData.findElementCodeByElement(elementcode,elementTablePKName+"="+user.getOrganid());
								String elementValue ="";
								if(list!=null && list.size()>0)
								{
									HashMap map = (HashMap)list.get(0);
									// The map is read with the lowercase code column name, so a
									// row keyed differently gives a null code.
									elementValue = (String)map.get(elementTableCodeName.toLowerCase());
								}else
								{
									return null;
								}

								if(ruScopeItemDTO.getBasevalue().equals("2"))	//可录入该级及下级
								{
									// Keeps rows whose code starts with the user's unit code. For
									// example, user code 1001 matches 1001 and 100101.
									sqlBuffer.append(elementTableCodeName);
									sqlBuffer.append(" Like '");
									sqlBuffer.append(escapeLiteral(elementValue));
									sqlBuffer.append("%'");
								}

								if(ruScopeItemDTO.getBasevalue().equals("3"))	//可录入该级及上级
								{
									// Keeps rows whose code is a prefix of the user's unit code,
									// using SQL || concatenation. For example, user code 1001
									// matches 10 and 1001.
									sqlBuffer.append("'").append(escapeLiteral(elementValue));
									sqlBuffer.append("' Like ");
									sqlBuffer.append(elementTableCodeName);
									sqlBuffer.append("||'%'");
								}

								sqlBuffer.append("))");
							}
						}
					}

				}
			}
		}
		//没有使用子集或表的字段，直接进行比较,可以是数字或字符串
		else
		{
			// With no subset table, the column is compared directly using the operator the DTO
			// supplies, followed by a literal built by match type.
			sqlBuffer.append("(");
			sqlBuffer.append(tablename);
			sqlBuffer.append(".");
			sqlBuffer.append(columnCode);

			sqlBuffer.append(ruScopeItemDTO.getSQLOperator());

			if(ruScopeItemDTO.getMatchtypeid()==40)
			{//特殊处理，将：1*100转成1 And 100
				// The split pattern escapes '*' because split takes a regex. The data type is read
				// from the column only at the last level; elsewhere it stays empty and both bounds
				// go in unquoted. For "S", "a*b" becomes 'a' AND 'b'.
				String[] baseValues = ruScopeItemDTO.getBasevalue().split("\\*");
				String dataType ="";

				if(isLastLevel)
				{
					dataType = column.getDatatype();
				}

				if(dataType.equals("S"))
					sqlBuffer.append("'");

				sqlBuffer.append(dataType.equals("S") ? escapeLiteral(baseValues[0]) : baseValues[0]);
				if(dataType.equals("S"))
					sqlBuffer.append("'");

				sqlBuffer.append(" AND ");

				if(dataType.equals("S"))
					sqlBuffer.append("'");
				sqlBuffer.append(dataType.equals("S") ? escapeLiteral(baseValues[1]) : baseValues[1]);
				if(dataType.equals("S"))
					sqlBuffer.append("'");

			}else if(ruScopeItemDTO.getMatchtypeid()==41)//左like
			{
				// Types 41, 43 and 42 always quote and escape, whatever the data type. Base value
				// ab gives 'ab%', '%ab' and '%ab%' in turn.
				sqlBuffer.append("'");
				sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
				sqlBuffer.append("%'");

			}else if(ruScopeItemDTO.getMatchtypeid()==43)//右like
			{
				sqlBuffer.append("'%");
				sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
				sqlBuffer.append("'");

			}else if(ruScopeItemDTO.getMatchtypeid()==42)//like
			{
				sqlBuffer.append("'%");
				sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
				sqlBuffer.append("%'");

			}else if(sDataType.equals("S"))
			{
				// Other string items are quoted and escaped. Non-string values are appended as raw
				// text.
				sqlBuffer.append("'");
				sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
				sqlBuffer.append("'");
			}else
			{
				sqlBuffer.append(ruScopeItemDTO.getBasevalue());
			}
			sqlBuffer.append(")");

		}

		hmResult.put("retsql",sqlBuffer);
		return hmResult;
	}

	/**
	 * Doubles every single quote so a value stays inside one SQL literal, so O'Neil becomes
	 * O''Neil. Null is returned unchanged. LIKE wildcards such as % and _ are not escaped.
	 */
	private static String escapeLiteral(String value)
	{
		return value == null ? null : value.replaceAll("'", "''");
	}

	
	/**
	 * 根据规则类型生成范围规则的动作并保存
	 * @throws AppException
	 */
	public void parseScopeRule(int ruletypeid,RuScopeMainDTO ruScopeMainDTO,String elementName,int result) throws AppException{
		// A blank table code defaults to T_GLRECORD and any other is uppercased. The value is
		// written back so the saved record carries it.
		String tablecode = ruScopeMainDTO.getTablecode();
		if((tablecode==null)||(tablecode.equals("")))
			tablecode = "T_GLRECORD";
		else
			tablecode=tablecode.toUpperCase();
		ruScopeMainDTO.setTablecode(tablecode);
		String javaConsequence="";
		String setJavaProperty = null;
		String getJavaProperty =null;
		ruScopeMainDTO.getScopesubruleset();
		StringBuffer conseq = new StringBuffer();

		// Types 3 and 6 set the property only while it reads 0, and types 4 and 5 while it is >=
		// 0. For type 3 with name Acct the text is if(<get acct>==0){<set
		// acct>fact.setFieldName("acct");}fact.setBooleanValue(true);. Type 2 and unlisted types
		// get only the true statement.
		if(ruletypeid==2)//检查范围
		{
			javaConsequence = "fact.setBooleanValue(true);";
		}
		else if(ruletypeid==3)//设置科目合法性
		{
			if(elementName==null&&result==0) 
				conseq.append("fact.setBooleanValue(true);");
			else
			{
				// The property read and write statements come as text from BeanUtil and are
				// spliced into the action unchanged.
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);				
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());
				conseq.append("if(").append(getJavaProperty).append("==0").append(")");
				conseq.append("{");
				conseq.append(setJavaProperty);
				conseq.append("fact.setFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}
		else if(ruletypeid==4)//设置日志表
		{
			if(elementName==null&&result==0) 
				conseq.append("fact.setBooleanValue(true);");
			else
			{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());
				conseq.append("if(").append(getJavaProperty).append(">=0").append(")");
				conseq.append("{");				
				conseq.append(setJavaProperty);
				conseq.append("fact.setFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}
		else if(ruletypeid==5)//设置组id
		{
			if(elementName==null&&result==0) 
				conseq.append("fact.setBooleanValue(true);");
			else
			{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());
				conseq.append("if(").append(getJavaProperty).append(">=0").append(")");
				conseq.append("{");				
				conseq.append(setJavaProperty);
				conseq.append("fact.setFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}
		else if(ruletypeid==6)//设置数字项
		{
			if(elementName==null&&result==0) 
				conseq.append("fact.setBooleanValue(true);");
			else
			{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());
				conseq.append("if(").append(getJavaProperty).append("==0").append(")");
				conseq.append("{");				
				conseq.append(setJavaProperty);
				conseq.append("fact.setFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}
		else
		{
			javaConsequence = "fact.setBooleanValue(true);";
		}
		// The action is stored on the DTO first, because the DAO update saves the whole main
		// record.
		ruScopeMainDTO.setAction(javaConsequence);
		scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);
	}

	/**
	 * 取输入条件表达式的最后一个元素
	 * @param sElementCode
	 * @return 最后一个元素及其对应的字段
	 */
	public  List getLastElement(String sElementCode) throws AppException
	{
		// The first entry is an element code and each later entry is a column in the table of the
		// element before it. Each column's source element becomes the next element. For "A,C1,C2",
		// C1 is looked up in A's table, its source element B gives B's table, and C2 is found
		// there. The list always holds two entries; the element is null when the last column has
		// no source element.
		String elements[]=sElementCode.split(",");
		List list = new ArrayList();

		ElementDTO ele = metaData.findElementByCode(elements[0]);

		if(elements.length==1)	//只有一个元素，直接返回输入的元素
		{
			list.add(ele); list.add(null);
			return list;
		}

		for(int i=1; i< elements.length;i++)
		{
			//找其对应的子集表名
		    String sTableCode=metaData.getElementTableName(ele.getElementcode());
		    ColumnDTO column = metaData.findColumnByColumn(sTableCode,elements[i]);
		    String sourceElemtnt = column.getSourceelement();
		    if(sourceElemtnt!=null)
		    	ele = metaData.findElementByCode(sourceElemtnt);
		    else
		    	ele = null;		    	
		    if(i==elements.length-1)
		    {
		    	list.add(ele); list.add(column);
		    }
		}

		return list;
	}

	/*
	* 根据范围项最后一个元素的类型生成动态判断表达式
	*/
	public String createDynamicJAVACellEx(RuScopeItemDTO ruScopeItemDTO) throws AppException
	{

		String elementCode = ruScopeItemDTO.getElementcode();
		int index = elementCode.indexOf(",");
		if(index >0)
			elementCode= elementCode.substring(0, index);
		
		List elementAndColumn = getLastElement(ruScopeItemDTO.getElementcode());
		ElementDTO lastElement =(ElementDTO)elementAndColumn.get(0);
		AbstractCell cell= null;
		
		// A last element with its own table builds an element expression. Otherwise the data type
		// picks the cell: N and D both use NumberCell and S uses StringCell.
		if(lastElement !=null && lastElement.getTablecode() !=null ) //是科目,生成科目表达式
		{
			cell = new ElementCell();			
		}else
		{
			ColumnDTO column = (ColumnDTO)elementAndColumn.get(1);
			
			String sDataType;
			if(column != null)
				sDataType = column.getDatatype();
			else
				sDataType = lastElement.getDatatype();
			
			if( (sDataType.equals("N")))	
			{
				cell = new NumberCell();			
			}else if( (sDataType.equals("S")) )
			{
				cell = new StringCell();			
			}else if( (sDataType.equals("D")) )
			{
				cell = new NumberCell();			
			}
		}
		
		// The chosen cell writes the whole expression from the item.
		return cell.createExpression(ruScopeItemDTO);
	}
	
	
//	科目合法性、设置关联组id、日志表ID、数字项、分段、巡检
	public void parseContextScopeRuleDynamicEx(int ruletypeid,RuScopeMainDTO ruScopeMainDTO,String elementName,int result,int valuetype,int ctrllevel) throws AppException
	{
		// Applies the same table-code defaulting as parseScopeRule. The action itself comes from
		// the DTO's own rule type and set element, not from the ruletypeid, elementName and result
		// arguments. The action is only set on the DTO; no DAO call follows.
		String tablecode = null;
		tablecode = ruScopeMainDTO.getTablecode();
		if((tablecode==null)||(tablecode.equals("")))
			tablecode = "T_GLRECORD";
		else
			tablecode=tablecode.toUpperCase();
		ruScopeMainDTO.setTablecode(tablecode);
	 			
		String javaConsequence =parseAction(ruScopeMainDTO,valuetype,ctrllevel);					
		
        ruScopeMainDTO.setAction(javaConsequence);
	}

	/**
	 * 根据规则类型生成动作语句
	 * @param ruScopeMainDTO
	 * @param valuetype 
	 * @param ctrllevel 
	 * @return 动作语句
	 */
	public String parseAction(RuScopeMainDTO ruScopeMainDTO, int valuetype, int ctrllevel) throws AppException {
		// The rule type is taken from the DTO, so the caller's choice lives on the record.
		int ruletypeid = ruScopeMainDTO.getRuletypeid();
		String elementName = null;
		int result =0;
		
		// The set element holds one wrapper character at each end around "name,number". For
		// example, "[acct,2]" gives name "acct" and result 2. A non-numeric tail makes parseInt
		// throw NumberFormatException.
		String temp =ruScopeMainDTO.getSetelement();
		if(temp !=null && temp.length()>0)
		{
			temp = temp.substring(1, temp.length()-1);
			elementName=temp.substring(0,temp.indexOf(","));
			temp= temp.substring(temp.indexOf(",")+1);
			result =  Integer.parseInt(temp);		
		}
		 			
		String javaConsequence="";
		String setJavaProperty = null;
		String getJavaProperty =null;
		
		StringBuffer conseq = new StringBuffer();

		// Mirrors parseScopeRule but calls setDynaFieldName instead of setFieldName. Types 7, 8, 9
		// and 11 give only the true statement. Any type not listed returns an empty string rather
		// than the true statement.
		if(ruletypeid==2)//检查范围
		{
			javaConsequence = "fact.setBooleanValue(true);";
		}
		else if(ruletypeid==3)//设置科目合法性
		{
			if(elementName==null&&result==0) 
				conseq.append("fact.setBooleanValue(true);");
			else
			{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);				
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());
				conseq.append("if(").append(getJavaProperty).append("==0").append(")");
				conseq.append("{");
				conseq.append(setJavaProperty);
				conseq.append("fact.setDynaFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}
		else if(ruletypeid==4)//设置日志表
		{
			if(elementName==null&&result==0) 
				conseq.append("fact.setBooleanValue(true);");
			else
			{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());
				conseq.append("if(").append(getJavaProperty).append(">=0").append(")");
				conseq.append("{");				
				conseq.append(setJavaProperty);
				conseq.append("fact.setDynaFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}
		else if(ruletypeid==5)//设置组id
		{
			if(elementName==null&&result==0) 
				conseq.append("fact.setBooleanValue(true);");
			else
			{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());
				conseq.append("if(").append(getJavaProperty).append(">=0").append(")");
				conseq.append("{");				
				conseq.append(setJavaProperty);
				conseq.append("fact.setDynaFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}
		else if(ruletypeid==6)//设置数字项
		{
			// The single-value case uses the ==0 guard for the suggest level and >=0 for the
			// control level. Any other control level with an element set leaves the action empty.
			// Multi-value gives only the true statement, and any other value type gives an empty
			// action.
			if(valuetype ==SetValDTO.VALUE_SINGLE)
			{
				if(elementName==null&&result==0) 
					conseq.append("fact.setBooleanValue(true);");
				else
				{	
					if(ctrllevel == SetValDTO.CTRLLEVEL_SUGGEST)  //对于超范围录入来说，需要判断校验级别
					{
						setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
						getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());
						conseq.append("if(").append(getJavaProperty).append("==0").append(")");
						conseq.append("{");				
						conseq.append(setJavaProperty);
						conseq.append("fact.setDynaFieldName(");
						conseq.append("\"");
						conseq.append(elementName.toLowerCase());
						conseq.append("\"");
						conseq.append(");");
						conseq.append("}");
						conseq.append("fact.setBooleanValue(true);");						
					}
					if(ctrllevel == SetValDTO.CTRLLEVEL_CTRL)  //对于超范围录入来说，需要判断校验级别
					{
						setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
						getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());
						conseq.append("if(").append(getJavaProperty).append(">=0").append(")");
						conseq.append("{");				
						conseq.append(setJavaProperty);
						conseq.append("fact.setDynaFieldName(");
						conseq.append("\"");
						conseq.append(elementName.toLowerCase());
						conseq.append("\"");
						conseq.append(");");
						conseq.append("}");
						conseq.append("fact.setBooleanValue(true);");						
					}
				}
			}
			if(valuetype ==SetValDTO.VALUE_MULTI)
			{
				conseq.append("fact.setBooleanValue(true);");
			}
			
			javaConsequence = conseq.toString();
		}
		else if(ruletypeid==7)//分段
		{
			javaConsequence = "fact.setBooleanValue(true);";
		}
		else if(ruletypeid==8)//巡检
		{
			javaConsequence = "fact.setBooleanValue(true);";
		}
		else if(ruletypeid==9)//设置分段
		{
			javaConsequence = "fact.setBooleanValue(true);";
		}
		else if(ruletypeid==11)//大小写的合法性检查
		{
			javaConsequence = "fact.setBooleanValue(true);";
		}
		return javaConsequence;
	}

	
	/**
	 * compareTo returns 0 for the two equal values, so this prints false and then true. compareTo
	 * ignores scale, so 10000.99 and 10000.990 would compare the same way.
	 */
	public static void main(String[] args) {
		BigDecimal big1= new BigDecimal("10000.99");
		BigDecimal big2= new BigDecimal("10000.99");
		System.out.println(big1.compareTo(big2)>0);
		
		System.out.println(big1.compareTo(big2)>=0);
	}
	
	public void setUserbpo(IUserBPO userbpo) {
		this.userbpo = userbpo;
	}

	public ElementCheck getElementCheck() {
		return elementCheck;
	}

	public void setElementCheck(ElementCheck elementCheck) {
		this.elementCheck = elementCheck;
	}
}
