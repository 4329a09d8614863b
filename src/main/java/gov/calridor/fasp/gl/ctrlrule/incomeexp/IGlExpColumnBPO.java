package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import java.util.List;

/**
 * 预算梳理支出类别列表相关接口
 */
public interface IGlExpColumnBPO {

    /**
     * 不带分页参数查询全部数据列表
     */
    public List findAllGlExpColumn();

    /**
     * 根据主键查询对象
     */
    public List findGlExpColumn(int expcolumnid);

    /**
     * 保存支出类别数据
     */
    public void saveExpColumn(GlExpColumnDTO expcolumn);

    /**
     * 更新支出类别数据
     */
    public void updateExpColumn(GlExpColumnDTO expcolumn);

    /**
     * 删除支出类别数据及数据库中子表数据
     */
    public void deleteExpColumn(String orgcode);

}
