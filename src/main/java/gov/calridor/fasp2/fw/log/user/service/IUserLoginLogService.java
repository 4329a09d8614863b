package gov.calridor.fasp2.fw.log.user.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.OrderDTO;

import gov.calridor.fasp2.fw.log.user.dto.UserLoginLogDTO;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;

/**
 * 
 * 用户登录操作日志接口
 * 
 */
public interface IUserLoginLogService extends ILogService<UserLoginLogDTO> {
	/***
	 * 保存用户登录日志对象
	 *
	 * @param obj
	 *            保存用户登录DTO对象
	 * @throws AppException 保存时异常
	 * @throws ParseException 时间类型转换时异常
	 * 调用示范代码 <BR>
	 * <p>
	 * UserLoginLogDTO obj = new UserLoginLogDTO(); <br>
	 * obj.setAuthUserGuid("授权人guid"); <br>
	 * obj.setClientInfo("客户端信息"); <br>
	 * obj.setClientIP("客户端IP"); <br>
	 * obj.setServerIP("服务端IP"); <br>
	 * obj.setServerPort("服务端口"); <br>
	 * <p>
	 * save(obj); <br>
	 * <p>
	 */	
	public void save(UserLoginLogDTO obj) throws AppException, ParseException;
	
	/***
	 * 保存用户登录列表对象
	 *
	 * @param objList
	 *            保存用户登录对象列表
	 * @throws AppException 保存时异常
	 * @throws ParseException 时间类型转换时异常
	 * 调用示范代码 <BR>
	 * <p>
	 * Collection<UserLoginLogDTO> objList = new ArrayList<UserLoginLogDTO>(); <br>
	 * <p>
	 * UserLoginLogDTO obj1 = new UserLoginLogDTO(); <br>
	 * obj1.setAuthUserGuid("授权人guid"); <br>
	 * obj1.setClientInfo("客户端信息"); <br>
	 * obj1.setClientIP("客户端IP"); <br>
	 * obj1.setServerIP("服务端IP"); <br>
	 * obj1.setServerPort("服务端口"); <br>
	 * <p>
	 * objList.add(obj1); <br>
	 * <p>
	 * save(objList); <br>
	 * <p>
	 */
	@Override
	public void save(Collection<UserLoginLogDTO> objList) throws AppException, ParseException;
	
	
	/***
	 * 根据自定义查询,以集合方式返回日志对象列表
	 *
	 * @param conlist
	 *            查询条件对象列表
	 * @param orderlist
	 *            排序对象列表
	 * @return Collection<UserLoginLogDTO> log list
	 * @throws AppException
	 * 调用示范代码 <BR>
	 * <p>
	 * 	Collection<UserLoginLogDTO> objCollection = new ArrayList<UserLoginLogDTO>(); <br>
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
	 *   oper.setName("LOGINTIME"); <br>
	 *   oper.setType("desc"); <br>
	 *   orderlist.add(oper); <br>
	 *   objCollection = query(conlist , orderlist); <br>
	 * <p>
	 */
	@Override
	public Collection<UserLoginLogDTO> query(List<ConditionDTO> conlist, List<OrderDTO> orderlist) throws AppException;

}
