/*
 * Imports the ranges of a data set from an uploaded Excel sheet. setFile checks the extension,
 * parses the first sheet, maps header names to table column codes and validates years and existing
 * codes. It then passes the rows to one of two importers, chosen by whether the data set has a
 * code mode. Both importers build a lowercase column-to-value map per row, swap reference-column
 * values for range guids, resolve admdiv and province through fasp_t_pubprovince, and check years
 * against fw_t_year. They reject in-file and database duplicates before calling importRanges per
 * province, with the partition switched to that province for each call. The DAO and three services
 * come in through setters, while the table query service is fetched from ServiceFactory when an
 * instance is created.
 */
package gov.calridor.fasp2.dic.dataset.rangeservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.SetPackagesService;
import gov.calridor.fasp2.dic.timer.DicDSSync;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.fileimport.IFileImport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * <p>
 * 标题:业务要素值集Excel导入Service实现
 * </p>
 * <p>
 * 业务要素值集的导入功能
 * </p>
 * 
 */
public class DataSetFileIOService extends AbstractComponentService implements IFileImport
{
    /** dao */
    private DataSetDaoSupport dataSetDao = null;

    /**
     * Writes the imported ranges (importRanges, addRanges) and looks up an existing range by its
     * code when a parent guid is needed.
     */
    private DataSetRangeService dataSetRangeService = null;

    /**
     * Resolves a data set from its element code and loads all ranges of a referenced data set by
     * that data set's guid.
     */
    private DataSetService dataSetService = null;

    /**
     * Sets the partition conditions (year and province) that are in force while the ranges of one
     * province are written.
     */
    private SetPackagesService setPackagesService = null;

    /**
     * Looked up by bean name in the field initializer, so it exists as soon as the object does,
     * unlike the setter-injected fields. It supplies column definitions and table metadata.
     */
    IDicTableQueryService tableQueryService = (IDicTableQueryService) ServiceFactory
            .getBean("fasp2.dictable.queryService");

    public DataSetFileIOService()
    {

    }

    public DataSetDaoSupport getDataSetDao()
    {
        return dataSetDao;
    }

    public void setDataSetDao(DataSetDaoSupport dataSetDao)
    {
        this.dataSetDao = dataSetDao;
    }

    public DataSetRangeService getDataSetRangeService()
    {
        return dataSetRangeService;
    }

    public void setDataSetRangeService(DataSetRangeService dataSetRangeService)
    {
        this.dataSetRangeService = dataSetRangeService;
    }

    public DataSetService getDataSetService()
    {
        return dataSetService;
    }

    public void setDataSetService(DataSetService dataSetService)
    {
        this.dataSetService = dataSetService;
    }

    public SetPackagesService getSetPackagesService()
    {
        return setPackagesService;
    }

    public void setSetPackagesService(SetPackagesService setPackagesService)
    {
        this.setPackagesService = setPackagesService;
    }

