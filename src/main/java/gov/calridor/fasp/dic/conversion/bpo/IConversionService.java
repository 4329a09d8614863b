package gov.calridor.fasp.dic.conversion.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 *字典Id转换的接口。
 */
public interface IConversionService {
  /**
   * 将表中所有本年的基础数据Id转化为下年的基础数据Id。仅当相应的下年基础资料找不到时，Id设为0
   * @param objects 要转化的DTO对象List。这里会将此List的原值直接被转换。
   * @param tableCode 表代号
   * @param isClone 是否克隆对象。为true时，每个对象都会克隆一次，再返回。
   * @return 转换完的的DTO对象List
   * @throws AppException 转换过程中发生异常
   */
  List convertToNextYear(List objects, String tableCode, boolean isClone) throws AppException;
  /**
   * 上年与本年基础资料编码转化
   * @param elementCode 基础资料项编码
   * @param lastYearId ：上年的本地Id
   * @return 本年的本地Id
   * @throws AppException 数据库操作异常
   */
  int convertIdFromLastYear(String elementCode, int lastYearId) throws AppException;
  
  /**
   * 本年与上年基础资料编码转化
   * @param elementCode 基础资料项编码
   * @param thisYearId ：本年的本地Id
   * @return 上年的本地Id
   * @throws AppException 数据库操作异常
   */
  int convertIdToLastYear(String elementCode, int thisYearId) throws AppException;
  
  /**
   * 本年与下年基础资料编码转化
   * @param elementCode 基础资料项编码
   * @param thisYearId ：本年的本地Id
   * @return 下年的本地Id
   * @throws AppException 数据库操作异常
   */
  int convertIdToNextYear(String elementCode, int thisYearId) throws AppException;
  /**
   * 将表中所有上年的基础数据Id转化为本年的基础数据Id。仅当相应的本年基础资料找不到时，Id设为0
   * @param objects 要转化的DTO对象List。这里会将此List的原值直接被转换。
   * @param tableCode 表代号
   * @param isClone 是否克隆对象。为true时，每个对象都会克隆一次，再返回。
   * @return 转换完的的DTO对象List
   */
  List convertFromLastYear(List objects, String tableCode, boolean isClone) throws AppException;
  
  /**
   * 将表中所有上年的基础数据Id转化为本年的基础数据Id。仅当相应的本年基础资料找不到时，Id设为0
   * @param objects 要转化的HashMap对象List。这里会将此List的原值直接被转换。
   * @param tableCode 表代号
   * @param isClone 是否克隆对象。为true时，每个对象都会克隆一次，再返回。
   * @return 转换完的的HashMap对象List
   * @throws AppException 转换过程中发生异常
   */
  List convertFromLastYear2(List objects, String tableCode, boolean isClone) throws AppException;
}
