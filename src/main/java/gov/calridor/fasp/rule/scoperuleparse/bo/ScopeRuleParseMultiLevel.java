/*
 * Builds a SQL condition fragment that restricts a business table through a chain of dictionary
 * elements, using the comma-separated element codes of a scope item. getMultiLevelSql walks every
 * hop but the last and opens a nested EXISTS subquery over each element's view. It then writes the
 * final comparison through getSqlForHasSource or getSqlForNotHasSource. The closers for the nested
 * subqueries are collected in endBuffer and appended at the end. Both buffers are instance fields
 * shared by these methods, so one object assembles one fragment across the calls.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多级表处理类
 *
 */
public class ScopeRuleParseMultiLevel {
	//元数据DAO
	private MetaDataFactoryForDIC metaDataDAO;
	//Sql语句需要和结束的SQL
	private StringBuffer endBuffer = new StringBuffer();
	//SQl语句StringBuffer
	private StringBuffer sqlBuffer = new StringBuffer();
	private String businessTableCode;
	/**
	 * Zero means the current user is taken from SecureUtil in the organization match, and any
	 * other value is looked up through userbpo.
	 */
	private int userid;
	private IUserBPO userbpo;
	/**
	 * Read only by the match type 44 branch, which casts it to HashMapDataContext, so it must be
	 * that type there.
	 */
	private Object businessObject;
	 //数值项判断
	  private ElementCheck elementCheck;
	
	
	public void setUserbpo(IUserBPO userbpo) {
		this.userbpo = userbpo;
	}
	
