package gov.calridor.fasp2.fw.log.user.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.OrderDTO;

import gov.calridor.fasp2.fw.log.user.dto.UserOperateLogDTO;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;

/**
 * 
 * 用户其他操作日志接口
 * 
 */
public interface IUserOperateLogService extends ILogService<UserOperateLogDTO> {
	/***
	 * 保存用户其他操作日志对象
	 *
	 * @param obj
	 *            保存用户其他操作DTO对象
	 * @throws AppException 保存时异常
	 * @throws ParseException 时间类型转换时异常
	 * 调用示范代码 <BR>
	 * <p>
	 * UserOperateLogDTO obj = new UserOperateLogDTO(); <br>
	 * obj.setAppid("所属应用"); <br>
	 * obj.setGuid("操作ID"); <br>
	 * obj.setMenu("所选菜单"); <br>
	 * obj.setUrl("操作URL"); <br>
	 * obj.setUserguid("操作人ID"); <br>
	 * <p>
	 * save(obj); <br>
	 * <p>
	 */	
	public void save(UserOperateLogDTO obj) throws AppException, ParseException;
	
	/***
	 * 保存用户其他操作日志列表对象
	 *
	 * @param objList
	 *            保存用户其他操作日志对象列表
	 * @throws AppException 保存时异常
	 * @throws ParseException 时间类型转换时异常
	 * 调用示范代码 <BR>
	 * <p>
	 * Collection<UserOperateLogDTO> objList = new ArrayList<UserOperateLogDTO>(); <br>
	 * <p>
	 * UserOperateLogDTO obj1 = new UserOperateLogDTO(); <br>
	 * obj1.setAppid("所属应用"); <br>
	 * obj1.setGuid("操作ID"); <br>
	 * obj1.setMenu("所选菜单"); <br>
	 * obj1.setUrl("操作URL"); <br>
	 * obj1.setUserguid("操作人ID"); <br>
	 * <p>
	 * objList.add(obj1); <br>
	 * <p>
	 * save(objList); <br>
	 * <p>
	 */
	@Override
	public void save(Collection<UserOperateLogDTO> objList) throws AppException, ParseException;
	
	
	/***
	 * 根据自定义查询,以集合方式返回日志对象列表
	 *
	 * @param conlist
	 *            查询条件对象列表
	 * @param orderlist
	 *            排序对象列表
	 * @return Collection<UserOperateLogDTO> log list
	 * @throws AppException
	 * 调用示范代码 <BR>
	 * <p>
	 * 	Collection<UserOperateLogDTO> objCollection = new ArrayList<UserOperateLogDTO>(); <br>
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
	 *   tempcondition.setName("USERGUID"); <br>
	 *   tempcondition.setLink("=");<br>
	 *   conlist.add(tempcondition);  <br>
	 *  //排序方式编写：必须以数据库实际字段进行排序<br>
	 *   OrderDTO oper = new OrderDTO(); <br>
	 *   oper.setName("GUID"); <br>
	 *   oper.setType("asc"); <br>
	 *   orderlist.add(oper); <br>
	 *   objCollection = query(conlist , orderlist); <br>
	 * <p>
	 */
	@Override
	public Collection<UserOperateLogDTO> query(List<ConditionDTO> conlist, List<OrderDTO> orderlist) throws AppException;

}
