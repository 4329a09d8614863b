/*
 * Records a dated history of changes to selected columns of element code records, with one version
 * per record key per day. createHistoryVersion is the entry point: it loads the version-controlled
 * columns for an element code, resolves the physical table and its key column, fetches the stored
 * rows matching the incoming records' keys, and pairs each new record with its stored one. For
 * each controlled column whose value differs, it adds detail rows to the day's version, reusing
 * the version for that key if one already exists. It then saves the version through the DAO. The
 * remaining public methods pass straight through to the DAO, and all collaborators are injected
 * through setters before use.
 */
package gov.calridor.fasp.dic.elementcodeversion.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeversion.dao.IElementCodeVersionDAO;
import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDTO;
import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDtlDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.fasp.dic.verctrlcolumn.bo.VerCtrlColumnBO;
import gov.calridor.fasp.dic.verctrlcolumn.dto.VerCtrlColumnDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <p>
 * Title:元素值自动维护版本信息BO类
 * </p>
 * 
 * <p>
 * Description: element value history version
 * </p>
 */
public class ElementCodeVersionBO implements ApplicationContextAware {

    /**
     * Set by the container through setApplicationContext and used only to look up the list dataset
     * bean; getDataSet fails until it has been set.
     */
    ApplicationContext applicationContext = null;

    private ElementBO elementBO;

    private ElementCodeBO elementCodeBO;

    private VerCtrlColumnBO verCtrlColumnBO;

    private TableBO tableBO;
    
    /**
     * setter method of applicationContext
     * 
     * @param applicationContext ApplicationContext实例
     * @throws org.springframework.beans.BeansException
     */
    public void setApplicationContext(ApplicationContext applicationContext)
        throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Looks the dataset bean up by name on each call, and createHistoryVersion then sets its table
     * and record class before querying.
     */
    private ListDataSet getDataSet() {
        return (ListDataSet) applicationContext
            .getBean("fasp.dic.dataset.listDataSet");
    }

    /**
     * 元素值版本信息DAO接口
     */
    private IElementCodeVersionDAO elementCodeVersionDAO;

    /******************************************************************
     * function name: getElementCodeBO in class: ElementCodeVersionBO description：
     * gain the Business Object for maintain element code information parameter:
     * return type:ElementCodeBO
     ******************************************************************/
    public ElementCodeBO getElementCodeBO() {
        return elementCodeBO;
    }

    /******************************************************************
     * function name: setElementCodeBO in class: ElementCodeVersionBO
     * description： set the element code BO parameter: ElementCodeBO
     * elementCodeBO return type:
     ******************************************************************/
    public void setElementCodeBO(ElementCodeBO elementCodeBO) {
        this.elementCodeBO = elementCodeBO;
    }

    /******************************************************************
     * function name: setElementBO in class: ElementCodeVersionBO description：
     * set the element BO parameter: ElementBO elementBO return type:
     ******************************************************************/
    public void setElementBO(ElementBO elementBO) {
        this.elementBO = elementBO;
    }

    /******************************************************************
     * function name: getElementBO in class: ElementCodeVersionBO description：
     * get the element BO parameter: return type: ElementBO
     ******************************************************************/
    public ElementBO getElementBO() {
        return elementBO;
    }

    /******************************************************************
     * function name: getElementCodeVersionDAO in class: ElementCodeVersionBO
     * description： get the element code version DAO parameter: return type:
     * IElementCodeVersionDAO
     ******************************************************************/
    public IElementCodeVersionDAO getElementCodeVersionDAO() {
        return elementCodeVersionDAO;
    }

    /******************************************************************
     * function name: setElementCodeVersionDAO in class: ElementCodeVersionBO
     * description： set the element code version DAO parameter:
     * IElementCodeVersionDAO elementCodeVersionDAO return type:
     ******************************************************************/
    public void setElementCodeVersionDAO(
        IElementCodeVersionDAO elementCodeVersionDAO) {
        this.elementCodeVersionDAO = elementCodeVersionDAO;
    }


    /**
     * @return Returns the tableBO.
     */
    public TableBO getTableBO() {
        return tableBO;
    }

