/*
 * Turns a user's data rights on a menu function into a SQL condition string, and checks whether
 * one record passes those same rights. calculateDataRight first asks getRoleRuleid for the rule
 * ids granted through the user's roles. It ORs together each rule's condition as produced by
 * DataRightBO. When no rule id applies, it falls back to a condition built from the user's
 * organization and element metadata through getOganRule or getElementOganRule. isMatch makes the
 * same choice for a single record in memory. All collaborators are injected through setters and
 * must be set before any calculation is called.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.disable.DisableBO;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * <p>Title: 数据规则计算业务逻辑</p>
 *
 * <p>Description: 数据规则计算</p>
 */
public class DataRightCalculateBO {
    /**
     * Condition that is false for every row; used whenever the organization settings or the user's
     * organization data are missing.
     */
    public static final String RULE_NULL = "0=1";

    /** 数据操作类 */
    private IDataRightDAO dataDAO;
    /**
     * Supplies user records, role assignments, delegated roles and the organization-type settings
     * read by the organization fallback.
     */
    private UserBO userBO;
    /**
     * Consulted only when a menu id is given, to keep roles that actually hold that function.
     */
    private FuncRightBO funcRightBO;

    /** 数据规则BO */
    private DataRightBO dataRightBO;
    /**
     * Gives element table names, key and code columns, the element view SQL and the mapping from a
     * controlled table's column to an element.
     */
    private MetaDataFactoryForDIC metaData;
    /** 停用用户BO */
    private DisableBO disableBO;
    
    private int circleFlag = 0;

    /**
     * 计算并查询功能的数据规则
     * @param menuid
     *            int
     * @param userid
     *            int
     * @param tablename
     *            String
     * @param tablecode
     *            String
     * @return String
     * @throws AppException
     *             异常
     */
    public String findDataRightByMenu(int menuid, int userid, String tablename, String tablecode) throws AppException {
        // Passes a null element code and delegation 0, so the table-based branch of
        // calculateDataRight runs against the given table.
        return calculateDataRight(menuid, userid, 0, tablename, tablecode, null).toString();

    }

    /**
     * 计算并查询功能的数据规则
     * @param menuid
     *            int
     * @param userid
     *            int
     * @param elementCode
     *            String
     * @return String
     * @throws AppException
     *             异常
     */
    public String findDataRightByMenu(int menuid, int userid, String elementCode) throws AppException {
        // A non-null element code sends calculateDataRight into its element branch, where table
        // name and code play no part.
        return calculateDataRight(menuid, userid, 0, "", null, elementCode).toString();
    }

    /**
     * 计算并查询功能的数据规则
     * @param menuid
     *            int
     * @param userid
     *            int
     * @param accuserid
     *            int
     * @param tablename
     *            String
     * @param tablecode
     *            String
     * @return String
     * @throws AppException
     *             异常
     */
    public String findAccDataRightByMenu(int menuid, int userid, int accuserid, String tablename, String tablecode)
            throws AppException {
        // Same table-based computation, but role lookup uses the delegated roles and the
        // delegate's organization.
        return calculateDataRight(menuid, userid, accuserid, tablename, tablecode, null).toString();
    }

    /**
     * 计算并查询功能的数据规则
     * @param menuid
     *            int
     * @param userid
     *            int
     * @param accuserid
     *            int
     * @param elementCode
     *            String
     * @return String
     * @throws AppException
     *             异常
     */
    public String findAccDataRightByMenu(int menuid, int userid, int accuserid, String elementCode) throws AppException {
        // Element-based computation for a delegated grant; see calculateDataRight for how
        // accuserid replaces userid.
        return calculateDataRight(menuid, userid, accuserid, "", null, elementCode).toString();
    }

