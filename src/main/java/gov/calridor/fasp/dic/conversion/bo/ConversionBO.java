/*
 * Translates dictionary item IDs between adjacent years, either one ID at a time or for every
 * convertible column in a list of rows. A single ID is first resolved to its code in the source
 * year's database. That code is mapped through the conversion DAO's old/new code tables, and the
 * mapped code is resolved back to an ID in the target year. Year switching changes
 * MultiDataSource's active year, and each single-ID conversion method that switches resets it in a
 * finally block, so callers are back in the login year on return. The list methods build the
 * column set once with getChangeColumns, then apply a single-ID conversion to each column of each
 * row.
 */
package gov.calridor.fasp.dic.conversion.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.conversion.dao.IConversionDAO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.log.LogHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 字典编码转换业务逻辑层
 */
public class ConversionBO {

  /**
   * Collaborators set through the setters below. All three must be injected before any conversion
   * method runs, because none is checked for null.
   */
  private ElementCodeBO elementbo;  
  private IConversionDAO conversiondao;
  private ColumnBO columnBO;
  /**
   * 上年与本年基础资料编码转化
   * @param elementCode 基础资料项编码
   * @param lastYearId ：上年的本地Id
   * @return 本年的本地Id. 查询不到返回0
   * @throws AppException 数据库操作异常
   */
  public int convertIdFromLastYear(String elementCode, int lastYearId) throws AppException{
    String lastYearCode = null;
    try{
      // Switches to the login year minus one so findElementInfo resolves lastYearId against last
      // year's data. The finally block restores the year even when the lookup throws.
      changeDB_thisYeartoLastyear();
      CommonElementDTO element = this.elementbo.findElementInfo(elementCode, lastYearId);
      // A missing last-year element is an error here, not a 0 result. Only a missing this-year
      // counterpart yields 0, inside convertIdFromLastYear2.
      if(element == null){
        LogHelper.log("DIC","element is null. elementCode="+elementCode+",lastYearId="+lastYearId, this);
        throw new AppException("0", "找不到指定的基础资料。[elementCode="+elementCode+",lastYearId="+lastYearId+"]");
      }
      lastYearCode = (String)element.getCode();
    }finally{
      MultiDataSource.resetYear();
    }
    // Runs after the reset, so the code mapping and the ID lookup both happen in the login year.
    return convertIdFromLastYear2(elementCode,lastYearCode);
  }
  
  /**
   * 上年与本年基础资料编码转化
   * @param elementCode 基础资料项编码
   * @param lastYearCode ：上年的基础资料编码
   * @return 本年的本地Id . 查询不到返回0
   * @throws AppException 数据库操作异常
   */
  public int convertIdFromLastYear2(String elementCode, String lastYearCode)throws AppException{
    // Stays 0 when either getNewCode or getIDByCode throws AppException, because that exception is
    // swallowed below. Other exception types still propagate.
    int thisYearId = 0;
    try {
      // getNewCode returns lastYearCode unchanged when no mapping row exists. So an item with code
      // 001 and no mapping is looked up as 001 in this year.
      String thisYearCode = this.conversiondao.getNewCode(elementCode,
          lastYearCode);
      thisYearId = this.elementbo.getIDByCode(elementCode, thisYearCode);
    }catch(AppException ex){
      //没有找到直接返回0
    }
    return thisYearId;
  }
  
  /**
   * 本年与上年基础资料编码转化
   * @param elementCode 基础资料项编码
   * @param thisYearId ：本年的本地Id
   * @return 上年的本地Id
   * @throws AppException 数据库操作异常
   */
  public int convertIdToLastYear(String elementCode, int thisYearId) throws AppException {
    int lastYearId;
    try {
      // The code is read while still in the login year, and the switch comes only after the
      // mapping, so only getIDByCode runs against last year's data. Nothing here turns a failed
      // lookup into 0: an AppException from getIDByCode reaches the caller after the year is
      // reset.
      String thisYearCode = (String) this.elementbo.findElementInfo(
          elementCode, thisYearId).getCode();
      String lastYearCode = this.conversiondao.getOldCode(elementCode,
          thisYearCode);
      changeDB_thisYeartoLastyear();
      lastYearId = this.elementbo.getIDByCode(elementCode, lastYearCode);
    } finally {
      MultiDataSource.resetYear();
    }
    return lastYearId;
  }
  
  /**
   * 本年与下年基础资料编码转化
   * @param elementCode 基础资料项编码
   * @param thisYearId ：本年的本地Id
   * @return 下年的本地Id. 查询不到返回0
   * @throws AppException 数据库操作异常
   */
  public int convertIdToNextYear(String elementCode, int thisYearId) throws AppException {
    // Resolved before the switch, so thisYearId is looked up in the login year. This call sits
    // outside the try block, so a failure here never touches the active year.
    String thisYearCode = (String) this.elementbo.findElementInfo(
        elementCode, thisYearId).getCode();
    int nextYearId = 0;
    try{
      // getNewCode and getIDByCode both run while the next year is active. Any AppException they
      // raise propagates after resetYear runs.
      changeDB_toNextYear();
      String nextYearCode = this.conversiondao.getNewCode(elementCode,
          thisYearCode);
      nextYearId = this.elementbo.getIDByCode(elementCode, nextYearCode);
    }finally{
      MultiDataSource.resetYear();
    }
    return nextYearId;
  }
  
