/*
 * Looks up element values (code rows) for a given element code and returns them as
 * CommonElementDTO objects. Every public query builds a SQL condition string and passes it to
 * findElementCode, which asks ElementBO for the raw rows and then has ElementCodeAccessHelper
 * convert them. Column names for the condition come from the element's physical table metadata
 * through getTable. The three collaborators are plain fields set through setters, so all three
 * must be set before any query runs. The getID methods build on the single-value lookups and turn
 * the found item id into an int.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElementCodeDBBO implements IElementCodeAccessor {

    /**
     * Converts the raw rows from ElementBO into CommonElementDTO objects for a given element code.
     */
    private ElementCodeAccessHelper accessHelper;
    /**
     * Runs the condition queries and maps an element code to the name of its physical table.
     */
    private ElementBO elementBO;
    /**
     * Resolves a physical table name into the TableDTO that supplies the key, code, GUID and level
     * column names.
     */
    private TableBO tableBO;

    /**
     * 根据数据项编码，查询出所有数据项值
     *
     * @param elementCode 数据项编码
     * @return List
     */
    @Override
    public List findElementCodeByElement(String elementCode) throws AppException {
        return findElementCode(elementCode, "");
    }

    /**
     * 根据数据项编码，查询出所有数据项值
     *
     * @param elementCode 数据项编码
     * @param levelNo 指定某一级
     * @return List
     */
    @Override
    public List findElementCodeByLevelNo(String elementCode, int levelNo) throws AppException {
        // The level is an int, so it is appended unquoted. For example, with a level column named
        // levelno and levelNo 2, the condition is levelno=2.
        String whereStr = "" + getTable(elementCode).getLevelnocolumn() + "=" + levelNo;
        return findElementCode(elementCode, whereStr);
    }

    /**
     * 根据数据项值，查询出该数据项值详细信息
     *
     * @param elementCode 数据项编码
     * @param flowNo 数据项值
     * @return CommonElementDTO
     */
    @Override
    public CommonElementDTO findElementInfo(String elementCode, String flowNo) throws AppException {
        // Matches the key column exactly. The code and GUID lookups below instead compare the
        // upper-cased column with the upper-cased value.
        String whereStr = getTable(elementCode).getKeycolumn() + "='" + escapeSql(flowNo) + "'";
        List dataList = findElementCode(elementCode, whereStr);
        // A missing or empty result gives null. When several rows match, only the first one is
        // returned.
        if (dataList == null || dataList.size() <= 0) {
            return null;
        }
        return (CommonElementDTO) dataList.get(0);
    }

    /**
     * 根据数据项编码和编码别名，查询数据项的值对象
     *
     * @param elementCode 数据项编码
     * @param codeAlias 编码别名
     * @return CommonElementDTO
     */
    @Override
    public CommonElementDTO findElementInfoByAlias(String elementCode, String codeAlias) throws AppException {
        // Names the column codealias directly instead of reading it from the table metadata, so
        // this lookup skips getTable. Both sides are upper-cased, which makes the match
        // case-insensitive.
        String whereStr = "upper(codealias)=upper('" + escapeSql(codeAlias) + "')";
        List dataList = findElementCode(elementCode, whereStr);
        if (dataList == null || dataList.size() <= 0) {
            return null;
        }
        return (CommonElementDTO) dataList.get(0);
    }

    /**
     * 根据数据项编码和代码，查询数据项值
     *
     * @param elementCode 数据项编码
     * @param code 数据项代码
     * @return CommonElementDTO 数据项值
     */
    @Override
    public CommonElementDTO findElementInfoByCode(String elementCode, String code) throws AppException {
        // Quotes inside code are doubled by escapeSql. For example, code a'b becomes
        // upper('a''b'), so the value stays a single string literal.
        String whereStr = "upper(" + getTable(elementCode).getCodecolumn() + ")=upper('" + escapeSql(code) + "')";
        List dataList = findElementCode(elementCode, whereStr);
        if (dataList == null || dataList.size() <= 0) {
            return null;
        }
        return (CommonElementDTO) dataList.get(0);
    }

    /**
     * 根据数据项编码和GUID，查询数据项值
     *
     * @param elementCode 数据项编码
     * @param guid GUID
     * @return CommonElementDTO 数据项值
     */
    @Override
    public CommonElementDTO findElementInfoByGUID(String elementCode, String guid) throws AppException {
        String whereStr = "upper(" + getTable(elementCode).getGuidcolumn() + ")=upper('" + escapeSql(guid) + "')";
        List dataList = findElementCode(elementCode, whereStr);
        if (dataList == null || dataList.size() <= 0) {
            return null;
        }
        return (CommonElementDTO) dataList.get(0);
    }

    /**
     * 根据数据项编码，查询出所有数据项值，并存储在一Map中
     *
     * @param elementCode 数据项编码
     * @return Map
     */
    @Override
    public Map findElementInfoInIDMap(String elementCode) throws AppException {
        // Fetches every value of the element and keys each one by itemID. If two rows share an id,
        // the one iterated later replaces the earlier one in the map.
        List list = findElementCode(elementCode, "");
        Map result = new HashMap(list.size());
        Iterator ir = list.iterator();
        CommonElementDTO commonDTO;
        while (ir.hasNext()) {
            commonDTO = (CommonElementDTO) ir.next();
            result.put(commonDTO.itemID(), commonDTO);
        }
        return result;
    }

    /**
     * 根据数据项编码，查询出指定编码的数据项值，以list返回
     *
     * @param elementCode 数据项编码
     * @param code 数据项代码
     * @return List
     */
    @Override
    public List findElementInfosByCode(String elementCode, String code) throws AppException {
        // Uses the same case-insensitive code condition as findElementInfoByCode but returns every
        // matching row instead of only the first.
        String whereStr = "upper(" + getTable(elementCode).getCodecolumn() + ")=upper('" + escapeSql(code) + "')";
        return findElementCode(elementCode, whereStr);
    }

    /**
     * 根据数据项别名查找其对应的id
     *
     * @param elementCode 数据项编码
     * @param codeAlias 数据项代码别名
     * @return int 数据项值id
     */
    @Override
    public int getIDByAlias(String elementCode, String codeAlias) throws AppException {
        CommonElementDTO commonDTO = findElementInfoByAlias(elementCode, codeAlias);
        if (commonDTO != null) {
            // itemID is a string, so Integer.parseInt throws NumberFormatException if it is not a
            // decimal integer. -1 means no value has the alias.
            return Integer.parseInt(commonDTO.itemID());
        } else {
            return -1;
        }
    }

    /**
     * 根据数据项代码查找该值的ID
     *
     * @param elementCode 数据项编码
     * @param code 数据项代码
     * @return int 数据项值id
     * @throws AppException 如果找不到该值，抛出异常
     */
    @Override
    public int getIDByCode(String elementCode, String code) throws AppException {
        CommonElementDTO commonDTO = findElementInfoByCode(elementCode, code);
        if (commonDTO != null) {
            return Integer.parseInt(commonDTO.itemID());
        } else {
            // Unlike getIDByAlias and getIDByGuid, which return -1, a missing code here throws an
            // AppException with code "0" that names the element and the code.
            String msg = "查找不到记录，数据项=" + elementCode + "，代码=" + code;
            throw new AppException("0", msg);
        }
    }

    /**
     * 根据数据项guid查找该值的id
     *
     * @param elementCode 数据项编码
     * @param guid 数据项guid
     * @return int 数据项值id
     */
    @Override
    public int getIDByGuid(String elementCode, String guid) throws AppException {
        CommonElementDTO commonDTO = findElementInfoByGUID(elementCode, guid);
        if (commonDTO != null) {
            return Integer.parseInt(commonDTO.itemID());
        } else {
            return -1;
        }
    }

    /**
     * 取匹配特定条件和级次的数据项值
     *
     * @param elementCode 数据项编码
     * @param condition 查询条件
     * @return List 数据项数值
     */
    private List findElementCode(String elementCode, String condition) throws AppException {
        List dataList;
        // The condition is passed through unchanged, so callers must escape any literals it
        // contains. The raw result is then replaced by the list of converted DTOs.
        dataList = elementBO.findElementCode(elementCode, condition);
        dataList = getAccessHelper().convertMap2CommonDTO(elementCode, dataList);
        return dataList;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     *
     * @param value 原始值
     * @return String 转义后的值
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps a value inside its SQL string literal; for example,
        // O'Brien becomes O''Brien. A null value stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 获取指定数据项编码所在的表
     *
     * @param elementCode 数据项编码
     * @return TableDTO
     */
    private TableDTO getTable(String elementCode) {
        // Performs two lookups on every call: element code to physical table name, then table name
        // to TableDTO. No result is cached between queries.
        return getTableBO().findTableByCode(getElementBO().findPhysicalTable(elementCode));
    }

    public ElementCodeAccessHelper getAccessHelper() {
        return accessHelper;
    }

    public void setAccessHelper(ElementCodeAccessHelper accessHelper) {
        this.accessHelper = accessHelper;
    }

    public ElementBO getElementBO() {
        return elementBO;
    }

    public void setElementBO(ElementBO elementBO) {
        this.elementBO = elementBO;
    }

    public TableBO getTableBO() {
        return tableBO;
    }

    public void setTableBO(TableBO tableBO) {
        this.tableBO = tableBO;
    }

}