    /**
     * 计算并查询功能的数据规则
     *
     * @param menuid
     *            功能菜单ID
     * @param userid
     *            用户ID
     * @param accuserid
     *            转授序号
     * @param tablename
     *            数据表名
     * @param tablecode
     *            数据表代码
     * @param elementcode
     *            传入时进行要素权限的计算,不传入时按表的方式计算
     * @return 数据规则字符串
     * @throws AppException
     *             异常
     */
    protected StringBuffer calculateDataRight(int menuid, int userid, int accuserid, String tablename, String tablecode,
            String elementcode) throws AppException {
        if (Globals.DEBUG)
            LogHelper.log("ca", "查询数据权限" + menuid + "," + userid + "," + tablename + "," + tablecode + ","
                    + elementcode);
        // 假如是系统管理员
        UserDTO user = userBO.find(userid);
        // Type 2 users get the always-true condition before any role lookup, so no rule or
        // organization setting can restrict them.
        if (user != null && user.getType() == 2) {
            return new StringBuffer("(1=1)");
        }
        // 按关联功能查询分级授权
        List list = getRoleRuleid(menuid, userid, accuserid);
        StringBuffer sb = new StringBuffer();
        // From here on, organization rules and rule execution use the accuserid user, not the
        // caller.
        if (accuserid > 0) {
            userid = accuserid;
            user = userBO.find(userid);
        }
        // 假如没有相应分级授权,按用户机构进行权限的计算
        if (list.size() == 0) {
            String rule;
            // 未传入要素代码时,按表的方式计算
            if (elementcode == null) {
                // In the table branch the element code becomes the user's own organization type,
                // so only the settings entry for that type can produce a condition.
                elementcode = user.getOrgantype();
                rule = getOganRule(tablecode, elementcode, tablename, user);
                // A null or blank organization rule in the table branch becomes 0=1. In the
                // element branch a null rule is left as is, andString skips it, and an empty
                // buffer is returned.
                if (rule == null || rule.trim().length() == 0) {
                    rule = RULE_NULL;
                }
            } else {
                rule = getElementOganRule(elementcode, userid);
            }
            andString(sb, rule);
            return sb;
        }

        // 执行规则
        for (Iterator it = list.iterator(); it.hasNext();) {
            int ruleid = ((Integer) it.next()).intValue();
            String rule;
            if (elementcode == null) {
                rule = dataRightBO.executeRule(ruleid, tablecode, tablename, userid);
            } else {
                rule = dataRightBO.executeElementCodeRule(ruleid, elementcode, userid);
                // 当某项rule权限为空时,返回不带条件的权限
                if (rule == null) {
                    return new StringBuffer("(1=1)");
                }
            }
            andString(sb, rule);
        }
        // Wrapping keeps the OR chain grouped when the caller ANDs it with other conditions. An
        // empty result is returned unwrapped.
        if (sb.length() > 0) {
            sb.insert(0, " ( ").append(" ) ");
        }
        LogHelper.log("ca", "数据权限:" + sb);
        return sb;
    }

