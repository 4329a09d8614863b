/*
 * Data access for the account-class table FASP_T_PUBACCOUNTCLS, built on Fasp2DaoSupport's query
 * and write helpers. Most reads go through getQuerySql, which joins an optional raw where fragment
 * and an optional IN list on a named column. It always orders the query by code as a number. Rows
 * come back as maps and are copied one by one into AccountClsDTO objects. save stamps a new row
 * with a generated guid and the current user's context, and the receive helpers select, delete or
 * insert rows by administrative division.
 */
package gov.calridor.fasp2.gl.account.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.account.dto.AccountClsDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会计科目类别DAO
 */
public class AccountClsDAO  extends Fasp2DaoSupport{
	private static final String TABCODE = "FASP_T_PUBACCOUNTCLS";

	

	/**
	 * 根据GUID获取给定GUID的行，不锁定
	 * 
	 * @param guid
	 * @return
	 */
	public AccountClsDTO getAccountClsByGuid(String guid) throws AppException{
		Set<String> guids = new HashSet<String>();
		guids.add(guid);
		// Only the first row is used; null when none match.
		List queryForList = queryForList(getQuerySql(guids,null,"GUID"));
		if(queryForList!=null&&queryForList.size()>0){
			AccountClsDTO dto=new AccountClsDTO();
			dto.putAll(((Map)queryForList.get(0)));
			return dto;
		}
		return null;
	}

	/**
	 * 根据code获取行，不锁定
	 * 
	 * @param code
	 * @return
	 */
	public AccountClsDTO getAccountClsByCode(String code) throws AppException{
		Set<String> guids = new HashSet<String>();
		// The set holds the code, not a guid, and is matched against CODE; only the first returned
		// row is used, null when none.
		guids.add(code);
		List queryForList = queryForList(getQuerySql(guids,null,"CODE"));
		if(queryForList!=null&&queryForList.size()>0){
			AccountClsDTO dto=new AccountClsDTO();
			dto.putAll(((Map)queryForList.get(0)));
			return dto;
		}
		return null;
	}

    
	/**
	 * 根据帐套，获得所有的科目类别
	 * 
	 * @param acctsystype:帐套guid
	 * @return 科目类别list<AccountClsDTO> ;
	 */
	public List<AccountClsDTO> getAccountClsByAcctsystype(String acctsystype)throws AppException {
		Set<String> guids = new HashSet<String>();
		guids.add(acctsystype);
		List queryForList = queryForList(getQuerySql(guids,null,"ACCTSYSTYPE"));
		// Never null: an empty list comes back when no rows match.
		List<AccountClsDTO> dtos = new ArrayList<AccountClsDTO>();
		if(queryForList!=null&&queryForList.size()>0){
			for(int i=0;i<queryForList.size();i++){
				AccountClsDTO dto=new AccountClsDTO();
				dto.putAll(((Map)queryForList.get(i)));
				dtos.add(dto);
			}
			return dtos;
		}else{
			return dtos;
		}
	}
	

	/**
	 * 根据where sql，获得所有的科目类别
	 * 
	 * @param wheresql:查询条件
	 * @return 科目类别list<AccountClsDTO> ;
	 */
	public List<AccountClsDTO> getAccountClssByWhereSql(String wheresql)throws AppException{
		List<AccountClsDTO> list=new ArrayList<AccountClsDTO>();
		// wheresql is inserted verbatim; a null or one-character fragment is ignored, and then
		// every row of the table is returned.
		List tempList = queryForList(getQuerySql(null,wheresql,null));
		AccountClsDTO dto = null;
		for (Object map:tempList) {
			dto = new AccountClsDTO();
			dto.putAll((Map)map);
			list.add(dto);
		}
		return list;
	}
	
	/**
	 * 生成科目类别在数据库中查询的sql
	 * 
	 * @param guids sqlWhere:限定查询的where语句
	 * @return
	 */
	public  String getQuerySql(Collection<String> guids,String sqlWhere,String columnname) throws AppException {
		StringBuilder sb = null;
		if(guids != null && guids.size() > 0){
			// Capacity estimate of 32 characters per id plus 100 for the fixed text.
			sb = new StringBuilder(guids.size()*32+100);
		}else{
			sb = new StringBuilder(100);
		}
		sb.append("SELECT * FROM [").append(TABCODE).append("] WHERE ");

		// Fragments of one character or less after trimming are skipped; longer ones are appended
		// verbatim and joined with AND.
		if(sqlWhere != null && sqlWhere.trim().length() > 1){
			sb.append(sqlWhere).append(" AND ");
		}
		// The IN list is added only when ids and a column name of more than one character are both
		// given.
		if(guids != null && guids.size() > 0 && columnname != null && columnname.trim().length() > 1){
			sb.append(columnname+" in( ");
			int index = 0;
			int length = 0;
			for (String id : guids) {
				index++;
				length++;
				sb.append("'").append(escapeLiteral(id)).append("'");
				// After each 999 ids, unless that id was the last, the list closes and a new
				// or-joined IN list opens. Example with 1000 ids: col in ('1',…,'999') or col in
				// ('1000').
				if(index == 999 && length != guids.size()){
					index = 0;
					sb.append(") or "+columnname+" in (");//避免超过1000个的极限
				}else{
					sb.append(",");
				}
			}
			// Removes the comma left after the last id.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")").append(" AND ");
		}
		// The always-true term closes the trailing AND, or the bare WHERE when no filter was
		// added.
		sb.append(" 1= 1 ");
		// Sorts numerically, so code 10 comes after 9 rather than after 1.
		sb.append("order by to_number(code) ");
		return sb.toString();
	}

