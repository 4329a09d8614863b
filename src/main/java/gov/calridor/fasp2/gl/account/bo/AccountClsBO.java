/*
 * Manages account categories stored in table FASP_T_PUBACCOUNTCLS, grouped by an acctsystype
 * value: it adds, edits, deletes, searches and changes the status of categories, and sends and
 * receives them in bulk through ISendReceive. Every read and write goes through the injected
 * AccountClsDAO. Add and edit first run validataCode: add checks against every stored category of
 * the acctsystype, and edit checks against the rows it locks. Both reply with a map holding
 * status, errmsg on rejection, and the refreshed category list under data. AccountBO is consulted
 * to refuse deleting a category, or changing its code, while accounts still link to it.
 */
package gov.calridor.fasp2.gl.account.bo;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.gl.account.dao.AccountClsDAO;
import gov.calridor.fasp2.gl.account.dto.AccountClsDTO;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.appexception.GLAppException;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

/**
 * 会计科目类别BO
 */
public class AccountClsBO implements ISendReceive{
	/**
	 * Table code passed to the DAO save, delete and update calls and to the column cache lookup.
	 */
	private static final String TABCODE = "FASP_T_PUBACCOUNTCLS";
	private AccountBO accountBO;

	public AccountBO getAccountBO() {
		return accountBO;
	}

	@Resource(name="fasp2.gl.service.AccountBO")
	public void setAccountBO(AccountBO accountBO) {
		this.accountBO = accountBO;
	}

	private AccountClsDAO accountClsDAO;//科目类别
	public AccountClsDAO getAccountClsDAO() {
		return accountClsDAO;
	}
	@Resource(name="fasp2.gl.accountcls.AccountClsDAO")
	public void setAccountClsDAO(AccountClsDAO accountClsDAO) {
		this.accountClsDAO = accountClsDAO;
	}	
	
	/**
	 * 增加一个科目类别
	 * 
	 * @param dto
	 * @return status为校验及保存结果，校验失败时errmsg为原因，成功时data为该帐套下的科目类别
	 */
	public Map<String, Object> addAccountClss(HashMap<String,Object> dto,String acctsystype)throws AppException{
		Map map = new HashMap();
		AccountClsDTO newDto=new AccountClsDTO();
		// acctsystype is written into the caller's map before copying, so both the validated DTO
		// and the saved row carry it.
		dto.put("acctsystype", acctsystype);
		newDto.putAll(dto);
		List<AccountClsDTO> list=accountClsDAO.getAccountClsByAcctsystype(acctsystype);
		// A new category normally has no guid, which validataCode turns into "", so any stored
		// code or name match rejects it.
		map=validataCode(newDto,list);
		if(!(Boolean)map.get("status")){
			return map;
		}
		// Status is true only when save reports exactly one row; note the caller's map, not
		// newDto, is what gets saved.
		map.put("status",(accountClsDAO.save(dto,TABCODE)==1));
		// Re-read after saving so data includes the new row.
		list=accountClsDAO.getAccountClsByAcctsystype(acctsystype);
		map.put("data", list);
		return map;
	}
	
	/**
	 * 删除一个科目类别，存在下级科目时不允许删除
	 * 
	 * @param dtos
	 * @return 删除成功返回true，否则返回false
	 */
	public boolean deleteAccountClss(HashMap<String, Object> dtos) throws AppException{
		
		String guid=(String)dtos.get("guid");
		// Deletion is allowed only when AccountBO finds no accounts linked to this guid; otherwise
		// error 1102457 is thrown.
		List acctlist =getAccountBO().queryAccountByAccountcls(guid);
		if(acctlist.isEmpty()){
			// True only when exactly one row was removed.
			if(accountClsDAO.evictGUID(guid,TABCODE)==1){
				return true;
			}else{
				return false;
			}
		}else{
			throw new GLAppException("1102457","已经存在下级科目");
		}
	}