    // 根据用户机构信息取得数据规则条件
    private String getOganRule(String tableCode, String elementCode, String tablename, UserDTO user)
            throws AppException {
        // Each settings entry is a map with an "elementcode" and an "organtype". Organtype 0
        // denies access, 1 means the exact organization, 2 the organization and those below it by
        // code prefix, and 3 the organization and those above it.
        List organlist = userBO.getOrganTypeParam();
        // 不设字典时,全部返回错误规则
        // 当用户没有设置机构类型时,全部返回错误规则
        // 当用户机构为0时,全部返回错误规则
        if (organlist.isEmpty() || user.getOrgantype() == null || user.getOrganid() == null
                || user.getOrganid().intValue() == 0) {
            return RULE_NULL;
        }
        StringBuffer SQLCell = new StringBuffer();
        // 通过元数据取得规则条件
        String elementViewSql = null;
        String elementTableName = null;
        ElementColumnInfoDTO tableInfo = null;
        String elementTablePKName = null;
        String elementTableCodeName = null;
        String columnCode = null;
        boolean enable = false;
        // Only entries whose element equals both the requested element and the user's organization
        // type, ignoring case, and whose type is not 0, add SQL. Several such entries are joined
        // with " and ".
        for (Iterator iterator = organlist.iterator(); iterator.hasNext();) {
            HashMap organ = (HashMap) iterator.next();
            String elementcode = (String) organ.get("elementcode");
            if (elementcode == null) {
                continue;
            }
            String type = (String) organ.get("organtype");
            // 用户机构类型配置了非0的机构权限
            if (!enable && elementcode.equalsIgnoreCase(user.getOrgantype()) && !(type.equals("0"))) {
                enable = true;
            }
            // 根据传入的机构元,以及用户所在机构类型,计算规则
            if (!elementCode.equalsIgnoreCase(elementcode) || type.equals("0")
                    || !elementcode.equalsIgnoreCase(user.getOrgantype())) {
                continue;
            }
            elementViewSql = metaData.getElementViewSubSetSQL(elementcode);
            elementTableName = metaData.getElementTableName(elementcode);
            tableInfo = metaData.getElementTableInfo(elementcode);
            elementTablePKName = tableInfo.getKeycolumn();
            elementTableCodeName = tableInfo.getCodecolumn();
            // When the controlled table is the element table itself, its key column is used
            // directly; otherwise metadata maps the table's column to the element.
            if (elementTableName.equalsIgnoreCase(tableCode)) {
                columnCode = elementTablePKName;
            } else {
                // 通过元数据取得受控表中对应的列
                try {
                    columnCode = metaData.findColumnBySourceElement(tableCode, elementcode);
                } catch (Exception e) {
                    // If the controlled table has no mapped column for this element, the entry is
                    // skipped rather than failing the whole calculation.
                    continue;
                }
            }

            if (SQLCell.length() > 0) {
                SQLCell.append(" and ");
            }
            // 假如是精确机构
            if (type.equals("1")) {
                SQLCell.append("(").append(tablename).append(".").append(columnCode);
                SQLCell.append("=").append(user.getOrganid()).append(")");
                return SQLCell.toString();
            }
            SQLCell.append(" (EXISTS(Select 1 from ");
            SQLCell.append(" (");
            SQLCell.append(elementViewSql);
            SQLCell.append(") ");
            // 受控表字段分配的机构要素字段=元素表的主键字段（在子查询表） 
            SQLCell.append("where ");
            SQLCell.append(tablename);
            SQLCell.append(".");
            SQLCell.append(columnCode);
            SQLCell.append("=");
            SQLCell.append(elementTablePKName);
            SQLCell.append(" and  ");
            // The user's organization code is read by looking up the element row whose key equals
            // the user's organization id. If that row is missing, null is returned even when other
            // entries matched.
            List list = metaData.findElementCodeByElement(elementcode, elementTablePKName + "=" + user.getOrganid());
            String elementValue = "";
            if (list != null && list.size() > 0) {
                Map map = (Map) list.get(0);
                elementValue = (String) map.get(elementTableCodeName.toLowerCase());
            } else {
                return null;
            }
            // 模糊机构
            if (type.equals("2")) {
                SQLCell.append(elementTableCodeName);
                SQLCell.append(" Like '");
                SQLCell.append(elementValue);
                SQLCell.append("%'");
            }
            // Reverse prefix match: with user code 0103, rows whose organization code is 01 or
            // 0103 pass, because '0103' Like code||'%' holds, so the user sees their own
            // organization and those above it.
            if (type.equals("3")) { // 上层机构
                SQLCell.append("'").append(elementValue);
                SQLCell.append("' Like ");
                SQLCell.append(elementTableCodeName);
                SQLCell.append("||'%'");
            }
            SQLCell.append("))");
        }
        // Built SQL wins; otherwise null when the user's type had a non-denying entry that
        // produced nothing, else 0=1.
        if (SQLCell.length() > 0) {
            return SQLCell.toString();
        } else if (enable) {
            return null;
        } else {
            return RULE_NULL;
        }

    }

