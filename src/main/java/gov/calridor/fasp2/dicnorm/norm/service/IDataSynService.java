package gov.calridor.fasp2.dicnorm.norm.service;

/**
 * 执行同步和脚本替换功能
 */
public interface IDataSynService {
}
