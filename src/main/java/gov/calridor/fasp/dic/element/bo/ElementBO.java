/*
 * Manages data-element definitions and resolves each element to the physical table that stores its
 * codes. Physical elements (type 1) name a table directly. Logical elements (type 2) name a code
 * view whose source element may itself be logical, so most lookups follow that chain until a
 * type-1 element is reached. Create, update and delete apply data types taken from table key
 * columns or source elements, run reference checks, write through the DAO, record a sync version
 * for "t_dicelement" and then refresh the DAO cache. Query methods combine the view filters along
 * the chain with the caller's condition before passing them to the element-code layer.
 */
package gov.calridor.fasp.dic.element.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.element.dao.IElementDAO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.element.dto.ElementWithMaxLevelDTO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeview.bo.ElementCodeViewBO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.dic.verctrlcolumn.bo.VerCtrlColumnBO;
import gov.calridor.fasp.dic.verctrlcolumn.dto.VerCtrlColumnDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * ElementBO Bussiness Object 数据元BO类
 *
 */
public class ElementBO {

    /**
     * Records a sync version for "t_dicelement" after every create, update and delete done here.
     */
    private DataSyncBO dataSyncBO;

    /**
     * Maps a view code to its source element code and its filter SQL; every logical-to-physical
     * resolution in this class goes through it.
     */
    private ElementCodeViewBO elementCodeViewBO;

    /**
     * Runs the actual code-table queries once filters have been built here.
     */
    private ElementCodeBO elementCodeBO;

    private TableBO tableBO;

    private ColumnBO columnBO;

    private VerCtrlColumnBO verCtrlColumnBO;

    /**
     * Provides both persistence and the cached element map read by findElementByCode; each write
     * method here calls refreshCache last so later lookups see the change.
     */
    private IElementDAO elementDAO;

    /**
     * 获得verCtrlColumnBO的值
     *
     * @return VerCtrlColumnBO
     */
    public VerCtrlColumnBO getVerCtrlColumnBO() {
        return verCtrlColumnBO;
    }

    /**
     * 设置verCtrlColumnBO参数.
     *
     * @param verCtrlColumnBO
     *            The verCtrlColumnBO to set.
     */
    public void setVerCtrlColumnBO(VerCtrlColumnBO verCtrlColumnBO) {
        this.verCtrlColumnBO = verCtrlColumnBO;
    }

    /**
     * Get ElementCodeViewBO
     *
     * @return ElementCodeViewBO.
     */
    public ElementCodeViewBO getElementCodeViewBO() {
        return elementCodeViewBO;
    }

    /**
     * Set ElementCodeViewBO
     *
     * @param elementCodeViewBO
     *            The ElementCodeViewBO to set.
     */
    public void setElementCodeViewBO(ElementCodeViewBO elementCodeViewBO) {
        this.elementCodeViewBO = elementCodeViewBO;
    }

    /**
     * Get TableBO
     *
     * @return TableBO.
     */
    public TableBO getTableBO() {
        return tableBO;
    }

    /**
     * Set TableBO
     *
     * @param tableBO
     *            The TableBO to set.
     */
    public void setTableBO(TableBO tableBO) {
        this.tableBO = tableBO;
    }

    /**
     * Get ElementCodeBO
     *
     * @return ElementCodeBO.
     */
    public ElementCodeBO getElementCodeBO() {
        return elementCodeBO;
    }

    /**
     * Set ElementCodeBO
     *
     * @param elementCodeBO
     *            The ElementCodeBO to set.
     */
    public void setElementCodeBO(ElementCodeBO elementCodeBO) {
        this.elementCodeBO = elementCodeBO;
    }

    /**
     * Get ElementDAO
     *
     * @return ElementDAO.
     */
    public IElementDAO getElementDAO() {
        return elementDAO;
    }

    /**
     * ElementDAO.
     *
     * @param elementDAO
     *            The ElementDAO to set.
     */
    public void setElementDAO(IElementDAO elementDAO) {
        this.elementDAO = elementDAO;
    }

    /**
     * Returns an empty string when the element is valid or has no table code; otherwise returns
     * one or more newline-terminated messages. The physical table is resolved through the view
     * chain, so a logical element is checked against its source's table.
     */
    private String validElement(ElementDTO elementDTO) {
        if(elementDTO.getTablecode() == null || elementDTO.getTablecode().length() == 0) return "";

        StringBuffer result = new StringBuffer(50);

        String tableCode = "";
        tableCode = this.findPhysicalTable(elementDTO.getElementcode());

        // Any exception from this probe query is reported as the physical table not existing. The
        // rows returned are discarded, because only whether the query succeeds matters.
        try {
            SQLDTO sqlDTO = new SQLDTO();
            sqlDTO.setItem("1");
            sqlDTO.setDatatype("N");
            sqlDTO.setMinvalue("2");
            sqlDTO.setOperator("=");

            List list = new ArrayList();
            list.add(sqlDTO);
            this.elementCodeBO.findCodeByTable(tableCode, list);
        } catch(Exception e) {
            result.append("数据元：");
            result.append(elementDTO.getElementcode());
            result.append("对应的物理表：");
            result.append(tableCode);
            result.append("不存在!\n");

            return result.toString();
        }

        // The enumeration-table check returns at once. The two code-format checks below only
        // append, so one element can produce a format message and a missing-columns message
        // together.
        TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);

        // 枚举表的编码格式不应该设置为层码格式
        if(elementDTO.getCodetype() == 2 && tableDTO.getTabletype() == 4) {
            result.append("数据元：");
            result.append(elementDTO.getElementcode());
            result.append("对应的物理表：");
            result.append(tableCode);
            result.append("为枚举表，编码格式不应设置为层码格式!\n");
            return result.toString();
        }