    /**
     * 取得机构要素的权限过滤条件
     * @param elementCode
     *            String
     * @param iUserid
     *            int
     * @return String
     * @throws AppException
     *             Exception
     */
    public String getElementOganRule(String elementCode, int iUserid) throws AppException {
        // Builds an EXISTS condition on the element table itself, for use when filtering the
        // element's own items.
        String start1 = "(EXISTS(Select 1 from ";
        StringBuffer SQLCell = new StringBuffer();
        String elementTableName = metaData.getElementTableName(elementCode);
        ElementColumnInfoDTO tableInfo = metaData.getElementTableInfo(elementCode);
        String elementTablePKName = tableInfo.getKeycolumn();
        UserDTO user = userBO.find(iUserid);
        // 以别名e作为表名,避免与要素表同名
        String rule = getOganRule(elementTableName, elementCode, "e", user);
        // A null or empty organization rule means no restriction, and the caller then gets null.
        // 0=1 is passed through unwrapped.
        if (rule == null || rule.length() == 0) {
            return null;
        } else if (rule.equals(RULE_NULL)) {
            return rule;
        }
        SQLCell.append(start1);
        SQLCell.append(elementTableName);
        SQLCell.append(" e ");
        SQLCell.append(" where ");
        SQLCell.append(elementTableName).append(".").append(elementTablePKName);
        SQLCell.append(" =e.").append(elementTablePKName).append(" and ");
        SQLCell.append(rule);
        SQLCell.append("))");
        return SQLCell.toString();
    }

