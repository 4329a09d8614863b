package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.column.dto.SubColumnDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dao.IElementCodeDAO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeversion.bo.ElementCodeVersionBO;
import gov.calridor.fasp.dic.interiorcache.InteriorCachePool;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ElementCodeBO implements ApplicationContextAware{
    ApplicationContext applicationContext = null;
    private static String ELEMENTCODECOLUMN = "elementcode";

    private ISystemSetService sysSetService;

    private ElementBO elementBO;

    private TableBO tableBO;

    private ColumnBO columnBO;

    private ElementCodeVersionBO elementCodeVersionBO;

    private IElementCodeDAO elementCodeDAO;

    private ElementCodeAccessorFactory accessorFactory;

    private InteriorCachePool interiorCachePool;

    private ElementCodeLogBO elementCodeLogBO;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

        this.applicationContext = applicationContext;
    }

    private ListDataSet getDataSet() {
        return (ListDataSet)applicationContext.getBean("fasp.dic.dataset.listDataSet");
    }

    public ElementCodeVersionBO getElementCodeVersionBO() {
        return elementCodeVersionBO;
    }

    public void setElementCodeVersionBO(ElementCodeVersionBO elementCodeVersionBO) {
        this.elementCodeVersionBO = elementCodeVersionBO;
    }

    public ColumnBO getColumnBO() {
        return columnBO;
    }

    public void setColumnBO(ColumnBO columnBO) {
        this.columnBO = columnBO;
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

    public IElementCodeDAO getElementCodeDAO() {
        return elementCodeDAO;
    }

    public void setElementCodeDAO(IElementCodeDAO elementCodeDAO) {
        this.elementCodeDAO = elementCodeDAO;
    }

    public List findAllElement() {

        return elementBO.findAllElement();
    }

    public List findCodeByElementCode(String elementCode, String filter) throws AppException {
        return findCodeByElementCode(elementCode, filter, "");
    }

    public List findCodeByElementCodeInPage(String elementCode, String filter, PaginationDTO pageDTO) throws AppException {

        return findCodeByElementCode(
                elementCode, HashMap.class, filter, "", pageDTO, null, false, null, false);
    }

    public List findElementCodeByColumns(String elementCode, String filter, String selectColumns) throws AppException {

        return findCodeByElementCode(
                elementCode, HashMap.class, filter, "", null, selectColumns, false, null, false);
    }

    public List findFirstLevelCodeByElementCode(String elementCode, String filter) throws AppException {
        TableDTO tableDTO = tableBO.findTableByCode(elementBO.findPhysicalTable(elementCode));
        if (tableDTO == null) {
            throw new AppException("0", "找不到数据元:" + elementCode + "对应的表", "");
        }
        StringBuffer sb = new StringBuffer(30);
        String levelnoColumn = tableDTO.getLevelnocolumn();
        if (levelnoColumn == null || levelnoColumn.trim().length() == 0) {
            throw new AppException("0", "找不到数据元:" + elementCode + "对应的表没有配置级次字段", "");
        }
        sb.append(levelnoColumn);
        sb.append("=1");
        if (filter != null && filter.trim().length() > 0) {
            sb.append(" and (");
            sb.append(filter);
            sb.append(")");
        }
        return findCodeByElementCode(elementCode, sb.toString());
    }

    public List findCodeByFirstLevelCode(String elementCode, String firstLevelCode, String filter) throws AppException {
        TableDTO tableDTO = tableBO.findTableByCode(elementBO.findPhysicalTable(elementCode));
        if (tableDTO == null) {
            throw new AppException("0", "找不到数据元:" + elementCode + "对应的表", "");
        }
        StringBuffer sb = new StringBuffer(30);
        String codeColumn = tableDTO.getCodecolumn();
        if (codeColumn == null || codeColumn.trim().length() == 0) {
            throw new AppException("0", "找不到数据元:" + elementCode + "对应的表没有配置编码字段", "");
        }
        // the code is placed inside a SQL string literal, so quotes are doubled
        String quotedCode = firstLevelCode.trim().replace("'", "''");
        sb.append(codeColumn);
        sb.append(" like '");
        sb.append(quotedCode);
        sb.append("%' and ");
        sb.append(codeColumn);
        sb.append(" <>'");
        sb.append(quotedCode);
        sb.append("'");
        if (filter != null && filter.trim().length() > 0) {
            sb.append(" and (");
            sb.append(filter);
            sb.append(")");
        }
        return findCodeByElementCode(elementCode, sb.toString());
    }

    public List findCodeByElementCode(String elementCode, String filter,
        String tableAlias) throws AppException {
        return findCodeByElementCode(elementCode, HashMap.class, filter, tableAlias);
    }

    public List findCodeIDByElementCode(String elementCode, String filter) throws AppException {
        String tableCode = elementBO.findPhysicalElement(elementCode).getTablecode();
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);

        String keyColumn = tableDTO.getKeycolumn();
        if (keyColumn == null || keyColumn.trim().length() == 0) {
            throw new AppException("0", "表: " + tableCode + "没有配置关键字字段", "");
        }

        StringBuffer where = new StringBuffer(50);
        if (tableDTO.getTabletype() == 4) {
            // the code is placed inside a SQL string literal, so quotes are doubled
            where.append("elementCode='");
            where.append(elementCode.replace("'", "''"));
            where.append("'");
        }

        if (tableDTO.getStatuscolumn() != null && !elementCode.equalsIgnoreCase("STATUS")) {
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append(tableDTO.getStatuscolumn());
            where.append("=");
            where.append(getAccessorFactory().getAccessor(elementCode).getIDByCode("STATUS", "0"));
        }
        if (filter != null && filter.trim().length() > 0) {
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append(filter);
        }
        StringBuffer sql = new StringBuffer(100);
        sql.append("select ").append(keyColumn).append(" from ").append(tableCode);
        if (where.length() > 0) {
            sql.append(" where ").append(where);
        }

        ListDataSet dataset = getDataSet();
        dataset.setRecordClass(HashMap.class);
        return dataset.findByWholeSql(sql.toString());
    }

    public List findCodeByElementCode(String elementCode, Class cls,
        String filter) throws AppException {
        return findCodeByElementCode(elementCode, cls, filter, "");
    }

    public List findCodeByElementCode(String elementCode, Class cls,
        String filter, String tableAlias) throws AppException {
        return findCodeByElementCode(
                elementCode, cls, filter, tableAlias, null, null, false, null, false);
    }

    public List findCodeByElementCode(String elementCode, Class cls,
        String filter, String tableAlias, PaginationDTO pageDTO, String selectColumns,
        boolean includeSuper, String originalFilter, boolean includeAllStatus)
        throws AppException {
        String sElementCode = elementCode.trim().toUpperCase();
        ElementDTO physicalElement = elementBO.findPhysicalElement(sElementCode);
        String physicalElementCode = physicalElement.getElementcode();
        String tableCode = physicalElement.getTablecode();
        if (tableCode == null || tableCode.trim().length() == 0) {
            throw new AppException("0", "数据元：" + elementCode + " 没有配置表名！", "");
        }

        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        if (tableDTO == null) {
            throw new AppException("0", "找不到数据元：" + elementCode + " 配置的表：" + tableCode + "！", "");
        }
        StringBuffer where = new StringBuffer(50);
        if (tableDTO.getTabletype() == 4) {
            where.append("elementCode='");
            where.append(physicalElementCode);
            where.append("'");
        }

        if (!includeAllStatus && tableDTO.getStatuscolumn() != null
            && !physicalElementCode.equalsIgnoreCase("STATUS")) {
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append(tableDTO.getStatuscolumn());
            where.append("=");
            where.append(getAccessorFactory().getAccessor(elementCode).getIDByCode("STATUS", "0"));
        }
        if (filter != null && filter.trim().length() > 0) {
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append(filter);
        }
        ListDataSet dataset = getDataSet();
        dataset.setRecordClass(cls);
        dataset.setSelectColumns(selectColumns);
        dataset.setPageDTO(pageDTO);
        dataset.setTableDTO(tableDTO);
        dataset.setOrderBy(tableDTO.getCodecolumn());
        dataset.setTableAlias(tableAlias);
        dataset.setIncludeSuper(includeSuper);
        dataset.setOriginalFilter(originalFilter);
        dataset.setElementcode(sElementCode);
        List arrAgency = this.findAgency(tableCode, where, dataset);
        if (arrAgency != null) {
            return arrAgency;
        }
        return dataset.findByWhereSql(where.toString());
    }

    // Users of the configured department type only see the agencies of their own organization.
    private List findAgency(String tableCode, StringBuffer where, ListDataSet dataset)
        throws AppException {
        if (tableCode.equalsIgnoreCase("t_pubagency")) {
            SystemSetDTO sysSet = sysSetService.findSystemSetByCode("dic_find_for_department");
            if (sysSet == null) {
                throw new AppException("0","缺少系统参数 dic_find_for_department，请联系系统管理员！");
            }
            String department = sysSet.getParamdata();
            UserDTO userDTO = SecureUtil.getCurrentUser();
            if (userDTO != null && userDTO.getOrgantype() != null && userDTO.getOrgantype().equals(department)) {
                return dataset.findAgencyByWhereSql(where.toString(), userDTO.getOrganid());
            }
        }
        return null;
    }

    public List findCodeByTable(String tableCode, Class cls, List SQLDTOs)
        throws AppException {
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        String filter = "";
        if (SQLDTOs != null && SQLDTOs.size() > 0) {
            filter = SQLUtil.Collction2SQL(SQLDTOs);
        }
        ListDataSet dataset = getDataSet();
        dataset.setRecordClass(cls);
        dataset.setTableDTO(tableDTO);

        return dataset.findByWhereSql(filter);
    }

    public List findCodeByTable(String tableCode, List SQLDTOs) throws AppException {

        return this.findCodeByTable(tableCode, HashMap.class, SQLDTOs);
    }

    public List findCodeByTable(String tableCode, Class cls,
        String filter) throws AppException {
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        ListDataSet dataset = getDataSet();
        dataset.setRecordClass(cls);
        dataset.setTableDTO(tableDTO);

        return dataset.findByWhereSql(filter);
    }

    public List findCodeByTable(String tableCode, String filter) throws AppException {
        return this.findCodeByTable(tableCode, HashMap.class, filter);
    }

    public List findBySQL(String sql, Class cls) throws AppException {

        ListDataSet dataset = getDataSet();
        dataset.setRecordClass(cls);
        return dataset.findByWholeSql(sql);
    }

    public List findBySQL(String sql) throws AppException {
        return findBySQL(sql, HashMap.class);
    }

    private List getRecordToBeUpdatedWhenCreate(List elementCodeList, String elementCode)
        throws AppException {
        List returnList = new ArrayList();
        Object rec = null;
        Object singRecord = null;
        List findResult = null;
        String filter = "";
        String tableCode = elementBO.findElementByCode(elementCode).getTablecode();
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        boolean hasElementCodeColumn = (tableBO.findTableColumn(tableDTO, ELEMENTCODECOLUMN) != null);
        String statusColumn = tableDTO.getStatuscolumn();
        if (!StringUtils.isEmptyTrim(statusColumn)) {
            statusColumn = statusColumn.toLowerCase();
        } else {
            statusColumn = null;
        }
        String startDateColumn = tableDTO.getStartdatecolumn();
        if (!StringUtils.isEmptyTrim(startDateColumn)) {
            startDateColumn = startDateColumn.toLowerCase();
        } else {
            startDateColumn = null;
        }
        boolean notNeedUpdateLevelNo = !doCheckConfigInfo(tableDTO, elementCode);

        for (int i = 0; i < elementCodeList.size(); i++) {
            rec = elementCodeList.get(i);
            if (hasElementCodeColumn) {
                PropertyAccessUtil.setPropValue(rec, ELEMENTCODECOLUMN, elementCode);
            }
            if (statusColumn != null && PropertyAccessUtil.getPropValue(rec, statusColumn) == null) {
                PropertyAccessUtil.setPropValue(
                        rec, statusColumn, new Integer(getIDByCode("STATUS", "0")));
            }

            if (startDateColumn != null
                && PropertyAccessUtil.getPropValue(rec, startDateColumn) == null) {
                PropertyAccessUtil.setPropValue(rec, startDateColumn, new Date());
            }

            if (notNeedUpdateLevelNo) {
                continue;
            }

            PropertyAccessUtil.setPropValue(rec, tableDTO.getIsleafcolumn(), "1");

            Object superValue = PropertyAccessUtil.getPropValue(rec, tableDTO.getSupercolumn());
            if (superValue != null && "0".equals(superValue.toString())) {
                superValue = null;
            }
            if (superValue == null) {
                PropertyAccessUtil.setPropValue(rec, tableDTO.getLevelnocolumn(), "1");
                continue;
            }

            String itemid = superValue.toString();
            if (!itemid.equals("")) {
                filter = " " + tableDTO.getKeycolumn() + " = " + itemid;
            }
            findResult = findCodeByElementCode(elementCode, filter);
            if (findResult == null || findResult.size() == 0) {
                throw new AppException("0", "数据元 " + elementCode + " 不存在流水号为 " + itemid + "的记录的代码", "");
            }
            singRecord = findResult.get(0);

            Object oLevelNo = PropertyAccessUtil.getPropValue(singRecord, tableDTO.getLevelnocolumn());
            if (oLevelNo == null) {
                oLevelNo = "1";
            }
            int levelno = Integer.parseInt(oLevelNo.toString());
            PropertyAccessUtil.setPropValue(rec, tableDTO.getLevelnocolumn(), "" + (levelno + 1));

            if ("1".equals(PropertyAccessUtil.getPropValue(singRecord, tableDTO.getIsleafcolumn()))) {
                PropertyAccessUtil.setPropValue(singRecord, tableDTO.getIsleafcolumn(), "0");
                returnList.add(singRecord);
            }
        }
        return returnList;
    }

    public List createElementCodeWithCode(String elementCode,
        List elementCodes) throws AppException {
        String sElement = getElementBO().findPhysicalElement(
                elementCode.trim().toUpperCase()).getElementcode();
        checkConvertResult(convertCodeToID(getElementBO().findPhysicalTable(sElement), elementCodes));

        convertSuperItem(sElement, elementCodes);

        return createElementCode(sElement, elementCodes);
    }

    public List createElementCode(String elementCode,
        List elementCodeList) throws AppException {
        String sElement = getElementBO().findPhysicalElement(
                elementCode.trim().toUpperCase()).getElementcode();
        List toBeUpdate = getRecordToBeUpdatedWhenCreate(elementCodeList, sElement);
        String tableCode = getElementBO().findPhysicalTable(sElement);
        ListDataSet dataset = getDataSet();
        dataset.setTableCode(tableCode);
        dataset.setDataList(elementCodeList);
        List result = dataset.createData();

        if (toBeUpdate.size() > 0) {
            updateElementCode(sElement, toBeUpdate);
        } else {
            InteriorCachePool.refreshElementCodeCache(sElement);
        }
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
            SystemLog.OPERATETYPE_INSERT, "DIC",
            "新增数据项值集", tableCode);

        elementCodeLogBO.createElementCodeLog(elementCodeList, elementCode);

        return result;
    }

    private boolean doCheckConfigInfo(TableDTO tableDTO, String elementCode)
        throws AppException {
        if (tableDTO.getKeycolumn() == null) {
            throw new AppException("0", "请为数据元 " + elementCode + " 对应的表配置关键字字段!", "");
        }

        if (tableDTO.getSupercolumn() == null || tableDTO.getLevelnocolumn() == null
            || tableDTO.getIsleafcolumn() == null) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private List getStopCodes(List data, String statusColumn) throws AppException {
        List result = new ArrayList();
        String status = Integer.toString(this.getIDByCode("STATUS", "9"));
        Iterator ir = data.iterator();
        while (ir.hasNext()) {
            Object obj = ir.next();
            Object value = PropertyAccessUtil.getPropValue(obj, statusColumn);
            if (value != null && value.toString().equalsIgnoreCase(status)) {
                result.add(obj);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void setupItemid(String elementCode, List elementCodes)
        throws AppException {

        String tableCode = getElementBO().findPhysicalTable(elementCode);
        TableDTO tableDTO = getTableBO().findTableByCode(tableCode);
        String guidColumn = tableDTO.getGuidcolumn();
        String keyColumn = tableDTO.getKeycolumn();
        if (guidColumn == null || guidColumn.trim().length() == 0) {
            throw new AppException("0", "表：" + tableCode + "必须要配置GUID字段", "0");
        }
        if (keyColumn == null || keyColumn.trim().length() == 0) {
            throw new AppException("0", "表：" + tableCode + "必须要配置关键字字段", "0");
        }
        for (Iterator ir = elementCodes.iterator(); ir.hasNext();) {
            Map rec = (Map) ir.next();
            String guidValue = (String) PropertyAccessUtil.getPropValue(rec, guidColumn);
            if (guidValue == null) {
                throw new AppException("0", "传入的数据中字段：" + guidColumn + "必须要有值！", "0");
            }
            CommonElementDTO commonDTO = getAccessorFactory().getAccessor(elementCode).findElementInfoByGUID(
                    elementCode, guidValue);
            if (commonDTO == null) {
                throw new AppException("0", "在数据项：" + elementCode + "中找不到GUID值：" + guidValue
                    + ",请检查数据是否存在！", "0");
            }
            PropertyAccessUtil.setPropValue(rec, keyColumn, commonDTO.getItemid());
        }
    }

    @SuppressWarnings("unchecked")
    public List updateElementCodeWithCode(String elementCode,
        List elementCodes) throws AppException {

        ElementDTO element = getElementBO().findPhysicalElement(elementCode.trim().toUpperCase());
        String sElementCode = element.getElementcode();

        checkConvertResult(convertCodeToID(getElementBO().findPhysicalTable(sElementCode), elementCodes));
        setupItemid(sElementCode, elementCodes);
        convertSuperItem(sElementCode, elementCodes);
        elementCodeLogBO.createInitElementCodeLog(elementCodes, elementCode);
        List list = updateElementCode(sElementCode, elementCodes);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
            SystemLog.OPERATETYPE_UPDATE, "DIC",
            "修改数据项值集", elementCodeLogBO.getTableCodeByElementCode(elementCode));
        elementCodeLogBO.createElementCodeLog(elementCodes, elementCode);

        return list;
    }

    public List updateElementCode(String elementCode,
        List elementCodeList) throws AppException {
        String sElementCode = getElementBO().findPhysicalElement(elementCode.trim().toUpperCase()).getElementcode();
        if (elementCodeList == null || elementCodeList.size() == 0) {
            return elementCodeList;
        }

        String tableCode = elementBO.findPhysicalTable(sElementCode);
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        String keyColumn = tableDTO.getKeycolumn();
        if (keyColumn == null || keyColumn.length() == 0) {
            throw new AppException("0", "请为表" + tableCode + "配置关键字段", "");
        }

        String statusColumn = tableDTO.getStatuscolumn();
        if (statusColumn != null && statusColumn.trim().length() > 0) {
            List stopCodes = getStopCodes(elementCodeList, statusColumn);
            if (stopCodes.size() > 0) {
                String refMessage = "";
                refMessage = columnBO.checkCustomDataRefInTips(stopCodes, sElementCode);
                if (refMessage != null && refMessage.length() > 0) {
                    throw new AppException("0", "不能停用,数据被使用：\n" + refMessage, "");
                }
                refMessage = this.getRefMessage(stopCodes, tableCode, keyColumn);
                if (!refMessage.equals("")) {
                    String returnMsg = "不能停用,数据被使用: \n" + refMessage;
                    throw new AppException("0", returnMsg, "");
                }
            }
        }

        ListDataSet dataset = getDataSet();
        dataset.setTableDTO(tableDTO);
        dataset.setRecordClass(elementCodeList.get(0).getClass());
        dataset.setDataList(elementCodeList);
        elementCodeVersionBO.createHistoryVersion(sElementCode, elementCodeList);
        dataset.updateData();
        InteriorCachePool.refreshElementCodeCache(sElementCode);
        return elementCodeList;
    }

    @SuppressWarnings("unchecked")
    private String getRefMessage(List oriData, String tableCode, String keyColumn)
        throws AppException {
        List keyValues = new ArrayList();
        for (Iterator ir = oriData.iterator(); ir.hasNext();) {
            String keyValue = PropertyAccessUtil.getPropValue(ir.next(), keyColumn).toString();
            keyValues.add(keyValue);
        }
        return this.columnBO.existRefDataTips(tableCode, keyValues);
    }

    @SuppressWarnings("unchecked")
    private List getRecordToBeUpdatedWhenDelete(List elementCodeList,
        String elementCode) throws AppException {
        List returnList = new ArrayList();
        Object rec = null;
        Object singRecord = null;
        List findResult = null;
        String filter = "";
        String tableCode = elementBO.findElementByCode(elementCode).getTablecode();

        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        if (!doCheckConfigInfo(tableDTO, elementCode)) {
            return returnList;
        }

        // number of deleted children per parent
        HashMap hm = new HashMap();
        Object oSuperValue;
        String superValue;
        for (Iterator ir = elementCodeList.iterator(); ir.hasNext();) {
            rec = ir.next();
            oSuperValue = PropertyAccessUtil.getPropValue(rec, tableDTO.getSupercolumn());
            if (oSuperValue == null) {
                continue;
            }
            superValue = oSuperValue.toString();
            if ("0".equals(superValue)) {
                continue;
            }

            int iCount = 0;
            Object oCount = hm.get(superValue);
            if (oCount == null) {
                iCount = 1;
            } else {
                iCount = ((Integer) oCount).intValue() + 1;
            }
            hm.put(superValue, new Integer(iCount));
        }

        // a parent that loses all its children becomes a leaf
        for (Iterator ir = hm.keySet().iterator(); ir.hasNext();) {
            String superValue1 = ir.next().toString();
            int iCount = ((Integer) hm.get(superValue1)).intValue();

            filter = " where " + tableDTO.getSupercolumn() + " = " + superValue1;
            if (elementCodeDAO.getLeafCount(tableCode, filter) - iCount == 0) {
                filter = " " + tableDTO.getKeycolumn() + " = " + superValue1;
                findResult = findCodeByElementCode(elementCode, filter);
                if (findResult == null || findResult.size() == 0) {
                    throw new AppException("", "数据元 " + elementCode + "不存在流水号为 "
                        + superValue1 + "的记录的代码", "");
                }
                singRecord = findResult.get(0);
                PropertyAccessUtil.setPropValue(singRecord, tableDTO.getIsleafcolumn(), "1");
                returnList.add(singRecord);
            }
        }

        return returnList;
    }

    @SuppressWarnings("unchecked")
    public List deleteElementCodeWithGUID(String elementCode, List elementCodes) throws AppException {

        ElementDTO elementDTO = getElementBO().findPhysicalElement(elementCode.trim().toUpperCase());
        if (elementDTO.getTablecode() == null || elementDTO.getTablecode().length() == 0) {
            throw new AppException("0", "数据项:" + elementDTO.getElementcode() + "没有配置数据存放表!", "");
        }
        String sElement = elementDTO.getElementcode();
        TableDTO tableDTO = getTableBO().findTableByCode(getElementBO().findPhysicalTable(sElement));
        String guid;
        for (Iterator ir = elementCodes.iterator(); ir.hasNext();) {
            Map rec = (Map) ir.next();
            guid = (String) PropertyAccessUtil.getPropValue(rec, tableDTO.getGuidcolumn());
            if (guid == null) {
                throw new AppException("0", "GUID字段的值为空，不能删除！", "");
            }
            CommonElementDTO commonDTO = getAccessorFactory().getAccessor(elementCode).findElementInfoByGUID(
                    sElement, guid);
            if (commonDTO == null) {
                // records that no longer exist are not deleted
                ir.remove();
                continue;
            } else {
                PropertyAccessUtil.setPropValue(rec, tableDTO.getKeycolumn(), commonDTO.getItemid());
            }
        }

        return deleteElementCode(sElement, elementCodes);
    }

    @SuppressWarnings("unchecked")
    public List deleteElementCode(String elementCode, List elementCodeList)
        throws AppException {
        String sElement = getElementBO().findPhysicalElement(elementCode.trim().toUpperCase()).getElementcode();
        List toBeUpdate = getRecordToBeUpdatedWhenDelete(elementCodeList, sElement);
        String tableCode = getElementBO().findPhysicalTable(sElement);
        String keyColumn = tableBO.findTableByCode(tableCode).getKeycolumn();
        if (keyColumn == null) {
            throw new AppException("0", "请为表" + tableCode + "配置关键字段", "");
        }

        String refMessage = "";
        refMessage = columnBO.checkCustomDataRefInTips(elementCodeList, sElement);
        if (refMessage != null && refMessage.length() > 0) {
            throw new AppException("0", "不能删除,数据被使用：\n" + refMessage, "");
        }

        refMessage = getRefMessage(elementCodeList, tableCode, keyColumn);
        if (!refMessage.equals("")) {
            String returnMsg = "不能删除,数据被使用: \n" + refMessage;
            throw new AppException("0", returnMsg, "");
        }

        ListDataSet dataset = getDataSet();
        dataset.setTableCode(tableCode);
        dataset.setDataList(elementCodeList);
        List result = dataset.deleteData();
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
            SystemLog.OPERATETYPE_DELETE, "DIC",
            "删除数据项值集", tableCode);

        elementCodeLogBO.createElementCodeLog(elementCodeList, elementCode);
        if (toBeUpdate.size() > 0) {
            updateElementCode(sElement, toBeUpdate);
        }
        InteriorCachePool.refreshElementCodeCache(sElement);
        return result;
    }

    public List findHistoryVersionByElementCode(String elementCode) {
        return elementCodeVersionBO.findHistoryVersionByElementCode(elementCode);
    }

    public List findHistoryVersionByElementCode(String elementCode, String keyvalue) {
        return elementCodeVersionBO.findHistoryVersionByElementCode(elementCode, keyvalue);
    }

    public List findHistoryVersionByElementCode(String elementCode, int keyvalue) {

        return elementCodeVersionBO.findHistoryVersionByElementCode(
                elementCode, String.valueOf(keyvalue));
    }

    public CommonElementDTO findElementInfo(String elementCode, int flowNo)
        throws AppException {

        return getAccessorFactory().getAccessor(elementCode).findElementInfo(elementCode,
                String.valueOf(flowNo));
    }

    public CommonElementDTO findSuperElementCode(String elementCode, int itemid, int level)
        throws AppException {
        if (level <= 0)
            return null;
        CommonElementDTO dto = null;
        BigDecimal objLevel = new BigDecimal(level);
        while (itemid > 0) {
            dto = this.findElementInfo(elementCode, itemid);
            if (dto == null)
                return null;

            int compareResult = objLevel.compareTo(dto.getLevelno());
            if (compareResult == 0) {
                return dto;
            } else if (compareResult > 0) {
                throw new AppException("级次参数错误：只能查找上级，不能查找下级！");
            }

            itemid = Integer.parseInt(dto.getSuperid().toString());
        }

        return null;
    }

    public Map findElementInfoInIDMap(String elementCode) throws AppException {

        return getAccessorFactory().getAccessor(elementCode).findElementInfoInIDMap(elementCode);
    }

    public CommonElementDTO findElementInfoByCode(String elementCode,
        String code) throws AppException {

        return getAccessorFactory().getAccessor(elementCode).findElementInfoByCode(
                elementCode, code);
    }

    public List findElementInfosByCode(String elementCode,
        String code) throws AppException {

        return getAccessorFactory().getAccessor(elementCode).findElementInfosByCode(
                elementCode, code);
    }

    public CommonElementDTO findElementInfoByAlias(String elementCode, String codeAlias)
        throws AppException {
        return getAccessorFactory().getAccessor(elementCode).findElementInfoByAlias(
                elementCode, codeAlias);
    }

    private ElementColumnInfoDTO getElementColumnInfoDTO(String elementCode) {
        String tableCode = elementBO.findElementByCode(elementCode).getTablecode();
        return tableBO.findElementColumnInfoDTOByTableCode(tableCode);
    }

    public Map splitElementCode(Map elementCodeCollection)
        throws AppException {
        String elementCode = (String) elementCodeCollection.get("elementcode");
        String tableCode = elementBO.findElementByCode(elementCode).getTablecode();
        doCheck(tableCode);
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        if (tableDTO.getStatuscolumn() == null) {
            throw new AppException("0", "该数据元没有设置状态字段,请设置!", "");
        }
        if (tableDTO.getEnddatecolumn() == null) {
            throw new AppException("0", "该数据元没有设置停用日期字段,请设置!", "");
        }

        List liSource = (List) elementCodeCollection.get("source");
        String keyValue = ((Map) liSource.get(0)).get(tableDTO.getKeycolumn().toLowerCase()).toString();
        List liDest = (List) elementCodeCollection.get("dest");

        List toBeStoped = getToBeStopedSplit(elementCode, liSource, liDest);
        List toBeCreated = getToBeCreatedSplit(elementCode, liSource, liDest);

        if (toBeStoped.size() > 0) {
            Map hm = (HashMap) toBeStoped.get(0);
            hm.put(tableDTO.getStatuscolumn().toLowerCase(), new Integer(
                    this.getAccessorFactory().getAccessor(elementCode).getIDByCode(
                            "STATUS", "9")));
            hm.put(tableDTO.getEnddatecolumn().toLowerCase(), new java.util.Date());
            elementCodeLogBO.createInitElementCodeLog(toBeStoped, elementCode);
            updateElementCode(elementCode, toBeStoped);
            FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
                SystemLog.OPERATETYPE_UPDATE, "DIC", "拆分数据项值集", tableCode);

            elementCodeLogBO.createElementCodeLog(toBeStoped, elementCode);
        }

        if (toBeCreated.size() > 0) {
            Map hmTmp = null;
            for (int i = 0; i < toBeCreated.size(); i++) {
                hmTmp = (HashMap) toBeCreated.get(i);
                hmTmp.put("fromitemid", keyValue);
            }
            createElementCode(elementCode, toBeCreated);
            return null;
        } else {
            return null;
        }
    }

    private void doCheck(String tableCode) throws AppException {
        SubColumnDTO subColumnDTO = null;
        subColumnDTO = columnBO.findSubColumnByCode("fromitemid", tableCode);
        if (subColumnDTO == null) {
            throw new AppException("0", "请为表 " + tableCode
                + "在字段信息表中添加来源流水号字段(fromitemid),做合并拆分时这个字段是必须的", "");
        }
        subColumnDTO = columnBO.findSubColumnByCode("toitemid", tableCode);
        if (subColumnDTO == null) {
            throw new AppException("0", "请为表 " + tableCode
                + "在字段信息表中添加目的流水号字段(toitemid),做合并拆分时这个字段是必须的", "");
        }
    }

    public Map combineElementCode(Map elementCodeCollection)
        throws AppException {
        String elementCode = (String) elementCodeCollection.get("elementcode");
        String tableCode = elementBO.findElementByCode(elementCode).getTablecode();
        doCheck(tableCode);
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        if (tableDTO.getKeycolumn() == null) {
            throw new AppException("0", "该数据元没有设置关键字段,请设置!", "");
        }
        if (tableDTO.getStatuscolumn() == null) {
            throw new AppException("0", "该数据元没有设置状态字段,请设置!", "");
        }
        if (tableDTO.getEnddatecolumn() == null) {
            throw new AppException("0", "该数据元没有设置停用日期字段,请设置!", "");
        }

        List liSource = (List) elementCodeCollection.get("source");
        List liDest = (List) elementCodeCollection.get("dest");
        List toBeStoped = getToBeStopedCombine(elementCode, liSource, liDest);
        List toBeCreated = getToBeCreatedCombine(elementCode, liSource, liDest);

        String keyValue = "";
        if (toBeCreated.size() > 0) {
            List newRecord = createElementCode(elementCode, toBeCreated);
            keyValue = ((Map) newRecord.get(0)).get(tableDTO.getKeycolumn().toLowerCase()).toString();
        }

        Date enddate = new Date();
        if (toBeStoped.size() > 0) {
            Map hm = null;
            if (toBeCreated.size() == 0) {
                Object obj = ((HashMap)liDest.get(0)).get(tableDTO.getKeycolumn().toLowerCase());
                for (int i = 0; i < toBeStoped.size(); i++) {
                    hm = (HashMap) toBeStoped.get(i);
                    hm.put("toitemid", obj);
                    hm.put(tableDTO.getStatuscolumn().toLowerCase(), new Integer(
                            this.getAccessorFactory().getAccessor(elementCode).getIDByCode(
                                    "STATUS", "9")));
                    hm.put(tableDTO.getEnddatecolumn().toLowerCase(), enddate);
                }
            }else {

            	for (int i = 0; i < toBeStoped.size(); i++) {
                    hm = (HashMap) toBeStoped.get(i);
                    hm.put("toitemid", keyValue);
                    hm.put(tableDTO.getStatuscolumn().toLowerCase(), new Integer(
                            this.getAccessorFactory().getAccessor(elementCode).getIDByCode(
                                    "STATUS", "9")));
                    hm.put(tableDTO.getEnddatecolumn().toLowerCase(), enddate);
                }
            	
            }

            elementCodeLogBO.createInitElementCodeLog(toBeStoped, elementCode);
            updateElementCode(elementCode, toBeStoped);

            FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
                SystemLog.OPERATETYPE_UPDATE, "DIC",
                "合并数据项值集", tableCode);

            elementCodeLogBO.createElementCodeLog(toBeStoped, elementCode);
        }
        return null;
    }

    private List getToBeStopedCombine(String elementCode, List source,
        List dest) throws AppException {
        String code = getElementColumnInfoDTO(elementCode).getCodecolumn();
        if (code == null) {
            throw new AppException("0", "请为数据元 " + elementCode + " 对应的表配置相应的编码字段!", "");
        }
        code = code.toLowerCase();

        List toBeStoped = new ArrayList();

        for (int i = 0; i < source.size(); i++) {
            Map elementCodeHm = (HashMap) source.get(i);
            String sourceCodeValue = elementCodeHm.get(code).toString();
            for (int j = 0; j < dest.size(); j++) {
                String destCodeValue = ((HashMap) dest.get(j)).get(code).toString();
                if (sourceCodeValue.trim().equals(destCodeValue.trim()) == false) {
                    toBeStoped.add(elementCodeHm);
                }
            }
        }
        return toBeStoped;
    }

    private List getToBeCreatedCombine(String elementCode, List source,
        List dest) throws AppException {
        String code = getElementColumnInfoDTO(elementCode).getCodecolumn();
        if (code == null) {
            throw new AppException("0", "请为数据元 " + elementCode + " 对应的表配置相应的编码字段!", "");
        }
        code = code.toLowerCase();

        List toBeCreated = new ArrayList();

        boolean isCreate = true;

        for (int i = 0; i < dest.size(); i++) {
            Map elementCodeHm = (HashMap) dest.get(i);
            String destCodeValue = elementCodeHm.get(code).toString();
            for (int j = 0; j < source.size(); j++) {
                String sourcetCodeValue = ((HashMap) source.get(j)).get(code).toString();
                if (destCodeValue.trim().equals(sourcetCodeValue.trim()) == true) {
                    isCreate = false;
                    break;
                }
            }
            if (isCreate == true) {
                toBeCreated.add(elementCodeHm);
            }
            isCreate = true;
        }
        return toBeCreated;
    }

    private List getToBeStopedSplit(String elementCode, List source,
        List dest) throws AppException {
        String code = getElementColumnInfoDTO(elementCode).getCodecolumn();
        if (code == null) {
            throw new AppException("0", "请为数据元 " + elementCode + " 对应的表配置相应的编码字段!", "");
        }
        code = code.toLowerCase();

        List toBeStoped = new ArrayList();

        boolean flag = true;
        for (int i = 0; i < source.size(); i++) {
            Map elementCodeHm = (HashMap) source.get(i);
            String sourceCodeValue = elementCodeHm.get(code).toString();
            for (int j = 0; j < dest.size(); j++) {
                String destCodeValue = ((HashMap) dest.get(j)).get(code).toString();
                if (sourceCodeValue.trim().equals(destCodeValue.trim()) == true) {
                    flag = false;
                    break;
                }

            }
            if (flag == true) {
                toBeStoped.add(elementCodeHm);
            }
            flag = true;
        }
        return toBeStoped;
    }

    private List getToBeCreatedSplit(String elementCode, List source,
        List dest) throws AppException {

        String code = getElementColumnInfoDTO(elementCode).getCodecolumn();
        if (code == null) {
            throw new AppException("0", "请为数据元 " + elementCode + " 对应的表配置相应的编码字段!", "");
        }
        code = code.toLowerCase();

        List toBeCreated = new ArrayList();

        for (int i = 0; i < dest.size(); i++) {
            Map elementCodeHm = (HashMap) dest.get(i);
            String destCodeValue = elementCodeHm.get(code).toString();
            for (int j = 0; j < source.size(); j++) {
                String sourcetCodeValue = ((HashMap) source.get(j)).get(code).toString();
                if (destCodeValue.trim().equals(sourcetCodeValue.trim()) == false) {
                    toBeCreated.add(elementCodeHm);
                }
            }
        }
        return toBeCreated;
    }

    public int getIDByCode(String elementcode, String code) throws AppException {

        return getAccessorFactory().getAccessor(elementcode).getIDByCode(elementcode, code);
    }

    public List findElementCodeByLevelNo(String elementCode, int levelNo)
        throws AppException {

        return getAccessorFactory().getAccessor(elementCode).findElementCodeByLevelNo(
                elementCode, levelNo);
    }

    public List findAllElementCode(String elementCode)
        throws AppException {

        return getAccessorFactory().getAccessor(elementCode).findElementCodeByElement(elementCode);
    }

    public int getIDByAlias(String elementcode, String code) throws AppException {

        return getAccessorFactory().getAccessor(elementcode).getIDByAlias(elementcode, code);
    }

    public ElementCodeAccessorFactory getAccessorFactory() {
        return accessorFactory;
    }

    public void setAccessorFactory(ElementCodeAccessorFactory accessorFactory) {
        this.accessorFactory = accessorFactory;
    }

    private String getExchgColumnCode(ColumnDTO columnDTO) {
        String result = columnDTO.getStandardcode();
        if (result != null && result.length() > 0)
            return result.toLowerCase();
        else
            return columnDTO.getColumncode().toLowerCase();
    }

    @SuppressWarnings("unchecked")
    private Object lookupDataByElement(List lookupDataList, String fromColumn,
        String toColumn, Object lookupValue, TableDTO sourceTableDTO) throws AppException {
        if (lookupValue == null)
            return null;

        Object rec, keyValue;
        for (Iterator ir = lookupDataList.iterator(); ir.hasNext();) {
            rec = ir.next();
            keyValue = PropertyAccessUtil.getPropValue(rec, fromColumn);
            if (keyValue == null) {
                throw new AppException("请配置好表" + sourceTableDTO.getTablecode()
                    + "的字段：" + fromColumn + "！");
            }
            if (keyValue.toString().equals(lookupValue.toString())) {
                return PropertyAccessUtil.getPropValue(rec, toColumn);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void putErrorRec(HashMap errMap, String columnCode,
        Object errColumnValue) {
        if (!errMap.containsKey(columnCode)) {
            Set errValues = new HashSet();
            errMap.put(columnCode, errValues);
        }

        Set errValues = (Set) errMap.get(columnCode);
        errValues.add(errColumnValue);
    }

    @SuppressWarnings("unchecked")
    private boolean containErrorValue(Map errMap, String columnCode,
        Object errColumnValue) {
        if (!errMap.containsKey(columnCode)) {
            return false;
        }
        Set errValues = (Set) errMap.get(columnCode);
        for (Iterator ir = errValues.iterator(); ir.hasNext();) {
            if (errColumnValue.equals(ir.next())) {
                return true;
            }
        }
        return false;
    }

    // Returns the values that could not be converted, grouped by column.
    @SuppressWarnings("unchecked")
    public HashMap convertData(String tableCode, List dataList,
        String fromColumn, String toColumn, boolean useExchgColumn,
        boolean justVerified) throws AppException {
        if (dataList == null || dataList.size() == 0) {
            return null;
        }

        HashMap result = new HashMap();

        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        if (tableDTO == null || tableDTO.getColumns() == null) {
            throw new AppException("0", "找不到表<" + tableCode + ">或其字段信息,请先在数据字典里注册.", "");
        }
        HashMap cachedData = new HashMap();
        Map errorData = new HashMap();

        String elementCode, exchgColumnCode, columnCode, sourceTable;
        Object rec = null;
        for (Iterator columnIter = tableDTO.getColumns().iterator(); columnIter.hasNext();) {
            cachedData.clear();
            ColumnDTO columnDTO = (ColumnDTO) columnIter.next();
            if (columnDTO.getUsed() == 0)
                continue;

            if (useExchgColumn) {
                exchgColumnCode = getExchgColumnCode(columnDTO);
                columnCode = columnDTO.getColumncode().toLowerCase();
            } else {
                columnCode = getExchgColumnCode(columnDTO);
                exchgColumnCode = columnDTO.getColumncode().toLowerCase();
            }
            elementCode = columnDTO.getSourceelement();

            boolean ignoreZero = false;
            sourceTable = columnDTO.getSourcetable();
            if (sourceTable == null || sourceTable.length() == 0) {
                // no lookup table: only the key is renamed
                if (columnCode.equals(exchgColumnCode)) {
                    continue;
                }
                for (Iterator ir = dataList.iterator(); ir.hasNext();) {
                    Object obj = ir.next();
                    if (obj instanceof Map) {
                        Map rec1 = (Map)obj;
                        Object value = PropertyAccessUtil.getPropValue(rec1, exchgColumnCode);
                        rec1.remove(exchgColumnCode);
                        rec1.put(columnCode, value);
                    }
                }
                continue;
            }
         
            TableDTO sourceTableDTO = tableBO.findTableByCode(columnDTO.getSourcetable());
            List lookupDataList;
            Object fromColumnCode, toColumnCode;
            if (elementCode != null && elementCode.trim().length() > 0) {
                lookupDataList = getAccessorFactory().getAccessor(elementCode).findElementCodeByElement(
                        elementCode);
                fromColumnCode = ElementCodeAccessHelper.getMapColumn(fromColumn.toLowerCase());
                toColumnCode = ElementCodeAccessHelper.getMapColumn(toColumn.toLowerCase());
            } else {
                lookupDataList = findCodeByTable(columnDTO.getSourcetable(), "");
                fromColumnCode = PropertyAccessUtil.getPropValue(sourceTableDTO, fromColumn.toLowerCase());
                toColumnCode = PropertyAccessUtil.getPropValue(sourceTableDTO, toColumn.toLowerCase());
            }
            if (fromColumnCode == null || toColumnCode == null) {
                throw new AppException("0", "表: " + sourceTableDTO.getTablecode()
                    + "没有配置字段:" + fromColumn + "或" + toColumn, "");
            }

            String sColumn = (String)PropertyAccessUtil.getPropValue(sourceTableDTO, fromColumn.toLowerCase());
            if (sColumn.equalsIgnoreCase(sourceTableDTO.getKeycolumn())
                && "N".equalsIgnoreCase(columnDTO.getDatatype()))
                ignoreZero = true;

            for (Iterator ir = dataList.iterator(); ir.hasNext();) {
                rec = ir.next();

                Object value = PropertyAccessUtil.getPropValue(rec, exchgColumnCode);
                if (value == null || value.toString().length() == 0
                    || ((rec instanceof Map) == false && Integer.parseInt(value.toString()) == 0)
                    || (ignoreZero && Integer.parseInt(value.toString()) == 0)) {
                    continue;
                }

                Object newValue = cachedData.get(value);
                if (newValue == null) {
                    if (containErrorValue(errorData, exchgColumnCode, value)) {
                        putErrorRec(result, exchgColumnCode, value);
                        continue;
                    }

                    newValue = lookupDataByElement(lookupDataList,
                            fromColumnCode.toString(), toColumnCode.toString(),
                            value, sourceTableDTO);
                    if (newValue == null) {
                    	// reload the element codes once before reporting the value as wrong
                    	if (elementCode != null && elementCode.trim().length() > 0) {
   							lookupDataList = getAccessorFactory().getAccessor(elementCode).findElementCodeByElement(elementCode);
                    	}
                    	newValue= lookupDataByElement(lookupDataList,
                                fromColumnCode.toString(), toColumnCode.toString(),
                                value, sourceTableDTO);
                    	 if (newValue == null) {
                    		 putErrorRec(result, exchgColumnCode, value);
                             continue;
                    	 }
                    }
                }

                cachedData.put(value, newValue);

                if (justVerified == true) {
                    continue;
                }
                if (!columnCode.equals(exchgColumnCode) && rec instanceof Map) {
                    Map rec1 = (Map) rec;
                    rec1.remove(exchgColumnCode);
                }

                PropertyAccessUtil.setPropValue(rec, columnCode, newValue);
            }
        }

        return result;
    }

    public Map verifyCode(String tableCode, List dataList)
        throws AppException {
        return this.convertData(tableCode, dataList, "codecolumn", "keycolumn", true, true);
    }

    public Map convertCodeToID(String tableCode, List dataList)
        throws AppException {
        return convertData(tableCode, dataList, "codecolumn", "keycolumn", true, false);
    }

    public Map convertIDToCode(String tableCode, List dataList)
        throws AppException {
        return convertData(tableCode, dataList, "keycolumn", "codecolumn", false, false);
    }

    @SuppressWarnings("unchecked")
    public void checkConvertResult(Map convertResults) throws AppException {
        if (convertResults == null || convertResults.size() == 0) {
            return;
        }
        StringBuffer errMsg = new StringBuffer("转换失败，以下字段里有错误值：");
        String columnCode;
        Iterator ir = convertResults.keySet().iterator();
        while (ir.hasNext()) {
            errMsg.append('\u000b');
            errMsg.append('\b');
            columnCode = (String) ir.next();
            errMsg.append(columnCode);

            Set errValues = (Set) convertResults.get(columnCode);
            Iterator irval = errValues.iterator();
            while (irval.hasNext()) {
                errMsg.append(irval.next());
                errMsg.append(',');
            }
            errMsg.deleteCharAt(errMsg.length() - 1);
        }
        throw new AppException("0", errMsg.toString(), "");
    }

    @SuppressWarnings("unchecked")
    public void convertSuperItem(String elementCode,
        List elementCodes) throws AppException {
        String tableCode = getElementBO().findPhysicalTable(elementCode);
        if (tableCode == null || tableCode.length() == 0) {
            throw new AppException("0", "数据项：" + elementCode + "没有配置数据存放表！", "");
        }

        TableDTO tableDTO = getTableBO().findTableByCode(tableCode);

        String superColumn = tableDTO.getSupercolumn();
        if (superColumn == null || superColumn.length() == 0) {
            return;
        }

        String codeColumn = tableDTO.getCodecolumn().toLowerCase();
        superColumn = superColumn.toLowerCase();
        String code;
        for (Iterator ir = elementCodes.iterator(); ir.hasNext();) {
            Map elementValue = (Map) ir.next();
            code = (String) PropertyAccessUtil.getPropValue(elementValue, codeColumn);
            if (code == null) {
                throw new AppException("0", "数据里找不到字段：" + codeColumn + "（注意大小写）", "");
            }
            PropertyAccessUtil.setPropValue(elementValue, superColumn,
                findSuperItemByCode(elementCode, code));
        }
    }

    public Object findSuperItemByCode(String elementCode, String code)
        throws AppException {
        ElementDTO elementDTO = getElementBO().findElementByCode(elementCode);
        if (elementDTO.getCodetype() != 2) {
            return null;
        }
        String codeFormat = elementDTO.getCodeformat();
        String superCode = getSuperCode(code, codeFormat);
        if (superCode == null || superCode.length() == 0)
            return null;
        CommonElementDTO dto = this.getAccessorFactory().getAccessor(elementCode).findElementInfoByCode(
                elementCode, superCode);
        if (dto != null) {
            return dto.getItemid();
        }
        return null;
    }

    // codeFormat lists the length of each level separated by '-'
    private String getSuperCode(String code, String codeFormat)
        throws AppException {
        String[] codeLenArr = codeFormat.split("-");
        int cnt = codeLenArr.length;
        int len = 0, preLen = 0;
        int codeLen = code.length();
        String result = null;
        for (int i = 0; i < cnt; i++) {
            len += Integer.parseInt(codeLenArr[i]);
            if (len == codeLen) {
                result = code.substring(0, preLen);
                break;
            } else if (len < codeLen) {
                preLen = len;
            } else {
                throw new AppException("0", "代码" + code + "不符合格式："
                    + codeFormat, "");
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public List convertObjToMapByTable(String tableCode, List objList,
        boolean isValueToString) throws AppException {
        if (objList == null || objList.size() == 0) {
            return objList;
        }
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        List result = new ArrayList(objList.size());
        for (Iterator irrec = objList.iterator(); irrec.hasNext();) {
            Object rec = irrec.next();
            Map map = new HashMap();
            Iterator ircol = tableDTO.getColumns().iterator();
            while (ircol.hasNext()) {
                ColumnDTO columnDTO = (ColumnDTO) ircol.next();
                if (columnDTO.getUsed() != 1) {
                    continue;
                }
                String columnCode = columnDTO.getColumncode().toLowerCase().trim();
                Object value = PropertyAccessUtil.getPropValue(rec, columnCode);
                if (value != null && isValueToString) {
                    PropertyAccessUtil.setPropValue(map, columnCode, value.toString());
                } else {
                    PropertyAccessUtil.setPropValue(map, columnCode, value);
                }
            }
            result.add(map);
        }
        return result;
    }

    public PaginationDTO findCodeByElementCodePage(String sElementCode, String sFilter,
    		PaginationDTO page,String orderColumn)
    throws AppException {
    	String elementCode = sElementCode.trim().toUpperCase();
    	ElementDTO physicalElement = elementBO.findPhysicalElement(elementCode);
    	String sTableCode = physicalElement.getTablecode();
    	if (sTableCode == null || sTableCode.trim().length() == 0) {
    		throw new AppException("0", "数据元：" + elementCode + " 没有配置表名！", "");
    	}
    	return elementCodeDAO.findCodeByElementCodePage(sTableCode, sFilter, page,orderColumn);
    }

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setElementCodeLogBO(ElementCodeLogBO elementCodeLogBO) {
		this.elementCodeLogBO = elementCodeLogBO;
	}

	public InteriorCachePool getInteriorCachePool() {
		return interiorCachePool;
	}

	public void setInteriorCachePool(InteriorCachePool interiorCachePool) {
		this.interiorCachePool = interiorCachePool;
	}
}
