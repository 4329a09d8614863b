/*
 * Imports the rows of an Excel (.xls) sheet into a dictionary-registered table by following a
 * stored import scheme, and also creates, updates, deletes and finds those schemes. impElement
 * loads a scheme and passes the file bytes to impXls. impXls resolves the target table and the
 * scheme's columns, then hands each data row to impOneRow. impOneRow turns the row into a map
 * keyed by lowercase column code through getDataMap. It sends T_CAUSER rows to createUser and
 * T_CADATARIGHT rows to createUserRole. Any other row gets a parent id from getSuperId, a
 * duplicate check from checkElement, and is saved through dicService.createElementCode. Messages
 * from all rows go into one shared buffer, which is thrown as a single AppException after the
 * loop.
 */
package gov.calridor.fasp.dm.impelement.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightBPO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.role.IRoleDAO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dm.impelement.dao.ImpElementDAOService;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeDTO;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeSubDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ImpElementBO {

    /**
     * Stores the schemes, runs the raw SQL built by getSuperId and checkElement, and supplies the
     * user class lookup map.
     */
    private ImpElementDAOService impElementDAO;

    /**
     * Dictionary service used for element definitions, for turning codes into ids, and for saving
     * imported element rows.
     */
    private IDictionary dicService;

    /**
     * Looks up the registered table definition named by a scheme's table code.
     */
    private ITableService tableBPO;

    private IUserBPO userBPO;

    private DataRightBPO dataRightBPO;

    /*role dao*/
    private IRoleDAO roleDAO;

    /**
     * 构造函数
     */
    public ImpElementBO() {
    }

    /**
     * 增加一个数据项导入方案
     * @param impScheme 数据项导入方案
     */
    public void createImpScheme(ImpSchemeDTO impScheme) throws AppException {

        // Runs before the name check and the DAO save, so the element code is stored upper-cased.
        checkElementCode(impScheme);

        // Compares the name case-insensitively with every stored scheme, so "Bank" is rejected
        // when "BANK" already exists.
        List all = findAllImpScheme();
        for (int i = 0; i < all.size(); i++) {
            ImpSchemeDTO aScheme = (ImpSchemeDTO) all.get(i);
            if (aScheme.getSchemename().equalsIgnoreCase(impScheme.getSchemename()))
                throw new AppException("0", "方案名称不能重复："
                                       + impScheme.getSchemename());
        }

        this.impElementDAO.createImpScheme(impScheme);
    }

    /**
     * 验证数据项编码是否正确。
     * 这里有单独代码的判断，供用户导入和用户权限导入使用。
     * @param impScheme 数据项导入方案
     */
    private void checkElementCode(ImpSchemeDTO impScheme)  throws
            AppException {
        String tablecode = impScheme.getTablecode();
        // User and data-right schemes skip the element code requirement because their rows go to
        // createUser and createUserRole, not createElementCode.
        if (!"T_CAUSER".equalsIgnoreCase(tablecode)
            && !"T_CADATARIGHT".equalsIgnoreCase(tablecode)) {

            //验证数据项编码
            if (impScheme.getElementcode() == null)
                throw new AppException("0", "请设置数据项编码");

            //将编码转换为大写
            String elementcode = impScheme.getElementcode().toUpperCase();
            // Changes the caller's DTO in place, so the DAO call that follows receives the
            // upper-cased code.
            impScheme.setElementcode(elementcode);
        }
    }

    /**
     * 删除一个数据项导入方案
     * @param schemeId 方案ID
     */
    public void deleteImpScheme(Integer schemeId) {
        this.impElementDAO.deleteImpScheme(schemeId);
    }

    /**
     * 得到所有的数据项导入方案
     */
    public List findAllImpScheme() {
        return this.impElementDAO.findAllImpScheme();
    }

    /**
     * 得到一个数据项导入方案
     */
    public ImpSchemeDTO findImpSchemeById(Integer schemeId) {
        return this.impElementDAO.findImpSchemeById(schemeId);
    }

    /**
     * 更新一个数据项导入方案
     */
    public void updateImpScheme(ImpSchemeDTO impScheme) throws AppException {

        // Normalises the element code the same way as createImpScheme, but does not check the
        // scheme name for duplicates.
        checkElementCode(impScheme);

        this.impElementDAO.updateImpScheme(impScheme);
    }

    /**
     * 导入数据项
     * @param schemeId 方案ID
     * @param data 文件数据
     */
    public String impElement(Integer schemeId, byte[] data) throws AppException {
        // Returns null when every row is imported; impXls throws an AppException carrying every
        // collected message otherwise.
        ImpSchemeDTO impScheme = this.findImpSchemeById(schemeId);
        return this.impXls(data, impScheme);
    }

    /**
     * 删除数据
     * @param impSchemeID 导入方案ID
     */
    public void deleteData(Integer impSchemeID) throws AppException {

        this.impElementDAO.deleteData(impSchemeID);
    }

    /**
     * 解析Excel数据并逐行导入，有错误时抛出汇总的错误信息
     * @param data 导入数据
     * @param impScheme 导入方案
     */
    private String impXls(byte[] data, ImpSchemeDTO impScheme) throws AppException {
        //从流中得到数据后解析相应的Excel表格
        ByteArrayInputStream bis = new ByteArrayInputStream(data);

        // Rows are saved one at a time, so rows written before a failing row stay in the table
        // even though the call ends in an exception.
        StringBuffer errMsg = new StringBuffer();
        try {
            //检查表
            TableDTO table = this.tableBPO.findTableByCode(impScheme.getTablecode());
            if(table == null)
                errMsg.append("该方案定义的数据表" 
                               + impScheme.getTablecode() + "未注册，请重新检查！"+" \n");
            //将表中需要数据项信息放入Map中
            Map columnMap = getColumnMap(table, impScheme.getSubs());

            // HSSF reads only the binary .xls format, and only the first sheet is imported.
            HSSFWorkbook xls = new HSSFWorkbook(new POIFSFileSystem(bis));
            HSSFSheet mysheet = xls.getSheetAt(0);

            // Row 0 is treated as a header. getLastRowNum is zero-based and inclusive, so a header
            // plus three data rows gives rows 1 to 3. Missing physical rows come back null and are
            // skipped.
            for (int rowNum = 1; rowNum <= mysheet.getLastRowNum(); rowNum++) {
                HSSFRow hssfRow = mysheet.getRow(rowNum);
                if (hssfRow == null)
                    continue;
                // An AppException thrown inside impOneRow, for example an unknown user class,
                // leaves this loop, so later rows are not imported.
                impOneRow(impScheme, errMsg, table, columnMap, rowNum, hssfRow);
            }
        } catch (IOException e) {
            e.printStackTrace();
            errMsg.append(e.getMessage() + "! " + "\n");
        } catch (AppException  appEx) {
		    appEx.printStackTrace();
		    errMsg.append(appEx.getMessageNoCode() + "! " + "\n");		
        } catch (Exception e) {
            e.printStackTrace();
            errMsg.append(e.getMessage() + "! " + "\n");
        } 
        // Even a single message makes the whole call throw, so the null return only ever signals
        // full success.
        if(errMsg.length()>0)
        	throw new AppException("0", errMsg.toString() + "! " + "\n");
        return null;
    }

    /**
     * Converts one sheet row and either routes it to the user/data-right handlers or saves it as
     * an element code row. Problems that affect only this row are appended to errMsg rather than
     * thrown.
     */
    private void impOneRow(ImpSchemeDTO impScheme, StringBuffer errMsg,
                           TableDTO table, Map columnMap, int rowNum,
                           HSSFRow hssfRow) throws AppException {
        List subs = impScheme.getSubs();

        List elementList = new ArrayList();

        StringBuffer errMsgSub = new StringBuffer();
        //根据方案填充数据
        Map map = getDataMap(table, columnMap, rowNum, hssfRow, subs, errMsgSub);
        if(errMsgSub.length()>0){
        	errMsg.append(errMsgSub);
        	return ;
        }

        //验证数据信息是否正确
        if (map == null || map.isEmpty())
            return; //一行全部是空数据

        //特殊处理用户信息
        if ("T_CAUSER".equalsIgnoreCase(table.getTablecode())) {
            this.createUser(map, errMsg);
            return;
        } else if ("T_CADATARIGHT".equalsIgnoreCase(table.getTablecode())) {
            this.createUserRole(map, errMsg);
            return;
        }

        // The parent id is stored under the lowercase supercolumn name, so it reaches
        // createElementCode with the rest of the row.
        if (this.haveSuperColumn(impScheme, table)) {
            String superid = this.getSuperId(map, table);
            if (superid != null && superid.length() > 0)
                map.put(table.getSupercolumn().toLowerCase(), superid);
        }

        //判断该行记录是否已经在表中存在
        boolean isExists = this.checkElement(table, map);

        if (!isExists && !map.isEmpty()) {
            elementList.add(map);
            //导入数据项的Code数据
            try {
                // createElementCode takes a list, so the single row map is wrapped in elementList.
                dicService.createElementCode(impScheme.getElementcode(),
                                            elementList);
            } catch (AppException e) {
                // rowNum is zero-based, so sheet row index 4 is reported as row 5, matching the
                // row numbers Excel shows.
                errMsg.append("保存第" + (rowNum + 1) + "行数据出错，原因是："+e.getMessageNoCode());
                errMsg.append("\n");
            } catch (Exception e) {
                errMsg.append("保存第" + (rowNum + 1) + "行数据出错，原因是："+e.getMessage());
                errMsg.append("\n");
            }
        } else {
            // Existing records are reported, never overwritten.
            errMsg.append("该记录已经存在，请检查数据！ 错误数据行："
                           + (rowNum + 1) + "! " + "\n");
        }
    }

    /**
     * A parent lookup is needed only when the table defines a non-empty supercolumn and the
     * scheme's element has codetype 2.
     */
    private boolean haveSuperColumn(ImpSchemeDTO impScheme, TableDTO table) throws
            AppException {
        if (table.getSupercolumn() == null
            || table.getSupercolumn().length() <= 0)
            return false;

        ElementDTO element = dicService.findElementByCode(impScheme.
                getElementcode());
        if (element.getCodetype() == 2)
            return true;
        else
            return false;
    }

    /**
     * Replaces the user code and role code in the row with their numeric ids, as strings, then
     * saves a DataRightDTO. An unknown code throws, which ends the whole import rather than just
     * this row.
     */
    private void createUserRole(Map map, StringBuffer errMsg) throws AppException {
        String userCode = map.get("userid").toString();
        UserDTO userDTO = userBPO.findByCode(userCode);
        if (userDTO == null)
            throw new AppException("0", "该用户编码不存在：" + userCode);
        map.put("userid", userDTO.getUserid() + "");
        String roleCode = map.get("roleid").toString();
        RoleDTO roleDTO = roleDAO.findByCode(roleCode);
        if (roleDTO == null)
            throw new AppException("0", "该角色编码不存在：" + roleCode);
        map.put("roleid", roleDTO.getRoleid() + "");
        //创建用户角色数据行
        DataRightDTO dto = new DataRightDTO();
        try {
            // BeanUtils matches map keys to bean property names and converts the string values to
            // the property types, so the lowercase column codes must equal the DTO property names.
            BeanUtils.populate(dto, map);
        } catch (Exception e1) {
            e1.printStackTrace();
            errMsg.append("构造DataRightDTO出错：" + e1.getMessage());
            return;
        }
        dto.setCreatedate(new Date());
        dataRightBPO.create(dto);
    }

    /**
     * Resolves the organisation, user class and manager codes in the row to ids, rejects a user
     * code that already exists, and creates the user. An unknown user class throws, while an
     * unknown manager or a duplicate code only adds a message and skips this row.
     */
    private void createUser(Map map, StringBuffer errMsg) throws AppException {
        // getDataMap stores every key in lowercase, hence the toLowerCase on these constant names.
        String organType = (String) map.get("ORGANTYPE".toLowerCase());
        String organCode = (String) map.get("ORGANID".toLowerCase());
        if(organCode!=null && organCode.length()>0){
        // The row's organtype value is used as the element code under which the organisation code
        // is resolved to an id.
        int organid = dicService.getIDByCode(organType, organCode);
        map.put("ORGANID".toLowerCase(), String.valueOf(organid));
        }
        Map userClsMap = impElementDAO.findUserCls();
        //把数据行放入User中去
        Object userclsid = map.get("userclsid");
        if (userclsid == null) {
            throw new AppException("0", "用户组不能为空！");
        } else {
            // The lookup uses the value exactly as read from the cell, so it only matches when
            // findUserCls keys its map with the same value and type.
            UserClsDTO cls = (UserClsDTO) userClsMap.get(userclsid);
            if (cls == null)
                throw new AppException("0", "用户组不存在，请修改：" + userclsid);
            // The code is replaced by the numeric user class id, which BeanUtils then sets on the
            // DTO.
            map.put("userclsid", new Integer(cls.getUserclsid()));
        }
        Object objManager = map.get("managerid");
        if (objManager != null) {
            if (objManager.toString().length() > 0) {
                //包含有管理员信息，根据编码查找相应的用户ID
                String sManagerCode = objManager.toString();
                UserDTO manager = userBPO.findByCode(sManagerCode);
                if (manager == null) {
                    errMsg.append("该管理员编码不存在，请修改：" + sManagerCode);
                    return;
                }
                //设置管理员id
                map.put("managerid", manager.getUserid() + "");
            }
        }

        //创建用户数据行
        UserDTO user = new UserDTO();
        try {
            BeanUtils.populate(user, map);
        } catch (Exception e1) {
            e1.printStackTrace();
            errMsg.append("构造UserDTO出错：" + e1.getMessage());
            return;
        }
        // The duplicate check runs after populate, so it uses the code as set on the DTO.
        UserDTO aUser = userBPO.findByCode(user.getCode());
        if (aUser != null) {
            errMsg.append("该用户编码已经存在，请修改用户编码：" + user.getCode());
            return;
        }

        //未设置管理员时默认为当前登录用户
        Integer managerid = user.getManagerid();
        // A missing or non-positive manager id falls back to the logged-in user taken from
        // SecureUtil.
        if (managerid == null || managerid.intValue() <= 0) {
            managerid = new Integer(SecureUtil.getCurrentUser().getUserid());
            user.setManagerid(managerid);
        }

        user.setCreatedate(new Date());
        user.setUpdatedate(new Date());
        userBPO.create(user);
    }

    /**
     * Builds a map of lowercase column code to value for the scheme's columns. Each scheme entry
     * reads the cell at its zero-based orderno, so column A is 0. For "D" columns a non-blank cell
     * is read as a Date. Other values replace a code with its id when the column has a source
     * element. Otherwise they are length-checked, except in T_CAUSER and T_CADATARIGHT.
     */
    private Map getDataMap(TableDTO table, Map columnMap, int rowNum,
                           HSSFRow hssfRow, List subs, StringBuffer errMsgSub) throws AppException {
        Map map = new HashMap();
        //为每行循环取得各个字段的相应数值
        for (int j = 0; j < subs.size(); j++) {
            ImpSchemeSubDTO schemeSub = (ImpSchemeSubDTO) subs.get(j);
            HSSFCell loopcellHead = hssfRow.getCell((short) schemeSub.
                    getOrderno());
            // Cells that do not exist are left out of the map, which is different from storing an
            // empty value.
            if (loopcellHead == null)
                continue;
            String columncode = schemeSub.getColumncode();
            ColumnDTO columnDTO = (ColumnDTO) columnMap.get(columncode);
            if (columnDTO.getDatatype().equalsIgnoreCase("D")) {
                if (StringUtils.isNotEmpty(loopcellHead.toString())) {
                    Date dateValue = loopcellHead.getDateCellValue();
                    map.put(columncode.toLowerCase(), dateValue);
                }
            } else {
                String value = loopcellHead.toString();
                if (!StringUtils.isEmpty(value)) {
                    String sourceElement = columnDTO.getSourceelement();
                    if (sourceElement != null && sourceElement.length() > 0)
                        value = String.valueOf(dicService.getIDByCode(sourceElement,
                                value));
                    else {
                        //如果导入用户和用户权限不检查
                        boolean isSpecial =
                                (table.getTablecode().equalsIgnoreCase("T_CAUSER")
                                 || table.getTablecode().equalsIgnoreCase(
                                        "T_CADATARIGHT"));
                        if (!isSpecial && !checkLength(columnDTO, value)) {
                        	// The over-long value is still put into the map; the caller sees
                        	// errMsgSub is not empty and discards the whole row.
                        	errMsgSub.append("数据有误，错误数据行："+(rowNum+1)+" ;列: "+schemeSub.getColumnname()+" ;数据超长！"+" \n");
                        }

                    }
                    map.put(columncode.toLowerCase(), value);
                }
            }
        }
        return map;
    }

    /**
     * 按方案中的字段编码取得表字段定义，找不到时抛出异常
     */
    private Map getColumnMap(TableDTO table, List subs) throws AppException {
        Map columnMap = new HashMap();

        for (int i = 0; i < subs.size(); i++) {
            ImpSchemeSubDTO schemeSub = (ImpSchemeSubDTO) subs.get(i);
            String columncode = schemeSub.getColumncode();
            ColumnDTO columnDTO = this.getColumnDTO(table, columncode);
            if(columnDTO == null)
                throw new AppException("0", "没有找到表字段：" + columncode);
            columnMap.put(columncode, columnDTO);
        }
        return columnMap;
    }

    /**
     * 得到上级记录的ID，取编码最长的上级编码
     * @param row
     * @param table
     */
    private String getSuperId(Map row, TableDTO table) {
        // Finds the parent record as the longest stored code that is a proper prefix of this row's
        // code. For example, with stored codes 01 and 0102, a row coded 010203 gets the key of
        // 0102. Returns null when no prefix exists.
        String superid = null;

        StringBuffer sql = new StringBuffer();

        StringBuffer sqlWhere = new StringBuffer();
        // The row's code is the literal on the left, and LIKE code||'%' matches every stored code
        // that is a prefix of it.
        sqlWhere.append("'").append(escapeSql(row.get(table.getCodecolumn().toLowerCase()))).append(
                "'");
        sqlWhere.append(" LIKE ");
        sqlWhere.append(table.getCodecolumn()).append(" ||'%' ");
        sqlWhere.append(" AND ");
        // Excludes the row's own code, so a record already in the table never counts as its own
        // parent.
        sqlWhere.append(table.getCodecolumn()).append(" <> '").append(escapeSql(row.get(
                table.getCodecolumn().toLowerCase()))).append("'");

        sql.append(" SELECT ").append(table.getKeycolumn()).append(" FROM ");
        sql.append(table.getTablecode()).append(" WHERE ").append(sqlWhere);
        sql.append(" AND length(");
        sql.append(table.getCodecolumn());
        // The subquery keeps only prefixes of the maximum matching length, which gives the nearest
        // ancestor.
        sql.append(") = ( SELECT MAX(length(").append(table.getCodecolumn());
        sql.append("))").append(" FROM ").append(table.getTablecode()).append(" WHERE ").append(sqlWhere);
        sql.append(")");

        List list = this.impElementDAO.executeQuery(sql.toString(), null);
        if (list == null || list.isEmpty())
            return superid;
        // If several rows share that longest code, the key of the last one returned wins.
        for (int i = 0; i < list.size(); i++) {
            Map map = (Map) list.get(i);
            superid = (String) map.get(table.getKeycolumn().toLowerCase());
        }

        return superid;
    }

    /**
     * 检查数据表中是否有该条记录
     * @param table
     * @param dataMap
     */
    private boolean checkElement(TableDTO table, Map dataMap) throws
            AppException {
        //数据权限表无法校验，强制为true,即不发生覆盖
        if ("T_CADATARIGHT".equalsIgnoreCase(table.getTablecode()))
            return true;
        StringBuffer sql = new StringBuffer();

        sql.append("SELECT COUNT(*) as icount FROM ");
        sql.append(table.getTablecode());
        sql.append(" WHERE ");

        //根据数据表名称特殊处理
        if ("T_PUBBANKACCOUNT".equalsIgnoreCase(table.getTablecode())) {
            //银行账号表，根据账号、类型、单位判断
            sql.append(" code='").append(escapeSql(dataMap.get("code")))
                    .append("' ");
            sql.append(" AND type='").append(escapeSql(dataMap.get("type")))
                    .append("' ");
            Object objBdgagency = dataMap.get("bdgagency");
            // A blank or missing agency is matched with IS NULL, because an empty string literal
            // would not find rows with no agency.
            if (objBdgagency != null
                && objBdgagency.toString().length() > 0)
                sql.append(" AND bdgagency='").append(escapeSql(objBdgagency))
                        .append("' ");
            else
                sql.append(" AND bdgagency IS NULL ");
        } else {
            //获得编码字段名称
            String codeColumn = table.getCodecolumn();
            if (codeColumn == null)
                throw new AppException("0", "该表没有定义编码字段");
            sql.append(codeColumn);
            sql.append(" = '");
            sql.append(escapeSql(dataMap.get(codeColumn.toLowerCase())));
            sql.append("'");
        }

        List list = this.impElementDAO.executeQuery(sql.toString(), null);
        // The count is read from the first row under the lowercase alias icount and is expected as
        // a String, which is then parsed.
        Map map = (Map) list.get(0);
        String iCount = (String) map.get("icount");
        if (Integer.valueOf(iCount).intValue() > 0)
            return true;
        else
            return false;
    }

    /**
     * 转义SQL字符串常量中的单引号
     */
    private String escapeSql(Object value) {
        // Doubling single quotes keeps a value such as O'Neil inside the SQL literal. A null value
        // becomes the text "null" through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 检查数据是否超过定义长度
     * @param columndto
     * @param value
     */
    private boolean checkLength(ColumnDTO columndto, String value) {
        if (columndto != null) {
            if (columndto.getDatatype().equalsIgnoreCase("D"))
                return true;
            else if (value.length() > columndto.getDatalength())
                return false;
            return true;
        }
        return false;
    }

    /**
     * Scans the table's columns linearly with a case-insensitive comparison and returns the first
     * match, or null if no column matches.
     */
    private ColumnDTO getColumnDTO(TableDTO table, String columnCode) {
        Set columns = table.getColumns();
        Iterator it = columns.iterator();
        ColumnDTO columndto = null;
        while (it.hasNext()) {
            ColumnDTO columndto2 = (ColumnDTO) it.next();
            if (columndto2.getColumncode().equalsIgnoreCase(columnCode)) {
                columndto = columndto2;
                break;
            }
        }
        return columndto;
    }

    /**
     * 获得数据项代码保存字段代码
     * @param tablecode 数据表代码
     * @throws AppException
     */
    public List findElementCodes(String tablecode) throws AppException {
        List elements = this.dicService.findAllElement();
        List result = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            ElementDTO element = (ElementDTO) elements.get(i);
            if (element.getElementtype() == 1) {
                if (tablecode.equalsIgnoreCase(element.getTablecode()))
                    result.add(element.getElementcode());
            } else if (element.getElementtype() == 2) {
                String sTable = this.dicService.findPhysicalTable(element.
                        getElementcode());
                if (tablecode.equalsIgnoreCase(sTable))
                    result.add(element.getElementcode());
            }
        }
        return result;
    }

    /**
     * The collaborators are injected through these setters and must all be set before any import
     * method runs.
     */
    public IUserBPO getUserBPO() {
        return userBPO;
    }

    public void setUserBPO(IUserBPO userBPO) {
        this.userBPO = userBPO;
    }

    public DataRightBPO getDataRightBPO() {
        return dataRightBPO;
    }

    public void setDataRightBPO(DataRightBPO dataRightBPO) {
        this.dataRightBPO = dataRightBPO;
    }

    public IRoleDAO getRoleDAO() {
        return roleDAO;
    }

    public void setRoleDAO(IRoleDAO roleDAO) {
        this.roleDAO = roleDAO;
    }

    public void setTableBPO(ITableService tableBPO) {
        this.tableBPO = tableBPO;
    }

    public void setImpElementDAO(ImpElementDAOService impElementDAO) {
        this.impElementDAO = impElementDAO;
    }

    public IDictionary getDicService() {
        return dicService;
    }

    public void setDicService(IDictionary dicService) {
        this.dicService = dicService;
    }

}