    /**
     * 判断数据权限是否匹配
     * @param menuid 功能编号
     * @param userid 用户编号
     * @param accuserid 转授序号
     * @param voucher 数据表或数据表记录
     * @param tablecode
     *            数据表代码
     * @throws AppException 系统异常
     * @return boolean 数据权限是否匹配
     */
    @SuppressWarnings("unchecked")
    public boolean isMatch(int menuid, int userid, int accuserid, Object voucher, String tablecode)
            throws AppException {
        // 假如是系统管理员
        UserDTO user = userBO.find(userid);
        // Mirrors calculateDataRight in memory: type 2 users match everything.
        if (user != null && user.getType() == 2) {
            return true;
        }
        // 取用户的数据规则
        List list = getRoleRuleid(menuid, userid, accuserid);
        // With no role rule, the record is judged by the user's organization. Unlike
        // calculateDataRight, the caller's own user stays in use even when accuserid is given.
        if (list.size() == 0) {
            List organlist = userBO.getOrganTypeParam();
            // 不设字典时,全部返回错误
            // 当用户没有设置机构类型时,全部返回错误
            // 当用户机构为0时,全部返回错误
            if (organlist.isEmpty() || user.getOrgantype() == null || user.getOrganid() == null
                    || user.getOrganid().intValue() == 0) {
                return false;
            }
            for (Iterator it = organlist.iterator(); it.hasNext();) {
                HashMap map = (HashMap) it.next();
                String elementcode = (String) map.get("elementcode");
                String organtype = (String) map.get("organtype");

                // Only the entry for the user's own organization type, compared case-sensitively
                // here, decides. The first such entry returns, and entries of other types are
                // passed over.
                if (!elementcode.equals(user.getOrgantype())) {
                    continue;
                }
                // 根据元数据表取得其列名
                String columnCode = metaData.findColumnBySourceElement(tablecode, elementcode);
                Map voucherMap;
                // The record may be given as a map or as an object; objects are turned into a map
                // so the column can be read by its lower-cased name.
                if(voucher instanceof Map){
                	voucherMap = (Map)voucher;
                }else{
                	voucherMap = DTOUtil.Object2HashMap(voucher);
                }
                // 取得用户的机构信息
                CommonElementDTO userCommonElementDTO = metaData.getElementTableRecord(elementcode, user.getOrganid());
                // 假如用户的机构资料不对
                if (userCommonElementDTO == null) {
                    return false;
                }
                // 从受控表中取得的机构id值
                Object voucherOrganValue = voucherMap.get(columnCode.toLowerCase());
                String voucherOrgantype = voucherOrganValue == null ? null : voucherOrganValue.toString();
                // 假如该选项为空
                if (voucherOrgantype == null || "".equals(voucherOrgantype.trim())) {
                    return false;
                }
                // 假如数据库中对应的机构是错的(不存在)
                int itemid = Integer.parseInt(voucherOrgantype);
                CommonElementDTO voucherCommonElementDTO = metaData.getElementTableRecord(elementcode, itemid);
                if (voucherCommonElementDTO == null) {
                    return false;
                }
                // 假如拒绝访问
                if (organtype.equals("0")) {
                    return false;
                }
                // 假如是精确机构
                if (organtype.equals("1")) {
                    String userOrgan = userCommonElementDTO.getItemid().toString();
                    String voucherOrgan = voucherCommonElementDTO.getItemid().toString();
                    if (userOrgan.equals(voucherOrgan)) {
                        return true;
                    }
                    return false;
                }
                // 假如是模糊机构
                if (organtype.equals("2")) {
                    String userOrgan = userCommonElementDTO.getCode().toString();
                    String voucherOrgan = voucherCommonElementDTO.getCode().toString();
                    // 数据表中设置的机构不是用户当前机构的下层时,不匹配
                    if (voucherOrgan.indexOf(userOrgan) == 0) {
                        return true;
                    }
                    return false;
                }
                // 假如是上层机构
                if (organtype.equals("3")) {
                    String userOrgan = userCommonElementDTO.getCode().toString();
                    String voucherOrgan = voucherCommonElementDTO.getCode().toString();
                    // 用户机构不是数据表中设置的机构的下层时,不匹配
                    if (userOrgan.indexOf(voucherOrgan) == 0) {
                        return true;
                    }
                    return false;
                }
            }
            // Reached when no entry has the user's type or its type is not 0 to 3.
            return false;
        }
        // 有用户的数据规则定义时,按规则逐条判断
        Map context = new HashMap();
        context.put("rule_user_organtype", user.getOrgantype());
        context.put("rule_user_organid", user.getOrganid());
        // 循环判断数据权限
        for (Iterator it = list.iterator(); it.hasNext();) {
            int ruleid = ((Integer) it.next()).intValue();
            boolean rule = dataRightBO.isMatchingEx(ruleid, voucher, tablecode, context);
            if (rule) {
                LogHelper.log("ca", "数据权限匹配:" + menuid + "," + userid + "," + tablecode + "," + ruleid);
                return true;
            }
        }
        LogHelper.log("ca", "数据权限不匹配:" + menuid + "," + userid + "," + tablecode);
        return false;
    }

    /**
     * 取得用户所有数据规则的分级授权
     *
     * @param menuid
     *            菜单项目ID
     * @param userid
     *            用户id
     * @param accuserid
     *            转授用户ID
     * @throws AppException
     *             系统异常
     * @return 分级授权ID列表
     */
    protected List getRoleRuleid(int menuid, int userid, int accuserid) throws AppException {
        // User-specific grants are matched against the delegating user when there is one, else
        // against the user.
        int id = accuserid;
        if (id == 0) {
            id = userid;
        }

        StringBuffer query = new StringBuffer();
        // This query string is executed only when no menu id is given. With a menu id, the loop
        // below applies the same all-function and per-function conditions in memory.
        query.append("select d.ruleid from DataRightSubDTO d, FuncRightDTO f where  (");

        query.append(" (d.allfunc=1 and (d.alluser=1 or  (d.alluser=0 and d.userid=").append(id).append(" ))) ");
        if (menuid > 0) {
            query.append(" or ( (d.alluser=1 or (d.alluser=0 and d.userid=").append(id);
            query.append(" )) and d.allfunc=0 and d.funcid=").append(menuid).append(" ) ");
        } else {
            query.append(" or ( (d.alluser=1 or (d.alluser=0 and d.userid=").append(id);
            query.append(" )) and d.allfunc=0 )");
        }

        query.append(" )  and  d.ruleid>0 and d.roleid in (");

        List roles = null;
        if (accuserid == 0) {
            roles = userBO.findAssignedRoleByUser(userid);
        } else {
            roles = userBO.findAccRoleByUser(userid, accuserid);
        }
        // 转换子角色
        StringBuffer roleids = new StringBuffer();
        // Category roles (type 1) are replaced by their non-category subroles. Every id is written
        // with a trailing comma.
        for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
            RoleDTO role = (RoleDTO) iterator.next();
            if (role.getType().intValue() == 1) {
                roleids.append(calcSubrole(role.getSubroleid()));
            } else {
                roleids.append(role.getRoleid()).append(",");
            }
        }
        query.append(roleids);

