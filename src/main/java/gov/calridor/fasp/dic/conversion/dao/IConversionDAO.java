package gov.calridor.fasp.dic.conversion.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Both code lookups return the input code when no mapping exists, so callers never get null for a
 * known element.
 */
public interface IConversionDAO {
  /**
  * 读取t_DICChangeElement表，得到需要转化数据的基础资料项编码
  * @return List 需要转化的基础资料项编码集合
  * @throws AppException
  */
  List getNeedConversionElement() throws AppException;
  /**
   * 得到下一年的基础资料项编码
   * @param sElementCode：基础资料项编码
   * @param sOldCode：上年的基础资料项编码
   * @return 下年的基础资料项编码
   * @throws AppException
   */
  String getNewCode(String sElementCode, String sOldCode)
      throws AppException;

  /**
   * 得到当前年的上一年基础资料项编码，如果没有返回本年的编码。
   * @param sElementCode：基础资料项编码
   * @param sNewCode：本年的基础资料项编码
   * @return 上一年的基础资料项编码
   * @throws AppException
   */
  String getOldCode(String sElementCode, String sNewCode) throws AppException;
}