	/**
	 * 编辑并保存一个或以上的科目类别
	 * 
	 * @param dtos
	 * @return status为校验及更新结果，校验失败时errmsg为原因，成功时data为该帐套下的科目类别
	 */
	public Map<String, Object> editAccountClss(ArrayList<HashMap<String, Object>> dtos,String acctsystype) throws AppException{
		// Sized so all guids fit without rehashing at the default 0.75 load factor, e.g. 3 dtos
		// give capacity 4.
		Set<String> guids = new HashSet<String>(dtos.size()*4/3);
		for(Map<String,Object> dto : dtos){
			guids.add((String)dto.get("guid"));
		}
		// Locks and returns the current rows for the edited guids; validation compares against
		// these.
		List<AccountClsDTO>  oldDtos=this.lockAccountCls(guids,acctsystype);
		// Each accepted edit is appended, so later edits in the same batch are checked against
		// earlier ones: two edits with different guids both setting code 01 make the second fail.
		List<AccountClsDTO> checkedDtos=new ArrayList<AccountClsDTO>(oldDtos);
		Map map=new HashMap();
		for(Map<String,Object> dto : dtos){
			AccountClsDTO newDto=new AccountClsDTO();
			newDto.putAll(dto);
			map=validataCode(newDto,checkedDtos);
			// The first failure returns before any update, so a batch is written only if every
			// entry passes.
			if(!(Boolean) map.get("status")){
				return map;
			}
			checkedDtos.add(newDto);
		}
		Set<String> columns=new HashSet<String>();
		// Every cached column of the table is updated from each dto.
		Collection<String> tableColumn  = Fasp2DaoCacheUtil.getTableColumn(TABCODE);
        for(String key : tableColumn){
            columns.add(key);
        }
        // Status is true only when the updated row count equals the number of dtos.
        map.put("status",(accountClsDAO.updateAllByPK(columns, dtos, "guid", TABCODE)==dtos.size()));
        List<AccountClsDTO> list=accountClsDAO.getAccountClsByAcctsystype(acctsystype);
		map.put("data", list);
		return map;
	}

	/**
	 * 按编码或名称模糊查询帐套下的科目类别
	 * 
	 * @param value
	 * @param acctsystype
	 * @return 查询到的科目类别，帐套为空时返回空列表
	 */
	public List<AccountClsDTO> searchAccountClss(String value,String acctsystype) throws AppException{
		List list=new ArrayList();
		// No acctsystype means an empty result without querying.
		if(acctsystype==null||"".equals(acctsystype)){
			return list;
		}
		StringBuffer wheresql=new StringBuffer();
		if(value!=null&&!"".equals(value)){
			// Single quotes are doubled because the value is spliced into SQL string literals.
			String escaped=value.replace("'", "''");
			// Matches codes or names containing the value anywhere; an empty value leaves no extra
			// condition, so all categories of the acctsystype come back.
			wheresql.append(" (code like '%").append(escaped).append("%' or name like '%").append(escaped).append("%')");
		}
		Set<String> guids = new HashSet<String>();
		guids.add(acctsystype);
		for(Object row : accountClsDAO.queryForList(accountClsDAO.getQuerySql(guids,wheresql.toString(),"ACCTSYSTYPE"))){
			list.add(new AccountClsDTO((Map)row));
		}
		return list;
	}

	/**
	 * 获取给定ID的行，并进行锁定
	 * 
	 * @param guids
	 * @return
	 */
	public List<AccountClsDTO> lockAccountCls(Collection<String> guids,String acctsystype) throws AppException{
		return accountClsDAO.lockAccountCls(guids,acctsystype);
	}
	
	/**
	 * 根据code获取行，不锁定
	 * 
	 * @param code
	 * @return
	 */
	public AccountClsDTO getAccountClsByCode(String code) throws AppException{
		return accountClsDAO.getAccountClsByCode(code);
	}

	/**
	 * 根据GUID获取给定GUID的行，不锁定
	 * 
	 * @param guid
	 * @return
	 */
	public AccountClsDTO getAccountClsByGuid(String guid) throws AppException{
		return accountClsDAO.getAccountClsByGuid(guid);
	}
	
	/**
	 * 根据帐套，获得所有的科目类别
	 * 
	 * @param acctsysguid:帐套guid
	 * @return 科目类别list<AccountClsDTO> ;
	 */
	public List<AccountClsDTO> getAccountClsByAcctsystype(String acctsysguid) throws AppException{
		return accountClsDAO.getAccountClsByAcctsystype(acctsysguid);
	}
	

	/**
	 * 根据where条件，获得科目类别
	 * 
	 * @param wheresql:查询条件
	 * @return 科目类别list<AccountClsDTO> ;
	 */
	public List<AccountClsDTO> getAccountClssByWhereSql(String wheresql) throws AppException{
		return accountClsDAO.getAccountClssByWhereSql(wheresql);
	}

