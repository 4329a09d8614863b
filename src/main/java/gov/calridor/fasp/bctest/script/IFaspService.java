package gov.calridor.fasp.bctest.script;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;

import java.util.List;
import java.util.Map;

/**
 * <p>提供FASP相关服务的统一接口。</p>
 */
public interface IFaspService {

	/**
	 * 根据业务类型代码取得业务类型信息。
	 *
	 * @param code 业务类型代码。
	 * @throws AppException
	 */
	public BctypeDTO getBctype(String code) throws AppException;

	/**
	 * 根据账户节点代码取得账户节点信息。
	 *
	 * @param code 账户节点代码。
	 */
	public AccountNode getAccountNode(String code) throws AppException;
	/**
	 * 根据层级代码取得层级信息。
	 *
	 * @param code 层级代码。
	 */
	public EnumItemDTO getCtrllevel(String code) throws AppException;
	/**
	 * 根据凭证类型代码，得到凭证类型的id
	 *
	 * @param vchCode 凭证类型代码
	 */
	public int getVchtypeid(String vchCode) throws AppException;
	

	/**
	 * 将代码的集合替换为相应的标识符集合。
	 *
	 * @param tableCode 字典表代码。
	 * @param list 代码集合。
	 *
	 * @throws AppException
	 */
	public List convertCodeToID(String tableCode, List list) throws AppException;

	/**
	 * 将标识符的集合替换为相应的代码集合。
	 *
	 * @param tableCode 字典表代码。
	 * @param list 标识符集合。

	 * @throws AppException
	 */
	public List convertIDToCode(String tableCode, List list) throws AppException;

	/**
	 * 执行sql语句。
	 * @param sql
	 * @throws AppException
	 */
	public void executeSQL(String sql) throws AppException;

	/**
	 * 执行查询sql语句，返回结果。
	 * @param sql
	 * @throws AppException
	 */
	public List queryForList(String sql) throws AppException;

	/**
	 * 查询单个实体对象。
	 *
	 * @param entityName 实体对象名称。
	 * @param hqlFilter hql中的"where"子句。例如，实体对象有以下属性：(id，name，code)
	 *                  针对name和code做过滤条件，hqlFilter就可以写成"name = ? and code =? "
	 * @return 查询到的对象信息。
	 * @throws AppException
	 */
	public Map findUniqueEntity(String entityName, String hqlFilter) throws AppException;

	/**
	 * 根据年度清理总账。
	 * @param year 需要清理数据的年度。（格式：2005）
	 * @throws AppException
	 */
	public void clearupGLByYear(String year) throws AppException;

	/**
	 * 框架的所有数据元素信息。
	 *
	 * @return 字典对象的Map。
	 * @throws AppException
	 */
	public Map getDatasources() throws AppException;


}