    /**
     * @param tableBO
     *            The tableBO to set.
     */
    public void setTableBO(TableBO tableBO) {
        this.tableBO = tableBO;
    }

    /**
     * @return Returns the verCtrlColumnBO.
     */
    public VerCtrlColumnBO getVerCtrlColumnBO() {
        return verCtrlColumnBO;
    }

    /**
     * @param verCtrlColumnBO
     *            The verCtrlColumnBO to set.
     */
    public void setVerCtrlColumnBO(VerCtrlColumnBO verCtrlColumnBO) {
        this.verCtrlColumnBO = verCtrlColumnBO;
    }

    /**
     * 在旧的记录中按索引或关键字找出对应的记录
     * @param oldData
     *             旧记录
     * @param index
     * @param keyColumn
     * @param newKeyValue
     * @return
     */
    private Object getOldObject(List oldData,int index,String keyColumn,
                                Object newKeyValue) throws AppException{

        //按索引取记录
        if (oldData.size() > index){

           Object oldDataObj = oldData.get(index);

           //按关键字段取记录
           Object oldKeyValue =  PropertyAccessUtil.getPropValue(oldDataObj,keyColumn);
           // A null key on the positional record ends the search at once, without the fallback
           // scan.
           if (oldKeyValue ==null) return null;//无关键字段的返回(不维护历史版本)
           if (newKeyValue.toString().equalsIgnoreCase(oldKeyValue.toString()))
              return oldDataObj;
        }

        Object oldKeyValue;
        //如索引未找到相同记录，或索引不合法，则按关键字段按顺序查找
        for (Iterator ir = oldData.iterator();ir.hasNext();){

            Object oldDataObj = ir.next();
            oldKeyValue = PropertyAccessUtil.getPropValue(oldDataObj,keyColumn);
            if (oldKeyValue ==null) continue;
            if (newKeyValue.toString().equalsIgnoreCase(oldKeyValue.toString()))
               return oldDataObj;
        }

        return null;
    }

    /**
     * 获取当日版本
     * @param versions
     *             版本记录列表
     * @return
     */
    private ElementCodeVersionDTO getTodayVersion(List versions){
        if (versions == null) return null;

        // Today's date is formatted once with the same formatter used on each version's date, so
        // the string comparison is like for like.
        String today = dateUtil.parseDate2SepString(new Date());
        for (Iterator ir = versions.iterator();ir.hasNext();){

            ElementCodeVersionDTO versionDTO = (ElementCodeVersionDTO)ir.next();
            if (dateUtil.parseDate2SepString(versionDTO.getChangedate()).equals(today))
                return versionDTO;
        }

        return null;
    }

    /**
     * 根据列代码获取属性分支
     * @param versiondtls
     *             版本属性分支记录集合
     * @param columnCode
     *             真实字段代码
     * @return
     */
    private ElementCodeVersionDtlDTO getDetailVersion(Set versiondtls,
                                                      String columnCode){
        if (versiondtls == null) return null;
        for (Iterator ir = versiondtls.iterator();ir.hasNext();){
            ElementCodeVersionDtlDTO result = (ElementCodeVersionDtlDTO)ir.next();
            if (columnCode.equalsIgnoreCase(result.getColumncode())
                &&(result.getIsintialvalue()==1))
            return result;
        }
        return null;
    }

    /**
     * 判断列代码对应的版本或初始值是否已经存在
     * @param versions
     * @param columnCode
     * @return
     */
    private boolean hasColumnCodeVersion(List versions,
                                         String columnCode){
        if (versions == null || versions.size()==0) return false;

        ElementCodeVersionDTO versionDTO = null;
        ElementCodeVersionDtlDTO versionDtlDTO;
        Iterator ir,irdtl;
        for (ir = versions.iterator();ir.hasNext();){

            versionDTO = (ElementCodeVersionDTO)ir.next();
            Set details = versionDTO.getElementCodeVersionDtl();
            // Versions with a null or empty detail set are skipped rather than treated as a miss
            // for the whole list.
            if (details==null || details.size()==0) continue;
            for (irdtl = details.iterator();irdtl.hasNext();){
                versionDtlDTO = (ElementCodeVersionDtlDTO)irdtl.next();
                if (columnCode.equalsIgnoreCase(versionDtlDTO.getColumncode()))
                    return true;
            }
        }
        return false;
    }

