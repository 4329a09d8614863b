package gov.calridor.fasp2.fw.daosupport;

/**
 * 提供以 类HQL 模式访问数据的接口
 */
public interface IEntityQueryDaoSupport extends IFasp2QueryDaoSupport{

}
