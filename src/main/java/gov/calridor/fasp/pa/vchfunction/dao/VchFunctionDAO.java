/*
 * Reads and writes voucher function records through Hibernate and keeps cached indexes of them: a
 * map from function id (as a string) to the record, and a map from voucher type id (as an Integer)
 * to the list of that type's records. A third cached map indexes operation type records by their
 * operation type number as a string. Lookups read the cache first, call a synchronized loader when
 * the map is absent or empty, then read the cache again. Every write of function records clears
 * both function indexes and rebuilds them. Some checks skip the cache and run SQL on the session's
 * JDBC connection inside a Hibernate callback.
 */
package gov.calridor.fasp.pa.vchfunction.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class VchFunctionDAO extends CommonHibernateDAOSupport implements
    IVchFunctionDAO {

  /**
   * Cache key of the map from function id string to function record.
   */
  private final String PA_FUNCTION_MAP = "VchFunctionDTO.Map";

  private final String PA_OPERATE_MAP = "OperattypeDTO.Map";

  /**
   * Cache key of the map from voucher type id Integer to that type's function records; always
   * written together with the id map.
   */
  private final String PA_FUNCTION_VCHTYPE = "VchFunctionDTO.Vchtype";

  private synchronized void loadAllPAFunction() {
    // 从缓存中取出凭证功能列表
    Map hmFunctionDTO = (Map) getCache().get(PA_FUNCTION_MAP);
    // Returns early only when the id map is non-empty and the by-type map is present; otherwise
    // both are rebuilt from one query, so the two indexes never come from different reads.
    if (hmFunctionDTO != null&&!hmFunctionDTO.isEmpty()) {
        if (getCache().get(PA_FUNCTION_VCHTYPE)!=null)
        	return;
    }
    // 当缓存没有时或者缓存为空时，从数据库中读出凭证功能列表
    List functionDTOs = find("from VchFunctionDTO");

    // With no rows nothing is stored, so callers fall back to their empty results and every later
    // lookup repeats the query.
    if (functionDTOs == null || functionDTOs.isEmpty())
      return;

    // 按功能主键和凭证类型分别建立索引
    hmFunctionDTO = new HashMap();

    Map funcMapByVchtype = new HashMap();
    int size = functionDTOs.size();
    for (int i = 0; i < size; i++) {
      VchFunctionDTO functionDTO = (VchFunctionDTO) functionDTOs.get(i);
      hmFunctionDTO.put(String.valueOf(functionDTO.getFunctionid()),
          functionDTO);
      // Records of voucher type 3 with ids 10 and 11 become keys "10" and "11" in the id map and
      // share the list under Integer 3, in query order.
      Integer objVchtypeid = new Integer(functionDTO.getVouchertype()
          .getVchtypeid());
      List funcs = (List) funcMapByVchtype.get(objVchtypeid);
      if (funcs == null) {
        funcs = new ArrayList();
        funcMapByVchtype.put(objVchtypeid, funcs);
      }
      funcs.add(functionDTO);
    }
    // 把凭证功能列表保存到缓存中
    getCache().put(PA_FUNCTION_MAP, hmFunctionDTO);
    getCache().put(PA_FUNCTION_VCHTYPE, funcMapByVchtype);
  }

  private synchronized void updatePAFunctionCache() {
    // Removing both keys first forces the loader past its early return, so each write rebuilds the
    // indexes from the database.
    getCache().remove(PA_FUNCTION_MAP);
    getCache().remove(PA_FUNCTION_VCHTYPE);
    loadAllPAFunction();
  }

  private synchronized void loadAllPaOperteType() {
    // 从缓存中取出凭证业务操作列表
    Map hmOperateType = (Map) getCache().get(PA_OPERATE_MAP);
    // Unlike the function loader, only this one map is checked.
    if (hmOperateType != null&&!hmOperateType.isEmpty())
      return;
    // 当缓存没有时或者缓存为空时，从数据库中读出凭证业务操作列表
    List operateTypeDTOs = find("from OperatTypeDTO ORDER BY OPERATTYPE");

    if (operateTypeDTOs == null || operateTypeDTOs.isEmpty())
      return;

    // 按操作主键建立索引
    hmOperateType = new HashMap();
    Iterator it = operateTypeDTOs.iterator();

    while (it.hasNext()) {
      OperatTypeDTO element = (OperatTypeDTO) it.next();
      // Operation type 5 is stored under "5", the same string form findOperattype builds for its
      // lookup.
      hmOperateType.put(String.valueOf(element.getOperattype()), element);
    }
    // 把凭证业务操作列表保存到缓存中
    getCache().put(PA_OPERATE_MAP, hmOperateType);
  }

  @Override
  public List findFunctionList(VoucherTypeDTO voucherType) {
    // 从缓存中取出凭证功能列表
    Map hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);

    if (hmPAFunction == null || hmPAFunction.isEmpty()) {
      // 缓存为空, 从数据库中读出凭证功能列表
      loadAllPAFunction();
      // The loader returns nothing and only fills the cache, so the map has to be read again.
      hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);
    }

    // An empty map here means the table had no rows.
    if(hmPAFunction == null || hmPAFunction.isEmpty()){
    	return new ArrayList();
    }
    
    List functionDTOs = new ArrayList();
    // Scans every cached function and compares voucher type ids as ints; the order follows the
    // HashMap, not the database.
    for (Iterator it = hmPAFunction.keySet().iterator(); it.hasNext();) {
      String key = (String) it.next();
      VchFunctionDTO functionDTO = (VchFunctionDTO) hmPAFunction.get(key);
      if (functionDTO.getVouchertype().getVchtypeid() == voucherType
          .getVchtypeid()) {
        functionDTOs.add(functionDTO);
      }
    }
    return functionDTOs;
  }

  @Override
  public List findFunctionList(int vchtypeid) {
    // 从缓存中取出按凭证类型分组的功能列表
    Map hmPAFunction = (Map) getCache().get(PA_FUNCTION_VCHTYPE);

    if (hmPAFunction == null || hmPAFunction.isEmpty()) {
      // 缓存为空, 从数据库中读出凭证功能列表
      loadAllPAFunction();
      hmPAFunction = (Map) getCache().get(PA_FUNCTION_VCHTYPE);
    }

    if(hmPAFunction == null || hmPAFunction.isEmpty()){
    	return new ArrayList();
    }
    
    // Gives null when no function has this voucher type id, unlike the empty list returned when
    // nothing is cached.
    List functionDTOs = (List) hmPAFunction.get(new Integer(vchtypeid));

    return functionDTOs;
  }

  public List createFunctions(List voList) {
    saveOrUpdateAll(voList);
    // The cache is rebuilt after the save so later lookups include the saved records.
    updatePAFunctionCache();
    return voList;
  }

  public VchFunctionDTO findFunction(int functionId) {
    // 从缓存中取出凭证功能列表
    Map hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);
    if (hmPAFunction == null || hmPAFunction.isEmpty()) {
      // 缓存为空, 从数据库中读出凭证功能列表
      loadAllPAFunction();
      hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);
    }
	
    if(hmPAFunction == null || hmPAFunction.isEmpty()){
    	// A new empty record is returned when nothing is cached, but null when the id is simply
    	// not in the map.
    	return new VchFunctionDTO();
    }
    
    // Id 42 is looked up as "42", matching the keys written by the loader.
    return (VchFunctionDTO) hmPAFunction.get(String.valueOf(functionId));
  }

  // 保存一组指定数据到数据库
  public List saveAll(List functionlist) {
    getHibernateTemplate().saveOrUpdateAll(functionlist);
    updatePAFunctionCache();
    return functionlist;
  }

  @Override
  public List updateFunctions(List voList) {
    getHibernateTemplate().saveOrUpdateAll(voList);
    updatePAFunctionCache();
    return voList;
  }

  public void deleteFunctions(List voList) {
    getHibernateTemplate().deleteAll(voList);
    updatePAFunctionCache();
  }

  public void deleteFuntionsByVid(int vchtypeid) {
    // Loads the records of this voucher type so they can be passed to deleteAll, then rebuilds the
    // cache.
    List list = getHibernateTemplate().find(
        "from VchFunctionDTO where vchtypeid=" + vchtypeid);
    getHibernateTemplate().deleteAll(list);
    updatePAFunctionCache();
  }

  public List findFunctionList() {
    // 从缓存中取出凭证功能列表
    Map hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);

    if (hmPAFunction == null || hmPAFunction.isEmpty()) {
      // 缓存为空, 从数据库中读出凭证功能列表
      loadAllPAFunction();
      hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);
    }
    if(hmPAFunction == null || hmPAFunction.isEmpty()){
    	return new ArrayList();
    }
    // Returns a new list of the map's values in HashMap order.
    return new ArrayList(hmPAFunction.values());
  }

  public List findFunctionList(String aCondition) {
    // The condition is appended as the HQL where clause and the result is read from the database,
    // not the cache.
    String sHql = "from VchFunctionDTO where " + aCondition;
    return getHibernateTemplate().find(sHql);
  }

  public List findAllOperattype() {
    // 从缓存中取出凭证业务操作列表
    Map hmOperateTypeDTO = (Map) getCache().get(PA_OPERATE_MAP);
    if (hmOperateTypeDTO == null || hmOperateTypeDTO.isEmpty()) {
      // 缓存为空, 从数据库中读出凭证业务操作列表
      loadAllPaOperteType();
      hmOperateTypeDTO = (Map) getCache().get(PA_OPERATE_MAP);
    }

    if(hmOperateTypeDTO == null || hmOperateTypeDTO.isEmpty()){
    	return new ArrayList();
    }
    
    return new ArrayList(hmOperateTypeDTO.values());
  }

  public OperatTypeDTO findOperattype(int operattype) {
    // 优先从请求范围内取凭证业务操作列表，其次从缓存中取
    Map hmOperateTypeDTO = (Map) Request.getProperty(PA_OPERATE_MAP);
    if (hmOperateTypeDTO == null) {
      hmOperateTypeDTO = (Map) getCache().get(PA_OPERATE_MAP);
      if (hmOperateTypeDTO == null || hmOperateTypeDTO.isEmpty()) {
        loadAllPaOperteType();
        hmOperateTypeDTO = (Map) getCache().get(PA_OPERATE_MAP);
      }
      // Whatever was found, even null, is stored in the request; a null still leads the next call
      // back to the cache.
      Request.setProperty(PA_OPERATE_MAP, hmOperateTypeDTO);
    }
    // An empty record is returned when no map exists, but null when this operation type is missing
    // from it.
    if(hmOperateTypeDTO == null || hmOperateTypeDTO.isEmpty()){
    	return new OperatTypeDTO();
    }
    String sOperatType = "" + operattype;
    return (OperatTypeDTO) hmOperateTypeDTO.get(sOperatType);
  }

  @Override
  public List findOperateByType(final int type) {
    HibernateCallback call=new HibernateCallback(){
      @Override
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {
        // Reads straight from the table on the session's connection, not from the cached operation
        // map, and builds a fresh record per row.
        String sql="SELECT * FROM t_paoperattype WHERE type=?";
        Connection conn=session.connection();
        PreparedStatement pstmt=conn.prepareStatement(sql);
        pstmt.setInt(1, type);
        ResultSet rs=pstmt.executeQuery();
        List operateTypes=new ArrayList();
        OperatTypeDTO operateTypeDTO=null;
        while(rs.next()){
          operateTypeDTO=new OperatTypeDTO();
          operateTypeDTO.setOperattype(rs.getInt("operattype"));
          operateTypeDTO.setName(rs.getString("name"));
          operateTypeDTO.setTiptext(rs.getString("tiptext"));
          operateTypeDTO.setIcon(rs.getString("icon"));
          operateTypeDTO.setType(rs.getInt("type"));
          operateTypes.add(operateTypeDTO);
        }
        rs.close();
        pstmt.close();
        return operateTypes;
      }
      
    };
    return (List) execute(call);
  }

  @Override
  public boolean checkFunctionOperateIsExist(final VchFunctionDTO vchFunction)
      throws AppException {

    HibernateCallback call=new HibernateCallback(){

      @Override
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {
        String sql="SELECT name FROM t_pafunction WHERE vchtypeid=? AND operattype=?";
        Connection conn=session.connection();
        PreparedStatement pstmt=conn.prepareStatement(sql);
        pstmt.setInt(1, vchFunction.getVouchertype().getVchtypeid());
        pstmt.setInt(2, vchFunction.getOperattype());
        ResultSet rs=pstmt.executeQuery();
        // The marker "true" means at least one function already pairs this voucher type with this
        // operation type; otherwise the empty string comes back.
        String functionName="";
        if(rs.next()){
          functionName="true";
        }
        rs.close();
        pstmt.close();
        return functionName;
      }
      
    };
    String exitFunction=(String) execute(call);
    // Turns the string marker from the callback into the boolean result.
    if(exitFunction.equalsIgnoreCase("true")){
      return true;
    }
    return false;
  }

  @Override
  public void checkFunctionIsExist(final VchFunctionDTO func)
      throws AppException {
    HibernateCallback call=new HibernateCallback(){
      @Override
      public Object doInHibernate(Session session) throws HibernateException,
          SQLException {
        // Checks the database by function id, not the cache, so a row removed after the cache was
        // built is reported.
        String sql="SELECT name FROM t_pafunction WHERE functionid=?";
        Connection conn=session.connection();
        PreparedStatement pstmt=conn.prepareStatement(sql);
        pstmt.setInt(1, func.getFunctionid());
        ResultSet rs=pstmt.executeQuery();
        String existFunc="";
        if(rs.next()){
          existFunc="true";
        }
        rs.close();
        pstmt.close();
        return existFunc;
      }
      
    };
    String existFunction=(String) execute(call);
    // Any result other than "true", including the empty string for no row, raises an AppException
    // with code "0" and the function's name in the message.
    if(!existFunction.equals("true")){
      throw new AppException("0","功能"+func.getName()+"已被删除,请刷新缓存或与管理员联系!","");
    }    
  }
}