    /**
     * 根据新记录找旧记录
     * @param dataset
     * @param newData
     */
    private List findOldDataByNewData(ListDataSet dataset,List newData) throws AppException{

        TableDTO tableDTO = dataset.getTableDTO();
        String keyColumn = tableDTO.getKeycolumn();

        StringBuffer filter = new StringBuffer(30);
        filter.append(keyColumn).append(" in (");
        for (Iterator ir = newData.iterator();ir.hasNext();){
            String keyValue =
                PropertyAccessUtil.getPropValue(ir.next(),keyColumn).toString();
            //单引号转义，防止SQL注入
            filter.append("'").append(keyValue.replace("'", "''")).append("',");
        }
        // Swaps the trailing comma after the last value for the closing parenthesis.
        filter.replace(filter.length()-1,filter.length(),")");
        return dataset.findByWhereSql(filter.toString());
    }

    /**
     * 判断两个记录字段值是否相等
     * @param newValue
     *              新值
     * @param oldValue
     *              旧值
     * @return
     */
    private boolean equalColumnValue(Object newValue,Object oldValue){

        if (newValue==null && oldValue ==null) return true;

        if (newValue==null||oldValue==null){
            return false;
        }else{
            if (newValue instanceof Comparable){
                // Example: Integer 5 and Long 5 differ in class, both print as "5", and so they
                // are equal. "abc" and "ABC" are both Strings, compareTo is non-zero, and so they
                // differ.
                if (newValue.getClass()!=oldValue.getClass()){
                    return newValue.toString().equalsIgnoreCase(oldValue.toString());
                }else{
                    return (((Comparable)newValue).compareTo(oldValue)==0)?true:false;
                }
            }
        }
        return false;
    }

    /**
     * Shared date formatter, used both for the day comparison in getTodayVersion and for turning
     * Date column values into text.
     */
    private DateUtil dateUtil = DateUtil.getInstance();
    /**
     * 根据字段值获取对应的字符串
     * @param tableDTO
     * @param columnCode
     * @param columnValue
     * @return
     * @throws AppException
     */
    private String getColumnStringValue(TableDTO tableDTO,String columnCode,
                                        Object columnValue) throws AppException{
        if (columnValue==null) return "";

        ColumnDTO columnDTO = tableBO.findTableColumn(tableDTO,columnCode);
        if (columnDTO.getSourceelement() == null || columnDTO.getSourceelement().length()==0){
          if (columnValue instanceof Date)
            return dateUtil.parseDate2SepString((Date)columnValue);
          else
            return columnValue.toString();
        }else{//返回： 代码-描述
           // For a column bound to a source element, the value must parse as an int, or
           // Integer.parseInt throws NumberFormatException. The result is the element's code and
           // name joined by a hyphen, so code 01 with name X gives "01-X".
           CommonElementDTO dto = elementCodeBO.findElementInfo(columnDTO.getSourceelement(),
                                        Integer.parseInt(columnValue.toString()));

           return dto.getCode().toString()+"-"+dto.getName();
        }
    }
    /**
     * 根据新记录创建历史版本
     * @param elementCode  元素层次代码
     * @param newData  新记录集合
     */
    public void createHistoryVersion(String elementCode, List newData)
                                         throws AppException {

        // Returns early on empty input, which also keeps findOldDataByNewData from building an
        // empty "in" list and avoids newData.get(0) below.
        if (newData.size()==0)return;

        List verCtrlColumns = verCtrlColumnBO.findVerCtrlColumnByElementCode(elementCode);
        // Without any version-controlled columns for this element code there is nothing to
        // compare, so no work is done.
        if (verCtrlColumns.size()==0)return;

        String tableCode = elementBO.findPhysicalTable(elementCode);
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);