        // The closing 0 ends the IN list after the trailing comma, and keeps it valid when the
        // user has no roles.
        query.append(" 0) ");
        if (menuid > 0) {
            query.append(" and f.roleid=d.roleid ");
            query.append(" and f.funcid=" + menuid);
        }

        List arr = new ArrayList();

        if (menuid > 0) {
            // The roles are those of the IN list above, category roles replaced by their subroles.
            StringTokenizer ids = new StringTokenizer(roleids.toString(), ",");
            while (ids.hasMoreTokens()) {
                int roleid = Integer.parseInt(ids.nextToken());
                // A role's data rights count for a menu only if the role itself holds that
                // function.
                boolean hasFuncRight = funcRightBO.checkFuncInRole(roleid, menuid);
                if (hasFuncRight) {
                    //角色所包含的所有权限
                    List arrSub = this.dataDAO.findDataRightSubByRole(roleid);
                    int subsize = arrSub.size();
                    for (int j = 0; j < subsize; j++) {
                        DataRightSubDTO sub = (DataRightSubDTO) arrSub.get(j);
                        //假如是全部功能
                        if (sub.isAllfunc()) {
                            if (sub.isAlluser()) {
                                arr.add(sub.getRuleid());
                            } else {
                                if (sub.getUserid().intValue() == id) {
                                    arr.add(sub.getRuleid());
                                }
                            }
                        } else if (sub.getFuncid().intValue() == menuid) {
                            if (sub.isAlluser()) {
                                arr.add(sub.getRuleid());
                            } else {
                                if (sub.getUserid().intValue() == id) {
                                    arr.add(sub.getRuleid());
                                }
                            }
                        }
                    }
                }
            }
        } else {
            arr = this.dataDAO.find(query.toString());
        }
        
        
        // 去除重复
        arr = removeDuplicate(arr);
        // 假如用户被停用,并且是指定的功能,返回的数据权限为空
        UserDTO user = userBO.find(userid);
        // For a disabled user, a menu in the disabled-function set yields no rules.
        // calculateDataRight then falls back to the organization rule, and isMatch to the
        // organization check.
        if (disableBO.isDisable(user)) {
            Set disaFunc = disableBO.findDisableFunc();
            Integer funcid = new Integer(menuid);
            if (disaFunc.contains(funcid)) {
                return new ArrayList(1);
            }
        }
        return arr;
    }

    /**
     * 去除重复数据
     * **/
    private static List removeDuplicate(List list){
        // Rebuilds the given list in place from a HashSet, so the list must be modifiable and
        // comes back in hash order.
        Set s=new HashSet(list);
        list.clear();
        list.addAll(s);
        return list;
    }
    
    /**
     * 取得用户所有数据规则的分级授权
     *
     * @param userid
     *            用户
     * @throws AppException
     *             系统异常
     * @return 分级授权ID列表
     */
    protected List getRoleRuleid(int userid) throws AppException {

        StringBuffer query = new StringBuffer();
        StringBuffer rolequery = new StringBuffer();
        // 取出被分配的角色
        List roles = userBO.findAssignedRoleByUser(userid);

        // 转换子角色
        for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
            RoleDTO role = (RoleDTO) iterator.next();
            if (role.getType().intValue() == 1) {
                //取得最底一层的角色
                rolequery.append(calcSubrole(role.getSubroleid()));
            } else {
                rolequery.append(role.getRoleid()).append(",");
            }
        }
        // Closes the role IN list with 0, as in the other getRoleRuleid. The same text is reused
        // by both queries below.
        rolequery.append(" 0) ");

        // 取得所有角色,功能对照关系
        query
                .append("select distinct fr.ruleid,fr.roleid,r.name from DataRightSubDTO fr,RoleDTO r where  fr.roleid=r.roleid   ");
        query.append(" and  (fr.allfunc=1 and (fr.alluser=1 or  (fr.alluser=0 and fr.userid=").append(userid).append(
                " ))) ");
        query.append("  and fr.ruleid>0 and fr.roleid in (");
        query.append(rolequery);
        query.append(" order by fr.roleid ");
        List list = this.dataDAO.find(query.toString());

        query = new StringBuffer();
        query
                .append("select distinct fr.ruleid,fr.roleid,r.name,fr.funcid,s.name from DataRightSubDTO fr,RoleDTO r,MenuDTO s where  fr.roleid=r.roleid and fr.funcid=s.menuid  ");
        query.append(" and  ( (fr.alluser=1 or (fr.alluser=0 and fr.userid=").append(userid).append(
                " )) and fr.allfunc=0 )  ");
        query.append("  and fr.ruleid>0 and fr.roleid in (");
        query.append(rolequery);
        query.append(" order by fr.roleid,fr.funcid ");

        List arr = this.dataDAO.find(query.toString());
        // 假如用户被停用,并且是指定的功能,返回的数据权限为空
        UserDTO user = userBO.find(userid);
        // For a disabled user, function rows whose function id, column 3, is in the disabled set
        // are dropped. All-function rows are always kept.
        if (disableBO.isDisable(user)) {
            Set disaFunc = disableBO.findDisableFunc();
            for (int i = 0; i < arr.size(); i++) {
                Object[] row = (Object[]) arr.get(i);
                Integer funcid = (Integer) row[3];// menu
                if (!disaFunc.contains(funcid)) {
                    list.add(row);
                }
            }
            return list;
        }
        list.addAll(arr);
        return list;
    }

    /**
     * 取得子角色中非类别角色的ID列表
     * @param subroleid
     *            String
     * @return StringBuffer
     */
    public StringBuffer calcSubrole(String subroleid) {
        StringBuffer ret = new StringBuffer();
        // An empty result adds nothing to the caller's IN list, and the closing 0 still keeps that
        // list valid.
        if (subroleid == null || subroleid.length() == 0) {
            return ret;
        }

        StringBuffer query = new StringBuffer();
        query.append("select distinct role from RoleDTO role where role.roleid in (");
        // subroleid is a comma-separated id list placed directly inside the IN clause.
        query.append(subroleid).append(")");

        List roles = this.dataDAO.find(query.toString());
        for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
            RoleDTO role = (RoleDTO) iterator.next();
            if (role.getType().intValue() != 1) {
                ret.append(role.getRoleid()).append(",");
            }
        }

        return ret;
    }

    /**
     * Joins conditions with " or " and skips null or empty ones. Every condition is wrapped in
     * spaces and parentheses.
     */
    private void andString(StringBuffer sb, String rule) {
        if (rule == null || rule.length() == 0) {
            return;
        }

        if (sb.length() > 0) {
            sb.append(" or ");
        }
        sb.append(" (").append(rule).append(") ");
    }

    /**
     * 查询某功能下与某用户有关联的授权角色
     *
     * @param menuid
     *            功能编号
     * @param userid
     *            用户编号
     * @throws AppException
     *             系统异常
     * @return int 数据权限 ；0：未授权 ;1：授权唯一; 2:授权多个 ;3:系统管理员
     */
    protected int findMenuRole(int menuid, int userid) throws AppException {
        UserDTO user = userBO.find(userid);
        // Result codes: 3 for a type 2 user, otherwise the count of distinct matching roles capped
        // as 0, 1 or 2.
        if (user != null && user.getType() == 2) {
            return 3;
        }
        StringBuffer query = new StringBuffer();
        query.append("select distinct role.roleid from DataRightDTO dr,");
        query.append(" RoleDTO role where dr.roleid = role.roleid ");
        // Only roles assigned directly (no accredit record) and in state 1 are counted.
        query.append(" and dr.accreditid is null and role.state = 1  ");
        query.append(" and dr.userid = ?");
        List list = this.dataDAO.find(query.toString(), new Integer(userid));
        if (menuid > 0) {
            // With a menu id, DataRightBO narrows the roles to those tied to that menu before
            // counting.
            list = dataRightBO.filterRole(menuid, list);
        }

        if (list.size() == 1) {
            return 1;
        } else if (list.size() > 1) {
            return 2;
        }

        return 0;
    }

    /**
     * 查询某功能下转授给某用户的授权角色
     *
     * @param menuid
     *            功能编号
     * @param userid
     *            用户编号
     * @param accuserid
     *            转授序号
     * @throws AppException
     *             系统异常
     * @return int 0: 未授权 1: 授权唯一 2 : 授权多个
     */
    public int findAccMenuRole(int menuid, int userid, int accuserid) throws AppException {
        // Counts roles the user holds through active accredit records managed by accuserid. Unlike
        // findMenuRole, there is no special case for type 2 users, so they are counted like anyone
        // else.
        StringBuffer str = new StringBuffer();
        StringBuffer query = new StringBuffer();
        query.append("select distinct role.roleid from ");
        query.append(" DataRightDTO dr,AccreditDTO acc,RoleDTO role");
        query.append(" where dr.accreditid = acc.accreditid");
        query.append(" and dr.roleid = role.roleid ");
        query.append(" and dr.userid = ?");
        query.append(" and acc.managerid = ?");
        query.append(" and acc.state = 1");
        Object[] param = { new Integer(userid), new Integer(accuserid), };
        List list = this.dataDAO.find(query.toString(), param);
        if (menuid > 0) {
            list = dataRightBO.filterRole(menuid, list);
        }

        if (list.size() == 1) {
            return 1;
        } else if (list.size() > 1) {
            return 2;
        }

        return 0;
    }

    /**
     * 取得数据操作类
     *
     * @return IDataRightDAO
     */
    public IDataRightDAO getDataDAO() {
        return dataDAO;
    }

    /**
     * 设置数据操作类
     *
     * @param dataDAO
     *            dataDAO
     */
    public void setDataDAO(IDataRightDAO dataDAO) {
        // The DAO runs every query built in this class, so it must be set before any calculation.
        this.dataDAO = dataDAO;
    }

    /**
     * @return DataRightBO
     */
    public DataRightBO getDataRightBO() {
        return dataRightBO;
    }

    /**
     * @param dataRightBO
     *            The dataRightBO to set.
     */
    public void setDataRightBO(DataRightBO dataRightBO) {
        this.dataRightBO = dataRightBO;
    }

    /**
     * @return Returns the userBO.
     */
    public UserBO getUserBO() {
        return this.userBO;
    }

    /**
     * @param userBO
     *            The userBO to set.
     */
    public void setUserBO(UserBO userBO) {
        this.userBO = userBO;
    }

    /**
     * 设置要素元数据
     * @param metaData
     *            MetaDataFactoryForDIC
     */
    public void setMetaData(MetaDataFactoryForDIC metaData) {
        this.metaData = metaData;
    }

    public DisableBO getDisableBO() {
        return disableBO;
    }

    public void setDisableBO(DisableBO disableBO) {
        this.disableBO = disableBO;
    }

    public FuncRightBO getFuncRightBO() {
        return funcRightBO;
    }

    /**
     * Needed only when getRoleRuleid is called with a menu id greater than 0.
     */
    public void setFuncRightBO(FuncRightBO funcRightBO) {
        this.funcRightBO = funcRightBO;
    }
}
