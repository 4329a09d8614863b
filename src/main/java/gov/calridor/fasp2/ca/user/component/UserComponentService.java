/*
 * Turns request maps from the user-maintenance screens into calls on the user service and returns
 * plain maps, lists, booleans or RecordSets for the page. Most methods read their input from a
 * HashMap under keys such as "pageid", "data" or "guid", cast it, and pass it on to the injected
 * IUserService. Several calls use the session's selected province and year from SecureUtil to
 * scope the work. Lookups of agencies, departments and dictionary entries go through the CaUtil
 * singleton. One step writes SQL directly through the shared JDBC helper.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.appexception.CaAppException;
import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.user.service.UserService;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserComponentService extends AbstractComponentService {
    
    
    /**
     * Set through setiUserService; nearly every method delegates to it, so it must be injected
     * before any call.
     */
    private IUserService iUserService;
    
    private IRoleService roleService;

    /**
     * Used only by resetPassword to run a raw delete after each password reset.
     */
    private CommonJdbcDaoSupport commonJdbcDaoSupport = CommonJdbcDaoSupport.instanceDao();
    
    
    public void setRoleService(IRoleService roleService) {
        this.roleService = roleService;
    }

    
    public void setiUserService(IUserService iUserService) {
        this.iUserService = iUserService;
    }

    /**
     * Returns a map with the single key "upagency". Only pageid 1 looks up the superior dictionary
     * entries of the given agency; any other page gets the mapping of an empty list. A missing
     * pageid fails on unboxing with a NullPointerException.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Map effectAgency(HashMap hm) throws AppException{
        CaUtil caUtil = CaUtil.getInstance();
        Map config = new HashMap();
        int pageid = (Integer)hm.get("pageid");
        String agency = (String)hm.get("agency");
        List<DicRangeDTO> dList = new ArrayList<DicRangeDTO>();
        if(1 == pageid){
            dList = caUtil.getSuperDrByGuid(caUtil.getAgencyElementCode(), agency);
        }
        config.put("upagency", CaUtil.listToMapper(dList));
        return config;
    }
    
    /**
     * 基础用户
     * @param hm
     * @return
     * @throws AppException
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Map findUserDatas(HashMap hm) throws AppException{
        CaUtil caUtil = CaUtil.getInstance();
        int pageid = (Integer) hm.get("pageid");
        String lefttree = (String) hm.get("lefttree");
        // Wraps the client condition in parentheses so it joins the usertype prefix as one group;
        // for example "a=1 or b=2" becomes " usertype=1 and (a=1 or b=2)".
        String sql = "(" + SQLUtil.checkCondition((String) hm.get("sql")) + ")";
        String code = SecureUtil.getUserSelectProvince();
        // Turns the session's selected province code into that province's dictionary guid, which
        // is the division filter for the findUsersByAdmdiv calls.
        DicRangeDTO provincedDto = caUtil.getDrByCode(caUtil.getProvinceElementCode(), code, null);
        String fiscal = provincedDto.getGuid();
        List<UserDTO> userDTOs = new ArrayList<UserDTO>();
        Map config = new HashMap();
        // pageid picks the usertype filter. 0 gives usertype=1 and searches by department when
        // lefttree is set. 1 and 4 give usertype in (0,2), and 3 gives usertype=3; both search by
        // agency when lefttree is set. -1 gives usertype in (-1,-2,-3) and always searches the
        // whole division, ignoring lefttree. Any other pageid leaves the list empty.
        if (pageid == 0) {
            if (lefttree == null) {
                userDTOs = this.iUserService.findUsersByAdmdiv(fiscal, new StringBuilder(" usertype=1 and ").append(sql).toString());
            } else {
                userDTOs = this.iUserService.findUsersByDeId(lefttree, null, new StringBuilder(" usertype=1 and ").append(sql).toString());
            }
        } else if (1 == pageid || 4 == pageid) {
            if (lefttree == null) {
                userDTOs = this.iUserService.findUsersByAdmdiv(fiscal, new StringBuilder(" usertype in (0,2) and ").append(sql).toString());
            } else {
                userDTOs = this.iUserService.findUsersByAgId(lefttree, null, new StringBuilder(" usertype in (0,2) and ").append(sql).toString());
            }
        } else if (-1 == pageid) {
            userDTOs = iUserService.findUsersByAdmdiv(fiscal, new StringBuilder(" usertype in (-1,-2,-3) and ").append(sql).toString());
        } else if (3 == pageid) {
            if (lefttree == null) {
                userDTOs = iUserService.findUsersByAdmdiv(fiscal, new StringBuilder(" usertype=3 and ").append(sql).toString());
            } else {
                userDTOs = iUserService.findUsersByAgId(lefttree, null, new StringBuilder(" usertype=3 and ").append(sql).toString());
            }
        }
        // The page reads the result under "tabledata", so even an unmatched pageid returns an
        // empty RecordSet, not a missing key.
        config.put("tabledata", new RecordSet(userDTOs));
        return config;
    }
    
    
    /**
     * 验证用户编码是否已存在
     * @param hm
     * @return
     * @throws AppException
     */
    public boolean checkusercode(HashMap hm) throws AppException{
        //用户编码
        String code = (String)hm.get("code");
        // select areacode
        String province = SecureUtil.getUserSelectProvince();
        // The probe DTO carries code, selected year and selected province, so the repetition check
        // is scoped to that year and province.
        UserDTO userDTO = new UserDTO();
        userDTO.setCode(code);
        userDTO.setYear(SecureUtil.getUserSelectYear());
        userDTO.setProvince(province);
        return iUserService.isRepetitionUser(userDTO);
    }
    
    
    
    /**
     * 修改密码功能
     * @param map
     * @return
     * @throws AppException
     */
    public boolean modifyPassword(HashMap map) throws AppException{
        //新密码
        String password = (String)map.get("password");
        String guid = (String)map.get("guid");
        // Null or empty values are rejected before any lookup, so the service never receives a
        // blank guid or password.
        if(password == null || guid == null || "".equals(password) || "".equals(guid)){
            throw new CaAppException("11010010","参数错误!");
        }
        UserDTO userDTO = iUserService.queryUserDTO(guid);
        if(userDTO == null){
            throw new CaAppException("11010000","无此用户!");
        }
        // The new password is passed on exactly as it was received.
        iUserService.restorePassword(userDTO, password);
        return true;
    }
    
    /**
     * 重置密码
     * @param map
     * @return
     * @throws AppException
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public boolean resetPassword(HashMap map) throws AppException{
        //一个或多个guid
        List datamaplist = (List)map.get("data");
        // Each entry is a map holding a "guid". An unknown guid throws at that point, after the
        // earlier entries in the list have already been reset in this loop.
        for(int i=0;i<datamaplist.size();i++){
            Map datamap = (Map)datamaplist.get(i);
            String guid = (String)datamap.get("guid");
            UserDTO userDTO = iUserService.queryUserDTO(guid);
            if(userDTO == null){
                throw new CaAppException("11010000","无此用户!");
            }
            // Resets to the same initial password hash that new users get in saveUserDatas.
            iUserService.restorePassword(userDTO, UserService.initialPasswordHash());
            //删除安全认证中的认证信息
            String lock_sql = new StringBuilder(" delete from fasp_t_secUserAuthentication where guid='").append(String.valueOf(guid).replace("'", "''")).append("'").toString();
            this.commonJdbcDaoSupport.execute(lock_sql);
        }
        return true;
    }
    
    
    /**
     * 密码登录
     * @param hm
     * @return
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    public boolean passwordLogin(HashMap hm) throws AppException{
        List guids = (List)hm.get("data");
        // Login mode 0 is applied to every guid in the "data" list.
        return iUserService.setLoginmode(0,guids);
    }
    
    
    /**
     * ukey登录
     * @param hm
     * @return
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    public boolean uKeyLogin(HashMap hm) throws AppException{
        List guids = (List)hm.get("data");
        // Login mode 1 is applied to every guid in the "data" list.
        return iUserService.setLoginmode(1,guids);
    }
    
    
    /**
     * 密码+ukey登录
     * @param hm
     * @return
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    public boolean pwdAndUkeyLogin(HashMap hm) throws AppException{
        List guids = (List)hm.get("data");
        // Login mode 2 is applied to every guid in the "data" list.
        return iUserService.setLoginmode(2,guids);
    }
    
    /**
     * 启用用户
     * @param mapp
     * @return
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    public boolean enabledUser(HashMap mapp) throws AppException{
        // The guid list is forwarded unchanged; the method returns true unless the service throws.
        List<String> data = (List)mapp.get("data");
        iUserService.enabledUser(data);
        return true;
    }
    
    
    public boolean disabledUser(HashMap mapp) throws AppException{
        List<String> data = (List)mapp.get("data");
        iUserService.disableUser(data);
        return true;
    }
    
    
    
    /**
     * 基础用户维护-保存
     * @param mapp
     * @return
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    public boolean saveUserDatas(HashMap mapp) throws AppException{
        // Each of the three lists is optional; a null or empty list skips its step. The steps run
        // in a fixed order: add, then edit, then role removal.
        List adddata = (List)mapp.get("adddata");
        List editdata = (List)mapp.get("editdata");
        List depdata = (List)mapp.get("depdata");
        
        //新增数据
        if(adddata != null && adddata.size() != 0){
            List<UserDTO> dtolist = new ArrayList<UserDTO>();
            for(int i=0; i<adddata.size();i++){
                Map<String,Object> dtomap = (Map<String,Object>)adddata.get(i);
                UserDTO userDTO = new UserDTO();
                userDTO.putAll(dtomap);
                //密码处理
                userDTO.setPassword(UserService.initialPasswordHash());
                userDTO.setInitialPassword(UserService.initialPasswordHash());
                dtolist.add(userDTO);
            }
            iUserService.createNewUsers(dtolist);
        }
        
        //编辑数据 
        if(editdata != null && editdata.size() != 0){
            for(int i=0;i<editdata.size();i++){
                Map<String,Object> editmap = (Map<String,Object>)editdata.get(i);
                List<String> cols = (List<String>)editmap.get("cols");
                // Appends "usertype" to the client's own column list so that column is always
                // written back, even when the client did not list it.
                cols.add("usertype");
                Map<String,Object> dtomap = (Map<String,Object>)editmap.get("nowData");
                // Loads the stored record and overwrites only the listed columns from nowData, so
                // every other column keeps its stored value.
                UserDTO userdto = this.iUserService.findUserByGuid((String)dtomap.get("guid"));
                for(String col:cols){
                    userdto.put(col,dtomap.get(col));
                }
                this.iUserService.editUser(cols, userdto);
            }
        }
        
        //删除用户的3类角色
        if(depdata != null && depdata.size() != 0){
            for(int i=0;i<depdata.size();i++){
                String guid  = (String)depdata.get(i);
                // Each entry here is a plain guid string, and only roles of type 3 are removed for
                // it.
                this.iUserService.deleteTypeRolesOfUser(guid, 3);
            }
            return true;
        }
        return true;
    }
    
    /**
     * Pre-delete check. It stops at the first user that still has roles and reports that user's
     * code under "error". An empty map means no listed user has roles.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Map bfDeleteUsers(HashMap hm) throws AppException{
        Map config = new HashMap();
        List userList = (List)hm.get("data");
        for(int i=0;i<userList.size();++i){
            String guid = (String)userList.get(i);
            List list = iUserService.getRoleGuidsByUserGuid(guid);
            if(list!=null&&list.size()>0){
                UserDTO userDTO = iUserService.findUserByGuid(guid);
                config.put("error", "编码为"+userDTO.getCode()+"的用户已分配角色，不能删除！");
                break;
            }
        }
        return config;
    }
    
    
    /**
     * 删除用户
     * @param hm
     * @return
     * @throws AppException
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public boolean deleteUsers(HashMap hm) throws AppException{
        Map config = new HashMap();
        List userList = (List)hm.get("data");
        // The list goes straight to the service; this method does not repeat the role check made
        // in bfDeleteUsers.
        iUserService.deleteUsers(userList);
        return true;
    }
    
    
    /**
     * 返回所选区域下的所有单位
     * @param hm
     * @return
     * @throws AppException
     */
    @SuppressWarnings("unused")
    public List findAllAgency(HashMap hm) throws AppException{
        CaUtil caUtil = CaUtil.getInstance();
        List<DicRangeDTO> list = new ArrayList<DicRangeDTO>();
        String code = SecureUtil.getUserSelectProvince();
        //行政区划
        DicRangeDTO provincedto = caUtil.getDrByCode(caUtil.getProvinceElementCode(), code, null);
        // Selects agencies whose province column equals the selected province code and returns
        // them as a mapping.
        list = caUtil.getDrByWhere(caUtil.getAgencyElementCode(), new StringBuilder(" province='").append(code).append("' ").toString());
        return  CaUtil.listToMapper(list);
    }
    
    /***
     * 获取分配已使用的用户代码
     * @param agencys
     * @return
     * @throws AppException
     */
    public Map findUsedCodesByAgencys(String agencys) throws AppException{
    	Map codemap = new HashMap();
    	// A null or blank argument returns an empty map without querying.
    	if(agencys==null||"".equals(agencys.trim())){
    		return codemap;
    	}
    	// Splits on commas without trimming, so "a,b" gives ["a","b"] but "a, b" keeps the leading
    	// space on " b".
    	List<String> agencyList = Arrays.asList(agencys.split(","));
    	List<String> codes = iUserService.queryUserCodesByAgencys(agencyList,true);
    	for(String usedCode : codes){
    		// The map works as a set of used codes; 1 is only a presence marker.
    		codemap.put(usedCode, 1);
    	}
    	return codemap;
    }
    
    /**
     * 设置密码有效期
     * @param m
     * @return
     * @throws AppException
     */
    public boolean pwoutdate(HashMap m) throws AppException{
        HashMap map = new HashMap();
        // Returns false for an empty list. A missing "data" key, or a value that is not an
        // ArrayList, throws instead.
        List list = (ArrayList)m.get("data");
        if(list.size()>0){
            for(int i = 0;i < list.size();i++){
                map = (HashMap)list.get(i);
                List<String> columns = new ArrayList();
                columns.add("pwoutdate");
                // The same "outdate" from the outer map applies to every row.
                String outdate = (String)m.get("outdate");
                UserDTO dto = new UserDTO();
                dto.putAll(map);
                //30,60,90,其余为永不失效
                if("30".equals(outdate)){
                    dto.setPwoutdate(3);
                }else if("60".equals(outdate)){
                    dto.setPwoutdate(6);
                }else if("90".equals(outdate)){
                    dto.setPwoutdate(9);
                }else{
                    dto.setPwoutdate(0);
                }
                // Only the pwoutdate column is written; the other values copied into the DTO from
                // the row are not listed.
                iUserService.editUser(columns,dto);
            }
            return true;
        }else{
            return false;
        }
        
    }

    /**
     * 通过单位guid，获取该单位下的所有处室数据
     * */
	public List<List<String>> getDeptsByAgencyGuid(String agencyguid)
			throws AppException {
		List<List<String>> ndetList = new ArrayList<List<String>>();
		List<Map> listMap = null;
		//单位列表树取根节点
		if("1".equals(agencyguid))
		{
			listMap = CaUtil.getInstance().getAllDept();
		}else  //查询 单位下所有处室
		{
			listMap = CaUtil.getInstance().getDeptsByAgencyGuid(agencyguid);
		}
		
		// Each department becomes a positional list [guid, code, name, superguid, isleaf]. A null
		// isleaf throws on toString.
		for(int i=0;i<listMap.size();i++){
			Map<String, Object> cmt = listMap.get(i);
            List<String> detList = new ArrayList();
            detList.add((String)cmt.get("guid"));//处室的guid
            detList.add((String)cmt.get("code"));//处室的code
            detList.add((String)cmt.get("name"));//处室的name
            detList.add((String)cmt.get("superguid"));//处室的parentid
            detList.add(cmt.get("isleaf").toString());//处室的isleaf
            ndetList.add(detList);
		}
		
		return ndetList;
	}

	
	/**
	 * 处室查询下拉框数据
	 * @param agencyguid
	 * @return
	 * @throws AppException
	 */
	public RecordSet getDeptsByAgencyGuidForQuery(String agencyguid)
			throws AppException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Map> listMap = null;
		//单位列表树取根节点
		if("1".equals(agencyguid))
		{
			listMap = CaUtil.getInstance().getAllDept();
		}else  //查询 单位下所有处室
		{
			listMap = CaUtil.getInstance().getDeptsByAgencyGuid(agencyguid);
		}
		// Each row becomes {itemid: guid, name: code-name}; for example code "001" and name "X"
		// give "001-X".
		RecordSet rs = new RecordSet();
		for(int i=0;i<listMap.size();i++){
			Map<String, Object> cmt = listMap.get(i);
			Map<String,Object> map = new HashMap<String,Object>();
	         map.put("itemid", cmt.get("guid"));
	        map.put("name", cmt.get("code")+"-"+cmt.get("name"));
	        list.add(map);
		}
		rs.addAll(list);
		return rs;
	}

	/**
	 * 验证身份证号是否重复
	 * @throws AppException 
	 * */
	public boolean verifyIdCodeRepeat(String idCode) throws AppException {
		boolean flag = false;
		// Doubles single quotes in the id code so it stays inside the literal. The result is true
		// when at least one user already has that IDCODE.
		String sql = new StringBuilder("IDCODE = '").append(String.valueOf(idCode).replace("'", "''")).append("'").toString();
		List list = iUserService.queryUsersBySql(sql);
		if(list!=null&&list.size()>0){
			flag = true;
		}
		return flag;
	}

}
