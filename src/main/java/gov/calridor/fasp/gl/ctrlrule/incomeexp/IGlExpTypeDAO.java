package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import java.util.List;

/**
 * 预算梳理支出类别相关接口
 */
public interface IGlExpTypeDAO {
	/**
	 * 新建预算支出类别
	 */
	public void createGlExpType(GlExpTypeDTO glexptypedto);

	/**
	 * 根据主键查询预算支出类别
	 */
	public List findGlExpType(int glexptypeid);

	/**
	 * 删除预算支出类别
	 */
	public void deleteGlExpType(GlExpTypeDTO glexptypedto);

	/**
	 * 不带分页参数查询全部数据列表
	 */
	public List findAllGlExpType();

}