        // 顺序码格式不应该设置格式信息
        if(elementDTO.getCodetype() == 1 &&
           elementDTO.getCodeformat() != null &&
           elementDTO.getCodeformat().trim().length() > 0) {
            result.append("数据元：");
            result.append(elementDTO.getElementcode());
            result.append("编码格式为顺序码,");
            result.append("不应该设置编码格式!\n");
        }

        // 层码格式需要设置格式信息
        if(elementDTO.getCodetype() == 2 &&
           (elementDTO.getCodeformat() == null ||
            elementDTO.getCodeformat().trim().length() == 0)) {
           result.append("数据元：");
           result.append(elementDTO.getElementcode());
           result.append("编码格式为层码,");
           result.append("需要设置编码格式!\n");
        }

        // Collects the names of required but unconfigured columns, each followed by a comma. The
        // parent, leaf and level columns are required only for layered codes, and the GUID column
        // only when synctag is 1.
        StringBuffer sb = new StringBuffer(50);
        if(tableDTO.getKeycolumn() == null || tableDTO.getKeycolumn().length() == 0)
            sb.append("<关键字段>,");
        if(tableDTO.getCodecolumn() == null || tableDTO.getCodecolumn().length() == 0)
            sb.append("<编码字段>,");
        if(tableDTO.getNamecolumn() == null || tableDTO.getNamecolumn().length() == 0)
            sb.append("<名称字段>,");

        if(elementDTO.getCodetype() == 2) {
            if(tableDTO.getSupercolumn() == null || tableDTO.getSupercolumn().length() == 0)
                sb.append("<上级流水号字段>,");
            if(tableDTO.getIsleafcolumn() == null || tableDTO.getIsleafcolumn().length() == 0)
                sb.append("<是否末级字段>,");
            if(tableDTO.getLevelnocolumn() == null || tableDTO.getLevelnocolumn().length() == 0)
                sb.append("<级次字段>,");
        }

        if(tableDTO.getSynctag() == 1 && (tableDTO.getGuidcolumn() == null || tableDTO.getGuidcolumn().length() == 0))
            sb.append("<GUID字段>,");

        if(sb.length() > 0) {
            // Swaps the trailing comma for a newline. For example, with key and name missing,
            // "<关键字段>,<名称字段>," becomes "<关键字段>,<名称字段>\n".
            sb.replace(sb.length() - 1, sb.length(), "\n");
            result.append("数据元：");
            result.append(elementDTO.getElementcode());
            result.append("对应的物理表：");
            result.append(tableCode);
            result.append("没有配置以下字段:");
            result.append(sb.toString());
        }

