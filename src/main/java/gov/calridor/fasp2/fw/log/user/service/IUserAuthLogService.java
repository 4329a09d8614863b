package gov.calridor.fasp2.fw.log.user.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.OrderDTO;

import gov.calridor.fasp2.fw.log.user.dto.UserAuthorizationLogDTO;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;

/**
 * 
 * 用户授权操作日志接口
 * 
 */
public interface IUserAuthLogService extends ILogService<UserAuthorizationLogDTO> {
	/***
	 * 保存用户授权日志对象
	 *
	 * @param obj
	 *            保存用户授权DTO对象
	 * @throws AppException 保存时异常
	 * @throws ParseException 时间类型转换时异常
	 * 调用示范代码 <BR>
	 * <p>
	 * UserAuthorizationLogDTO obj = new UserAuthorizationLogDTO(); <br>
	 * obj.setAuthusergui("用户授权者USER_GUID"); <br>
	 * obj.setAuthtime("授权时间"); <br>
	 * obj.setAuthtype("授权类型"); <br>
	 * obj.setGuid("授权ID"); <br>
	 * obj.setTargetusergui("被授权人"); <br>
	 * <p>
	 * save(obj); <br>
	 * <p>
	 */	
	public void save(UserAuthorizationLogDTO obj) throws AppException, ParseException;
	
	/***
	 * 保存用户授权日志列表对象
	 *
	 * @param objList
	 *            保存用户授权日志对象列表
	 * @throws AppException 保存时异常
	 * @throws ParseException 时间类型转换时异常
	 * 调用示范代码 <BR>
	 * <p>
	 * Collection<UserAuthorizationLogDTO> objList = new ArrayList<UserAuthorizationLogDTO>(); <br>
	 * <p>
	 * UserAuthorizationLogDTO obj1 = new UserAuthorizationLogDTO(); <br>
	 * obj1.setAuthusergui("用户授权者USER_GUID"); <br>
	 * obj1.setAuthtime("授权时间"); <br>
	 * obj1.setAuthtype("授权类型"); <br>
	 * obj1.setGuid("授权ID"); <br>
	 * obj1.setTargetusergui("被授权人"); <br>
	 * <p>
	 * objList.add(obj1); <br>
	 * <p>
	 * save(objList); <br>
	 * <p>
	 */
	@Override
	public void save(Collection<UserAuthorizationLogDTO> objList) throws AppException, ParseException;
	
	
	/***
	 * 根据自定义查询,以集合方式返回日志对象列表
	 *
	 * @param conlist
	 *            查询条件对象列表
	 * @param orderlist
	 *            排序对象列表
	 * @return Collection<UserAuthorizationLogDTO> log list
	 * @throws AppException
	 * 调用示范代码 <BR>
	 * <p>
	 * 	Collection<UserAuthorizationLogDTO> objCollection = new ArrayList<UserAuthorizationLogDTO>(); <br>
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
	 *   tempcondition.setName("AUTHUSERGUID"); <br>
	 *   tempcondition.setLink("=");<br>
	 *   conlist.add(tempcondition);  <br>
	 *  //排序方式编写：必须以数据库实际字段进行排序<br>
	 *   OrderDTO oper = new OrderDTO(); <br>
	 *   oper.setName("AUTHTYPE"); <br>
	 *   oper.setType("desc"); <br>
	 *   orderlist.add(oper); <br>
	 *   objCollection = query(conlist , orderlist); <br>
	 * <p>
	 */
	@Override
	public Collection<UserAuthorizationLogDTO> query(List<ConditionDTO> conlist, List<OrderDTO> orderlist) throws AppException;

}
