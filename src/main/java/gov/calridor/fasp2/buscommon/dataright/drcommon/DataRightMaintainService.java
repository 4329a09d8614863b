/*
 * Business layer over DataRightMaintainDAO that checks arguments (throwing DataRightAppException
 * with a code and message), assigns generated guids before inserts, and turns guid lists into IN
 * fragments of at most 1000 entries for the DAO. The dao is injected through setDao and must be
 * set before any method runs. getWhereSqlByDRGuid and getMenuByRoleId both pass through
 * changeGuidsToWhereSQL, and editMidTable applies relation-row deletions before additions.
 * getSysApp combines the application list from LoadAppidFactory with account-system-type lookups
 * to list only products that have such types.
 */
package gov.calridor.fasp2.buscommon.dataright.drcommon;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import gov.calridor.fasp2.buscommon.dataright.allot.MidTableDTO;
import gov.calridor.fasp2.buscommon.dataright.rule.DataRightDTO;
import gov.calridor.fasp2.buscommon.dataright.rule.DataRightRuleDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataRightMaintainService implements IDataRightMaintainService {
    
    /**
     * Set through setDao; every business method dereferences it, so an unset dao fails on first
     * use.
     */
    DataRightMaintainDAO dao;

    public DataRightMaintainDAO getDao() {
        return dao;
    }

    public void setDao(DataRightMaintainDAO dao) {
        this.dao = dao;
    }
    
  /**
   * 保存数据权限
   * @param dataRight 数据权限
   * @return String 数据权限guid
   */
  @Override
  public String addDataRight(DataRightDTO dataRight) throws AppException {
      
      // Validation runs first, so invalid input never gets a guid or reaches the DAO.
      checkDataRight(dataRight);
      
      // Any guid already on the DTO is replaced with a freshly generated one, and that value is
      // what the DAO returns.
      dataRight.setGuid(dataRight.loadSysGuid());
      String guid = dao.addDataRight(dataRight);
      if(guid != null && guid.trim().length() != 0) {
         return guid;
      }
      
      // Reached when the DAO saved no row and returned null.
      throw new DataRightAppException("11001010",
              "数据权限保存失败");
  }

  /**
   * 保存数据权限
   * @param dataRight 数据权限
   * @return DataRightDTO 保存成功返回数据权限对象,否则返回null
   */
  @Override
  public DataRightDTO addDataRightAndRule(DataRightDTO dataRight) throws AppException {
      
      // addDataRight either returns a non-blank guid or throws, so on success the same DTO comes
      // back carrying its new guid.
      String dataRightGuid =  addDataRight(dataRight);
      
      if(dataRightGuid != null && dataRightGuid.trim().length() > 0) { 
          
          return dataRight;
      }
      
      return null;
  }
  
  /**
   *  参数校验
   * @param dataRight
   * @throws DataRightAppException
   */
  private void checkDataRight(DataRightDTO dataRight) throws DataRightAppException {
      
      // Checks run in a fixed order, and the first missing field decides which code is thrown;
      // year is only checked for null, the other fields also for blank text.
      if(dataRight == null) {
          throw new DataRightAppException("11001004",
          "数据权限对象不能为空");
      }
      
      if(dataRight.getAppid() == null || dataRight.getAppid().trim().length() == 0) {
          
          throw new DataRightAppException("11001005",
          "产品标识不能为空");
      }
      
      if(dataRight.getYear() == null) {
          
          throw new DataRightAppException("11001006",
          "年度不能为空");
      }
      
      if(dataRight.getProvince() == null || dataRight.getProvince().trim().length() == 0) {
          
          throw new DataRightAppException("11001007",
          "区划不能为空");
      }
      
      if(dataRight.getCreater() == null || dataRight.getCreater().trim().length() == 0) {
          
          throw new DataRightAppException("11001008",
          "创建人不能为空");
      }
      
      if(dataRight.getCreatetime() == null || dataRight.getCreatetime().trim().length() == 0) {
          
          throw new DataRightAppException("11001009",
          "创建时间不能为空");
      }
      
      if(dataRight.getName() == null || dataRight.getName().trim().length() == 0) {
          
          throw new DataRightAppException("11006013",
          "数据权限名称不能为空");
      }
  }
  
  
  /**
   * 根据数据权限guid获取角色并转成where条件语句
   * @param guid 数据权限guid
   * @return List<String> where条件语句集合
   */
  @Override
  public List<String> getWhereSqlByDRGuid(String guid) 
                                          throws AppException {
    
      if(guid == null || guid.trim().length() == 0){
          
          throw new DataRightAppException("11001003",
          "数据权限guid不能为空");
      }
    
      List<String> roleGuids  = dao.getRoleGuidByDRGuid(guid);
     
      // A data right linked to no role yields null instead of an empty list.
      if(roleGuids == null || roleGuids.isEmpty()) {
          return null;
      }
    
      // Produces fragments such as " guid in('r1','r2')" over the role guids.
      List<String> whereSqls = changeGuidsToWhereSQL(roleGuids, "guid");
    
      return whereSqls;
      
      
  }
  
  
  /**
   * 将guid集合按每1000个一组拼成in条件语句
   */
  private List<String> changeGuidsToWhereSQL(List<String> guids, String guidName) {
      
      List<String> whereSqls = new ArrayList<String>();
      
      int guidSize = guids.size();//主键个数
      
      // The group count is the ceiling of size/1000: 2500 guids give 2 plus 1 for the remainder
      // 500, so 3 fragments; exactly 1000 gives 1, and an empty list gives none.
      int guidMod = guidSize%1000;//主键除以1000的余数
      
      int guidInt = guidSize/1000;//主键除以1000的整数部分
      
      guidInt = guidMod == 0 ? guidInt :(guidInt+1);
      
      int start = 0;
      for(int i=0; i<guidInt; i++) {
          
          StringBuilder builder = new StringBuilder(" " + guidName +" in('");
          
          // Each pass resumes at start and breaks when t reaches a multiple of 1000, saving it as
          // the next start; for 2500 guids the passes cover 0–999, 1000–1999 and 2000–2499, the
          // last ending on t < guidSize.
          int t = start;
          while(t < guidSize) {
              
              builder.append(guids.get(t)+"','");
              t++;
              if((t % 1000) == 0) {
                  start = t;
                  break;
              }
              
          }
          
          // Each value was appended as id + "','", so cutting at the last comma drops the dangling
          // quote: "a','b','" becomes "a','b'", and the ")" closes the fragment.
          String whereSql = builder.substring(0, builder.lastIndexOf(","));
          
          whereSql = whereSql+")";
          
          whereSqls.add(whereSql);
      }
      
      return whereSqls;
  }
  
  /**
   * 获取菜单
   * @param roleId 角色guid
   * @param drGuids 数据权限guid集合
   * @return 菜单and roleId and datarightId 中间表数据集合
   */
  @Override
  public List<MidTableDTO> getMenuByRoleId(String roleId, List<String> drGuids)
                                                            throws AppException {
      
      if(roleId == null || roleId.trim().length() == 0) {
        
          throw new DataRightAppException("11006015",
              "角色guid不能为空");
      }
    
      // A missing role guid throws, but an empty data-right list returns null without querying.
      if(drGuids == null || drGuids.isEmpty()) {
       
          return null;
      }
        
      // Fragments use the datarightid column; the DAO adds the role condition to each and runs one
      // query per fragment.
      List<String> wheresqls = changeGuidsToWhereSQL(drGuids, "datarightid");
        
      return dao.getMenuByRoleApp(roleId,wheresqls);
    
  }
  
  /**
   * 根据角色guid和菜单guid获取数据权限
   * @param roleId 角色guid
   * @param menuId 菜单guid
   * @param appId  产品标识
   * @return List<DataRightDTO> 数据权限对象集合
   */
  @Override
  public List<DataRightDTO> getDataRight(String roleId, String menuId, String appId)
                                                               throws AppException {
      
     // No checks here: the DAO ignores a blank menuId and returns null when the role has no
     // matching relation rows.
     return dao.getDataRight(roleId, menuId, appId);
    
  }
  
  /**
   * 根据产品guid获取数据权限
   * @param appId 产品guid（产品标识）
   * @return List<DataRightDTO>产品下的数据权限
   */
  @Override
  public List<DataRightDTO> getDataRightByApp(String appId) throws AppException {
      
      if(appId == null || appId.trim().length() == 0){
          
          throw new DataRightAppException("11001002",
          "产品guid不能为空");
      }
      
      return dao.getDataRightByApp(appId);
    
  }
  
  /**
   * 根据角色guid和app标识获取数据权限
   * @param roleId 角色guid
   * @param appId  产品标识
   * @return List<DataRightDTO> 数据权限对象集合
   */
  @Override
  public List<DataRightDTO> getDataRightByRoleApp(String roleId, String appId) 
                                                            throws AppException {
      
      return dao.getDataRightByRoleApp(roleId, appId);
    
  }
    
  /**
   * 根据数据权限guid删除数据权限数据以及数据权限与角色关联表的数据
   * @param guid 数据权限guid
   * @return boolean true:删除成功，false:删除失败
   */
  @Override
  public boolean deleteDataRight(String guid) throws AppException {
      
      if(guid == null || guid.trim().length() == 0){
          
          throw new DataRightAppException("11001003",
          "数据权限guid不能为空");
      }
    
      return dao.deleteDataRight(guid);
  }

  /**
   * 编辑数据权限
   * @param dataRight
   * @return
   * @throws AppException
   */
  @Override
  public DataRightDTO editDataRight(DataRightDTO dataRight) throws AppException {
      
      // Editing requires only the object, its guid and its name, not the full set checked by
      // checkDataRight.
      if(dataRight == null) {
          
          throw new DataRightAppException("11001004",
          "数据权限对象不能为空");
      }
      
      String guid = dataRight.getGuid();
	  if(guid == null || guid.trim().length() == 0){
		  
		  throw new DataRightAppException("11001003",
		  "数据权限guid不能为空");
	  }
		  
	  if(dataRight.getName() == null || dataRight.getName().trim().length() == 0) {
		  
		  throw new DataRightAppException("11006013",
		  "数据权限名称不能为空"); 
	  }
	  
	  // null when the update matched no row.
	  if(dao.editDataRight(dataRight)) {
		  return dataRight;
	  } 
	  
	  return null;
  }
  
  /**
   * 获取所有的业务系统
   * @return List
   */
  @Override
  public List getSysApp() throws AppException {
	  List relist = new ArrayList();
	  //业务系统
		Map<String, CommonDTO> map = LoadAppidFactory.newInstance().getAllApp();
		for(Map.Entry<String, CommonDTO> entry : map.entrySet()){
			Map m = entry.getValue();
			if(m.get("appid")==null||"".equals(m.get("appid")))
				continue;
			// One account-system-type query runs per application with a non-empty appid.
			List acctList = this.getAcctsytypebyAppid((String)m.get("appid"));
			if(acctList.size()==0)
				continue;
			
			// A missing or empty appname is filled with the appid so the listed entry always has a
			// display name.
			if(m.get("appname") == null || "".equals(m.get("appname")+""))
				m.put("appname",m.get("appid"));
			relist.add(m);
		}
	  return relist;
  }
  
   /**
    *  通过数据权限guid获取数据权限规则guid
    * @param guid 数据权限guid
    * @return String 数据权限规则guid
    * @throws AppException
    */
   @Override
   public String getSRGuidByDRGuid(String guid) throws AppException {
       
       if(guid == null || guid.trim().length() == 0){
           
           throw new DataRightAppException("11001003",
           "数据权限guid不能为空");
       }
       
       return dao.getSRGuidByDRGuid(guid);
   }
   
   /**
    * 通过数据权限guid获取数据权限
    * @param drguid
    * @return
    * @throws AppException
    */
    @Override
    public DataRightDTO getDataRightByDRGuid(String drguid) throws AppException {
        
        if(drguid == null || drguid.trim().length() == 0){
            
            throw new DataRightAppException("11001003",
            "数据权限guid不能为空");
        }
        
        return dao.getDataRightByDRGuid(drguid);
    }
    
    /**
     * 通过数据权限guid获取数据权限规则
     * @param drguid
     * @return
     * @throws AppException
     */
    @Override
    public DataRightRuleDTO getDataRightRuleByDRGuid(String drguid) throws AppException {
        
        if(drguid == null || drguid.trim().length() == 0){
            
            throw new DataRightAppException("11001003",
            "数据权限guid不能为空");
        }
        
        return dao.getDataRightRuleByDRGuid(drguid);
    }
    
    /**
     * 数据权限名称重复校验
     * @param map 包含name、drguid、appid和method(区分添加/修改)
     * @return
     * @throws AppException
     */
    @Override
    public boolean checkIsExistDRName(HashMap map) throws AppException {
        
        // Expects keys name, drguid, method and appid; appid and name are required in both modes.
        String name = (String)map.get("name");
        String drguid = (String)map.get("drguid");
        String method = (String)map.get("method");
        String appid = (String)map.get("appid");
       if(appid == null || appid.trim().length() == 0) {
           throw new DataRightAppException("11001002",
           "产品guid不能为空");
       }
       
       if(name == null || name.trim().length() == 0) {
           throw new DataRightAppException("11006013",
           "数据权限名称不能为空");
       }
        
        // Only the exact value "add" checks every record in the product; any other method,
        // including null, is treated as an edit and needs drguid so the record itself is excluded.
        if("add".equals(method)) {
            
            return dao.checkIsExistDRName(name, appid);
        } else {
            
            if(drguid == null || drguid.trim().length() == 0) {
                
                throw new DataRightAppException("数据权限guid不能为空",
                "数据权限guid不能为空");
            }
        
            return dao.checkIsExistDRName(name, appid, drguid);
        }
    }
    
    /**
     * 通过产品id获取业务系统数权前缀
     * @param appid
     * @return
     * @throws AppException
     */
    @Override
    public String getTableCodeByAppId(String appid) throws AppException {
        
        if(appid == null || appid.trim().length() == 0){
            
            throw new DataRightAppException("11001002",
            "产品guid不能为空");
        }
        
        return dao.getTableCodeByAppId(appid);
    }

    /**
     * 添加和删除关联表数据
     * @param midTableAdd
     * @param midTableDel
     * @return
     * @throws AppException
     */
    @Override
    public boolean editMidTable(List<MidTableDTO> midTableAdd,
            List<MidTableDTO> midTableDel) throws AppException {
       
        // Both flags start true, so an absent or empty list counts as success for that step;
        // deletions run before additions.
        boolean delbl = true;
        boolean addbl = true;
        
        if(midTableDel != null && !midTableDel.isEmpty()) {
            
            delbl = dao.batchDelMidTable(midTableDel);
        }
        
        if(midTableAdd != null && !midTableAdd.isEmpty()) {
            for(MidTableDTO midTable : midTableAdd) {
                
                // Each new relation row gets a fresh guid before the batch insert.
                midTable.setGuid(midTable.loadSysGuid());
            }
            
            addbl = dao.saveMidTable(midTableAdd);
        }
        
        // true only when both the delete batch and the insert reported success.
        if(delbl && addbl) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Passes the guid to the DAO without checks; null when the data right has no linked roles.
     */
    @Override
    public List<String> getRoleGuidByDRGuid(String guid) throws AppException {
        
        return dao.getRoleGuidByDRGuid(guid);
    }

    /**
     * Raw account-system-type rows for the product; getSysApp uses an empty list to leave the
     * product out.
     */
    @Override
    public List getAcctsytypebyAppid(String appid) throws AppException {
        return dao.getAcctsytype(appid);
    }
}
