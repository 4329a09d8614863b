/*
 * Keeps a table's registered column metadata in step with the physical database table: each write
 * path checks the request through the DAO, fills in column attributes, registers the columns, then
 * changes the real table. formatAnalyze fills in those attributes. It looks up every column's data
 * element id first in the versioned norm data element service and then in the base service, and
 * the versioned result takes priority. The DAO must be injected through setDao before any other
 * call, since every method goes through it.
 */
package gov.calridor.fasp2.dicnorm.dataset.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dicnorm.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataset.dao.StructureDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StructureService {
    /**
     * Shared by every method; it does both the metadata registration and the DDL on the real
     * table.
     */
    private StructureDaoSupport dao;

    public void setDao(StructureDaoSupport dao) {
        this.dao = dao;
    }

    /**
     * 新建表结构
     */
    public boolean createTable(DataSetDTO dto, DicTableDTO table) throws AppException {

        // A new table is always marked unpartitioned, with no data sync and no trigger, before it
        // is registered.
        table.setTablepart(TablePartEnum.NOPATITION);
        table.setDataSync(0);
        table.setHasTrigger(0);
        Collection<DicColumnDTO> list = table.getListCol();
        // formatAnalyze changes the same column objects that list refers to, so regCols and
        // createTable see the filled-in attributes and table code.
        formatAnalyze(table.getListCol(), dto.getNormversion(), dto.getTablecode());
        // 注册表结构
        dao.regCols(table.getTablecode(), list);

        // 创建数据表
        return dao.createTable(table.getTablecode(), list);
    }

    /**
     * 新增字段
     */
    public boolean addColumn(DataSetDTO dsDto, Collection<DicColumnDTO> dicColumnDto) throws AppException {
        // 不能添加的已含字段
        Map<String, Boolean> check = dao.checkByDTO(dsDto.getTablecode(), dicColumnDto);
        // A missing "exist" entry does not block the add, because only a returned TRUE throws.
        if (Boolean.TRUE == check.get("exist"))
            throw new AppException("", "保存的列已经存在，不能新增！");
        // The order is check, fill attributes, register, then alter the real table, so
        // registration happens before the DDL runs.
        formatAnalyze(dicColumnDto, dsDto.getNormversion(), dsDto.getTablecode());

        // 注册字段
        dao.regCols(dsDto.getTablecode(), dicColumnDto);

        // 真实表新增字段
        return dao.addCols(dsDto.getTablecode(), dicColumnDto);
    }

    /**
     * 删除字段，字段不能是属于前面的版本
     */
    public boolean delColumn(DataSetDTO dsDto, Collection<String> dicColumnDto) throws AppException {
        // 不能删除的未有字段
        Map<String, Boolean> check = dao.checks(dsDto.getTablecode(), dicColumnDto);
        // In delColumn, "exist" FALSE means some requested column is not there, and "hassys" TRUE
        // means one belongs to an earlier norm version.
        if (Boolean.FALSE == check.get("exist"))
            throw new AppException("", "删除列不存在，请刷新数据！");
        if (Boolean.TRUE == check.get("hassys"))
            throw new AppException("", "删除列包含之前版本内容，不能删除！");

        // 取消注册字段
        dao.removeCols(dsDto.getTablecode(), dicColumnDto);

        // Registration is removed before the physical columns are dropped.
        return dao.dropCols(dsDto.getTablecode(), dicColumnDto);
    }

    /**
     * 修改字段
     */
    public boolean editColumn(DataSetDTO dsDto, Map<String, DicColumnDTO> cols) throws AppException {
        String table = dsDto.getTablecode();

        // 不能添加的已含字段
        Map<String, Boolean> check = dao.checkByDTO(dsDto.getTablecode(), cols.values());
        // Continues unless the DAO reports exist as FALSE; a missing key lets the edit continue.
        if (Boolean.FALSE == check.get("exist"))
            throw new AppException("", "保存的列已经存在，不能修改！");

        formatAnalyze(cols.values(), dsDto.getNormversion(), dsDto.getTablecode());

        List<DicColumnDTO> mod = new ArrayList<DicColumnDTO>();
        List<DicColumnDTO> nullableList = new ArrayList<DicColumnDTO>();
        // Registered columns for this version are matched against the submitted map, which is
        // keyed by column code.
        List<DicColumnDTO> cs = dao.queryCols(dsDto.getTablecode(), dsDto.getNormversion());
        List<String> columns = new ArrayList<String>();
        for (DicColumnDTO c : cs) {
            // 没有变更，不重新花属性
            if (cols.get(c.getColumncode()) == null)
                continue;

            DicColumnDTO col = cols.get(c.getColumncode());
            // Only a change in datatype, scale or length queues a physical modify; for example, a
            // length change from 20 to 50 adds the column to mod, while a change to other
            // attributes only re-registers it.
            if (c.getDatatype() != col.getDatatype() || c.getScale() != col.getScale()
                    || c.getDatalength() != col.getDatalength()) {
                mod.add(col);
            }
            columns.add(col.getColumncode());
            if (!col.getNullable().equalsIgnoreCase(c.getNullable()) && "1".equals(col.getNullable())) {
                nullableList.add(col);
            }
        }
        // columns holds only codes that are both registered and submitted, yet every submitted
        // column is registered again, so a submitted code with no registered match is registered
        // without being removed first.
        dao.removeCols(table, columns);
        // 重新注册字段
        dao.regCols(table, cols.values());

        // If no type, scale or length changed, modifyCols receives an empty list.
        return dao.modifyCols(table, mod);
    }

    /**
     * 删除表结构
     */
    public boolean dropTable(DataSetDTO dsDto) throws AppException {
        // 清除注册信息
        String table = dsDto.getTablecode();

        List<DicColumnDTO> cols = dao.queryCols(table, dsDto.getNormversion());
        List<String> columns = new ArrayList<String>();
        for (DicColumnDTO d : cols) {
            columns.add(d.getColumncode());
        }

        // 清空列
        dao.removeCols(table);
        // 清除表
        return dao.dropTable(table);
    }

    /*
     * 补充字段的格式化分析:
     *
     * 优先级规则
     */
    private void formatAnalyze(Collection<DicColumnDTO> list, String version, String tablecode)
            throws DataElementAppException, AppException {
        // Every id starts mapped to null so the key set can build one IN clause; columns that
        // share an id collapse to a single key.
        Map<String, DataElementDTO> map = new HashMap<String, DataElementDTO>();
        for (DicColumnDTO cdto : list) {
            String deid = cdto.getDeid();
            map.put(deid, null);
            cdto.setTablecode(tablecode);
        }
        IDataElementService des = (IDataElementService) ServiceFactory.getBean("fasp2.dicnorm.dataelement.service");
        // The first lookup is limited to the given norm version.
        List<DataElementDTO> dels = des.getDataElementsByWhereSql(dao.createInSql("guid", (Collection) map.keySet()), version);
        for (DataElementDTO de : dels) {
            String deid = de.getGuid();
            map.put(deid, de);
        }

        gov.calridor.fasp2.dic.dataelement.service.IDataElementService ides = (gov.calridor.fasp2.dic.dataelement.service.IDataElementService) ServiceFactory
                .getBean("fasp2.dic.dataelement.service");
        // The second lookup has no version filter, and at 167 its results only fill ids that the
        // first lookup left null.
        List<gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO> idels = ides.getDataElementsByWhereSql(dao.createInSql("guid", (Collection) map.keySet()));

        for (gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO de : idels) {
            if (de == null)
                continue;
            String deid = de.getGuid();
            if (map.get(deid) != null)
                continue;
            map.put(deid, (DataElementDTO) de.parseDTO(DataElementDTO.class));
        }

        // Ids found by neither lookup stay null, so DicUtil.formatAnalyze gets null for those
        // columns; every column is also stamped with NORMVERSION.
        for (DicColumnDTO cdto : list) {
            String deid = cdto.getDeid();
            DicUtil.formatAnalyze(cdto, map.get(deid));
            cdto.put("NORMVERSION", version);
        }
    }

    /**
     * 清空库表
     */
    public boolean clearTables() {
        return false;
    }

    public List<DicColumnDTO> queryCols(String table, String version) throws AppException {
        return dao.queryCols(table, version);
    }

    /**
     * @param ds
     */
    public List<DicColumnDTO> queryCols(DataSetDTO ds) throws AppException {
        return dao.queryCols(ds.getTablecode(), ds.getNormversion());
    }

    /**
     * 通过查询语句查询表字段
     *
     * @param wheresql
     */
    public List<DicColumnDTO> queryColsByWheresql(String wheresql) throws AppException {
        List list = null;
        // A where clause that DicUtil.checkIsNull judges empty returns null, not an empty list, so
        // callers must handle null.
        if (!DicUtil.checkIsNull(wheresql)) {
            list = dao.queryColsByWheresql(wheresql);
        }
        return list;
    }

    /**
     * 注册表结构
     *
     * @param tablecode
     * @param cols 表字段列表
     */
    public boolean editColumnByTablecode(String tablecode, Collection<DicColumnDTO> cols) throws AppException {
        // Passes the columns straight to editRegCols without formatAnalyze, so they are stored
        // exactly as given.
        return dao.editRegCols(tablecode, cols);
    }
}