	/**
	 * 转义字符串常量中的单引号
	 */
	private static String escapeLiteral(String value) {
		// Each single quote is doubled; null is passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 获取给定ID的行，并进行锁定
	 * 
	 * @param guids
	 * @return
	 */

	public List<AccountClsDTO> lockAccountCls(Collection<String> guids,String acctsystype) throws AppException{
		// With a null column name the guids add no filter, so every row of the type is selected
		// FOR UPDATE and stays locked until the transaction ends.
		List<Map<String,Object>> tempList = queryForList(getQuerySql(guids,"ACCTSYSTYPE='"+escapeLiteral(acctsystype)+"'",null)+" for update ");
		List<AccountClsDTO> dtos = new ArrayList<AccountClsDTO>();
		AccountClsDTO dto = null;
		for(Map<String,Object> map:tempList){
			dto = new AccountClsDTO();
			dto.putAll(map);
			dtos.add(dto);
		}
		return dtos;
	}
	/**
	 * 根据 DTO 信息 增加科目类别
	 * 
	 */
	@Override
	public int save(Map dto,String tabcode) throws AppException {
		if(tabcode == null){
			throw new AppException("11000200","tablecode不存在");
		}
		List<AccountClsDTO> list = new ArrayList<AccountClsDTO>();
		// Mutates the caller's map: guid, status "1", admdiv, creater, createdate, year and
		// province overwrite any values already there; the result is saveAll's count for this
		// single-row list.
		String guid = StringUtil.createUUID();
		dto.put("guid", guid);
		dto.put("status","1");
		dto.put("admdiv",GLUtil.getAdmdiv());	//当前用户的区划
		dto.put("creater",SecureUtil.getCurrentUser().getGuid()); //设置操作用户
		dto.put("createdate",GLUtil.getCreatedate());//设置操作时间
		dto.put("year", SecureUtil.getUserSelectYear());//设置年度
		dto.put("province",SecureUtil.getUserSelectProvince() ); //设置省PROVINCECODE
		list.add(new AccountClsDTO(dto));
		return saveAll(list,tabcode);
	}
	
	public void saveReceiveData(List list)throws AppException	{
		// Rows are saved as given, with no guid or audit stamping.
		saveAll(list,TABCODE);
	}
	
	public List getCurrentUserData(String admdiv)throws AppException	{
		String sql="select * from FASP_T_PUBACCOUNTCLS where admdiv =?";
		return queryForList(sql, admdiv);		
	}
	
	public List selectAccountClsByGuid()throws AppException	{
		String sql="select guid from FASP_T_PUBACCOUNTCLS";
		return queryForList(sql);		
	}
	
	public List getOldReceiveData(String admdiv)throws AppException	{
		// Rows from every division except the given one.
		String sql="select * from FASP_T_PUBACCOUNTCLS where admdiv !=?";
		return queryForList(sql, admdiv);		
	}
	
	public List queryAccount(String whereSql){
		// whereSql is placed verbatim inside the parentheses, so it must already be a list of
		// quoted values such as 'g1','g2'.
		String sql="select * from FASP_T_PUBACCOUNT where ACCOUNTCLS in ("+whereSql+")";
		return queryForList(sql);
	}
	
	public void deleteOldReceiveData(String admdiv,String acctsystype)throws AppException	{
		// Deletes this type's rows from every division except the given one; both values are
		// quote-escaped.
		this.evictBySql("admdiv !='"+escapeLiteral(admdiv)+"'"+" and acctsystype = '"+escapeLiteral(acctsystype)+"'", TABCODE);
	}
	public List getReceiveData(String guid)throws AppException	{
		// Matches one guid while excluding the current user's division; rows are mapped into
		// FaspDTO objects.
		String sql="select t.* from FASP_T_PUBACCOUNTCLS t where t.guid = ? and t.admdiv !=?";
		String admdiv = GLUtil.getAdmdiv();
		Map map = new HashMap();
		map.put("guid", guid);
		map.put("admdiv", admdiv);
		return query(sql , new Object[]{guid , admdiv}, new FaspDTORowMapper(FaspDTO.class,null));
	}



}