    /**
     * @see gov.calridor.fasp2.fw.fileimport.IFileImport#setFile(java.lang.String, java.util.Map, java.io.InputStream)
     */
    @Override
    public Map setFile(String guid, Map fileinfo, InputStream is) throws Exception
    {
        // 获取导入文件的后缀
        String filetype = (String) fileinfo.get("ext");
        // 接收到的参数
        String json = (String) fileinfo.get("param");
        // json转换成Map
        Map map = JsonUtils.jsonToMap(json);
        // 取出参数
        String tablecode = (String) map.get("param");
        // The element code is the part of tablecode after its first ten characters. A tablecode of
        // ten characters or fewer leaves it null.
        String elementcode = null;
        // Receives the message of an AppException thrown during the import. It stays empty on
        // success, and that decides which text is returned under succ.
        String errormsg = "";
        if (tablecode.length() > 10)
        {
            elementcode = tablecode.substring(10);
        }
        // Only the extensions xls and xlsx are accepted. Any other or a missing extension returns
        // null without reading the stream.
        if (DicUtil.checkIsNull(filetype) || (!"xls".equals(filetype) && !"xlsx".equals(filetype)))
        {
            return null;
        }
        else
        {
            // 1、解析文件
            List<List> list = this.parseExcel(is);

            // 2:要向值集中生成的VALUES字段
            List<String> columnList = new ArrayList<String>();

            // key:columncode value:参照型字段对应值集的id
            Map<String, String> colcode2csid = new HashMap<String, String>();
            // Maps a lowercase column code to all ranges of the data set that column references.
            // The importers check each cell's column here to decide whether its value must be
            // turned into a range guid.
            Map<String, List<DicRangeDTO>> colcode2range = new HashMap<String, List<DicRangeDTO>>();

            // Result returned to the caller. Only the key succ is set, holding either an error
            // text or the success text.
            Map returMap = new HashMap();

            // Codes from the first cell and fiscal years from the fourth cell of every data row,
            // collected for the checks below.
            List code_list = new ArrayList();
            List<String> year_list = new ArrayList<String>();
            // Starts at 1 because list index 0 holds the header (sheet row 1). Cells come from
            // getCellString, so an empty cell gives null here.
            for (int i = 1; i < list.size(); i++)
            {
                // 行数据(在excel中)
                List codeinfo = list.get(i);

                String code_imp = (String) codeinfo.get(0);
                code_list.add(code_imp);

                // The fiscal year must sit in the fourth column, matching YEAR in the fixed column
                // order set up below.
                String year_imp = (String) codeinfo.get(3);
                year_list.add(year_imp);

            }

            // 判断年份是否合法
            if (year_list != null && year_list.size() > 0)
            {
                // Concatenating with an empty string turns a null first year into the text null,
                // which the check below rejects along with blank text.
                String year_a = year_list.get(0) + "";
                if ("".equals(year_a.trim()) || year_a == null || "null".equalsIgnoreCase(year_a))
                {
                    returMap.put("succ", "导入失败，导入数据的财年不能为空或者空字符串！");
                    return returMap;
                }

                // Every year must equal the first one exactly as text. For example, years Y, Y, Z
                // fail on Z, and the import is rejected before anything is written.
                for (String y : year_list)
                {
                    if (y == null)
                    {
                        returMap.put("succ", "导入失败，导入数据的财年不能为空或者空字符串！");
                        return returMap;
                    }
                    else
                    {
                        if (year_a.equals(y))
                        {
                            continue;
                        }
                        else
                        {
                            returMap.put("succ", "导入失败，导入数据的所有财年必须为同一个财年，不能导入不同财年的数据！");
                            return returMap;
                        }
                    }
                }
            }

            // Any code that already exists in the target table aborts the import. This check
            // ignores year, province and status.
            List<String> resp = checkCodeIsExist(code_list, tablecode);
            if (null != resp && !resp.isEmpty())
            {
                // Each code is prefixed with a comma, so the existing codes A1 and B2 appear as
                // ,A1,B2 inside the brackets of the message.
                String msg = "";
                for (String err_code : resp)
                {
                    msg += "," + err_code;
                }
                msg = "导入失败，以下编码已经存在：【" + msg + "】,请查正！";
                returMap.put("succ", msg);
                return returMap;
            }

            // 1、取第一行
            List colsList = list.get(0);
            // 2、初始化前6列
            columnList.add("CODE");
            // Sheet columns 0 to 5 are taken to be code, name, remark, year, province and admdiv
            // in that order, whatever their header cells say.
            columnList.add("NAME");
            columnList.add("REMARK");
            columnList.add("YEAR");
            columnList.add("PROVINCE");
            columnList.add("ADMDIV");

            // 3、初始化后面的列，按顺序保持一致
            List<Integer> skipCols = new ArrayList<Integer>();
            // Header cells from index 6 on are matched by display name to column codes of the
            // table. After skipped columns are removed, columnList mirrors the cell order of each
            // data row.
            for (int i = 6; i < colsList.size(); i++)
            {
                // 字段名称
                String colName = (String) colsList.get(i);
                // 列编码
                String columnCode = null;
                String csid = null;

                if (!DicUtil.checkIsNull(colName))
                {
                    // getColumnCode returns a null column code when no column has this name, and
                    // the header is then skipped. The data cells of skipped columns are removed
                    // from each row below, so later values keep their positions.
                    Map<String, String> valueMap = this.getColumnCode(colName, tablecode);
                    columnCode = valueMap.get("columncode");
                    csid = valueMap.get("csid");
                }
                // 列编码为空时，不加入整体
                if (columnCode != null && columnCode.trim().length() > 0)
                {
                    columnList.add(columnCode);

                    if (csid != null && csid.trim().length() > 0)
                    {
                        // Keys are lowercase because both importers lowercase column codes when
                        // they read rows.
                        colcode2csid.put(columnCode.toLowerCase(), csid);
                        List<DicRangeDTO> rangeList = dataSetService.getRangesByDsGuid(csid);
                        colcode2range.put(columnCode.toLowerCase(), rangeList);
                    }
                }
                else
                {
                    // Inserting at the front keeps skipCols in descending order, so cells are
                    // removed from a row from the highest index down and the lower indices stay
                    // valid. For example, skipped columns 7 and 9 are removed as 9, then 7.
                    skipCols.add(0, i);
                }
            }
            // The header row at index 0 is left as it is; only data rows lose cells. A row shorter
            // than a skipped index keeps all its cells.
            for (int r = 1; r < list.size(); r++)
            {
                List row = list.get(r);
                for (Integer c : skipCols)
                {
                    if (c.intValue() < row.size())
                    {
                        row.remove(c.intValue());
                    }
                }
            }
            // 4、保存数据
            DataSetDTO dataSetDTO = null;
            if (elementcode != null)
            {
                dataSetDTO = dataSetService.getDataSetByElementCode(elementcode);
            }
            try
            {

                // An empty code mode means a flat list in which every row is level 1. Otherwise
                // codes are split into levels by the mode and linked to their parents.
                if (DicUtil.checkIsNull(dataSetDTO.getCodemode()))
                { // 从第二行开始取数
                    this.dsrangeImportWithNoMode(dataSetDTO, list, columnList, colcode2range);
                }
                else
                {
                    this.dsrangeImportWithMode(dataSetDTO, list, columnList, colcode2range);
                }

                // 同步信息表不存在时先执行同步，再更新当前值集的同步标记
                DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory
                        .getBean("fasp2.dic.dataset.dao.datasetdaosupport");
                // Counts FASP_T_SYNCAPP in the user_tables view. When the table does not exist,
                // DicDSSync runs first, so the query below has a table to read.
                String sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
                if (dao.queryForInt(sql) == 0)
                {
                    DicDSSync dsSync = (DicDSSync) ServiceFactory.getBean("fasp2.dic.syncds");
                    dsSync.execute();
                }

                // Only the first distinct dataflag row is examined. When that flag is 0, dbversion
                // is set to the current timestamp on this data set's rows that have dssysflag 0.
                List<Map<String, Object>> listSync = dao
                        .queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = '"
                                + dataSetDTO.get("guid") + "' and dssysflag = '0'  ");
                if (listSync != null && listSync.size() > 0)
                {
                    Map<String, Object> synMap = listSync.get(0);
                    // dataflag is read through toString and parsed, so a non-numeric value throws
                    // NumberFormatException, which this catch does not handle.
                    int dataflag = Integer.parseInt(synMap.get("dataflag").toString());
                    if (dataflag == 0)
                    {
                        dao.execute(" update fasp_t_syncapp set dataflag = '0',dbversion=systimestamp where dsid = '"
                                + dataSetDTO.get("guid") + "' and dssysflag = '0'  ");
                    }
                }

            }
            catch (AppException e)
            {
                // Only AppException and its subclasses become an error result. Any other exception
                // leaves setFile and reaches the caller.
                errormsg = e.getMessage();
                e.printStackTrace();
            }
            // A non-blank error text replaces the success text under succ.
            if (errormsg.trim().length() > 0)
            {
                returMap.put("succ", errormsg);
            }
            else
            {
                returMap.put("succ", "导入成功");
            }

            return returMap;

        }
    }

    /**
     * 要素值集不编码模式导入
     * 
     * @param dsdto
     *            值集对象
     * @param list
     *            导入数据
     * @param columnList
     *            列编码集合
     * @param colcode2range
     *            参照型列对应的值域集合
     * @throws AppException
     *             异常
     */
    private void dsrangeImportWithNoMode(DataSetDTO dsdto, List<List> list, List<String> columnList,
            Map<String, List<DicRangeDTO>> colcode2range) throws AppException
    {
        // 业务要素statusVersion
        Long version = getDataSetDao().getVersion(dsdto.getTablecode());
        // 当前时间
        String stime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
        // 按区划存储值域
        Map<String, List<DataSetRangeDTO>> provinceMap = new HashMap<String, List<DataSetRangeDTO>>();
        // 验证财年
        Map<String, String> yearMap = new HashMap<String, String>();
        // 验证重复编码
        Map<String, List<String>> pro2codeMap = new HashMap<String, List<String>>();
        // 区划集合
        List<String> provinceList = new ArrayList<String>();

        // Data rows start at index 1. Messages report row i + 2, which is the Excel row number
        // when no empty sheet row was skipped; for example, i = 1 is Excel row 3.
        for (int i = 1; i < list.size(); i++)
        {

            List<Object> rowData = list.get(i);
            Map rowMap = new HashMap();

            // Cells are paired with columnList by position, and each column code is lowercased to
            // serve as the map key.
            for (int j = 0; j < rowData.size(); j++)
            {

                String colcode = columnList.get(j).toString().toLowerCase();
                String value = (String) rowData.get(j);

                // Only non-blank values are trimmed; a value made only of spaces is kept as it is.
                if (value != null && value.trim().length() > 0)
                {
                    value = value.trim();
                }
                String csguid = null;
                // 如果值不为空，获取对应的列时候为参照型字段
                List<DicRangeDTO> rangeList = colcode2range.get(colcode);

                // A value in a reference column must equal the code or the name of one of that
                // column's ranges. Each range is tested on code, then name, and the first range
                // that matches supplies the guid that replaces the value. No match aborts the
                // whole import with 11003608.
                if (value != null && rangeList != null && rangeList.size() > 0)
                {

                    for (DicRangeDTO rangeDTO : rangeList)
                    {
                        String code = rangeDTO.getCode();
                        // 按编码或名称匹配参照值
                        if (value.equals(code))
                        {
                            csguid = rangeDTO.getGuid();
                            break;
                        }
                        else if (rangeDTO.getName() != null && value.equals(rangeDTO.getName()))
                        {
                            csguid = rangeDTO.getGuid();
                            break;
                        }
                    }
                    if (csguid != null)
                    {
                        value = csguid;
                    }
                    else
                    {
                        throw new DataSetAppException("11003608", "业务要素值域对象为NULL");
                    }
                }
                rowMap.put(colcode, value);
            }
            // 如果没有列数据，初始化为null
            if (rowData.size() < columnList.size())
            {

                // Columns past the end of a short row are stored as null, so every column code is
                // present as a key in rowMap.
                for (int colIndex = rowData.size(); colIndex < columnList.size(); colIndex++)
                {

                    rowMap.put(columnList.get(colIndex).toString().toLowerCase(), null);
                }
            }

            // 判断编码
            if (DicUtil.checkIsNull(rowMap.get("code")))
            {
                throw new DataSetAppException("error", "值集第" + (i + 2) + "行编码为空");
            }
            // 判断名称
            if (DicUtil.checkIsNull(rowMap.get("name")))
            {
                throw new DataSetAppException("error", "值集第" + (i + 2) + "行名称为空");
            }
            // 判断财年
            String fyear = (String) rowMap.get("year");
            // 判断所属财年是否存在
            if (!this.checkValueForYear(fyear))
            {
                throw new AppException("error", "值集财年输入错误，编码为" + rowMap.get("code"));
            }
            // yearMap collects the distinct years of the file, with the year text as both key and
            // value.
            yearMap.put(fyear, fyear);
            // 所属区划转换成区划guid
            String admdiv = (String) rowMap.get("admdiv");
            // admdiv is turned into a guid. Any failure, including an unknown code, is rethrown
            // with the row's code in the message.
            try
            {
                // 判断所属区划是否存在
                admdiv = this.checkValueForDsrangeImport(admdiv);
            }
            catch (Exception e)
            {
                throw new AppException("error", "值集创建财政输入错误，编码为" + rowMap.get("code"));
            }
            rowMap.put("admdiv", admdiv);
            // 校验辖属财政
            try
            {
                // 判断辖属财政是否存在
                String import_province = this.checkProvinceForDsrangeImport((String) rowMap.get("province"));
                // The province code is stored as given, not as a guid, once it is known to exist.
                rowMap.put("province", import_province);
                // 存储辖属区域
                if (!provinceList.contains(import_province))
                {
                    // provinceList keeps distinct provinces in the order they first appear, which
                    // is the order they are imported in below.
                    provinceList.add(import_province);
                }
            }
            catch (Exception e)
            {
                throw new AppException("error", "值集财政输入错误，编码为" + rowMap.get("code"));
            }
            // 判断不能为空项
            for (int colIndex = 0; colIndex < columnList.size(); colIndex++)
            {

                // Column definitions are fetched once per column for every row. A nullable value
                // of 1 marks a column that must have a value, and an empty value there aborts the
                // import.
                String columnCode = columnList.get(colIndex).toString().toUpperCase();
                DicColumnDTO dto = tableQueryService.getDicColumnDTO(dsdto.getTablecode(), columnCode);
                if ("1".equals(dto.getNullable()))
                {
                    // dto不能为空，且值为空
                    if (DicUtil.checkIsNull(rowMap.get(columnCode.toLowerCase())))
                    {
                        throw new DataSetAppException("error", "值集第" + (i + 2) + "行" + dto.getName() + "不能为空");
                    }
                }
            }
            // 赋值
            DataSetRangeDTO dto = new DataSetRangeDTO();
            // All row values, including the converted admdiv and reference guids, are copied into
            // the DTO before the fixed fields are set. Each row then takes the next version,
            // starting from the table's current one; three rows get V, V+1 and V+2.
            dto.putAll(rowMap);
            // 版本号
            dto.setVersion(version++);
            // 时间
            dto.setCreatetime();
            // 状态
            dto.put("status", DicEnum.DIC_WORK.toString());
            // 拼音
            dto.setPinyin(DicUtil.getPinYinHeadChar(dto.getName()));
            // 执行CRC
            dto.setCrc(DicUtil.generateCRC(dto));
            // 辖属财政
            dto.setProvince((String) rowMap.get("province"));
            // 年
            dto.setYear(Integer.parseInt((String) rowMap.get("year")));
            // 启用时间
            dto.setStarttime(stime);
            // 所属应用
            dto.put("appid", "fasp");
            // Rows without a code mode are all top-level: level 1, parent guid 0, and leaf.
            dto.setLevelno("1");
            dto.setSuperguid("0");
            // 生成guid
            dto.setGuid(dto.loadSysGuid8());
            // 是叶子
            dto.setIsleaf("1");
            // 判断编码重复
            if (pro2codeMap.get(dto.getProvince()) == null)
            {
                pro2codeMap.put(dto.getProvince(), new ArrayList<String>());
            }
            // codeList holds the codes seen so far for this province. The same code under two
            // provinces passes, while a second occurrence in the same province aborts with
            // 11003605.
            List<String> codeList = pro2codeMap.get(dto.getProvince());
            if (codeList.contains(dto.getCode()))
            {
                throw new DataSetAppException("11003605", "业务要素值域对象集合存在重复的CODE,编码为" + dto.getCode());
            }
            else
            {
                codeList.add(dto.getCode());
            }
            // Rows are grouped by province for the per-province database check and import.
            if (provinceMap.get(dto.getProvince()) == null)
            {
                provinceMap.put(dto.getProvince(), new ArrayList<DataSetRangeDTO>());
            }
            provinceMap.get(dto.getProvince()).add(dto);
        }

        // The user's selected province and year are read here so the partition can be set back
        // after all provinces are imported. The year given to the partition is this selected year,
        // not the rows' years.
        String selectProvince = SecureUtil.getUserSelectProvince();
        String year = "" + (SecureUtil.getUserSelectYear());
        for (String province : provinceList)
        {
            List<DataSetRangeDTO> dsrangeList = provinceMap.get(province);
            DataSetEnum isPublic = dsdto.getPublic();
            for (DataSetRangeDTO d : dsrangeList)
            {
                Integer _year = d.getYear();
                String _code = d.getCode();
                String whereSql = " ";

                // 不公用 包括本年和以前的年编码重复
                if (isPublic == DataSetEnum.DIC_ISPUBLIC_NO)
                {
                    // Non-public data set: a code conflicts with any row that has the same code
                    // and province, a year not later than the row's year, and is either not
                    // cancelled or cancelled after that year.
                    whereSql += " and code='" + escapeSqlLiteral(_code) + "'" + " and year<=" + _year + " and province='"
                            + escapeSqlLiteral(province) + "' " + " and (status!='3'"
                            + " or (status =3 and cancelTime>'" + _year + "' ) )";
                }
                // 公用 所有的包含该位置编码的都不得重复
                else if (isPublic == DataSetEnum.DIC_ISPUBLIC_YES)
                {
                    // Public data set: the same test without the province condition, so a code
                    // already used in any province conflicts.
                    whereSql += " and code='" + escapeSqlLiteral(_code) + "'" + " and year<=" + _year + " and (status!='3'"
                            + " or (status =3 and cancelTime>'" + _year + "' ) )";
                }

                // The physical table name comes from the cached mapping of the table code. The
                // code of the first conflicting row is reported.
                String dbTableName = Fasp2DaoCacheUtil.getTableName(dsdto.getTablecode());
                String sql = " select * from " + dbTableName + " where 1=1 " + whereSql;
                List l = getDataSetDao().query(sql, dataSetDao.getRowMapper(DicRangeDTO.class, null));
                if (l.size() > 0)
                {
                    DicRangeDTO dicRangeDTO = (DicRangeDTO) l.get(0);
                    throw new DataSetAppException("11003626", "编码为" + dicRangeDTO.getCode() + "的" + "业务要素值域编码已经存在");
                }
            }

            // Each province is checked and then imported before the next province is checked. A
            // conflict in a later province is therefore found only after earlier provinces have
            // been passed to importRanges.
            setPackagesService.setPartitionConditions(year, province);
            dataSetRangeService.importRanges(dsdto.getElementcode(), dsrangeList);
        }
        setPackagesService.setPartitionConditions(year, selectProvince);

    }

    /**
     * 要素值集编码模式导入
     * 
     * @param dsdto
     *            值集对象
     * @param list
     *            导入数据
     * @param columnList
     *            列编码集合
     * @param colcode2range
     *            参照型列对应的值域集合
     * @throws AppException
     *             异常
     */
    private void dsrangeImportWithMode(DataSetDTO dsdto, List<List> list, List<String> columnList,
            Map<String, List<DicRangeDTO>> colcode2range) throws AppException
    {
        // 按区划存储值域
        Map<String, List<DataSetRangeDTO>> provinceMap = new HashMap<String, List<DataSetRangeDTO>>();
        // 存自己 guid->DTO
        Map<String, DataSetRangeDTO> guidMap = new HashMap<String, DataSetRangeDTO>();
        // 验证重复编码
        Map<String, List<String>> pro2codeMap = new HashMap<String, List<String>>();
        // 存上级 上级code->下级list<guid>，下级可能先于上级出现
        Map<String, List<String>> scode2guid = new HashMap<String, List<String>>();
        // 存code->guid
        Map<String, String> code2guid = new HashMap<String, String>();
        // 区划集合
        List<String> provinceList = new ArrayList<String>();
        // 验证财年
        Map<String, String> yearMap = new HashMap<String, String>();

        // 值集编码规则
        String cm = dsdto.getCodemode();
        // The code mode lists segment lengths separated by dashes. cmkey maps each cumulative code
        // length to its level and the length of the parent's code; for mode 2-2-3 this gives 2 →
        // [1,0], 4 → [2,2] and 7 → [3,4].
        String[] cms = cm.split("-");
        // key:各级编码总长度 value:[层级, 上级编码长度]
        Map<Integer, Integer[]> cmkey = new HashMap<Integer, Integer[]>();
        Integer length = 0;
        int index = 1;
        for (String s : cms)
        {
            Integer ls = Integer.valueOf(s);
            cmkey.put(ls + length, new Integer[] { index, length });
            index++;
            length += ls;
        }

        // 业务要素statusVersion
        Long version = getDataSetDao().getVersion(dsdto.getTablecode());
        // 当前时间
        String stime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");

        // Each row goes through the same cell conversion and checks as in the import without a
        // code mode, plus a check that its province is the user's selected one.
        for (int i = 1; i < list.size(); i++)
        {
            // 行数据
            List<Object> rowData = list.get(i);
            Map rowMap = new HashMap();
            for (int j = 0; j < rowData.size(); j++)
            {
                String colcode = columnList.get(j).toString().toLowerCase();
                String value = (String) rowData.get(j);
                if (value != null && value.trim().length() > 0)
                {
                    value = value.trim();
                }
                String csguid = null;
                // 如果值不为空，获取对应的列时候为参照型字段
                List<DicRangeDTO> rangeList = colcode2range.get(colcode);

                if (value != null && rangeList != null && rangeList.size() > 0)
                {

                    for (DicRangeDTO rangeDTO : rangeList)
                    {
                        String code = rangeDTO.getCode();
                        if (value.equals(code))
                        {
                            csguid = rangeDTO.getGuid();
                            break;
                        }
                        else if (rangeDTO.getName() != null && value.equals(rangeDTO.getName()))
                        {
                            csguid = rangeDTO.getGuid();
                            break;
                        }
                    }
                    if (csguid != null)
                    {
                        value = csguid;
                    }
                    else
                    {
                        throw new DataSetAppException("11003608", "业务要素值域对象为NULL");
                    }
                }

                rowMap.put(colcode, value);
            }
            // 如果没有列数据，初始化为null
            if (rowData.size() < columnList.size())
            {
                for (int colIndex = rowData.size(); colIndex < columnList.size(); colIndex++)
                {
                    rowMap.put(columnList.get(colIndex).toString().toLowerCase(), null);
                }
            }

            // 判断编码
            if (DicUtil.checkIsNull(rowMap.get("code")))
            {
                throw new DataSetAppException("error", "值集第" + (i + 2) + "行编码为空");
            }
            // 判断名称
            if (DicUtil.checkIsNull(rowMap.get("name")))
            {
                throw new DataSetAppException("error", "值集第" + (i + 2) + "行名称为空");
            }
            // 判断财年
            String fyear = (String) rowMap.get("year");
            // 判断所属财年是否存在
            if (!this.checkValueForYear(fyear))
            {
                throw new AppException("error", "值集财年输入错误，编码为" + rowMap.get("code"));
            }
            yearMap.put(fyear, fyear);
            // 所属区划转换成区划guid
            String admdiv = (String) rowMap.get("admdiv");
            try
            {
                // 判断所属区划是否存在
                admdiv = this.checkValueForDsrangeImport(admdiv);
            }
            catch (Exception e)
            {
                throw new AppException("error", "值集创建财政输入错误，编码为" + rowMap.get("code"));
            }
            rowMap.put("admdiv", admdiv);
            // 校验辖属财政
            try
            {
                // 判断辖属财政是否存在
                String import_province = this.checkProvinceForDsrangeImport((String) rowMap.get("province"));
                rowMap.put("province", import_province);
                // 存储辖属区域
                if (!provinceList.contains(import_province) && !"false".equals(import_province))
                {
                    provinceList.add((String) rowMap.get("province"));
                }
            }
            catch (Exception e)
            {
                throw new AppException("error", "值集财政输入错误，编码为" + rowMap.get("code"));
            }

            // 判断导入的区划是否当前区划
            if (!((String) rowMap.get("province")).equals(SecureUtil.getUserSelectProvince()))
            {
                throw new AppException("", "请填写当前选择的财政区划");
            }

            // 判断不能为空项
            for (int colIndex = 0; colIndex < columnList.size(); colIndex++)
            {
                String columnCode = columnList.get(colIndex).toString().toUpperCase();

                DicColumnDTO dto = tableQueryService.getDicColumnDTO(dsdto.getTablecode(), columnCode);
                // 查看列是否可以为空
                if ("1".equals(dto.getNullable()))
                {
                    // dto不能为空，且值为空
                    if (DicUtil.checkIsNull(rowMap.get(columnCode.toLowerCase())))
                    {
                        throw new DataSetAppException("error", "值集第" + (i + 2) + "行" + dto.getName() + "不能为空");
                    }
                }
            }
            // 赋值

            DataSetRangeDTO dto = new DataSetRangeDTO();
            dto.putAll(rowMap);

            // 判断重复
            String p = dto.getProvince();
            // p is the province code from the row. Duplicates are checked per province, as in the
            // import without a code mode.
            if (pro2codeMap.get(p) == null)
            {
                pro2codeMap.put(p, new ArrayList<String>());
            }
            List<String> codeList = pro2codeMap.get(p);
            if (codeList.contains(dto.getCode()))
            {
                throw new DataSetAppException("11003605", dto + "业务要素值域对象集合存在重复的CODE" + ",编码为" + dto.getCode());
            }
            else
            {
                codeList.add(dto.getCode());
            }
            // 存入结构数据
            if (provinceMap.get(p) == null)
            {
                provinceMap.put(p, new ArrayList<DataSetRangeDTO>());
            }

            provinceMap.get(p).add(dto);

            // The guid is generated once and shared by the DTO, guidMap, code2guid and the parent links.
            String dtoguid = dto.loadSysGuid8();
            // 存自我
            guidMap.put(dtoguid, dto);

            // Maps the row's own code to its guid. This also replaces a null entry left earlier
            // when a child appeared before this parent.
            code2guid.put(dto.getCode(), dtoguid);
            String code = dto.getCode();
            // Unlike the import without a code mode, the data set guid is set on each row here.
            dto.setDsguid(dsdto.getGuid());
            // 版本号
            dto.setVersion(version++);
            // 时间
            dto.setCreatetime();
            // 状态
            dto.put("status", DicEnum.DIC_WORK.toString());
            // 拼音
            dto.setPinyin(DicUtil.getPinYinHeadChar(dto.getName()));
            // 执行CRC
            dto.setCrc(DicUtil.generateCRC(dto));

            // 辖属财政
            dto.setProvince((String) rowMap.get("province"));
            // 年
            dto.setYear(Integer.parseInt((String) rowMap.get("year")));
            // 启用时间
            dto.setStarttime(stime);
            // 所属应用
            dto.put("appid", "fasp");
            try
            {
                // The level comes from cmkey by code length. A length that is not a cumulative
                // length of the mode, such as 3 under 2-2-3, finds no entry, and the failed lookup
                // is reported as a level error for this code.
                dto.setLevelno(cmkey.get(code.trim().length())[0] + ""); // 层级
            }
            catch (Exception e)
            {
                throw new AppException("error", "编码为" + dto.getCode() + "的层级错误！");
            }
            // 如果是一级节点，直接置为0
            if (cmkey.get(code.trim().length())[0] == 1)
            {
                dto.setSuperguid("0");
            }
            else
            {
                String superCode = code.substring(0, cmkey.get(code.trim().length())[1]);
                // If the parent already appeared in the file, its guid is used at once. Otherwise
                // a null entry marks the parent as missing so far.
                if (code2guid.get(superCode) != null)
                {
                    dto.setSuperguid(code2guid.get(superCode));
                }
                else
                {
                    // 上级尚未出现，先标记为null
                    code2guid.put(superCode, null);
                }
                // 存上级
                if (scode2guid.get(superCode) == null)
                {
                    scode2guid.put(superCode, new ArrayList<String>());
                }
                // Every non-level-1 row is recorded under its parent code, whether or not the
                // parent has appeared. The link can then be set when the parent turns up later in
                // the file or is found in the database.
                scode2guid.get(superCode).add(dtoguid);
            }
            // 如果存在下级单项
            if (scode2guid.get(code) != null)
            {
                // When children of this code appeared earlier, their parent guid is set to this
                // row's guid now. guidMap holds those children because each was stored as it was
                // read.
                List<String> subGuidList = scode2guid.get(code);

                for (String guid : subGuidList)
                {
                    guidMap.get(guid).setSuperguid(dtoguid);
                }
            }
        }
        // 判断是否有默认上级
        Set<Map.Entry<String, String>> set = code2guid.entrySet();
        // valueList gathers the parent codes still mapped to null after all rows, that is, parents
        // never present in the file.
        ArrayList<String> valueList = new ArrayList<String>();
        for (Map.Entry<String, String> e : set)
        {
            if (e.getValue() == null)
            {
                valueList.add(e.getKey());
            }
        }
        // When any parent is still unresolved, every imported row except level-1 rows is checked
        // against the database, including rows whose parent was found in the file. Any row without a
        // match for its parent-length prefix makes the whole import fail.
        if (valueList.size() > 0)
        {
            // 上级不在导入数据中时，按区划到库中查找上级
            for (String province : provinceList)
            {
                List dsrangeList = provinceMap.get(province);
                for (int i = 0; i < dsrangeList.size(); i++)
                {
                    DataSetRangeDTO dsrd = (DataSetRangeDTO) dsrangeList.get(i);
                    int codelength = dsrd.getCode().length();
                    // A level-1 row has parent length 0 and no parent to look up.
                    if (cmkey.get(codelength)[1] == 0)
                    {
                        continue;
                    }
                    String code = dsrd.getCode().substring(0, cmkey.get(codelength)[1]);

                    // The parent is searched by code in the same province, with a year not earlier
                    // than the row's year, and must be not cancelled or cancelled after its own
                    // year.
                    String whereSql = "code='" + escapeSqlLiteral(code) + "' and year >= '" + dsrd.getYear()
                            + "' and province = '" + escapeSqlLiteral(province) + "'  "
                            + " and ((status <> 3 ) or ( status =3 and canceltime > year ) ) ";
                    // The table is resolved again for every row, from the data set found by
                    // element code.
                    DicTableDTO dt = tableQueryService.getDicTable(dataSetService.getDataSetByElementCode(
                            dsdto.getElementcode()).getTablecode());

                    List<Map<String, Object>> l = dataSetDao.queryForList("select * from " + dt.getDbtabname()
                            + " where " + whereSql);
                    if (l != null && l.size() > 0)
                    {
                        // Each matching database row's guid becomes the parent guid of every file
                        // row recorded under that code. If several database rows match, the last
                        // one read wins.
                        for (Map<String, Object> dto : l)
                        {
                            String code1 = (String) dto.get("code");
                            String guid = (String) dto.get("guid");
                            if (scode2guid.get(code1) != null)
                            {
                                List<String> guids = scode2guid.get(code1);
                                for (String g : guids)
                                {
                                    guidMap.get(g).setSuperguid(guid);
                                }
                            }
                        }
                    }
                    else
                    {
                        throw new DataSetAppException("11003608", "上级编码" + valueList + "业务要素值域对象为NULL");
                    }
                }
            }
        }

         // From here on, the database duplicate check and the per-province import run as in the
         // import without a code mode.
         String year = "" + (SecureUtil.getUserSelectYear());
         String selectProvince = SecureUtil.getUserSelectProvince();

         for (String province : provinceList)
         {
            List<DataSetRangeDTO> dsrangeList = provinceMap.get(province);
            DataSetEnum isPublic = dsdto.getPublic();
            for (DataSetRangeDTO d : dsrangeList)
            {
               Integer _year = d.getYear();
               String _code = d.getCode();
               String whereSql = " ";

               // 不公用 包括本年和以前的年编码重复
               if (isPublic == DataSetEnum.DIC_ISPUBLIC_NO)
               {
                  whereSql += " and code='" + escapeSqlLiteral(_code) + "'" + " and year<=" + _year + " and province='"
                        + escapeSqlLiteral(province) + "' " + " and (status!='3'"
                        + " or (status =3 and cancelTime>'" + _year + "' ) )";
               }
               // 公用 所有的包含该位置编码的都不得重复
               else if (isPublic == DataSetEnum.DIC_ISPUBLIC_YES)
               {
                  whereSql += " and code='" + escapeSqlLiteral(_code) + "'" + " and year<=" + _year + " and (status!='3'"
                        + " or (status =3 and cancelTime>'" + _year + "' ) )";
               }
                  String dbTableName = Fasp2DaoCacheUtil.getTableName(dsdto.getTablecode());
                  String sql = " select * from " + dbTableName + " where 1=1 " + whereSql;
                  List l = getDataSetDao().query(sql, dataSetDao.getRowMapper(DicRangeDTO.class, null));
                  if (l.size() > 0)
                  {
                     DicRangeDTO dicRangeDTO = (DicRangeDTO) l.get(0);
                     throw new DataSetAppException("11003626", "编码为" + dicRangeDTO.getCode() + "的" + "业务要素值域编码已经存在");
                  }
            }

            setPackagesService.setPartitionConditions(year, province);
            dataSetRangeService.importRanges(dsdto.getElementcode(), dsrangeList);
         }
         setPackagesService.setPartitionConditions(year, selectProvince);
    }

    /**
     * 获取列字段的列编码
     * 
     * @param colName
     *            列名
     * @param tablecode
     *            表编码
     * @return Map 列编码和参照值集id
     * @throws AppException
     *             异常
     */
    private Map<String, String> getColumnCode(String colName, String tablecode) throws AppException
    {
        // Columns are matched on their display name with exact comparison. The first match gives
        // both the column code and the csid of the referenced data set.
        List<DicColumnDTO> diccolList = tableQueryService.getDicColumnByTablecode(tablecode);
        String columnCode = null;
        String csid = null;
        for (DicColumnDTO columnDTO : diccolList)
        {
            // csid is overwritten for every column visited, so when no name matches, columncode is
            // null while csid holds the last column's value. setFile ignores csid whenever
            // columncode is null.
            csid = columnDTO.getCsid();
            if (colName.equals(columnDTO.getName()))
            {
                columnCode = columnDTO.getColumncode();
                csid = columnDTO.getCsid();
                break;
            }
        }

        Map<String, String> returnMap = new HashMap();
        returnMap.put("columncode", columnCode);
        returnMap.put("csid", csid);

        return returnMap;
    }

    /**
     * @see gov.calridor.fasp2.fw.fileimport.IFileImport#setConsole(java.lang.String, double, java.lang.String)
     */
    @Override
    public void setConsole(String guid, double progress, String info)
    {

    }

    /**
     * @see gov.calridor.fasp2.fw.fileimport.IFileImport#getConsole(java.lang.String)
     */
    @Override
    public Map getConsole(String guid)
    {
        // No progress is recorded, so there is no console state to return.
        return null;
    }

    /**
     * Saves range rows that are already maps, one province at a time, through addRanges, and
     * returns counts and a succ message. Without a code mode each province is saved in one call.
     * With a code mode each level is saved separately, parents before children, so each child's
     * parent can be read from the database. Every save runs with the partition and the user's
     * province switched to the row province.
     */
    private Map<String, Object> dataSetImport(String tablecode, List list, List<String> yearList, List<String> provinceList) throws AppException
    {
        // successcount and repeatcount are not changed in this method; invalidcount counts the
        // rows that lack a code or a name.
        int successcount = 0;
        int repeatcount = 0;
        int invalidcount = 0;
        // Holds the message of the most recent AppException from addRanges, so a later failure
        // overwrites an earlier one. The remaining provinces or levels are still processed.
        String errormsg = "";
        //成功时返回
        Map<String, Object> resultMap = new HashMap<String, Object>();
        
        String year = "" + (SecureUtil.getUserSelectYear());
        String elementcode = null;
        // Derives the element code as setFile does: the text after the first ten characters of
        // tablecode.
        if(tablecode.length() > 10){
           elementcode = tablecode.substring(10); 
        }
        DataSetDTO dataSetDTO = null;
        if(elementcode != null)
        {
           dataSetDTO = dataSetService.getDataSetByElementCode(elementcode);
        }
        //如果业务要素值域对象为NULL，转出
        if(DicUtil.checkIsNull(dataSetDTO)){
           // Without a data set there is nothing to save, and null is returned instead of a result
           // map.
           return null; 
        }
        // 不编码型业务要素值域
        if(DicUtil.checkIsNull(dataSetDTO.getCodemode())){
           
           for(String province:provinceList)
           {
              //获取预按省保存的值域对象
              List<Map> rangeList = this.getRangeDatasByProvince(list,province);
              List<DataSetRangeDTO> rangedtos = new ArrayList<DataSetRangeDTO>();
              //循环保存值域对象
              for(int i=0;i<rangeList.size();i++)
              {
                 Map dataDTO = rangeList.get(i);
                 //判断存放值域对象的dataDTO是否为null
                 if(!DicUtil.checkIsNull(dataDTO))
                 {
                    String code = (String) dataDTO.get("code");
                    String name = (String) dataDTO.get("name");
                    // A row without a code or name is counted as invalid and left out; it does not
                    // stop the import.
                    if(DicUtil.checkIsNull(code)||DicUtil.checkIsNull(name))
                    {
                       invalidcount++; 
                       continue;
                    }else
                    {
                       DataSetRangeDTO dsRangeDTO = new DataSetRangeDTO();
                       dsRangeDTO.putAll(dataDTO);
                       
                       //初始化传入对象
                       this.putSaveValue(dataSetDTO,dsRangeDTO);
                       rangedtos.add(dsRangeDTO);
                    }
                 }
              }
              // 当前区划
              String selectProvince = SecureUtil.getUserSelectProvince();
              // The partition and the user's province are switched to the row province for the
              // save. They are switched back even when addRanges throws an AppException, because
              // that exception is caught.
              setPackagesService.setPartitionConditions(year, province);
              SecureUtil.setUserProvince(province);
              try{
                 dataSetRangeService.addRanges(elementcode, rangedtos);
              }catch(AppException e)
              {
                 errormsg = e.getMessage(); 
              }
              //还原用户设置区划
              setPackagesService.setPartitionConditions(year, selectProvince);
              SecureUtil.setUserProvince(selectProvince);
           }
        }else{//编码型业务要素值域
           //当前区划
           String selectProvince = SecureUtil.getUserSelectProvince();
           for(String province:provinceList){
              //获取预按省保存的值域对象
              List<Map> singleProvinceRangeList = this.getRangeDatasByProvince(list,province);
              //获取编码规则
              String codemode = dataSetDTO.getCodemode();
              String[] codemodes = codemode.split("-");
              
              int lengthForCode = 0;
              int superLength = 0;
              // Levels are processed in the order of the code mode. For 2-2-3 the passes use code
              // length 2 with parent length 0, then 4 with 2, then 7 with 4.
              for(int index=0;index < codemodes.length ; index++)
              {
                 //截取长度
                 lengthForCode += Integer.parseInt(codemodes[index]);

                 //上级编码长度
                 superLength = lengthForCode - Integer.parseInt(codemodes[index]);

                 try
                 {
                    // 通过判断，生成符合条件的集合
                    List<DataSetRangeDTO> rangeList = this.generateDatasByCodeMode(singleProvinceRangeList,lengthForCode,superLength,dataSetDTO);
                    setPackagesService.setPartitionConditions(year, province);
                    SecureUtil.setUserProvince(province);
                    // A level with no rows of that code length is skipped.
                    if(rangeList.size()>0)
                    {
                       dataSetRangeService.addRanges(elementcode, rangeList);
                    }
                 }
                 catch (AppException e)
                 {
                    errormsg = e.getMessage();
                 }
              }
           }
           // The partition and the user's province are set back once, after all provinces and
           // levels.
           setPackagesService.setPartitionConditions(year, selectProvince);
           SecureUtil.setUserProvince(selectProvince);
       }
       resultMap.put("successcount", successcount);
       resultMap.put("repeatcount", repeatcount);
       resultMap.put("invalidcount", invalidcount);
       if (errormsg.trim().length() > 0)
       {
          resultMap.put("succ", errormsg);
       }
       else
       {
          resultMap.put("succ", "导入成功");
       }
       return resultMap;
			
    }
    /**
     * 按导入的文件顺序获取对应的区划值域对象
     * @param list 取出的所有值域对象
     * @param province 区划编码
     * @return 当前区划集合
     */
    private List<Map> getRangeDatasByProvince(List list, String province)
    {
        // Keeps the rows whose province equals the given code, in input order. Every element of
        // list is cast to Map.
        List<Map> rangeList = new ArrayList<Map>();
        for(int i = 0;i<list.size();i++){
           Map map = (Map) list.get(i);
           if(province.equals(map.get("province"))) {
              rangeList.add(map);
           }
        }
    	return rangeList;
    	
    }
    /**
     * 获取符合条件的值集集合
     * @param list 当前区划对象集合
     * @param lengthForCode 截取长度
     * @param superLength 上级编码长度
     * @param dataSetDTO 值集对象
     * @return 符合条件的值域对象集合
     * @throws AppException 
     */
    private List<DataSetRangeDTO> generateDatasByCodeMode(List list,int lengthForCode,int superLength,DataSetDTO dataSetDTO) throws AppException{
       // Collects the rows of one level: only rows whose code length equals lengthForCode are
       // converted, and other rows are passed over.
       List<DataSetRangeDTO> rangeList = new ArrayList<DataSetRangeDTO>();
       String codemode = dataSetDTO.getCodemode();
       //判断值集编码是否满足规则
       boolean flag = false;
       //循环所有编码，取出长度等于截取长度的值域
       for(int i = 0;i<list.size();i++)  {
          Map map = (Map) list.get(i);
          // A null or empty row map makes the whole method return null rather than a list.
          if(DicUtil.checkIsNull(map))
          {
             return null;
          }
          String code = (String) map.get("code");
          //判断编码长度是否符合编码规则
          String[] codemodes = codemode.split("-");
          int codeLength = 0;
          for(int j = 0;j<codemodes.length;j++){
             codeLength += Integer.parseInt(codemodes[j]);
             if(codeLength == code.length()){
                flag = true;
                break;
             }
          }
          if(!flag){
             throw new DataSetAppException("11003627",code+"业务要素值域编码长度与定义不符");
          }
          
          if(DicUtil.checkIsNull(code))
          {
             continue;
          }
          
          if(lengthForCode == code.length())
          {
             // 上级编码是否为空
             if(superLength == 0){
                map.put("superguid", 0);
             }else{
                DataSetRangeDTO superRangeDTO = dataSetRangeService.getDataSetRangeByCode(dataSetDTO.getGuid(),code.substring(0,superLength));
             
                if(DicUtil.checkIsNull(superRangeDTO))
                {
                   throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
                }

                map.put("superguid", superRangeDTO.getGuid());
             }
             DataSetRangeDTO dsRangeDTO = new DataSetRangeDTO();
             dsRangeDTO.putAll(map);
             // putSaveValue adds the level, leaf flag, status, create time and data set guid.
             this.putSaveValue(dataSetDTO,dsRangeDTO);
             rangeList.add(dsRangeDTO);
          }
       }
       return rangeList;
    }
    /**
     * @param dataSetDTO 
     * @param dsRangeDTO 
     */
    private void putSaveValue(DataSetDTO dataSetDTO,DataSetRangeDTO dsRangeDTO)
    {
       // The level is the 1-based position of the segment whose cumulative length equals the code
       // length; a code of length 4 under 2-2-3 is level 2. A length that matches none leaves the
       // level unset. Without a code mode every row is level 1.
       String codemode = dataSetDTO.getCodemode();
       String code = (String) dsRangeDTO.get("code");
       if(!DicUtil.checkIsNull(codemode))
       {
          int lengthForCode = 0;
          String[] codemodes = codemode.split("-");
          for(int i = 0; i < codemodes.length ; i++){
             lengthForCode += Integer.parseInt(codemodes[i]);
             if(code.length() == lengthForCode)
             {
                dsRangeDTO.setLevelno(String.valueOf(i + 1));// 层级
             }
          }
       }else
       {
          dsRangeDTO.setLevelno("1");// 层级
       }
       // 是否叶子
       dsRangeDTO.setIsleaf("1");
       // 正常
       dsRangeDTO.put("status", DicEnum.DIC_WORK.toString());
       // 创建时间
       dsRangeDTO.setCreatetime();
       dsRangeDTO.setDsguid(dataSetDTO.getGuid());
    }
    
   /**
     * 把Excel文件解析成List
     * 
     * @param reader
     *            excel文件的输入流
     * @return 由List组成的List
     * @throws AppException
     *             异常
     * @throws IOException
     *             异常
     */
    private List<List> parseExcel(InputStream reader) throws AppException, IOException, InvalidFormatException
    {

        List<List> result = new ArrayList<List>();

        // WorkbookFactory opens both formats setFile admits, .xls and .xlsx; the result never holds
        // the sheet's header row, because reading starts at sheet row 1.
        Workbook workbook = WorkbookFactory.create(reader);
        // Only the first sheet is read.
        Sheet sheet = workbook.getSheetAt(0);
        // getLastRowNum is the 0-based index of the last row, so the loop bound below is
        // inclusive.
        int rowCount = sheet.getLastRowNum();

        // 跳过第一行
        for (int rowIndex = 1; rowIndex <= rowCount; rowIndex++)
        {

            Row row = sheet.getRow(rowIndex);

            // Rows that do not exist in the sheet are skipped. List positions then shift past them
            // and no longer equal sheet row numbers.
            if (row != null)
            {
                List<Object> rowData = new ArrayList<Object>();
                // getLastCellNum is one past the last cell index, or -1 for a row with no cells,
                // which gives no iterations. Missing cells come back null and add null entries, so
                // each row list keeps its column positions.
                int columnCount = row.getLastCellNum();
                for (int columnindex = 0; columnindex < columnCount; columnindex++)
                {

                    Cell cell = row.getCell(columnindex);
                    Object cellStr = this.getCellString(cell);
                    rowData.add(cellStr);
                }
                result.add(rowData);
            }
        }
        return result; 
    }

    /**
     * HSSFCell转换成字符串
     *
     * @param cell
     *            值
     * @return 字符串
     * @throws AppException
     *             异常
     */
    private Object getCellString(Cell cell) throws AppException
    {
        // Returns a String or null. Blank, error and unhandled cell types give null.
        Object result = null;
        if (cell != null)
        {
            int cellType = cell.getCellType();
            // A formula cell is read as its cached result, returned as a String like other cells.
            if (cellType == HSSFCell.CELL_TYPE_FORMULA)
            {
                cellType = cell.getCachedFormulaResultType();
            }
            switch (cellType)
            {
            case HSSFCell.CELL_TYPE_BLANK:
                result = null;
                break;
            case HSSFCell.CELL_TYPE_BOOLEAN:
                // Booleans become the text true or false.
                result = String.valueOf(cell.getBooleanCellValue());
                break;
            case HSSFCell.CELL_TYPE_ERROR:
                result = null;
                break;
            case HSSFCell.CELL_TYPE_NUMERIC:
                // Numbers are written with up to seven decimals, no trailing zeros and no
                // grouping; 100.0 gives 100 and 0.123456789 gives 0.1234568. The decimal separator
                // follows the default locale, and date cells come out as their serial number.
                result = new DecimalFormat("0.#######").format(cell.getNumericCellValue());
                break;
            case HSSFCell.CELL_TYPE_STRING:
                result = cell.getStringCellValue();
                break;
            default:
                break;
            }
        }
        return result;
    }

    /*
     * 保存DataSetRangeDTO过程中，如果admdiv值为代码。则将其转换成id，若是id则不转换 对导入的admdiv进行编码和名称验证，如果能查出其id则返回，否则抛出异常
     */
    public String checkValueForDsrangeImport(String value) throws AppException
    {
        // An empty or null admdiv defaults to the guid of the fasp_t_pubprovince row whose code is
        // 87. If that row cannot be read, the failure is reported as an AppException.
        if(value == null || "".equals(value)){
           try {
              List<Map> da = dataSetDao.queryForList("SELECT t.* FROM  fasp_t_pubprovince t where t.code='87'");
              Map m = da.get(0);
              value = (String)m.get("guid");
              return value;
           } catch (Exception e) {
              throw new AppException("", "数据库中FASP_T_PUBPROVINCE表中数据错误，没有全国信息.");
              
           }
            
         }
         else
         {
            int length = value.length();
            // Values shorter than 32 characters are treated as codes and replaced by the guid
            // found for them. Values of 32 or more characters are returned unchanged, with no
            // lookup.
            if (length < 32)
            {
               List<Map> datas = dataSetDao
                     .queryForList("SELECT t.* FROM  fasp_t_pubprovince t where t.code='" + escapeSqlLiteral(value.trim()) + "'");
               // An unknown code aborts with an AppException.
               if (datas == null || datas.size() < 1)
               {
                  throw new AppException("", "未找到匹配的创建财政信息.");
               }
               Map dsrdto = datas.get(0);
               value = (String) dsrdto.get("guid");
            }
         }
         return value;
    }

    /*
     * 校验辖属财政编码是否存在，存在则原样返回，否则抛出异常
     */
    public String checkProvinceForDsrangeImport(String value) throws AppException
    {
        // Unlike admdiv, an empty province has no default and is rejected.
        if (value == null || "".equals(value))
        {
            throw new AppException("", "财政不能为空");
        }
        else
        {
            ArrayList<String> argList = new ArrayList<String>();
            argList.add(value.trim());
            // The code is trimmed and bound as a parameter. When it exists, the original value is
            // returned, not the trimmed one.
            int i = dataSetDao.queryForInt("SELECT count(1) FROM  fasp_t_pubprovince t where t.code=?", argList);
            if (i == 0)
            {
                throw new AppException("", "没有该财政信息。");
            }
            return value;
        }
    }

    /**
     * 将字符串中的单引号转义，用于SQL字符串常量
     */
    private static String escapeSqlLiteral(String value)
    {
        // Doubles each single quote, so O'B becomes O''B inside a quoted SQL literal; null stays
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    public boolean checkValueForYear(String year)
    {
        boolean flag = true;
        // Returns true when fw_t_year holds at least one row for this year text.
        String sql = "SELECT count(1) FROM fw_t_year T where t.year=?";
        ArrayList<String> argList = new ArrayList<String>();
        argList.add(year);

        int i = dataSetDao.queryForInt(sql, argList);
        if (i == 0)
        {
            flag = false;
        }
        return flag;
    }

    /**
     * 检查导入的年份 checkImportYear
     * 
     * @throws DicTableAppException
     *             异常
     */
    public void checkImportYear(DataSetDTO dsdto, Map<String, String> yearMap) throws DicTableAppException, AppException
    {
        // Compares the file's years, the keys of yearMap, with the distinct years already in the
        // table.
        DicTableDTO tableDto = tableQueryService.getDicTable(dsdto.getTablecode());
        String dbTabName = tableDto.getDbtabname();

        String sql = "";

        // 查询数据库中的所有年份
        if (dsdto.getPublic() == DataSetEnum.DIC_ISPUBLIC_YES)
        {
            sql = "select distinct(year) from " + dbTabName + " where status <>3 or (status=3 and canceltime<>year)";
        }
        else
        {
            sql = "select distinct(year) from " + dbTabName + " where status <>3 or (status=3 and canceltime<>year) and province='"
                    + SecureUtil.getUserSelectProvince() + "'";
        }
        List<Map<String, Object>> yearList = dataSetDao.queryForList(sql);
        if (yearList == null || yearList.size() == 0) // 如果数据库中没有，那么只能有一个可用年份
        {
            if (yearMap.size() > 1)
            {
                throw new AppException("error", "请导入同一年份的数据！");
            }
        }
        else
        {
            // When the table has data, it must hold exactly one year, and the file must contain
            // that year only. Table year Y with file years {Y} passes, while {Y, Z} or {Z} fails;
            // an empty yearMap also fails.
            if (yearList.size() != 1)
            {
                throw new AppException("error", "业务要素值域存在多年的数据，不允许导入");
            }

            if (yearMap.size() > 1 || !yearMap.containsKey((String) yearList.get(0).get("year")))
            {
                throw new AppException("error", "只能导入" + yearList.get(0).get("year") + "年的数据！");
            }
        }
    }
    
    /**
     * Returns the codes from codeList that already occur in the table, in input order, with one
     * count query per code. A code given twice that is present is listed twice. A null or empty
     * list gives an empty result.
     */
    public List checkCodeIsExist(List codeList ,String tablecode) throws AppException{
    	List err_code = new ArrayList();
    	// The table code is trimmed before its physical table name is looked up.
    	String dbTableName = Fasp2DaoCacheUtil.getTableName(tablecode.trim());
    	if(null != codeList && !codeList.isEmpty()){
    		for(int i=0; i<codeList.size(); i++){
    			String code = (String) codeList.get(i);
    			String sql = " select count(1) from  "+dbTableName+" where code=? ";
    			ArrayList<String> argList = new ArrayList<String>();
    			argList.add(code);
        		int count = dataSetDao.queryForInt(sql, argList);
        		if(count>0){
        			err_code.add(code);
        		}
    		}
    		
    	}else{
    		return err_code;
    	}
    	
    	return err_code;
    }

}
