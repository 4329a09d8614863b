package gov.calridor.fasp2.ca.user.service;

import com.zenmelin.framework.exception.AppException;

import java.util.Map;

/**
 * 
 * @Title:ICaTreeService
 * @Description: TODO(授权左边的树加载)
 */
public interface ICaTreeService {

	/**
	 * 
	 * @Description:TODO(该方法提供返回行政区划树，zb树，单位树：返回内容生成左边的树形结构)
	 * @param :nodeType(0 返回完整的没有角色权限树;1行政区划树;2单位树;3预算单位树;4zb树;6.预算单位树+所有角色和所有人树，单位树+所有人和所有角色树，行政区划树+所有人和所有角色树，zb树)
	 * @return :Map
	 * @exception:
	 */
	public Map drawLeftTree(int nodetype) throws AppException;
}
