package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 功能描述	:	账务服务模块对外接口门面
 *
 */
public interface IBCFront {

	/**
	 * 预算或资金账务流水生成账务信息
	 * */
	public List saveGLVoucher(List list) throws AppException;

	/**
	 * 预算或资金账务删除，无论单个的或者是批量的
	 * */
	public void deleteGLVoucher(List list) throws AppException;

	/**
	 * 业务操作前后的账务联动
	 * */
	public List doAction(List list1, List list2) throws AppException;

}
