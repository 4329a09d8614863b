package gov.calridor.fasp.pa.vchfunction.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

/**
 * 凭证功能操作选项DAO接口定义<br>
 *
 */
public interface IVchFunctionDAO {
  /**
   * 查询指定凭证类型的所有凭证操作功能
   * 凭证操作 --> 凭证功能档<br>
   * 
   * @param voucherType 凭证类型的DTO实现
   * @return 返回指定凭证类型的的功能列表
   */
  List findFunctionList(VoucherTypeDTO voucherType);

  /**
   * 返回所有的凭证操作功能列表<br>
   * 1、异常：操作失败时系统抛异常<br>
   * 
   * @return 返回所有的凭证操作功能列表
   */
  List findFunctionList();

  /**
   * 根据条件字符串返回凭证功能列表<br>
   * 注意：如果没有找到满足条件的功能列表，会返回
   * 具有相同数据结构但是没有元素的集合 
   * @param aCondition 条件字符串，不需要from
   * @return 返回符合条件的功能列表
   */
  List findFunctionList(String aCondition);

 
  /**
   * 根据凭证类型查询该类型下面的所有功能<br>
   * 
   * @param vouchertypeID 凭证类型的主键
   * @return 返回指定凭证类型的所有功能列表
   */
  List findFunctionList(int vouchertypeID);

  /**
   * 保存功能列表到数据库(凭证操作-->凭证业务操作)<br>
   * 1、把voList中的所有功能记录保存到数据库中<br>
   * 2、返回voList，对应凭证操作－－＞（凭证业务操作）<br>
   * 3、异常：操作失败时，系统抛异常<br>
   * 
   * @param voList 需要操作的功能列表，对应凭证操作－－＞（凭证业务操作）
   * @return 返回被保存到数据库中的凭证操作功能列表
   */
  List createFunctions(List voList);

  /**
   * 根据主键查询凭证操作功能(凭证操作-->凭证档)<br>
   * 返回一个凭证档VchFunctionDTO对象<br>
   * 注意：如果没有任何功能数据，会返回一个
   * 具有相同数据结构但是没有data的空值对象
   * @param functionId 功能的主键ID
   * @return 返回对应功能的数据对象
   */
  VchFunctionDTO findFunction(int functionId);

  /**
   * 保存指定的数据集合到数据库(凭证操作-->凭证业务操作)<br>
   * 注意:调用该方法将会把集合中的所有数据保存到数据库中
   * 不管该集合中的对象都需要存在于数据库中或是该集合仅
   * 包含需要新增的数据<br>
   * 2、异常：操作失败时，系统抛异常<br>
   * 
   * @param voList 凭证操作-->凭证业务操作集合
   * @return 保存在数据库中的数据列表，与传入值一致
   */
  List saveAll(List voList);

  /**
   * 更新指定的凭证功能<br>
   * @param voList 需要保存到DB的操作列表
   * @return 返回保存到数据库中的功能列表
   */
  List updateFunctions(List voList);

  /**
   * 从数据库中删除一组指定功能数据<br>
   * 注意：任何存在于此列表中的凭证功能
   * 均会被从数据库中删除
   * @param voList 需要删除的操作列表
   */
  void deleteFunctions(List voList);

  /**
   * 根据凭证类型主键vchtypeid，删除所有该凭证
   * 类型所拥有的功能<br>
   * 
   * @param vchtypeid 凭证类型的主键
   */
  void deleteFuntionsByVid(int vchtypeid);

  /**
   * 查询所有凭证业务操作信息(凭证操作-->凭证业务操作)<br>
   * 如有异常，系统抛出异常<br>
   * 无异常，返回操作列表<br>
   * 
   * @return 返回所有凭证业务操作列表
   */
  List findAllOperattype();

  /**
   * 根据主键查询凭证业务操作(凭证操作-->凭证业务操作)
   * @param operattype 操作的主键
   * @return 返回指定的凭证业务操作，如果没有任何操作数据则返回一
   * 		个内部data为空值的数据对象
   */
  OperatTypeDTO findOperattype(int operattype);

  /**
   * 根据HQL条件得到业务数据列表
   * 
   * @param hqlString HQL查询字符串
   * @param paraName 需要绑定的参数名列表
   * @param obj 对应参数名列表的数组
   * @return 符合查询条件的业务数据集合
   */
  List findByNamedParam(String hqlString, String[] paraName, Object[] obj);
  /**
   * 根据操作方式查询所有对应操作表单或者对应操作按钮
   * @param type 操作方式
   * @return 返回操作方式对应的操作列表
   */
  List findOperateByType(int type);
  /**査询PA凭证功能中是否存在该操作对应的vchfunction对象<br>
   * @param vchFunction 需要查询的对象
   * @return boolean 如果存在返回true否则返回false
   * @throws AppException
   */
  boolean checkFunctionOperateIsExist(VchFunctionDTO vchFunction)
		throws AppException;
  /**
   * 检查凭证功能是否已被删除
   * @param func 需要检查的凭证功能
   * @throws AppException 如果凭证功能已经被删除抛出该异常
   */
  void checkFunctionIsExist(VchFunctionDTO func) throws AppException;
}
