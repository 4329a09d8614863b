package gov.calridor.fasp2.fw.log.user.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.OrderDTO;

import gov.calridor.fasp2.fw.log.user.dto.UserManageLogDTO;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;

/**
 * 
 * 用户管理操作日志接口
 * 
 */
public interface IUserManageLogService extends ILogService<UserManageLogDTO> {
	/***
	 * 保存用户管理日志对象
	 *
	 * @param obj
	 *            保存用户管理DTO对象
	 * @throws AppException 保存时异常
	 * @throws ParseException 时间类型转换时异常
	 * 调用示范代码 <BR>
	 * <p>
	 * UserManageLogDTO obj = new UserManageLogDTO(); <br>
	 * obj.setGuid("管理日志GUID"); <br>
	 * obj.setOperatetime("操作时间"); <br>
	 * obj.setOperatetype("操作类型"); <br>
	 * obj.setUserguid("操作人GUID"); <br>
	 * <p>
	 * save(obj); <br>
	 * <p>
	 */	
	public void save(UserManageLogDTO obj) throws AppException, ParseException;
	
	/***
	 * 保存用户管理列表对象
	 *
	 * @param objList
	 *            保存用户管理日志对象列表
	 * @throws AppException 保存时异常
	 * @throws ParseException 时间类型转换时异常
	 * 调用示范代码 <BR>
	 * <p>
	 * Collection<UserManageLogDTO> objList = new ArrayList<UserManageLogDTO>(); <br>
	 * <p>
	 * UserManageLogDTO obj1 = new UserManageLogDTO(); <br>
	 * obj1.setGuid("管理日志GUID"); <br>
	 * obj1.setOperatetime("操作时间"); <br>
	 * obj1.setOperatetype("操作类型"); <br>
	 * obj1.setUserguid("操作人GUID"); <br>
	 * <p>
	 * objList.add(obj1); <br>
	 * <p>
	 * save(objList); <br>
	 * <p>
	 */
	@Override
	public void save(Collection<UserManageLogDTO> objList) throws AppException, ParseException;
	
	
	/***
	 * 根据自定义查询,以集合方式返回日志对象列表
	 *
	 * @param conlist
	 *            查询条件对象列表
	 * @param orderlist
	 *            排序对象列表
	 * @return Collection<UserManageLogDTO> log list
	 * @throws AppException
	 * 调用示范代码 <BR>
	 * <p>
	 * 	Collection<UserManageLogDTO> objCollection = new ArrayList<UserManageLogDTO>(); <br>
	 * <p>	
	 * 	List< ConditionDTO > conlist = new ArrayList<ConditionDTO>(); <br>
	 * 	List< OrderDTO > orderlist = new ArrayList<OrderDTO>(); <br>
	 * 	//条件查询编写(与SQL类似)：必须以数据库实际字段进行查询<br>
	 *  ConditionDTO tempcondition = new ConditionDTO();  <br>
	 *   tempcondition.setValue("condition");  <br>
	 *   tempcondition.setName("GUID"); <br>
	 *   tempcondition.setLink("=");<br>
	 *   conlist.add(tempcondition);  <br>
	 *   tempcondition = new ConditionDTO();  <br>
	 *   tempcondition.setValue("condition11233");  <br>
	 *   tempcondition.setName("OPERATORGUID"); <br>
	 *   tempcondition.setLink("=");<br>
	 *   conlist.add(tempcondition);  <br>
	 *  //排序方式编写：必须以数据库实际字段进行排序<br>
	 *   OrderDTO oper = new OrderDTO(); <br>
	 *   oper.setName("USERGUID"); <br>
	 *   oper.setType("asc"); <br>
	 *   orderlist.add(oper); <br>
	 *   objCollection = query(conlist , orderlist); <br>
	 * <p>
	 */
	@Override
	public Collection<UserManageLogDTO> query(List<ConditionDTO> conlist, List<OrderDTO> orderlist) throws AppException;

}
