package gov.calridor.fasp2.fw.daosupport;

/**
 * 脚本支持数据操作接口
 */

public interface IEntityUpdateDaoSupport extends IFasp2UpdateDaoSupport{

}
