/*
 * Receives reported dictionary data and builds per-province copy tables for it, using the
 * dictionary tables fasp_t_dicds and fasp_t_dictable. The flow is getCreateTableList, then
 * createTable(String, String, String). The first drops any earlier copy for the data set and
 * province and returns a fresh name. The second turns that name into a physical table through
 * saveDDLV, createTable(DicTableDTO, Collection) and createUniqueIndex, then records the table in
 * FASP_T_NORMCOLLECTINFO. The remaining methods list the reportable tables, clear tables, and read
 * or write the receive and import status tables. All SQL is built as strings, with values passed
 * through escapeLiteral.
 */
package gov.calridor.fasp2.dicnorm.receive.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.ddl.dao.TableSpaceCompare;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveDao extends Fasp2DaoSupport {

    /**
     * 接收数据表
     */
    public static final String FASP_T_DATARECEIVE = "FASP_T_DATARECEIVE";

    /**
     * 获取需要上报的表名及编码
     *
     * @return code->table的map集合
     */
    public List<Map<String, String>> getTableNameListMap() {

        // 声明list－map结构
        List<Map<String, String>> tableNamelist = new ArrayList<Map<String, String>>();

        // 查询语句
        String sql = "select d.code,t.dbtabname from fasp_t_dicds d,fasp_t_dictable t where d.tablecode=t.tablecode and d.typeguid like '1%' and d.ispublic<>'2' ";
        // Only data sets whose typeguid starts with '1' and whose ispublic is not '2' are
        // returned; the same filter is used by getTableNameList and countDicdsNum.
        List list = queryForList(sql);
        // 循环处理
        for (int i = 0; i < list.size(); i++) {
            // 每一行一个map
            Map<String, String> map = new HashMap();
            // Each row becomes its own single-entry map of code to dbtabname, so duplicate codes
            // stay as separate list entries instead of overwriting each other; a null code or
            // dbtabname throws NullPointerException at toString.
            Map row = (Map) list.get(i);
            // 码表编码与表名键值对
            map.put(row.get("code").toString(), row.get("dbtabname").toString());
            tableNamelist.add(map);
        }

        return tableNamelist;
    }

    /**
     * 获取需要上报的表名及编码
     *
     * @return code&table的list结构
     */
    public List<List<String>> getTableNameList() {

        // 声明返回对象
        List<List<String>> tableNamelist = new ArrayList<List<String>>();

        String sql = "select d.code,t.dbtabname from fasp_t_dicds d,fasp_t_dictable t where d.tablecode=t.tablecode and d.typeguid like '1%' and d.ispublic<>'2' ";
        List list = super.queryForList(sql);

        for (int i = 0; i < list.size(); i++) {
            // Each inner list always has two elements: index 0 is the data set code and index 1 is
            // the physical table name.
            List<String> list1 = new ArrayList<String>();
            Map map = (Map) list.get(i);
            list1.add(map.get("code").toString());// 码表名
            list1.add(map.get("dbtabname").toString());// 上报表名
            tableNamelist.add(list1);
        }

        return tableNamelist;
    }

    /**
     * 根据码表编码获取对应表名
     *
     * @param code 码表编码
     * @return 表名
     */
    public String getTableNameByCode(String code) {

        String sql = "select t.dbtabname from fasp_t_dicds d,fasp_t_dictable t where d.tablecode=t.tablecode and d.code='"
                + escapeLiteral(code) + "'";
        // The first matching row wins; if no data set has this code, list.get(0) throws
        // IndexOutOfBoundsException rather than returning null.
        List list = super.queryForList(sql);
        Map tableRow = (Map) list.get(0);
        String tableName = tableRow.get("dbtabname").toString();

        return tableName;
    }

    /**
     * 获取建表的名称（删除历史重复数据）
     *
     * @param tableName 上报表名
     * @return 上报表对应的库表名称
     * @throws AppException
     */
    public String getCreateTableList(String tableName, String sendProvince)
            throws AppException {

        // 库表名称
        String name = "";
        String sql = "select t.tablecode from fasp_t_dictable t where t.dbtabname ='"
                + escapeLiteral(tableName) + "'";
        // The reported table name is resolved to its tablecode, and then to the data set guid,
        // which keys the collection records per province; each lookup takes only the first row and
        // fails on an empty result.
        List list = super.queryForList(sql);
        Map tableRow = (Map) list.get(0);
        String tableCode = tableRow.get("tablecode").toString();

        sql = "select * from fasp_t_dicds t where t.tablecode='" + escapeLiteral(tableCode)
                + "'";
        list = super.queryForList(sql);
        Map dicRow = (Map) list.get(0);
        String dsguid = dicRow.get("guid").toString();

//        关联信息
        String sql1 = "select * from fasp_t_normcollectinfo t where t.dsguid='"
                + escapeLiteral(dsguid) + "' and t.province='" + escapeLiteral(sendProvince) + "'";
        list = super.queryForList(sql1);
        // An existing collection record means this province already received the data set; its old
        // copy table is removed before a new name is produced.
        if (list.size() > 0) {
//            删除关联信息
            sql1 = "delete from fasp_t_normcollectinfo t where t.dsguid='"
                    + escapeLiteral(dsguid) + "' and t.province='" + escapeLiteral(sendProvince) + "'";

            //取出表名
            Map map = (Map) list.get(0);
            // The old table name is read before the delete runs, because the row holding it is
            // gone afterwards.
            String oldTable = map.get("tablecode").toString();

            super.execute(sql1);
            // 删除旧表
            try {
                // A failed drop is ignored, for example when the table was already removed, so a
                // new name is still returned.
                super.execute(" drop table " + oldTable);
            } catch (Exception e) {
                // 删除失败时忽略
            }
        }

        //取得表名
        name = "FASP_T_NORM" + StringUtil.createUUID8();
        // The name is "FASP_T_NORM" plus the value from StringUtil.createUUID8, which gives each
        // received copy its own physical table; createTable later checks user_tables and refuses a
        // name that already exists.
        return name;
    }

    /**
     * 根据入参建表
     *
     * @param tablecode    上报表名
     * @param sendProvince 省份代码
     * @param tablename    库表名称
     */
    public void createTable(String tablecode, String sendProvince, String tablename) {

        // The query service is looked up by bean name and supplies the full table and column
        // definition that saveDDLV copies.
        DicTableQueryService service = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");

        // 获取码表编码
        String sql = "select t.tablecode from fasp_t_dictable t where t.dbtabname ='" + escapeLiteral(tablecode) + "'";
        List list = super.queryForList(sql);
        Map tableRow = (Map) list.get(0);
        // The tablecode parameter holds a dbtabname and is first resolved to the dictionary
        // tablecode.
        String dicTableCode = tableRow.get("tablecode").toString();

        // 创建表
        try {
            DicTableDTO dto = service.getDicTable(dicTableCode);
            // 创建
            this.saveDDLV(dto, sendProvince, tablename);

            sql = "select * from fasp_t_dicds  t where t.tablecode='"
                    + escapeLiteral(dicTableCode) + "'";
            list = super.queryForList(sql);
            Map dicRow = (Map) list.get(0);
            String dsguid = dicRow.get("guid").toString();

            // The insert lists no columns, so the values must match the table's column order: a
            // sys_guid() key, data set guid, province and generated table name. getCreateTableList
            // reads this row back by dsguid and province to drop the table on the next receive.
            sql = "insert into FASP_T_NORMCOLLECTINFO values (sys_guid(), '"
                    + escapeLiteral(dsguid) + "', '" + escapeLiteral(sendProvince) + "', '" + escapeLiteral(tablename) + "')";
            super.execute(sql);

        } catch (AppException e) {
            // AppException is rethrown unchecked, so this method declares no checked exception;
            // the DDL already run before a failure is not undone here.
            throw new RuntimeException(e);
        }
    }

    /**
     * 生成定制表的具体业务逻辑
     *
     * @param dto
     * @return 生成表是否成功
     * @throws AppException
     */
    public boolean saveDDLV(DicTableDTO dto, String sendProvince, String name) throws AppException {
        String tablename = name;
        // Works on the result of clone() with read-only turned off, so the generated name can be
        // set as dbtabname for the DDL below.
        DicTableDTO dicTableDTO = (DicTableDTO) dto.clone();

        SetReadOnly.setReadOnly(false, dicTableDTO);
        dicTableDTO.setDbtabname(tablename);

        if (DicUtil.checkIsNull(tablename)) {
            throw new DicTableAppException("11001029",
                    "tableName为null或空字符串");
        }

        // The table is created before the GUID column check, so a definition without GUID leaves
        // the table in place when 11001077 is thrown.
        createTable(dicTableDTO, dicTableDTO.getListCol());

        // 查看是否存在以guid为主键的主键字段
        DicColumnDTO dicColumnDTO = null;
        for (DicColumnDTO columnDTO : dicTableDTO.getListCol()) {
            if ("GUID".equals(columnDTO.getDbcolumncode())) {
                dicColumnDTO = columnDTO;
                break;
            }
        }
        if (dicColumnDTO == null) {
            throw new DicTableAppException("11001077",
                    "创建的托管表没有GUID主键字段");
        }

        // 根据GUID字段创建唯一索引
        dicTableDTO.setIndexName("PK_" + dicTableDTO.getDbtabname());
        // The unique index always starts with GUID and then adds the partition key columns. For
        // example, a double-partitioned table named T gets PK_T on (GUID, PROVINCE, YEAR).
        List<String> columnCodes = new ArrayList<String>();
        columnCodes.add(dicColumnDTO.getDbcolumncode());
        // 分区时需要增加列
        TablePartEnum tablePart = dicTableDTO.getTablepart();
        if (TablePartEnum.PROVINCESINGLEPATITION.equals(tablePart)) { // 行政区划单分区
            columnCodes.add("PROVINCE");
        } else if (TablePartEnum.YEARSINGLEPATITION.equals(tablePart)) { // 年度单分区
            columnCodes.add("YEAR");
        } else if (TablePartEnum.DOUBLEPATITION.equals(tablePart)) { // 行政区划与年度双分区
            columnCodes.add("PROVINCE");
            columnCodes.add("YEAR");
        }
        boolean succ = createUniqueIndex(dicTableDTO, columnCodes);
        if (!succ) {
            throw new DicTableAppException("11001078",
                    "表中已存在主键，不能重复添加");
        }
        return true;
    }

    /**
     * 根据DicTableDTO DicColumnDTO创建表<br>
     * dicTableDTO,dicColumnDTO封装相关建表语句需要的内容
     *
     * @param tableDTO      封装了建表需要属性的数据抽象实体
     * @param columndtoList 封装了字段属性的数据抽象实体
     * @return boolean 创表是否成功
     */
    public boolean createTable(DicTableDTO tableDTO,
                               Collection<DicColumnDTO> columndtoList) throws AppException {
        TableSpaceCompare tablespace = new TableSpaceCompare();
        // Tablespace candidates come from the table's year and province; only the first row's
        // tablespacename is used, and with no rows the default tablespace applies.
        List<Map> tablespaceList = tablespace.getTableSpaceCompare(
                String.valueOf(tableDTO.getYear()),
                String.valueOf(tableDTO.getProvince()));// 表空间
        String tableName = tableDTO.getDbtabname();// 物理表名

        int dataSync = tableDTO.getDataSync();

        if (DicUtil.checkIsNull(tableName)) {
            throw new AppException("11001029",
                    "tableName为null或空字符串");
        }
        // 判断表在库中是否已存在
        String sql = "select count(1) from user_tables t where t.table_name ='"
                + escapeLiteral(tableName) + "'";
        // Existence is checked in user_tables, which holds upper-case names unless quoted, so the
        // name should be passed as stored there.
        int tableresult = super.queryForInt(sql);
        if (tableresult != 0) {
            throw new DicTableAppException("11001012",
                    "该表在数据库中已存在");
        }

        StringBuffer sb = new StringBuffer();
        sb.append("create table ");
        sb.append(tableName);
        sb.append("(");
        if (columndtoList.size() > 0) {
            for (DicColumnDTO cdto : columndtoList) {
                // STATUS, YEAR, PROVINCE and DBVERSION from the definition are skipped whatever
                // their case, because the fixed versions of these columns are appended after the
                // loop.
                if ("status".equals(cdto.getDbcolumncode().toString()
                        .toLowerCase())
                        || "year".equals(cdto.getDbcolumncode().toString()
                        .toLowerCase())
                        || "province".equals(cdto.getDbcolumncode()
                        .toString().toLowerCase())
                        || "dbversion".equals(cdto.getDbcolumncode()
                        .toString().toLowerCase())) {
                    continue;
                }
                if ("add".equals(cdto.getDbcolumncode().toString()
                        .toLowerCase())
                        || "date".equals(cdto.getDbcolumncode().toString()
                        .toLowerCase())) {
                    // Column codes ADD and DATE are wrapped in double quotes so Oracle takes them
                    // as plain identifiers.
                    sb.append(" \"" + cdto.getDbcolumncode() + "\" ");
                } else {
                    sb.append(cdto.getDbcolumncode() + " ");
                }
                if (cdto.getDatatype() == null) {
                    throw new DicTableAppException("11001009",
                            cdto.getDbcolumncode()
                                    + "datatype为null或空字符串");
                }
                // A zero length is rejected for every type except the date type, which always maps
                // to VARCHAR2(17) and ignores its length.
                if (cdto.getDatalength() == 0
                        && !DataElementEnum.DE_DATATYPE_DATE.toString()
                        .equals(cdto.getDatatype().toString())) {
                    throw new DicTableAppException("11001075",
                            "datalength长度为0");
                }
                String datatype = cdto.getDatatype().toString();
                String tabletype = "";
                // Type mapping: char to VARCHAR2(len), hchar to CHAR(len), clob to CLOB, num to
                // NUMBER(len) or NUMBER(len,scale), date to VARCHAR2(17). A type outside these
                // appends no type at all.
                if (DataElementEnum.DE_DATATYPE_CHAR.toString().equals(
                        datatype)) {
                    tabletype = "VARCHAR2";
                    sb.append(tabletype + "(" + cdto.getDatalength() + ") ");
                } else if (DataElementEnum.DE_DATATYPE_HCHAR.toString()
                        .equals(datatype)) {
                    tabletype = "CHAR";
                    sb.append(tabletype + "(" + cdto.getDatalength() + ")");
                } else if (DataElementEnum.DE_DATATYPE_CLOB.toString().equals(
                        datatype)) {
                    tabletype = "CLOB";
                    sb.append(tabletype);
                } else if (DataElementEnum.DE_DATATYPE_NUM.toString().equals(
                        datatype)) {
                    tabletype = "NUMBER";
                    String dataLength = String.valueOf(cdto.getDatalength());
                    // Scale is added only when positive. For example, length 18 with scale 2 gives
                    // NUMBER(18,2), while scale 0 gives NUMBER(18).
                    if (cdto.getScale() > 0) {
                        dataLength = dataLength + "," + cdto.getScale();
                    }
                    sb.append(tabletype + "(" + dataLength + ")");
                } else if (DataElementEnum.DE_DATATYPE_DATE.toString().equals(
                        datatype)) {
                    tabletype = "VARCHAR2";
                    sb.append(tabletype + "(" + 17 + ")");
                }
                if (!DicUtil.checkIsNull(cdto.getDefaultvalue())) {
                    sb.append(" default ");
                    // Default values are quoted only for the datatype codes S, C, H and D; any
                    // other type gets the raw default text.
                    if (cdto.getDatatype().toString().equals("S")
                            || cdto.getDatatype().toString().equals("C")
                            || cdto.getDatatype().toString().equals("H")
                            || cdto.getDatatype().toString().equals("D")) {
                        sb.append("'" + cdto.getDefaultvalue() + "'");
                    } else {
                        sb.append(cdto.getDefaultvalue() + "");
                    }

                }
                if (!DicUtil.checkIsNull(cdto.getNullable())) {
                    // Only the value "1" adds NOT NULL; any other non-empty value leaves the
                    // column nullable.
                    if ("1".equals(cdto.getNullable())) {
                        sb.append(" not null ");
                    }
                }
                // Every generated column ends with a comma. This is safe because at least YEAR and
                // PROVINCE always follow, and province is the last column with no trailing comma.
                sb.append(",");

            }
            // STATUS, defaulting to '1', and DBVERSION are added only when dataSync is 1.
            if (dataSync == 1) {
                sb.append("status CHAR(1) default '1',");
                sb.append("dbversion TIMESTAMP(6),");
            }
            sb.append("year CHAR(4),");
            sb.append("province VARCHAR2(9)");
        }
        sb.append(")");
        if (tableDTO.getTablepart() != null
                && !"".equals(tableDTO.getTablepart())) {
            // The partition clause goes after the closing column parenthesis and before the
            // tablespace clause, matching Oracle CREATE TABLE order.
            sb.append(createPartitioning(tableDTO));
        }
        if (tablespaceList.size() > 0) {
            sb.append(" tablespace ");
            sb.append(tablespaceList.get(0).get("tablespacename"));
        }
        String dataSql = sb.toString();
        logger.info("建表语句：" + dataSql);
        super.execute(dataSql);
        return true;
    }

    /**
     * 创建分区<br>
     * 根据参数生成分区语句<br>
     * 如tablepart =0 创建不分区的语句<br>
     * tablepart =1 创建行政区划的分区<br>
     * tablepart =2 创建年度的分区<br>
     * tablepart =3 创建行政区划跟年度的双分区<br>
     *
     * @param tableDTO
     * @return String 生成分区语句的字符串
     */
    public String createPartitioning(DicTableDTO tableDTO) throws AppException {

        //获取年度分区的集合
        TableSpaceCompare tablespace = new TableSpaceCompare();
        List<Map> yearList = tablespace.getFiscalYear();
        List<Map> admdivList = tablespace.getAdmdiv();
        // The partition type is matched on its string form "0" to "3"; any other value throws
        // 11001033. Type "0" returns an empty string, so no clause is appended.
        String tablePart = tableDTO.getTablepart().toString();
        //建立分区语句
        StringBuffer sb = new StringBuffer();
        if ("0".equals(tablePart)) {//不分区
            return sb.toString();
        } else if ("1".equals(tablePart)) {//行政区划单分区
            sb.append(" partition by list(province) (");
            // The partition factory generates the partition list from the administrative divisions
            // and fiscal years; this method writes only the opening "(".
            sb.append(LoadAppidFactory.getPartitionFactory().createSinglePartition(admdivList, "province"));
        } else if ("2".equals(tablePart)) {//年度单分区
            sb.append(" partition by list(year) (");
            sb.append(LoadAppidFactory.getPartitionFactory().createSinglePartition(yearList, "year"));
        } else if ("3".equals(tablePart)) {//行政区划与年度双分区
            sb.append(" partition by list(province)");
            sb.append(" subpartition by list(year) (");
            // The double partition lists province partitions with year subpartitions, so both
            // lists are passed.
            sb.append(LoadAppidFactory.getPartitionFactory().createDoublePartition(admdivList, yearList));
        } else {
            throw new AppException("11001033", "tablepart参数有误");
        }

        return sb.toString();
    }

    /**
     * 根据属性信息创建唯一索引
     *
     * @param tableDTO    表对象
     * @param columnCodes 字段编码列表
     * @return true 创建唯一索引成功
     */
    public boolean createUniqueIndex(DicTableDTO tableDTO, List<String> columnCodes)
            throws AppException {

        if (DicUtil.checkIsNull(tableDTO)) {
            throw new DicTableAppException("11001001",
                    "DicTableDTO对象为null");
        }
        String indexName = tableDTO.getIndexName();
        String tableName = tableDTO.getDbtabname();

        if (DicUtil.checkIsNull(indexName)) {
            throw new DicTableAppException("11001038",
                    "indexname为空或null");
        }
        if (DicUtil.checkIsNull(tableName)) {
            throw new DicTableAppException("11001029",
                    "tableName为null或空字符串");
        }
        if (DicUtil.checkIsNull(columnCodes)) {
            throw new DicTableAppException("11001034",
                    "columnCode为空或null");
        }
        StringBuffer sb = new StringBuffer();
        sb.append("create unique index ");
        sb.append(indexName);
        sb.append(" on ");
        sb.append(tableName);
        sb.append("(");
        // Every column is followed by a comma and the last one is removed afterwards. For example,
        // ["GUID","YEAR"] on table T gives "create unique index PK_T on T(GUID,YEAR)".
        for (int i = 0; i < columnCodes.size(); i++) {
            sb.append(columnCodes.get(i));
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        String dataSql = sb.toString();
        logger.info("创建索引语句：" + dataSql);
        super.execute(dataSql);
        // The method only ever returns true; a failing CREATE INDEX surfaces as an exception from
        // execute.
        return true;
    }

    /**
     * 清空指定表内容
     *
     * @param tableNames   表名
     * @param sendProvince 省份
     */
    public void clearTableDatas(List<String> tableNames, String sendProvince) {

        String sql = "delete from ";
        // Each listed table is emptied of all rows with DELETE rather than TRUNCATE, and
        // sendProvince is not part of the statement.
        for (String tableName : tableNames) {
            super.execute(sql + tableName);
        }
    }

    /**
     * 获取所有接收记录的GUID、编号、接收时间和状态
     *
     * @return 返回结果为集合，每行GUID,CODE,RECEIVETIME,STATE
     * @throws AppException
     */
    public List getAllReceiveInfo() throws AppException {

        // RECEIVETIME is returned as text in YYYY-MM-DD HH24:MI:SS form, and rows are ordered by
        // code.
        String sql = "select guid,code,to_char(receivetime,'YYYY-MM-DD HH24:MI:SS') RECEIVETIME,STATE from fasp_t_datareceive order by code";
        return queryForList(sql);
    }

    /**
     * 更新发布状态
     *
     * @param state 发布状态
     * @param sendProvince 更新的省份
     */
    public void updatePublishState(String state, String sendProvince) {
        // The receive record is matched by code equal to the province, and receivetime is stamped
        // with the database clock; an unknown province updates no row and raises no error.
        String sql = "update FASP_T_DATARECEIVE set state = '" + escapeLiteral(state) + "',receivetime=sysdate where code ='" + escapeLiteral(sendProvince) + "'";
        execute(sql);

    }

    /**
     * 清除接收状态
     */
    public void clearReceiveState() {
        // All import status rows are removed, not just one province's.
        String sql = " delete from FASP_T_DATARECEIVESTATE ";
        execute(sql);

    }

    /**
     * 栏目数（重复的也算）
     *
     * @return 栏目数
     */
    public int countDicdsNum() {
        StringBuffer sql = new StringBuffer();
        sql.append(" select count(*) ");
        sql.append(" from fasp_t_dicds t ");
        sql.append(" inner join fasp_t_dictable d ");
        sql.append(" on t.tablecode = d.tablecode ");
        sql.append(" where t.typeguid like '1%' and t.ispublic<>'2'");
        sql.append(" and d.dbtabname in ");
        // Only tables with num_rows above zero in dba_tables are counted. num_rows comes from
        // gathered optimizer statistics, so the count follows the last statistics run, and the
        // query needs access to dba_tables.
        sql.append(" (select table_name from dba_tables where num_rows > 0) ");
        return queryForInt(sql.toString());
    }

    /**
     * 获取导入记录数
     *
     * @return 导入记录数
     */
    public int countImportNum() {
        // This count is paired with countDicdsNum, one row per imported item as written by
        // insertImportState.
        return queryForInt(" select count(*) from FASP_T_DATARECEIVESTATE ");
    }

    /**
     * 插入导入记录
     *
     * @param sendprovince 省名
     * @param code         栏目菜单代码
     * @param remark       备注
     */
    public void insertImportState(String sendprovince, String code, String remark) {
        // The values are inserted positionally as province, code and remark, so they must match
        // the column order of FASP_T_DATARECEIVESTATE.
        String sql = " insert into FASP_T_DATARECEIVESTATE values ('" + escapeLiteral(sendprovince) + "','" + escapeLiteral(code) + "'," + "'" + escapeLiteral(remark) + "') ";
        execute(sql);
    }

    /**
     * 转义SQL字符串常量中的单引号
     *
     * @param value 原始值
     * @return 转义后的值
     */
    private static String escapeLiteral(String value) {
        // Doubles each single quote so the value stays inside one SQL string literal, for example
        // a'b becomes a''b. A null input becomes the text "null" through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

}