	/**
	 * 根据ID设置行的状态
	 * 
	 * @param dsrguid
	 * @param status
	 */
	public boolean setAccountClsStauts(String dsrguid,DicEnum status) throws DataSetAppException,AppException{
		// Only guid and status are set, and only the STATUS column is updated, so other columns
		// keep their values.
		AccountClsDTO cls= new AccountClsDTO();
		cls.setGuid(dsrguid);
		cls.setStatus(status);
		Set<String> columns = new HashSet();
		columns.add("STATUS");
        if(accountClsDAO.update(columns,cls,TABCODE)==1){
            return true;
        }else{
            return false;
        }
	}
	/**
	 * 验证编码、名称是否重复
	 * 
	 * @param newDto oldDtos
	 */
	public Map<String, Object> validataCode(AccountClsDTO newDto,List<AccountClsDTO> oldDtos){
		String code=newDto.getCode();
		String name=newDto.getName();
		// A missing guid becomes "" so it differs from every stored guid.
		String guid=(newDto.getGuid()==null)?"":newDto.getGuid();

		Map map=new HashMap();
		map.put("status", true);
		
		// Stops at the first problem, checking code before name for each row.
		for(AccountClsDTO oldDto:oldDtos){
			String oldcode=oldDto.getCode();
			String oldname=oldDto.getName();
			String oldguid=oldDto.getGuid();

			//判断用户录入的code值和数据库中的code是否重复，两个code一致，并且guid也一致，这种情况是不能判断为重复。
			if(oldcode.equals(code)&&!guid.equals(oldguid)){
				map.put("status", false);
				map.put("errmsg", "科目类别编码重复!");
				return map;
			}
			if(oldname.equals(name)&&!guid.equals(oldguid)){
				map.put("status", false);
				map.put("errmsg", "科目类别名称重复!");
				return map;
			}
			
			//有下级科目的时候，科目类别编码不允许修改
			if(guid.equals(oldguid)&&!oldcode.equals(code)){
				List acctlist =getAccountBO().queryAccountByAccountcls(guid);
				if(!acctlist.isEmpty()){
					map.put("status", false);
					map.put("errmsg", "科目类别存在下级科目,不允许修改编码!");
					return map;
				}
			}
		}
		// Status stays true with no errmsg when no row conflicts, including when oldDtos is empty.
		return map;
	}	
	
	/**
	 * 获取初始化数据，科目类别、帐套类型、科目编码规则
	 * 
	 * @return acctsystypes:帐套类型；accountcls：科目类别列表；accountcodemode：编码规则
	 */
	public Map getInitData() throws AppException {
		Map remap=new HashMap();
		// AcctsystypeBO is fetched by bean name on each call rather than injected.
		AcctsystypeBO acctsystypeBO = (AcctsystypeBO)ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO");

		List acctsystypes = new ArrayList();// 帐套类型
		List accountcls = new ArrayList();// 科目类别
		String accountcodemode ="";
		acctsystypes = acctsystypeBO.queryAcctsystype(null);
		if(acctsystypes != null && !acctsystypes.isEmpty()){
			// Only the first acctsystype returned supplies the code mode and the category list.
			Map map = (Map)acctsystypes.get(0);
			String acctsystype =(String) map.get("guid");
			// accountcodemode stays "" when the first acctsystype has none.
			if(map.get("accountcodemode")!=null&&!"".equals(map.get("accountcodemode"))){
				accountcodemode= (String)map.get("accountcodemode");
			}
			accountcls = accountClsDAO.getAccountClsByAcctsystype(acctsystype);			
		}
		// All three keys are always present; with no acctsystypes the lists are empty.
		remap.put("accountcls", accountcls);
		remap.put("acctsystypes", acctsystypes);
		remap.put("accountcodemode", accountcodemode);
		return remap;
	}
	

	
	public void saveReceiveData(List list)throws AppException	{
		accountClsDAO.saveReceiveData(list);
	}

	@Override
	public List<?> sendData(String acctsystype) throws AppException {
		return accountClsDAO.getAccountClsByAcctsystype(acctsystype);
	}

	@Override
	public String receiveData(List<?> list,String province) throws AppException {
		String admdiv= GLUtil.getAdmdiv();
		String whereSql = "";
		String acctsystype="";
		Map map;
		String guid;
		for (int m=0;m<list.size();m++) {
			map=(Map)list.get(m);	
			// acctsystype is taken from the first row; each row is stamped with the sending
			// province.
			if (acctsystype.equals("")) acctsystype=(String)map.get("acctsystype");
			map.put("province", province);
			guid=(String)map.get("guid");
			if (m==list.size()-1) {
				whereSql+=" '"+guid+"'";
				break;
			}
			whereSql+=" '"+guid+"',";
		}
		// Earlier received categories for this admin division and acctsystype are deleted before
		// saving, so the incoming list replaces them.
		accountClsDAO.deleteOldReceiveData(admdiv,acctsystype);
		saveReceiveData(list);
		// Always returns null.
		return null;
	}


	
	
}
