package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import java.util.List;

/**
 * 预算支出类别相关接口
 */
public interface IGlExpTypeBPO {

    /**
     * 新建预算支出类别
     */
    public void createGlExpType(GlExpTypeDTO glexptype);

    /**
     * 根据主键查询对象
     */
    public GlExpTypeDTO findGlExpType(int glexptypeid);

    /**
     * 删除预算支出类别
     */
    public void deleteGlExpType(GlExpTypeDTO glexptype);

    /**
     * 不带分页参数查询全部数据列表
     */
    public List findAllGlExpType();

}
