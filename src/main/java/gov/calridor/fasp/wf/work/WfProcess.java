/*
 * Dispatches workflow operations to functions configured per voucher type: for a voucher type id
 * and an operation code, invokeMethod asks paService for the function record, obtains the named
 * bean and calls the named method on it by reflection. doProcess either groups contexts by
 * function id and calls each group's function, or passes the whole list to one operation. The
 * findProcess overloads use operation 5 for a paged voucher query and 50 for an integer count.
 * When the performance debug flag is positive, elapsed time is added to a shared static total.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.wf.IWfProcess;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 工作流处理接口实现类
 */
public class WfProcess implements IWfProcess {
	private IPaService paService;

	private WfBO wfbo;
	public List doProcess(int voucherTypeId, int operattype,
			List contexts) throws AppException {
		long start = 0;
		if (PerformanceTest.Debug_PerfTest > 0) {
			start = System.currentTimeMillis();
		}
		ArrayList ret = new ArrayList();

		// Grouping consumes the caller's list: function ids [3, 7, 3] call function 3 with the
		// first and third contexts, then function 7 with the second, leaving contexts empty;
		// groups run in order of first appearance.
		if (operattype <= 0) {
			while (contexts.size() > 0) {
				//取得同类操作的列表
				List ls = new ArrayList();
				Iterator it = contexts.iterator();
				//将第一个以后操作功能与第一个相同的函数添加到ls，并移除
				WfContextDTO cont = (WfContextDTO) it.next();
				int op = cont.getFuncid();
				ls.add(cont);
				// Removing each handled context is what lets the outer loop end.
				it.remove();//防止重复
				while (it.hasNext()) {
					cont = (WfContextDTO) it.next();
					if (op == cont.getFuncid()) {
						ls.add(cont);
						it.remove();
					}
				}
				
				// The array becomes the argument list, so the target method receives one argument
				// per context in the group.
				Object[] paras = ls.toArray();//拆成对象集合
				List result = (List) invokeMethod(voucherTypeId, op, paras);
				if(result!=null&&result.size()>0){
					ret.addAll(result);
				}
			}
		} else {
			// For a positive operation code the whole list is wrapped as a single argument and
			// nothing is removed from it.
			Object[] paras = new Object[] { contexts };//整个列表作为一个参数
			List result = (List) invokeMethod(voucherTypeId, operattype, paras);
			if(result!=null&&result.size()>0){
				ret.addAll(result);
			}
		}

		if (PerformanceTest.Debug_PerfTest > 0) {
			long exceTime = System.currentTimeMillis() - start;
			PerformanceTest.exceFuncTime += exceTime;
		}
		return ret;

	}

	public PaginationDTO findProcess(int voucherTypeId, int menuid, List queryList,
			String queryWf, PaginationDTO page) throws AppException {
		long start = 0;
		if (PerformanceTest.Debug_PerfTest > 0) {
			start = System.currentTimeMillis();
		}
		SQLDTO sqlDTO = new SQLDTO();
		sqlDTO.setItem("vchtypeid");
		sqlDTO.setDatatype("N");
		sqlDTO.setOperator("=");
		sqlDTO.setMinvalue(String.valueOf(voucherTypeId));
		sqlDTO.setLogical("and");
		// The voucher type condition is appended to the caller's list, so the caller must pass a
		// list that accepts additions and will see it changed.
		queryList.add(sqlDTO);
		
		Object[] paras = new Object[] { new Integer(menuid), queryList, queryWf, page };

		// Operation 5 is called with (menuid, conditions, extra where text, page) and must return
		// a PaginationDTO.
		PaginationDTO result = (PaginationDTO) invokeMethod(voucherTypeId, 5, paras);

		if (PerformanceTest.Debug_PerfTest > 0) {
			long exceTime = System.currentTimeMillis() - start;
			PerformanceTest.exceFuncTime += exceTime;
		}
		return result;

	}

	private Object invokeMethod(int voucherTypeId, int operattype, Object[] paras) throws AppException{
		Object result = null;
		// A missing function configuration raises 100313 with the voucher type and operation codes
		// as message parameters.
		VchFunctionDTO functionDTO = paService.findFunctionByOperattype(voucherTypeId, operattype);
		if(functionDTO==null){
			throw  new AppException("100313", new String[]{String.valueOf(voucherTypeId),String.valueOf(operattype)},null);
		}
		
		Object bpoObj = DBUtil.getBeanByName(functionDTO
				.getInvokeclass());
		Method method = DBUtil.getMethod(bpoObj.getClass(),functionDTO.getInvokemethod());
		try {
			// If the target method throws an AppException it is rethrown unchanged; any other
			// exception it throws, and any access failure, is wrapped in AppRuntimeException.
			result = method.invoke(bpoObj, paras);
				
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new AppRuntimeException(e.getMessage(),e);
		}catch (InvocationTargetException e) {
			e.printStackTrace();
			if(AppException.class.isInstance(e.getCause())){
				throw (AppException)e.getCause();
			}else{
				throw new AppRuntimeException(e.getCause().getMessage(),e.getCause());
			}
		}
		return result;
	}

	/**
	 * 按附加条件查询流程，返回整数结果
	 * 
	 * @param voucherTypeId
	 * @param menuid
	 * @param queryWf
	 * @param condition
	 * @return 
	 * @throws AppException
	 * 
	 */
	public int findProcess(int voucherTypeId, int menuid, String queryWf,
			String condition) throws AppException {
		
		// An extra condition is joined with "and" inside parentheses: queryWf "a=1" with condition
		// "b=2 or c=3" gives "a=1 and (b=2 or c=3)", so an "or" in the condition cannot widen the
		// filter.
		if(condition!=null&&!condition.equals("")){
			queryWf = queryWf+" and "+"("+condition+")";
		}
		Object[] paras = new Object[] { new Integer(menuid), new ArrayList(), queryWf };
		// Operation 50 takes (menuid, an empty condition list, the where text) and must return an
		// Integer count.
		Integer value = (Integer)invokeMethod(voucherTypeId, 50 ,paras);
		return value.intValue();
	}

	/**
	 * @return Returns the paService.
	 */
	public IPaService getPaService() {
		return paService;
	}

	/**
	 * @param paService The paService to set.
	 */
	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public WfBO getWfbo() {
		return wfbo;
	}

	public void setWfbo(WfBO wfbo) {
		this.wfbo = wfbo;
	}
}