        //------需要根据关键字段创建版本------
        String keyColumn = tableDTO.getKeycolumn();
        if (keyColumn == null || keyColumn.length()==0) {
           throw new AppException("0","请为表"+tableCode +"配置关键字段","");
        }
        if (keyColumn == null || keyColumn.length()==0) {
        throw new AppException("请配置表: "+ tableCode + "的关键字字段!","");
     }
        // The key column is uppercased for the property lookups, while the controlled column codes
        // below are lowercased.
        keyColumn = keyColumn.toUpperCase();

        ListDataSet dataset = getDataSet();
        dataset.setTableDTO(tableDTO);
        // Rows read back from the dataset are built as the same class as the incoming records, so
        // the same property names apply to both.
        dataset.setRecordClass(newData.get(0).getClass());

        //找出旧记录
        List oldData = findOldDataByNewData(dataset,newData);
        int i,k;
        Object oldRec,newRec;
        Object oldValueObj=null,newValueObj=null;
        Object newKeyValue =null;
        String keyValue="",columnCode;
        VerCtrlColumnDTO dto;
        ElementCodeVersionDTO versionDTO = null,todayVersionDTO;
        ElementCodeVersionDtlDTO versionDtlDTO;
        List versions;

        // Each new record is handled on its own. versionDTO is reset to null at the top of each
        // pass, so at most one version is saved per record, and a record with no changes saves
        // nothing.
        for (k=0;k<newData.size();k++){

            //每条记录单独维护版本
            versionDTO = null;
            newRec = newData.get(k);
            newKeyValue = PropertyAccessUtil.getPropValue(newRec,keyColumn);
            oldRec = getOldObject(oldData,k,keyColumn,newKeyValue);
            // A new record with no matching stored row is skipped, because there is no old value
            // to compare against.
            if (oldRec==null) continue;//记录不合法不创建历史版本

            //取关键字值
            if (newKeyValue == null)
               keyValue = "";
            else
               keyValue = newKeyValue.toString();

            //查找历史版本及当日版本
            versions = elementCodeVersionDAO.findHistoryVersionByElementCode(elementCode,keyValue);
            todayVersionDTO = getTodayVersion(versions);

            for (i=0;i<verCtrlColumns.size();i++){
                dto = (VerCtrlColumnDTO)verCtrlColumns.get(i);
                columnCode = dto.getColumncode().toLowerCase();

               //字段值比较
               if (PropertyAccessUtil.existProp(newRec,columnCode)){

                 if (!PropertyAccessUtil.existProp(oldRec,columnCode))
                   throw new AppException("0","表: "+tableCode+" 中找不到字段: "+columnCode+",请检查配置","");

                 //需要比较该字段值
                 newValueObj = PropertyAccessUtil.getPropValue(newRec,columnCode);
                 oldValueObj = PropertyAccessUtil.getPropValue(oldRec,columnCode);

                 //如旧值于新值不一致，则需新增版本子表
                 if (!equalColumnValue(newValueObj,oldValueObj)){

                   // The version is chosen lazily on the first changed column: today's stored
                   // version for this key if there is one, otherwise a new one dated now with an
                   // empty detail set. Later changed columns of the same record add to that same
                   // version.
                   if (versionDTO == null) {
                      versionDTO = todayVersionDTO;
                      if (versionDTO == null) {
                         //不存在相同关键字值的当日版本，则新增版本
                         versionDTO = new ElementCodeVersionDTO();
                         versionDTO.setElementcode(elementCode);
                         versionDTO.setKeycolumn(keyColumn);
                         versionDTO.setKeyvalue(keyValue);
                         versionDTO.setChangedate(new Date());
                         versionDTO.setGuid(GUIDGenerator.generateGUID());
                         versionDTO.setElementCodeVersionDtl(new HashSet());
                      }
                   }

                   //从版本中找出该列字段
                   versionDtlDTO = getDetailVersion(
                       versionDTO.getElementCodeVersionDtl(),columnCode);

                   // With no new-value detail yet for this column in the chosen version, an
                   // initial detail flagged 0 holding the old value is added first, but only when
                   // no stored version mentions the column. A detail flagged 1 holding the new
                   // value follows. Example: the first change of name from "X" to "Y" writes "X"
                   // (0) and "Y" (1), and a later day's change to "Z" writes only "Z" (1).
                   if (versionDtlDTO==null){

                     //不存在该字段值时，添加该字段初始值.
                     if(!hasColumnCodeVersion(versions,columnCode)){
                       versionDtlDTO = new ElementCodeVersionDtlDTO();
                       versionDtlDTO.setColumncode(columnCode);
                       versionDtlDTO.setColumnvalue(
                           getColumnStringValue(tableDTO,columnCode,oldValueObj));
                       versionDtlDTO.setIsintialvalue((short)0);//init detail
                       versionDtlDTO.setGuid(GUIDGenerator.generateGUID());
                       versionDtlDTO.setElementCodeVersion(versionDTO);
                       versionDTO.getElementCodeVersionDtl().add(versionDtlDTO);
                     }

                     //不存在该字段值时，增加一个新版本值
                     versionDtlDTO = new ElementCodeVersionDtlDTO();
                     versionDtlDTO.setColumncode(columnCode);
                     versionDtlDTO.setColumnvalue(
                         getColumnStringValue(tableDTO,columnCode,newValueObj));
                     versionDtlDTO.setIsintialvalue((short)1);
                     versionDtlDTO.setGuid(GUIDGenerator.generateGUID());
                     versionDtlDTO.setElementCodeVersion(versionDTO);
                     versionDTO.getElementCodeVersionDtl().add(versionDtlDTO);
                   }else{
                     //当该字段当日版本已存在的，只更新其版本值
                     versionDtlDTO.setColumnvalue(
                         getColumnStringValue(tableDTO,columnCode,newValueObj));
                     versionDTO.getElementCodeVersionDtl().add(versionDtlDTO);
                   }
                 }
               }
            }

            // Saves both reused and new versions through the same DAO call.
            if (versionDTO != null)
               elementCodeVersionDAO.createElementCodeVersion(versionDTO);
        }
    }

    /******************************************************************
     * function name: findHistoryVersionByElementCode in class:
     * ElementCodeVersionBO description： find history version information by
     * element code parameter: String elementCode return type: List
     ******************************************************************/
    public List findHistoryVersionByElementCode(String elementCode) {
        // Returns all stored versions for the element code, with no key filter.
        return elementCodeVersionDAO
            .findHistoryVersionByElementCode(elementCode);
    }

    /******************************************************************
     * function name: findHistoryVersionByElementCode in class:
     * ElementCodeVersionBO description： gain the history version Information by
     * element Code and key value parameter: String elementCode String keyValue
     * return type: List
     ******************************************************************/
    public List findHistoryVersionByElementCode(String elementCode,
                                                String keyValue) {
        // Returns the stored versions for one key value of the element code; createHistoryVersion
        // relies on this lookup to find today's version.
        return elementCodeVersionDAO.findHistoryVersionByElementCode(
            elementCode,
            keyValue);
    }

    /******************************************************************
     * function name: deleteHistoryVersion in class: ElementCodeVersionBO
     * description： Delete history version Information parameter:
     * List elementCodeVersionDtl return type: List
     ******************************************************************/
    public List deleteHistoryVersion(List elementCodeVersionDtl) {
        // Passes the given details to the DAO for deletion and returns whatever list the DAO
        // returns.
        return elementCodeVersionDAO.deleteHistoryVersion(elementCodeVersionDtl);
    }

    /******************************************************************
     * function name: deleteHistoryVersionByVersiondtlID in class:
     * ElementCodeVersionBO description： delete history version Information by
     * version detail id parameter: long versiondtlID
     * return type: void
     ******************************************************************/
    public void deleteHistoryVersionByVersiondtlID(long versiondtlID) {
        // Deletes through the DAO by the id of a single version detail.
        elementCodeVersionDAO.deleteHistoryVersionByVersiondtlID(versiondtlID);
    }

    /******************************************************************
     * function name: deleteHistoryVersionByElementCode in class: ElementCodeVersionBO
     * description： delete history version Information by element Code and item id
     * return type: void
     *
     * @param element
     * @param itemId
     ******************************************************************/
    public void deleteHistoryVersionByElementCode(String element, String itemId) {
        // Deletes through the DAO the history for the given element and item id.
        elementCodeVersionDAO.deleteHistoryVersionByElementCode(element, itemId);
    }
}