	/**
	 * 设置MetaDataDAO
	 * @param metaData MetaDataFactory
	 */
	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaDataDAO = metaData;
	}
	/**
	 * 设置当前userid
	 * @param userid 用户id
	 */
	public void setUserid(int userid)
	{
		this.userid = userid;
	}
	/**
	 * 获得多级表的Sql
	 * @param ruScopeItemDTO 范围项DTO
	 * @param tableAlias 表别名
	 * @return Sql语句
	 * @throws AppException 异常
	 */
	public String getMultiLevelSql(RuScopeItemDTO ruScopeItemDTO,String tableAlias,String sTableCode,int userid) throws AppException
	{   
		// Overwrites the id set through setUserid, so the argument decides which user the
		// organization match uses.
		this.userid=userid;//登陆用户id
		String elementCode=ruScopeItemDTO.getElementcode().toUpperCase();
		// Every entry except the last is a hop to another element's table, and the last entry
		// names the column that is compared.
		String[] elements=elementCode.split(",");
		
		businessTableCode=sTableCode;
//        是否包含
		if (ruScopeItemDTO.getIsinclude()==0)
		{
//			不包含，加上NOT
			sqlBuffer.append(" NOT ");
		}
		String elementTableName="";
		//逐级循环生成Sql
		for(int i=0;i<elements.length-1;i++)
		{   
			//如果是第一级，第一级直接用级码和sTableCode比较，其他用备注比较
			//多级直接写表代码例如T_Orgaination elementcode=org.org_code
			String sColumn;
			// At level 0 the link column sits in the business table: it is the key column when the
			// element lives in that same table, otherwise it is the business column sourced from
			// that element.
			if (i==0)
			{   //获得第一个数据项的数据项信息
				ElementColumnInfoDTO tableInfo =metaDataDAO.getElementTableInfo(elements[i]);
				//数据项表名
				elementTableName=metaDataDAO.getElementTableName(elements[i]);
				if (elementTableName.equalsIgnoreCase(sTableCode))
				{   //如果数据项表名和业务表名相同，就按照主键处理
					sColumn=tableInfo.getKeycolumn();
				}
				else
				{   //根据源数据项和当前表获得数据字段并查找
					sColumn=metaDataDAO.findColumnBySourceElement(sTableCode,elements[i]);
				}
			}
			else
			{   ///把当前数据项做为数据项之间关系字段
				sColumn=elements[i];
			}
			//获得{	关系字段和当前表做为条件}
			ColumnDTO columnDTO=metaDataDAO.findColumnByColumn(sTableCode,sColumn);
			//连接当前数据项表的查询Sql
			//如果为第一级
			String nextElementCode="";
			if (i==0)
			{   
				nextElementCode=elements[i];
			}
			else
			{
				// Past level 0 the element code is itself a column of the current table, and the
				// element to join next is that column's source element.
				nextElementCode=columnDTO.getSourceelement();
			}
            // For alias t and chain A,B,C, level 0 opens a subquery aliased t0 joined on t.column,
            // and level 1 opens one aliased t1 joined on t0.B.
            getSqlForNotLastLevel(nextElementCode,sColumn,tableAlias,i);
//          生成Sql
			sqlBuffer.append(" AND ");
			// The next hop, and the final column lookup, resolve columns in the table of the
			// element just joined.
			sTableCode=metaDataDAO.getElementTableName(nextElementCode);
		}
		// With a single element the loop does not run, so the last level is 0 and uses the plain
		// alias against the business table.
		int length=elements.length;
		//最后一级处理
		String sColumn=elements[length-1];
		//{	比较字段对象}
		ColumnDTO columnDTO=metaDataDAO.findColumnByColumn(sTableCode,sColumn);
		String nextElementCode2=columnDTO.getSourceelement();
		//是否有来源表和来源数据项，根据系统生成字段直接配置数据项代码，一般没有表，但是有数据项
		if ((columnDTO.getTablecode()!= null)&&(nextElementCode2!=null))
		{
			getSqlForHasSource(ruScopeItemDTO,nextElementCode2,length-1,tableAlias,sTableCode,columnDTO);
		}
		else
		{
			getSqlForNotHasSource(ruScopeItemDTO,nextElementCode2,length-1,tableAlias);
		}
		//加上结束标签
		sqlBuffer.append(endBuffer);
		// The result is an optional NOT, the chain of EXISTS openers joined by AND, the final
		// condition, and then one closer per opener.
		return sqlBuffer.toString();
	}
	/**
	 * 获得比较字段非最后一级中显示的Sql
	 * @param sNextElementCode 数据项代码
	 * @param sColumn 关联列
	 * @param sTableAlias 表别名
	 * @param iLevelNo 序号
	 * @throws AppException 异常
	 */
	private void getSqlForNotLastLevel(String sNextElementCode,String sColumn,String sTableAlias,int iLevelNo) throws AppException
	{
		//获得某数据项的所有视图Sql，如：Select * from T_Orgination
		String elementViewSQL =metaDataDAO.getElementViewSubSetSQL(sNextElementCode);
		//获得某数据项的列基本信息，如：org->org_id
		ElementColumnInfoDTO tableInfo =metaDataDAO.getElementTableInfo(sNextElementCode);
		// The subquery alias is the base alias plus the level number, so levels 0 and 1 under
		// alias t become t0 and t1.
		sqlBuffer.append(" (EXISTS(Select * from");
		sqlBuffer.append(" (");
		sqlBuffer.append(elementViewSQL);
		sqlBuffer.append(") ").append(sTableAlias).append(iLevelNo);
		// The join refers to the previous level's alias, or to the plain outer alias at level 0,
		// and the element's key column is written without an alias.
		if (iLevelNo>0)
		{
			sTableAlias+=String.valueOf(iLevelNo-1);
		}
		sqlBuffer.append(" where ");
		sqlBuffer.append(sTableAlias);
		sqlBuffer.append(".");
		sqlBuffer.append(sColumn);
		sqlBuffer.append("=");
		sqlBuffer.append(tableInfo.getKeycolumn());
//		Sql构造完毕
		endBuffer.append(" )) ");
	}
	/**
	 * 获得获得比较字段最后一级中显示的Sql和
	 * @param ruScopeItemDTO 范围项DTO
	 * @param sNextElementCode 数据项代码
	 * @param iLevelNo 序号
	 * @param sTableAlias 表别名
	 * @param columnDTO 列DTO
	 * @throws AppException 异常
	 */
	private void getSqlForHasSource(RuScopeItemDTO ruScopeItemDTO,String sNextElementCode,int iLevelNo,String sTableAlias,String sTableCode,ColumnDTO columnDTO) throws AppException
	{
		// Match 44 compares the column with a value that depends on the rule's base element: a
		// value read from the business object when that element's table is the business table,
		// otherwise a column of the business table.
		if (ruScopeItemDTO.getMatchtypeid()==44)
		{   // 44=同源匹配
			sqlBuffer.append("");
			if (iLevelNo>0)
			{
				sTableAlias+=String.valueOf(iLevelNo-1);
			}
			sqlBuffer.append(sTableAlias);
			sqlBuffer.append(".");
			sqlBuffer.append(columnDTO.getColumncode());
			if (ruScopeItemDTO.getIsinclude()==1) 
			{
				//包含
				sqlBuffer.append("=");
			}
			else
			{
				//不包含，前面已加NOT
				sqlBuffer.append("=");
			}
			//获得数据项代码
			String compareElementCode=ruScopeItemDTO.getBasevalue();
			//数据项所在表代码
			String elementTable=metaDataDAO.getElementTableName(ruScopeItemDTO.getFirstElementCode());
			if (businessTableCode.equalsIgnoreCase(elementTable))
			{   //主表和数据项表相同
				HashMapDataContext data = (HashMapDataContext) this.businessObject; 
				//取得数据项的数据
				String value = elementCheck.getLastLevel(data, compareElementCode);
				sqlBuffer.append(value);
			}
			else
			{   
				//数据项根据默认字段到另一张表中取
				sqlBuffer.append(metaDataDAO.findColumnBySourceElement(businessTableCode,compareElementCode));
			}
		}
		// This is a separate if, so after match 44 none of the branches below can apply, since the
		// type id cannot also be 3, 5 or 30.
		if (ruScopeItemDTO.getMatchtypeid()==3) 
		{//	3=基础数据值域"IN"匹配
			sqlBuffer.append(" (EXISTS(Select * from");
			sqlBuffer.append(" T_RuBaseValue where ");
			if (iLevelNo>0)
			{
				sTableAlias+=String.valueOf(iLevelNo-1);
			}
			sqlBuffer.append(sTableAlias);
			sqlBuffer.append(".");
			sqlBuffer.append(columnDTO.getColumncode());
			sqlBuffer.append("=");
			sqlBuffer.append(" T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=");
			sqlBuffer.append(ruScopeItemDTO.getScopeitemid());
			// This subquery closes together with the level subqueries when endBuffer is appended.
			endBuffer.append(" )) ");
		}
		else if (ruScopeItemDTO.getMatchtypeid()==5) 
		{//			5=== 无任何限制
			sqlBuffer.append(" 1=1 ");
		}
		else if (ruScopeItemDTO.getMatchtypeid()==30)
		{//	30=组织机构范围匹配
			//获得用户信息，未指定userid时取当前用户
			UserDTO user = null;
			// A user id of zero falls back to the logged-in user.
			if(userid!=0){
				user = userbpo.find(userid);
			}else{
				user = SecureUtil.getCurrentUser();
			}
			
			// The organization type and a nonzero organization id are required, otherwise error
			// 90101 is raised.
			if ((user.getOrgantype() == null) || (user.getOrganid() == null) || (user.getOrganid().intValue() == 0)) 
			{
				//用户没有配置组织机构类型，所以根据组织机构范围匹配不能生成Sql
					throw new AppException("90101");
			}
			//用户组织机构有数据权限的表对象字段{	范围项名称为组织机构的表DTO,有权限控制的字段,最后一级的数据项}
			//Sql语句中栏目的组织机构字段
			ElementColumnInfoDTO organtableInfo = metaDataDAO.getElementTableInfo(user.getOrgantype());
			//如果权限控制的表和定义的表不相同
			if (!organtableInfo.getTablecode().equalsIgnoreCase(columnDTO.getSourcetable()))
			{
				throw new AppException("90100");
			}
			// Base value 1 is an equality on the organization id and returns before any subquery
			// or closer is written.
			if (ruScopeItemDTO.getBasevalue().equals("1"))
			{   
//				设置为本机构时，则只需要判断一级表的机构ID
//				{	最后一级数据项，来源字段不为空}
				sqlBuffer.append("(").append(sTableAlias).append(iLevelNo-1).append(".").append(columnDTO.getColumncode());
				sqlBuffer.append("=");
				sqlBuffer.append(user.getOrganid()).append(")");
				return;
			}
			//获得所有的以该数据项为基准的Sql
			String elementViewSQL =metaDataDAO.getElementViewSubSetSQL(sNextElementCode);
			sqlBuffer.append(" (EXISTS(Select * from ");
			sqlBuffer.append(" (");
			sqlBuffer.append(elementViewSQL);
			sqlBuffer.append(") ");
			sqlBuffer.append("where ");
			sqlBuffer.append(sTableAlias).append(iLevelNo-1).append(".").append(columnDTO.getColumncode());
			sqlBuffer.append("=");
			sqlBuffer.append(organtableInfo.getKeycolumn());
			sqlBuffer.append(" AND ");
			// Reads the row whose key equals the user's organization id in order to get its code.
			// No matching row raises an error.
			List list = metaDataDAO.findElementCodeByElement(sNextElementCode, organtableInfo.getKeycolumn()+"="+user.getOrganid());
			String elementValue = "";
			if(list != null && list.size()>0){
				Map map = (Map)list.get(0);
				// The code column name is lower-cased because it is used as the key into the
				// returned row map.
				elementValue = (String)map.get(organtableInfo.getCodecolumn().toLowerCase());
			}else{
				throw new AppException("数据项：" + sNextElementCode + "中没有ID为"+user.getOrganid()+"的记录!");
			}
			//需要实现他的Like
			if (ruScopeItemDTO.getBasevalue().equals("2"))
			{   //控制本级以及本级以下机构
				// Descendant match by prefix: for code 0102 the pattern 0102% accepts 0102 and
				// 010203.
				sqlBuffer.append(organtableInfo.getCodecolumn());
				sqlBuffer.append(" Like '");
				sqlBuffer.append(escapeLiteral(elementValue));
				sqlBuffer.append("%'");
			}
			if (ruScopeItemDTO.getBasevalue().equals("3"))
			{   //控制本级以以及本级以上机构
				// Ancestor match reversed: for code 0102 the condition '0102' LIKE code||'%'
				// accepts rows coded 01 and 0102.
				sqlBuffer.append("'").append(escapeLiteral(elementValue));
				sqlBuffer.append("' Like ");
				sqlBuffer.append(organtableInfo.getCodecolumn());
				sqlBuffer.append("||'%'");
			}
			// Closes the organization EXISTS directly instead of going through endBuffer.
			sqlBuffer.append("))");
		}
	}
	/**
	 * 最后一级数据项无来源字段的时候
	 * @param ruScopeItemDTO 范围项DTO
	 * @param nextElementCode 数据项
	 * @param iLevelNo 序号
	 * @param sTableAlias 表别名
	 * @throws AppException 异常
	 */
	private void getSqlForNotHasSource(RuScopeItemDTO ruScopeItemDTO,String nextElementCode,int iLevelNo,String sTableAlias) throws AppException
	{
		if (iLevelNo>0)
		{
			sTableAlias+=String.valueOf(iLevelNo-1);
		}
		//获得最后一级的{	数据项,数据字段}，第一项是数据项，第二项是字段
		List elementAndColumn=getLastElement(ruScopeItemDTO.getElementcode());
		ElementDTO lastElement=(ElementDTO)elementAndColumn.get(0);
		//最后一项数据项来源字段
		ColumnDTO column=(ColumnDTO)elementAndColumn.get(1);
		//最后一项数据项类型S 字符型  N 数字型
		String sDataType;
		if (column!=null)
		{
			sDataType=column.getDatatype();
		}
		else
		{
			sDataType=lastElement.getDatatype();
		}
		sqlBuffer.append("(");
		sqlBuffer.append(sTableAlias);
		sqlBuffer.append(".");
		sqlBuffer.append(column.getColumncode());
		// The operator text comes from the scope item, and the branches below supply only the
		// right-hand value.
		sqlBuffer.append(ruScopeItemDTO.getSQLOperator());
		if (ruScopeItemDTO.getMatchtypeid()==41)
		{ //	41=前相似
			sqlBuffer.append("'");
			sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
			sqlBuffer.append("%'");
		}
		else if (ruScopeItemDTO.getMatchtypeid()==43)
		{//	43=后相似
			sqlBuffer.append("'%");
			sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
			sqlBuffer.append("'");
		}
		else if (ruScopeItemDTO.getMatchtypeid()==42)
		{//	42=前后相似
			sqlBuffer.append("'%");
			sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
			sqlBuffer.append("%'");
		}
		else if (ruScopeItemDTO.getMatchtypeid()==40)
		{  //40=数值范围
			// The base value must contain a "*" separating two bounds: "10*20" on a numeric column
			// writes 10 AND 20, and a string column writes '10' AND '20'.
			String[] baseValues=ruScopeItemDTO.getBasevalue().split("\\*");
			if (sDataType.equals("S"))
			{
				sqlBuffer.append("'");
			}
			sqlBuffer.append(sDataType.equals("S") ? escapeLiteral(baseValues[0]) : baseValues[0]);
			if (sDataType.equals("S"))
			{
				sqlBuffer.append("'");
			}
			sqlBuffer.append(" AND ");
			if (sDataType.equals("S"))
			{
				sqlBuffer.append("'");
			}
			sqlBuffer.append(sDataType.equals("S") ? escapeLiteral(baseValues[1]) : baseValues[1]);
			if (sDataType.equals("S"))
			{
				sqlBuffer.append("'");
			}
		}
		else
		{   //默认匹配
			// String columns get a quoted, escaped value, and other types append the base value as
			// written.
			if (sDataType.equals("S"))
			{
				sqlBuffer.append("'");
				sqlBuffer.append(escapeLiteral(ruScopeItemDTO.getBasevalue()));
				sqlBuffer.append("'");
			}
			else
			{
				sqlBuffer.append(ruScopeItemDTO.getBasevalue());
			}
		}
		sqlBuffer.append(")");
	}
	/**
	 * 将字符串中的单引号转义为两个单引号，用于SQL字符串常量
	 * @param value 原值
	 * @return 转义后的值
	 */
	private static String escapeLiteral(String value)
	{
		// Doubles each single quote, so a'b becomes a''b, and null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * 判断Sql语句是包含还不包含
	 * @param isInclude 是否包含
	 * @return Sql语句
	 */
	private String getStartSql(int isInclude)
	{
		String startSql;
		// Any value other than 1 yields the NOT EXISTS form.
		if (isInclude==1)
		{   //包含
			startSql=" (EXISTS(Select * from ";
		}
		else
		{   //不包含
			startSql=" (NOT EXISTS(Select * from ";
		}
		return startSql;
	}
	/**
	 * 获得最后一级的数据项和其字段
	 * @param sElementCode 数据项
	 * @return  链表
	 * @throws AppException 异常
	 */
	public List getLastElement(String sElementCode) throws AppException
	{   
		//按逗号分隔
		String[] elements=sElementCode.split(",");
		//存放结果
		List list=new ArrayList();
		//第一级元素表名
		ElementDTO ele=metaDataDAO.findElementByCode(elements[0]);
		// A single element has no linking column, so the second entry is null.
		if (elements.length==1)
		{
			list.add(ele);
			list.add(null);
			return list;
		}
		else
		{   //循环每级别的字段和数据项，获得最后一级的数据项和其字段
			for(int i=1;i<elements.length;i++)
			{   
				// Each step resolves the next code as a column of the current element's table and
				// moves to that column's source element. The result is null when there is no
				// source element.
				String sTableCode=metaDataDAO.getElementTableName(ele.getElementcode());
				ColumnDTO column=metaDataDAO.findColumnByColumn(sTableCode,elements[i]);
				//根据字段取得数据项
				String sourceElemtnt=column.getSourceelement();
				if (sourceElemtnt!=null)
				{
					ele=metaDataDAO.findElementByCode(sourceElemtnt);
				}
				else
				{
					ele=null;
				}
				// Only the final step is stored, so the list always holds the last element, which
				// may be null, followed by its column.
				if (i==elements.length-1)
				{
					list.add(ele);
					list.add(column);
				}
			}
		}
		return list;
	}

	public Object getBusinessObject() {
		return businessObject;
	}

	public void setBusinessObject(Object businessObject) {
		this.businessObject = businessObject;
	}


	public ElementCheck getElementCheck() {
		return elementCheck;
	}

	public void setElementCheck(ElementCheck elementCheck) {
		this.elementCheck = elementCheck;
	}
	
}