        return result.toString();
    }

    /**
     * Validates every element returned by findAllElement and joins the non-empty messages. An
     * empty result means nothing was reported.
     */
    public String validAllElement() throws AppException {
        List elements = this.findAllElement();
        StringBuffer sb = new StringBuffer(100);
        String msg = "";

        Iterator ir = elements.iterator();
        while(ir.hasNext()) {
            msg = this.validElement((ElementDTO)ir.next());

            if(msg == null || msg.length() <= 0) continue;

            sb.append(msg);
        }

        return sb.toString();
    }

    /**
     * Overwrites data type, length and scale on each physical element that has a table code, using
     * the table's key column. The DTOs are changed in place. Logical elements are skipped here and
     * get their types from LogicElementToPhyicalElement. Throws as soon as one table's key column
     * cannot be found, so elements processed before that are left already changed.
     */
    private void copyDataTypeFromTableColumn(List elements) throws AppException {
        Iterator ir = elements.iterator();
        while(ir.hasNext()) {
            ElementDTO elementDTO = (ElementDTO) ir.next();

            String tableCode = elementDTO.getTablecode();

            if(elementDTO.getElementtype() != 1 || tableCode == null || tableCode.trim().length() == 0) continue;

            TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);
            ColumnDTO keyColumnDTO = this.tableBO.findTableColumn(tableDTO, tableDTO.getKeycolumn());
            if (keyColumnDTO == null)
                throw new AppException("0", "数据元所对应的表没有配置关键字字段！", "");

            elementDTO.setDatatype(keyColumnDTO.getDatatype());
            // The key column length is narrowed to short here.
            elementDTO.setDatalength((short) keyColumnDTO.getDatalength());
            elementDTO.setScale(keyColumnDTO.getScale());
        }
    }

    /**
     * Create the Data Element
     *
     * @param elements
     *            List
     * @return List
     * @throws AppException
     *             if operation fails
     */
    public List createElement(List elements) throws AppException {

        // Data types must be copied before the DAO write so that the stored rows carry them.
        this.copyDataTypeFromTableColumn(elements);

        String guid = "";
        for (int i = 0; i < elements.size(); i++) {
            // Every element receives a freshly generated GUID, replacing any value the caller set.
            guid = GUIDGenerator.generateGUID();
            ((ElementDTO) elements.get(i)).setGuid(guid);
        }

        // Fills logical elements from their physical source before persisting. The returned list
        // is the same list object that was passed in.
        List returnElement = this.LogicElementToPhyicalElement(elements);
        this.elementDAO.createElement(elements);
        this.dataSyncBO.createSyncVersion("t_dicelement", elements);

        this.elementDAO.refreshCache();
        return returnElement;
    }

    /**
     * For each logical element, finds its view by table code and resolves the source through
     * findPhysicalElement, which follows the whole chain. It then copies type, length, scale, code
     * format, code type and element class onto the logical DTO. Physical elements are left
     * untouched, and the input list itself is returned.
     */
    private List LogicElementToPhyicalElement(List elements) throws AppException {
        for(int i=0; i<elements.size(); i++) {
            ElementDTO elementDTO = (ElementDTO) elements.get(i);
            if(elementDTO.getElementtype() != 2) continue;

            ElementCodeViewDTO elementCodeViewDTO = this.elementCodeViewBO.findElementCodeViewByViewCode(elementDTO.getTablecode());
            ElementDTO dto = this.findPhysicalElement(elementCodeViewDTO.getSourceelement());
            elementDTO.setDatatype(dto.getDatatype());
            elementDTO.setDatalength(dto.getDatalength());
            elementDTO.setScale(dto.getScale());
            elementDTO.setCodeformat(dto.getCodeformat());
            elementDTO.setCodetype(dto.getCodetype());
            elementDTO.setElementclass(dto.getElementclass());
        }

        return elements;
    }

    /**
     * Rejects logical elements whose view's source element is the element itself (compared
     * case-insensitively). Every offending element is collected first, so the single AppException
     * lists all of them.
     */
    public void verifyElement(List elements) throws AppException {

        StringBuffer sb = new StringBuffer();
        String elementcode = "";
        String message = "";
        ElementDTO elementDTO = null;

        for (int i = 0; i < elements.size(); i++) {

            elementDTO = (ElementDTO) elements.get(i);
            if (elementDTO.getElementtype() == 2) {
                //数据元代码视图 关联了数据元编码
                elementcode = this.elementCodeViewBO.findSourceElementCodeByViewCode(elementDTO.getTablecode());

                if (elementcode.equalsIgnoreCase(elementDTO.getElementcode())) {

                    message = "数据元代码视图 " + elementDTO.getTablecode() + "关联了数据元 " + elementDTO.getElementcode() + "，在修改表编码的时候不能设置成该视图编码.\n";

                    sb.append(message);
                }

            }
        }

        if (sb.toString().length() > 0) {
            throw new AppException("0", sb.toString(), "");
        }

    }

    /**
     * Runs in this order: type copy, stop checks, reading the old rows, the logical type fill, the
     * DAO update, column-table updates, sync, then cache refresh. Reference checks throw before
     * any write, so a blocked stop leaves the DAO untouched.
     */
    public List updateElement(List elements) throws AppException {
        this.copyDataTypeFromTableColumn(elements);
        //添加停用数据判断
        ArrayList list = new ArrayList();
        Iterator ir=elements.iterator();
        while(ir.hasNext()){
        	ElementDTO element=(ElementDTO) ir.next();
        	// Status 9 marks an element being stopped; only those elements go through the two
        	// reference checks below.
        	if(element.getStatus()==9){
        		list.add(element);
        	}
        }
        if(list.size()>0){
        	String refMessage = "";
        	refMessage = this.columnBO.checkCustomDataRefInTips(list, "Element");
        	if (refMessage != null && refMessage.length() > 0) {
        		throw new AppException("0", "不能停用数据元,数据被使用：\n" + refMessage, "");
        	}
        	List keyValues = new ArrayList();
        	for (int i = 0; i < list.size(); i++) {
        		ElementDTO dto = (ElementDTO) list.get(i);
        		keyValues.add(dto.getElementcode());
        	}
        	refMessage = this.columnBO.existRefDataTips("T_DICELEMENT", keyValues);
        	if (!refMessage.equals("")) {
        		throw new AppException("0", "不能停用数据元,数据被使用:\n " + refMessage, "");
        	}
        }
        
        // Old rows must be read before the DAO update and cache refresh, because findElementByCode
        // reads the cached map. The list lines up index-for-index with elements.
        List oldData = this.findAllOldElement(elements);
        List returnElement = this.LogicElementToPhyicalElement(elements);
        this.elementDAO.updateElement(elements);

        ElementDTO newElement = null;
        ElementDTO oldElement = null;
        for(int i = 0; i < oldData.size(); i++){
            newElement = (ElementDTO)elements.get(i);
            oldElement = (ElementDTO)oldData.get(i);
            // A null old row (code not in the cache) is skipped. Otherwise the column table is
            // rewritten only when type, length or scale differs.
            if(oldElement != null && this.shouldUpdateColumn(oldElement, newElement))
            	this.elementDAO.updateColumnTable(newElement);
        }

        dataSyncBO.createSyncVersion("t_dicelement", elements);

        this.elementDAO.refreshCache();

        return returnElement;
    }

    /**
     * Both reference checks run before anything is removed, so a referenced element causes an
     * exception with no delete call made. The same list is returned.
     */
    public List deleteElement(List elements) throws AppException {
    	//在删除之前，需要对被使用的情况进行判断
    	List keyValues = new ArrayList();
    	for (int i = 0; i < elements.size(); i++) {
    		ElementDTO dto = (ElementDTO) elements.get(i);
    		keyValues.add(dto.getElementcode());
    	}

    	String refMessage = "";
    	refMessage = this.columnBO.checkCustomDataRefInTips(elements, "Element");
        if (refMessage != null && refMessage.length() > 0) {
        	throw new AppException("0", "不能删除,数据被使用：\n" + refMessage, "");
        }

    	refMessage = this.columnBO.existRefDataTips("T_DICELEMENT", keyValues);
        if (!refMessage.equals("")) {
    		throw new AppException("0", "不能删除,数据被使用:\n " + refMessage, "");
    	}
    	
    	// Custom data references are removed before the element rows themselves.
    	this.columnBO.deleteCustomDataRef(elements, "Element");
        this.elementDAO.deleteElement(elements);
        this.dataSyncBO.createSyncVersion("t_dicelement", elements);

        this.elementDAO.refreshCache();
        return elements;
    }

    /**
     * True when data type, length or scale differs. The data type is compared with equals on the
     * old value.
     */
    private boolean shouldUpdateColumn(ElementDTO oriDTO, ElementDTO modifiedDTO){
        boolean updateColumn = !oriDTO.getDatatype().equals(modifiedDTO.getDatatype())
                                || oriDTO.getDatalength() != modifiedDTO.getDatalength()
                                || oriDTO.getScale() != modifiedDTO.getScale();

        return updateColumn;
    }

    /**
     * Returns one entry per input element, in the same order, with null where the code is not in
     * the cached map. This keeps the index pairing used in updateElement.
     */
    private List findAllOldElement(List elements){
        List allOldDate = new ArrayList();
        for(int i = 0; i < elements.size(); i++){
            allOldDate.add(this.findElementByCode(((ElementDTO)elements.get(i)).getElementcode()));
        }

        return allOldDate;
    }
    /**
     * Get all elements
     *
     * @return List
     */
    public List findAllElement() {
        return elementDAO.findAllElement();
    }

    public List findAllElementIncludeStoped() throws AppException {
    	return elementDAO.findAllElementIncludeStoped();
    }

    /**
     * To querying the DataItem information by Condition
     *
     * @param queryCondition
     *            String
     * @return List
     */

    public List findElementByCondition(String queryCondition) {
        return this.elementDAO.findElementByCondition(queryCondition);
    }

    /**
     *
     * @param queryCondition String
     * @return List
     */
    public List findElementByCondition2(String queryCondition) {
        return this.elementDAO.findElementByCondition2(queryCondition);
    }

    /**
     * 获得有权限的所有数据元（未实现，始终返回null）
     *
     * @param dataPopedom
     *            List
     * @return List
     */
    public List findAllElementByDataPopedom(List dataPopedom) {
        return null;
    }

    /**
     * 停用相应的数据元
     *
     * @param elements List
     * @return List
     * @throws AppException
     */
    public List stopUsingElement(List elements) throws AppException {
        // Delegates straight to the DAO. No reference check, sync version or cache refresh is done
        // in this method.
        return elementDAO.stopUsingElement(elements);

    }

    /**
     * Builds the combined view filter for an element by recursing along its view chain. A physical
     * element yields "". A logical element yields "(its view filter)", followed by " and " and its
     * source's filter when that is non-empty. For example, logical A on view filter "x=1" whose
     * source B is logical on "y=2" over physical C gives "(x=1) and (y=2)". The lookup is an exact
     * map lookup, so callers pass upper-cased codes.
     */
    private String getFilters(String elementCode) throws AppException {
        ElementDTO elementDTO = this.findElementByCode(elementCode);
        StringBuffer result = new StringBuffer(100);

        if(elementDTO == null)
            throw new AppException("0", "数据元 " + elementCode + " 不存在!", "");

        if(elementDTO.getElementtype() == 2) {
            String viewCode = elementDTO.getTablecode();
            result.append("(");
            String filter = this.elementCodeViewBO.getSqlString(viewCode);

            if (filter == null || filter.trim().length() == 0)
                throw new AppException("0", "逻辑数据元: " + elementCode + "没有配置条件项！", "");

            result.append(filter);
            result.append(")");

            String childFilter = this.getFilters(this.elementCodeViewBO.findSourceElementCodeByViewCode(viewCode));
            if (childFilter != null && childFilter.length() > 0) {
                result.append(" and ");
                result.append(childFilter);
            }
        }

        return result.toString();
    }

    /**
     * 查找数据元编码信息
     *
     * @param elementCode
     *            数据元代码
     * @param condition
     *            查询条件
     * @return List：查询结果，是一个Map集合
     * @throws AppException
     *             if operation fails
     */
    public List findElementCode(String elementCode, String condition) throws AppException {
        // Uses an empty table alias and the defaults of the three-argument overload.
        return this.findElementCode(elementCode, condition, "");
    }

    /**
     * Doubles single quotes so a value can sit inside a SQL string literal; for example O'Neil
     * becomes O''Neil. Null is returned unchanged.
     */
    private String escapeLiteral(String value) {
        if (value == null)
            return null;
        return value.replaceAll("'", "''");
    }

    /**
     * Result rows are read with lower-cased column names as keys, so configured column names are
     * lower-cased before each map lookup.
     */
    private String getColumnName(String columnName) {
        if(columnName != null)
            return columnName.toLowerCase();
        else
            return null;
    }

    /**
     * Finds the row whose key column equals itemId, reads its code, then returns every row whose
     * code starts with that code but is not equal to it. Each row is converted into a
     * CommonElementDTO. Returns an empty list when the item or its code is not found.
     */
    public List findElementInfoChildren(String elementCode, int itemId) throws AppException {
        String tableCode = this.findPhysicalTable(elementCode);
        TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);

        // This filter string is built before the key column is checked, but it is only used after
        // the check below passes.
        String filter = tableDTO.getKeycolumn() + "=" + Integer.toString(itemId);
        String codeColumn = tableDTO.getCodecolumn();

        if (tableDTO.getKeycolumn() == null || tableDTO.getKeycolumn().length() == 0
            || codeColumn == null || codeColumn.length() == 0)
            throw new AppException("0", "没有配置关键字或编码字段", "");

        codeColumn = codeColumn.toLowerCase();

        List list = this.findElementCode(elementCode, filter);
        List result = new ArrayList();

        if (list == null || list.size() == 0) return result;

        String code = ((Map)list.get(0)).get(codeColumn).toString();
        if (code == null || code.length() == 0) return result;

        String codeLiteral = this.escapeLiteral(code);
        // For example, code "01" gives "code like '01%' and code<>'01'", which matches "0101" and
        // "010102" but not "01" itself.
        filter = codeColumn + " like '" + codeLiteral + "%' and " + codeColumn + "<>'" + codeLiteral + "'";
        list = this.elementCodeBO.findCodeByElementCode(elementCode, filter);

        Iterator ir = list.iterator();
        while (ir.hasNext()) {
            Map map = (Map) ir.next();
            CommonElementDTO commonDTO = new CommonElementDTO();

            Object value = map.get(this.getColumnName(tableDTO.getKeycolumn()));
            if (value != null)
                commonDTO.setItemid(value);

            value = map.get(this.getColumnName(tableDTO.getCodecolumn()));
            if (value != null)
                commonDTO.setCode(value);

            value = map.get(this.getColumnName(tableDTO.getNamecolumn()));
            if (value != null)
                commonDTO.setName(value.toString());

            value = map.get(this.getColumnName(tableDTO.getSupercolumn()));
            // The parent, leaf and level values are cast to String before being parsed as
            // BigDecimal, and the date columns are cast to Date.
            if (value != null)
                commonDTO.setSuperid(new BigDecimal((String) value));

            value = map.get(this.getColumnName(tableDTO.getIsleafcolumn()));
            if (value != null)
                commonDTO.setIsleaf(new BigDecimal((String) value));

            value = map.get(this.getColumnName(tableDTO.getLevelnocolumn()));
            if (value != null)
                commonDTO.setLevelno(new BigDecimal((String) value));

            value = map.get(this.getColumnName(tableDTO.getStartdatecolumn()));
            if (value != null)
                commonDTO.setStartdate((Date) value);

            value = map.get(this.getColumnName(tableDTO.getEnddatecolumn()));
            if (value != null)
                commonDTO.setEnddate((Date) value);

            // The alias is read under the fixed key "codealias" rather than a configured column.
            value = map.get("codealias");

            if (value != null)
                commonDTO.setCodealias(value.toString());

            result.add(commonDTO);
        }

        return result;
    }

    /**
     * 查找数据元编码信息
     *
     * @param elementCode- 数据元代码
     * @param condition-
     *            查询条件
     * @param tableAlias-
     *            在sql中所用到的别名
     * @return List：查询结果，是一个Map集合
     * @throws AppException
     *             if operation fails
     */
    public List findElementCode(String elementCode, String condition,
                                String tableAlias)
        throws AppException {
        // No result class (HashMap is used later), no paging, and both includeSuper and
        // includeAllStatus are false.
        return this.findElementCode(elementCode, null, condition, tableAlias,
                                    null, false, false);
    }

    /**
     * Upper-cases the code before the exact-match lookups in getFilters. The view filters are then
     * joined with the condition in the same way as in combineFilter.
     */
    public List findCodeIDByElementCode(String elementCode, String condition) throws AppException{
        String sElementCode = elementCode.trim().toUpperCase();
        String filters = this.getFilters(sElementCode);

        if (filters != null && filters.length() > 0) {
            if (condition != null && condition.trim().length() > 0)
                filters += " and " + condition;
        } else
            filters = condition;

        return this.elementCodeBO.findCodeIDByElementCode(sElementCode, filters);
    }

    /**
     *
     * @param elementCode String
     * @param cls Class
     * @param condition String
     * @return List
     * @throws AppException
     */
    public List findElementCode(String elementCode, Class cls, String condition)
        throws AppException {
        return this.findElementCode(elementCode, cls, condition, "", null,
                                    false, false);
    }

    /**
     * View filters come first and the caller's condition is appended unparenthesised. For example,
     * "(x=1)" plus "a=2" gives "(x=1) and a=2". A blank condition leaves the filters alone, and
     * with no view filter the condition (possibly null) is returned as is.
     */
    private String combineFilter(String elementCode, String condition) throws AppException {
        String filters = this.getFilters(elementCode);

        if (filters != null && filters.length() > 0) {
            if (condition != null && condition.trim().length() > 0)
                filters += " and " + condition;
        } else
            filters = condition;

        return filters;
    }

    /**
     * 查找数据元编码信息
     *
     * @param elementCode
     *            -数据元代码
     * @param cls-
     *            返回结果描述类
     * @param condition-
     *            查询条件
     * @param tableAlias-
     *            在sql中所用到的别名
     * @return List：查询结果，是一个Map集合
     * @throws AppException
     *             if operation fails
     */
    public List findElementCode(String elementCode, Class cls, String condition,
                                String tableAlias, PaginationDTO pageDTO,
                                boolean includeSuper, boolean includeAllStatus)
        throws AppException {
        // Upper-casing is needed because the element map lookups are exact.
        elementCode = elementCode.trim().toUpperCase();

        // Resolving the physical element also makes an unknown code fail here with an
        // AppException. Its code type decides whether parent rows can be requested.
        ElementDTO elementDTO = this.findPhysicalElement(elementCode);

        String filters = this.combineFilter(elementCode, condition);

        if (cls == null)
            cls = HashMap.class;

        // Parent rows are only requested for layered-code (type 2) physical elements, whatever the
        // caller passed.
        if (includeSuper && elementDTO.getCodetype() != 2)
            includeSuper = false;

        // The element code passed on is the requested one, which may be logical. Both the combined
        // filters and the raw condition are passed.
        List list = this.elementCodeBO.findCodeByElementCode(elementCode, cls,
            filters, tableAlias, pageDTO, null, includeSuper, condition, includeAllStatus);

        return list;
    }

    /**
     * 查找特定的列
     *
     * @param elementCode
     * @param condition
     * @param selectColumns
     * @return List
     * @throws AppException
     */

     public List findElementCodeByColumns(String elementCode, String condition, String selectColumns) throws AppException{
         // Unlike findElementCode, this queries with the physical element's code while keeping the
         // filters built from the logical chain. Only the given selectColumns are fetched.
         String sElement = elementCode.trim().toUpperCase();
         String filter = this.combineFilter(sElement, condition);

         ElementDTO elementDTO = this.findPhysicalElement(sElement);

         return this.getElementCodeBO().findCodeByElementCode(elementDTO.getElementcode(), HashMap.class, filter, "", null, selectColumns, false, null, false);
     }

     /**
      * 查询数据元编码
      *
      * @param elementCode String
      * @param condition String
      * @param pageDTO PaginationDTO
      * @return PaginationDTO
      * @throws AppException
      */
     public PaginationDTO findElementCode(String elementCode, String condition,
                                         PaginationDTO pageDTO,
                                         boolean includeSuper,
                                         boolean includeAllStatus) throws AppException {
         // Paging is forwarded as given; a null pageDTO is only replaced afterwards for building
         // the result.
         List list = this.findElementCode(elementCode, null, condition, "", pageDTO, includeSuper, includeAllStatus);

        if(pageDTO == null) pageDTO = new PaginationDTO();

        PaginationDTO result = pageDTO;
        // Accepts three result shapes: a [PaginationDTO, rows] pair, whose returned page object is
        // used; a list whose first item is the row list; or a plain row list. In the last two
        // cases the rows are stored on the caller's page object.
        if (list.size() == 2 && list.get(0) instanceof PaginationDTO) {
            result = (PaginationDTO) list.get(0);
            result.setResult((List) list.get(1));
        } else if (!list.isEmpty() && (list.get(0) instanceof List)) {
            result.setResult((List) list.get(0));
        } else {
            result.setResult(list);
        }

        return result;
     }
    /**
     * 列出所有有对应关联物理表的数据元信息
     *
     * @return List
     */
    public List findElementWithTable() {
        // Keeps elements of either type with a non-blank table code. For logical elements that
        // code is a view code, not a table.
        List allElements = this.findAllElement();

        ArrayList result = new ArrayList();
        Iterator ir = allElements.iterator();
        while (ir.hasNext()) {
            ElementDTO elementDTO = (ElementDTO) ir.next();

            if (elementDTO.getTablecode() != null && elementDTO.getTablecode().trim().length() > 0)
                result.add(elementDTO);
        }
        return result;
    }

    /**
     * 查找配置了版本控制字段的物理数据元
     *
     * @return List
     */
    public List findElementNeedRecordVersion() {
    	// Keeps physical elements with a table that have at least one version-control column,
    	// matching element codes case-insensitively. The contains check, which uses
    	// ElementDTO.equals, stops an element being added once per column.
    	List list = this.findPhysicalElementWithTable();
        List verlist = verCtrlColumnBO.findAllVerCtrlColumn();
        List result = new ArrayList();
        Iterator ir = list.iterator();
        while(ir.hasNext()){
        	 ElementDTO elementDTO = (ElementDTO) ir.next();
        	 Iterator irver = verlist.iterator();
        	 while(irver.hasNext()){
        		 VerCtrlColumnDTO verCtrlColumnDTO = (VerCtrlColumnDTO) irver.next();
        		 if(elementDTO.getElementcode().equalsIgnoreCase(verCtrlColumnDTO.getElementcode())&&!result.contains(elementDTO)){
        			 result.add(elementDTO);
        		 }
        	 }
        }
        return result;
    }
    /**
     * 获得columnBO的值
     *
     * @return ColumnBO
     */
    public ColumnBO getColumnBO() {
        return columnBO;
    }

    /**
     * 设置columnBO参数.
     *
     * @param columnBO
     *            The columnBO to set.
     */
    public void setColumnBO(ColumnBO columnBO) {
        this.columnBO = columnBO;
    }

    /**
     * Reads the element and view maps once, then walks the chain. A non-type-1 element jumps to
     * its view's source element, and the walk stops at a type-1 element or a view with no source.
     * The table code of the last element reached is returned, which is a view code if the walk
     * stopped on a logical element. Only the starting code is upper-cased. Unknown elements or
     * views throw an unchecked AppRuntimeException.
     */
    public String findPhysicalTable(String elementCode) {
        String sElement = elementCode.toUpperCase();
        ElementDTO elementDTO = null;

        Map mapElement = this.elementDAO.findElementMap();
        Map mapElementView = this.elementCodeViewBO.findElementCodeViewMap();

        while(true) {
            elementDTO = (ElementDTO)mapElement.get(sElement);
            if (elementDTO == null)
                throw new AppRuntimeException("找不到数据元: " + elementCode + " 请检查是否被其他用户删除！");

            if (elementDTO.getElementtype() != 1) {
                ElementCodeViewDTO view = (ElementCodeViewDTO)mapElementView.get(elementDTO.getTablecode());
                if (view == null)
                    throw new AppRuntimeException("该数据项视图不存在，请检查配置，viewcode=" + elementDTO.getTablecode());

                sElement = view.getSourceelement();
                if (sElement != null)
                    continue;
            }

            return elementDTO.getTablecode();
        }
    }

    /**
     * 查找数据元字段信息
     *
     * @param elementCode
     *            数据元代码
     * @return List：Element对应的物理表的字段信息
     * @throws AppException
     *             if operation fails
     */
    public List findElementColumn(String elementCode) throws AppException {
        // A chain that ends without a table code is rejected before any column lookup.
        String tableCode = this.findPhysicalTable(elementCode);
        if(tableCode == null || tableCode.length() == 0)
            throw new AppException("0", "数据项无对应的数据存放表!", "");

        return this.getColumnBO().findColumnByTableCode(tableCode);
    }

    /**
     * Follows view sources until a type-1 element is found, or returns the last element reached
     * when a view has no source. The code is not upper-cased here, and the exception message names
     * the code first requested, even if a later link is the one missing.
     */
    public ElementDTO findPhysicalElement(String elementCode) throws AppException {
        String sElement = elementCode;
        ElementDTO elementDTO = null;

        while(true) {
            elementDTO = this.findElementByCode(sElement);
            if (elementDTO == null)
                throw new AppException("0", "数据元 " + elementCode + " 可能没有配置表，请确认.", "");

            if (elementDTO.getElementtype() == 1) break;

            sElement = this.getElementCodeViewBO().findSourceElementCodeByViewCode(elementDTO.getTablecode());
            if (sElement != null) continue;

            break;
        }

        return elementDTO;
    }

    /**
     * 列出所有有对应关联物理表并且是物理数据元的信息
     *
     * @return List
     */
    public List findPhysicalElementWithTable() {
        // Unlike findElementWithTable, logical elements are excluded here.
        List allElements = this.findAllElement();

        ArrayList result = new ArrayList();
        Iterator ir = allElements.iterator();
        while (ir.hasNext()) {
            ElementDTO elementDTO = (ElementDTO) ir.next();
            if (elementDTO.getTablecode() != null &&
                elementDTO.getTablecode().trim().length() > 0 &&
                elementDTO.getElementtype() == 1)
                result.add(elementDTO);
        }
        return result;
    }

    /**
     * Copies each DTO with BeanUtils before replacing its table code with the physical table. This
     * way the DTOs returned by findAllElement are not changed. The cast relies on
     * findElementWithTable returning an ArrayList.
     */
    public List findElementWithPhysicalTable() throws AppException {
        ArrayList elements = (ArrayList)this.findElementWithTable();
        int iSize = elements.size();

        ArrayList result = new ArrayList(iSize);
        try{
            for(int i = 0; i < iSize; i++) {
                ElementDTO src = (ElementDTO)elements.get(i);
                ElementDTO dest = new ElementDTO();

                BeanUtils.copyProperties(dest, src);
                result.add(dest);
            }
        }catch (IllegalAccessException e)
        {
            throw new AppException("0", "查找数据元对应物理表失败!", "");
        }catch (InvocationTargetException e)
        {
            throw new AppException("0", "查找数据元对应物理表失败!", "");
        }

        Iterator ir = result.iterator();
        while(ir.hasNext()) {
            ElementDTO element = (ElementDTO)ir.next();
            element.setTablecode(this.findPhysicalTable(element.getElementcode()));
        }

        return result;
    }

    /**
     * Counts the "-"-separated segments of a layered code format; for example "2-2-3" gives 3. A
     * null or empty format gives 0. String.split drops trailing empty parts, so "2-2-" gives 2.
     */
    private int calcMaxLevel(String format) {
        if(format == null || format.length() == 0) return 0;

        String[]  sarr =  format.split("-");
        return sarr.length;
    }

    /**
     * Table codes are already resolved to physical tables by findElementWithPhysicalTable. Max
     * level is set only for layered-code elements; for the others it is left as it was after
     * copying.
     */
    public List findElementWithMaxLevel() throws AppException {
        ArrayList elements = (ArrayList)this.findElementWithPhysicalTable();
        ArrayList Result = new ArrayList();

        for(Iterator ir = elements.iterator(); ir.hasNext();){
            ElementDTO element = (ElementDTO)ir.next();

            ElementWithMaxLevelDTO elementLevel = new ElementWithMaxLevelDTO();
            try{
                BeanUtils.copyProperties(elementLevel, element);
            }catch(IllegalAccessException e){
                throw new AppException("0", "属性复制错误", "");
            } catch(InvocationTargetException e1){
                throw new AppException("0", "属性复制错误", "");
            }

            if (element.getCodetype() == 2) {
                elementLevel.setMaxlevel(this.calcMaxLevel(element.getCodeformat()));
            }

            Result.add(elementLevel);
        }

        return Result;
    }

    /**
     * Exact-key lookup in the DAO's cached element map. Returns null when absent and does no case
     * folding.
     */
    public ElementDTO findElementByCode(String elementCode) {
        Map elementMap = this.elementDAO.findElementMap();
        ElementDTO element = (ElementDTO)elementMap.get(elementCode);

        return element;
    }

    /**
     * Builds "Select * from T" with an optional where clause made of, in order: the status
     * condition, the parenthesised view filters and the caller's filter, joined by " and ". On an
     * enumeration table, "(elementCode = 'X')" is added outside that group. For example, status
     * column st resolving to 1, view filter "(x=1)" and filter "y=2" on enumeration table T with
     * element E give "Select * from T where (st = 1 and ((x=1)) and y=2) and (elementCode = 'E')".
     */
    public String getElementCodeSql(String elementCode, String filter) throws AppException {
        String sElement = elementCode.toUpperCase();
        ElementDTO elementDTO = this.findPhysicalElement(sElement);

        if(elementDTO.getTablecode() == null || elementDTO.getTablecode().length() == 0)
            throw new AppException("0", "指定的数据元：" + elementDTO.getElementcode() + "没有配置表", "");

        TableDTO tableDTO = this.getTableBO().findTableByCode(elementDTO.getTablecode());
        StringBuffer sWhere = new StringBuffer("");
        if(tableDTO.getStatuscolumn() != null && tableDTO.getStatuscolumn().length() != 0){
            //增加按状态过滤数据的功能
            sWhere.append(tableDTO.getStatuscolumn());
            sWhere.append(" = ");
            // The accessor is fetched with elementCode as passed, not the upper-cased form used
            // for the other lookups.
            sWhere.append(this.elementCodeBO.getAccessorFactory().getAccessor(elementCode).getIDByCode("STATUS", "0"));
        }
        
        String viewfilter = this.getFilters(sElement);
        if (viewfilter.length() > 0) {
            if(sWhere.length() != 0){
                sWhere.append(" and (");
                sWhere.append(viewfilter);
                sWhere.append(")");
            }else
                sWhere.append(viewfilter);
        }

        if(filter != null && filter.trim().length() != 0){
	        if(sWhere.length() != 0)
	            sWhere.append(" and ");
	        
	        sWhere.append(filter);
        }

        StringBuffer sSql = new StringBuffer("Select * from ");
        StringBuffer enumFilter = new StringBuffer();
        // 如果是枚举表，按数据元代码过滤
        if(tableDTO.getTabletype() == 4){
            enumFilter.append("(elementCode = '");
            enumFilter.append(this.escapeLiteral(elementDTO.getElementcode()));
            enumFilter.append("')");
        }

        sSql.append(tableDTO.getTablecode());
        if (sWhere.length() > 0) {
            sSql.append(" where (");
            sSql.append(sWhere);
            sSql.append(")");
        if(enumFilter.length() > 0) {
                sSql.append(" and ");
                sSql.append(enumFilter);
            }
        } else if (enumFilter.length() > 0) {
            sSql.append(" where ");
            sSql.append(enumFilter);
        }

        return sSql.toString();
    }

    /**
     * 列出所有的逻辑数据元
     *
     * @return List
     */
    public List findAllLogicalElement() {
        // Keeps only type-2 elements, in the order findAllElement returns them.
        ArrayList result = new ArrayList();
        List list = this.findAllElement();

        Iterator ir = list.iterator();
        while (ir.hasNext()) {
            ElementDTO elementDTO = (ElementDTO) ir.next();
            if (elementDTO.getElementtype() == 2) result.add(elementDTO);
        }

        return result;
    }

    /**
     * 根据逻辑数据元代码找到其视图的源数据元
     *
     * @param elementCode
     *            String
     * @return ElementDTO
     * @throws AppException
     *             if operation fails
     */
    public ElementDTO findSourceElement(String elementCode) throws AppException {
        // Moves a single step from a logical element to its view's source, without following
        // further links. Returns null for physical elements and for elements with a blank table
        // code.
        ElementDTO result = this.findElementByCode(elementCode);

        if (result.getElementtype() != 1) {
            if (result.getTablecode() != null && result.getTablecode().trim().length() != 0) {
                ElementCodeViewDTO viewDTO = this.elementCodeViewBO.
                    findElementCodeViewByViewCode(result.getTablecode());

                return this.findElementByCode(viewDTO.getSourceelement());
            }
        }

        return null;
    }

    /**
     * 找到一个物理数据元对应的所有的逻辑数据元
     *
     * @param element
     *            String
     * @return List
     * @throws AppException
     */
    public List findAllDerivedElement(String element) throws AppException {
        // Returns the codes, as strings, of every logical element whose full view chain ends at
        // the given physical element. This includes elements derived through other logical
        // elements. The comparison ignores case.
        ElementDTO physicalElement = this.findElementByCode(element);
        if (physicalElement == null ||
            physicalElement.getElementtype() != 1)
            throw new AppException("0",
                                   "数据元: " + element + "不存在或者不是物理数据元!",
                                   "");

        ArrayList result = new ArrayList();
        List logicElements = this.findAllLogicalElement();
        Iterator ir = logicElements.iterator();
        while (ir.hasNext()) {
            String logicCode = ( (ElementDTO) ir.next()).getElementcode();
            // The loop variable is reused, so from here on it holds each logical element's
            // resolved end point.
            physicalElement = this.findPhysicalElement(logicCode);

            if (element.equalsIgnoreCase(physicalElement.getElementcode()))
                result.add(logicCode);
        }

        return result;
    }

    /**
     * 传入一个数据元code的集合，返回其对应的物理表的map  key：数据元code  value：表code
     *
     * @param elementCodes
     * @return Map
     * @throws AppException
     */
    public Map findPhysicalTables(List elementCodes) throws AppException{
        // Keys are the codes as given, so a repeated code keeps one entry. The first failing
        // lookup throws an unchecked exception and no map is returned.
        Iterator t = elementCodes.iterator();
        Map element = new HashMap();
        while(t.hasNext()) {
            String elementCode = (String)t.next();
            String sTableCode = this.findPhysicalTable(elementCode);
            element.put(elementCode, sTableCode);
        }

        return element;
    }

    /**
     *
     * @param parameters List Map[elementCode, cls, condition]
     * @return Map
     * @throws AppException
     */
    public Map findElementCodes(List parameters) throws AppException {
        // Each parameter must be a HashMap with the keys "elementCode", "cls" and "condition".
        // Results are keyed by element code, so a repeated code keeps the last query's list.
        Iterator t = parameters.iterator();
        Map elementCodes = new HashMap();

        while(t.hasNext()){
            Map map = (HashMap)t.next();
            String elementCode = (String)map.get("elementCode");
            Class cls = (Class)map.get("cls");
            String condition = (String)map.get("condition");

            elementCodes.put(elementCode, this.findElementCode(elementCode, cls, condition, "", null, false, false));
        }

        return elementCodes;
    }

    /**
     * 获得dataSyncBO的值
     *
     * @return DataSyncBO
     */
    public DataSyncBO getDataSyncBO() {
        return dataSyncBO;
    }

    /**
     * 设置dataSyncBO参数.
     *
     * @param dataSyncBO The dataSyncBO to set.
     */
    public void setDataSyncBO(DataSyncBO dataSyncBO) {
        this.dataSyncBO = dataSyncBO;
    }
}