  /**
   * 将表中所有上年的基础数据Id转化为本年的基础数据Id。仅当相应的本年基础资料找不到时，Id设为0
   * @param objects 要转化的DTO对象List。这里会将此List的原值直接被转换。
   * @param tableCode 表代号
   * @param isClone 是否克隆对象。为true时，每个对象都会克隆一次，再返回。
   * @return 转换完的的DTO对象List
   * @throws AppException 转换过程中发生异常
   */
  public List convertFromLastYear(List objects, String tableCode, boolean isClone) throws AppException{
    // Built once per call. If any convertible element lacks a column in this table, the call fails
    // before any row is touched.
    List columns = this.getChangeColumns(tableCode);
    List result = new ArrayList();
    Object dto;
    ColumnDTO column;
    Iterator itObj = objects.iterator();
    Iterator itColumn;
    String field;
    int lastYearId;
    int thisYearId;
    while(itObj.hasNext()){
      //根据对象生成新的对象
      dto = itObj.next();
      // With isClone false, the original object is changed in place and the same reference goes
      // into the result, so the caller's list and the result share objects.
      dto = cloneDTO(isClone, dto);
      result.add(dto);
      
      itColumn = columns.iterator();
      while(itColumn.hasNext()){
        column = (ColumnDTO)itColumn.next();
        // Column codes are lower-cased to form the bean property name; for example, column ITEMID
        // is read and written as property itemid.
        field = column.getColumncode().toLowerCase();
        try {
          // BeanUtils returns the property as a String. A non-numeric or null value makes parseInt
          // throw NumberFormatException, which the catches below do not wrap.
          lastYearId = Integer.parseInt(BeanUtils.getProperty(dto,field));
          //做数据转换，thisYearId 为转换后本年的Id
          thisYearId = this.convertIdFromLastYear(column.getSourceelement(),lastYearId);
          // Written as an Integer; BeanUtils converts it to the property's declared type.
          BeanUtils.setProperty(dto,field,new Integer(thisYearId));
        } catch (IllegalAccessException e) {
          throw new AppException("取描述字段 "+field+" 数据类型转换异常");
        } catch (InvocationTargetException e) {
          throw new AppException("取描述字段 "+field+" 不存在");
        } catch (NoSuchMethodException e) {
          throw new AppException("取描述字段 "+field+" get方法不存在");
        }
      }
    }
    return result;
  }

  /**
   * Returns dto itself when isClone is false. Otherwise it requires a CommonDTO and returns that
   * object's clone(), turning CloneNotSupportedException into AppException.
   */
  private Object cloneDTO(boolean isClone, Object dto) throws AppException {
    CommonDTO commondto;
    if(isClone){
      //根据对象生成新的对象
      if(!(dto instanceof CommonDTO)){
        throw new AppException("0","编码转换的DTO必须继承：CommonDTO");
      }
      commondto = (CommonDTO)dto;
      try {
        dto = commondto.clone();
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
        throw new AppException("0","对象克隆出错！");
      }
    }
    return dto;
  }
  /**
   * 得到需要转化的字段集
   * @param tableCode 表代号
   * @return 要转换的字段集合，每个字段为ColumnDTO对象
   * @throws AppException
   */
  private List getChangeColumns(String tableCode) throws AppException {
    // Normalised to upper case before the column lookup and the error message.
    tableCode = tableCode.toUpperCase();
    // Element codes come from the DAO cache, upper-cased on load. The result keeps their order, so
    // columns are converted in that order.
    List changeElementCodes = this.conversiondao.getNeedConversionElement();
    List result = new ArrayList();
    String elementCode;
    ColumnDTO column;
    for (int i = 0; i < changeElementCodes.size(); i++) {
      elementCode = (String)changeElementCodes.get(i);
      column = columnBO.findColumnBySourceElement(tableCode,elementCode);      
      // Every convertible element must map to a column of this table; one missing column fails the
      // whole call.
      if(column == null){
        throw new AppException("0","表" + tableCode + "没有对应这个数据项的字段："+elementCode);
      }
      result.add(column);
    }
    return result;
  }
  
  /**
   * 将表中所有本年的基础数据Id转化为下年的基础数据Id。仅当相应的下年基础资料找不到时，Id设为0
   * @param objects 要转化的DTO对象List。这里会将此List的原值直接被转换。
   * @param tableCode 表代号
   * @param isClone 是否克隆对象。为true时，每个对象都会克隆一次，再返回。
   * @return 转换完的的DTO对象List
   * @throws AppException 转换过程中发生异常
   */
  public List convertToNextYear(List objects, String tableCode, boolean isClone) throws AppException {
    // Same flow as convertFromLastYear, with convertIdToNextYear as the per-ID step.
    List columns = this.getChangeColumns(tableCode);
    List result = new ArrayList();
    Object dto;
    ColumnDTO column;
    Iterator ob = objects.iterator();
    Iterator itColumn;
    String field;
    int nextYearId;
    int thisYearId;
    while(ob.hasNext()){
      dto = ob.next();
      dto = cloneDTO(isClone, dto);
      result.add(dto);
      
      itColumn = columns.iterator();
      while(itColumn.hasNext()){
        column = (ColumnDTO)itColumn.next();
        field = column.getColumncode().toLowerCase();
        try {
          thisYearId = Integer.parseInt(BeanUtils.getProperty(dto,field));
          //做数据转换，nextYearId 为转换后下年的Id
          nextYearId = this.convertIdToNextYear(column.getSourceelement(),thisYearId);
          BeanUtils.setProperty(dto,field,new Integer(nextYearId));
        } catch (IllegalAccessException e) {
          throw new AppException("取描述字段 "+field+" 数据类型转换异常");
        } catch (InvocationTargetException e) {
          throw new AppException("取描述字段 "+field+" 不存在");
        } catch (NoSuchMethodException e) {
          throw new AppException("取描述字段 "+field+" get方法不存在");
        }       
      }
    }
    return result;
  }
  
  /**
   * 将表中所有上年的基础数据Id转化为本年的基础数据Id。仅当相应的本年基础资料找不到时，Id设为0
   * @param objects 要转化的HashMap对象List。这里会将此List的原值直接被转换。
   * @param tableCode 表代号
   * @param isClone 是否克隆对象。为true时，每个对象都会克隆一次，再返回。
   * @return 转换完的的HashMap对象List
   * @throws AppException 转换过程中发生异常
   */
  public List convertFromLastYear2(List objects, String tableCode, boolean isClone) throws AppException {
    List columns = this.getChangeColumns(tableCode);
    List result = new ArrayList();

    HashMap hmInputRow, hmRow;
    String field;
    int lastYearId;
    int thisYearId;
    Iterator itObject = objects.iterator();
    ColumnDTO column;
    Iterator itColumn;
    while (itObject.hasNext()) {
      hmInputRow = (HashMap)itObject.next();
      hmRow = hmInputRow;
      if (isClone) {
        // HashMap.clone is a shallow copy: the clone has its own key table, so the put below
        // leaves the input row alone, while the values themselves are shared.
        hmRow = (HashMap)(hmInputRow.clone());
      }
      result.add(hmRow);

      itColumn = columns.iterator();
      while (itColumn.hasNext()) {
        column = (ColumnDTO)itColumn.next();
        field = column.getColumncode().toLowerCase();
        // Reads from the input row even when cloning. Since only hmRow is written, the old ID is
        // still there to read. Each row must hold every converted column under its lower-case
        // column code.
        lastYearId = Integer.parseInt(hmInputRow.get(field).toString());
        //做数据转换，thisYearId 为转换后本年的Id
        thisYearId = this.convertIdFromLastYear(column.getSourceelement(),lastYearId);
        // Stored as an Integer whatever the input value's type was; for example, the String "12"
        // is replaced by an Integer holding the mapped ID, or 0.
        hmRow.put(field,new Integer(thisYearId));
      }
    }
    return result;
  }
  
  /**
   * 切换到下一个年数据库中
   *
   */
  public void changeDB_toNextYear(){
    // Offsets from the login year rather than the currently active year, so repeated calls do not
    // compound. The caller must call MultiDataSource.resetYear afterwards.
    int iThisYear = MultiDataSource.findLoginYear();
    MultiDataSource.changeYear(iThisYear + 1);
  }
  
  /**
   * 切换到上一个年数据库
   *
   */
  public void changeDB_thisYeartoLastyear(){
    int iThisYear = MultiDataSource.findLoginYear();
    // Login year N gives year N-1. As with changeDB_toNextYear, pair it with
    // MultiDataSource.resetYear.
    MultiDataSource.changeYear(iThisYear - 1);
  }
  
  /**
   * @param elementbo The elementbo to set.
   */
  public void setElementbo(ElementCodeBO elementbo) {
    this.elementbo = elementbo;
  }
  /**
   * @param conversiondao The conversiondao to set.
   */
  public void setConversiondao(IConversionDAO conversiondao) {
    this.conversiondao = conversiondao;
  }
  /**
   * @param columnBO The columnBO to set.
   */
  public void setColumnBO(ColumnBO columnBO) {
    this.columnBO = columnBO;
  }
}
