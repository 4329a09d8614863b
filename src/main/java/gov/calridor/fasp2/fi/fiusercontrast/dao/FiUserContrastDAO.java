/*
 * Reads and writes rows of FASP_T_FIUSERCONTRAST, each linking a local user guid to a join item id
 * and a join guid, with guid as the lookup key. Lookups build FiUserContrastDTO objects through
 * the inherited row mapper. Insert, update and delete report success by whether the statement
 * affected at least one row. The duplicate check narrows its query by the current user's selected
 * year and province, read from SecureUtil. New numbers are drawn from the database sequence
 * fasp1_sequence.
 */
package gov.calridor.fasp2.fi.fiusercontrast.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fiusercontrast.dto.FiUserContrastDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;
import java.util.Map;

/**
 * DAO：用户对接dao。
 */
public class FiUserContrastDAO extends Fasp2DaoSupport {

    /**
     * Table name used by saveAll and by the duplicate check; the other SQL strings name the table
     * inline.
     */
    private final static String TABLENAME = "FASP_T_FIUSERCONTRAST";

    /**
     * 无条件获取用户对接信息列表
     *
     * @return 用户对接信息列表
     */
    public List<FiUserContrastDTO> getFiUserContrasts() throws AppException {
        String sql = "select guid,localuserguid,joinuseritemid,joinguid from FASP_T_FIUSERCONTRAST";
        List<FiUserContrastDTO> list = query(sql, this.getRowMapper(FiUserContrastDTO.class, null));
        return list;
    }

    /**
     * 查询数据库中对应guid的用户对接信息记录
     *
     * @param guid 用户对接GUID
     * @return 对接信息
     * @throws AppException
     */
    public FiUserContrastDTO getFiUserContrastByGuid(String guid) throws AppException {
        String sql = "select guid,localuserguid,joinuseritemid,joinguid from FASP_T_FIUSERCONTRAST where guid = ? ";
        List<FiUserContrastDTO> list = query(sql, guid, this.getRowMapper(FiUserContrastDTO.class, null));
        // Returns the first row that matches, or null when no row has this guid.
        if (list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * 保存、新增用户对接信息
     *
     * @return true为保存成功，false为保存失败
     * @throws AppException
     */
    public boolean saveFiUserContrast(FiUserContrastDTO fiUserContrastDTO) throws AppException {
        String sql = " insert into FASP_T_FIUSERCONTRAST (guid,localuserguid,joinuseritemid,joinguid) values(?,?,?,?)";
        // Argument order follows the column list: guid, localuserguid, joinuseritemid, joinguid.
        Object[] args = new Object[]{fiUserContrastDTO.getGuid(), fiUserContrastDTO.getLocaluserguid(), fiUserContrastDTO.getJoinuseritemid(), fiUserContrastDTO.getJoinguid()};

        // True only when the insert reports one or more affected rows.
        if (update(sql, args) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 保存多个用户对接信息
     *
     * @param list List<FiUserContrastDTO> 存放多个用户对接信息的集合
     * @return true为保存成功，false为保存失败
     * @throws AppException
     */
    public boolean saveAll(List<FiUserContrastDTO> list) throws AppException {
        this.saveAll(list, FiUserContrastDAO.TABLENAME);
        // Returns true whenever the inherited saveAll returns without throwing; its outcome is not
        // otherwise checked.
        return true;
    }

    /**
     * 更新用户对接信息
     *
     * @return true为保存成功，false为保存失败
     * @throws AppException
     */
    public boolean updateFiUserContrast(FiUserContrastDTO fiUserContrastDTO) throws AppException {
        String sql = " update FASP_T_FIUSERCONTRAST set localuserguid=?,joinuseritemid=?,joinguid=? where guid=?";
        // guid goes last because it binds the where clause, while the other three columns are
        // overwritten. If no row has that guid, the update count is 0 and the method returns
        // false.
        Object[] args = new Object[]{fiUserContrastDTO.getLocaluserguid(),
                fiUserContrastDTO.getJoinuseritemid(), fiUserContrastDTO.getJoinguid(), fiUserContrastDTO.getGuid()};

        if (update(sql, args) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 删除该guid对应的用户对接信息
     *
     * @param guid 用户对接GUID
     * @return true为成功，false为失败
     * @throws AppException
     */
    public boolean deleteFiUserContraxt(String guid) throws AppException {
        String sql = " delete from FASP_T_FIUSERCONTRAST where guid = ? ";

        // Deleting a guid that has no row returns false rather than throwing.
        if (update(sql, guid) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户对接信息重复
     *
     * @throws AppException
     */
    public boolean isRepatContrastUser(FiUserContrastDTO fiUserContrastDTO) throws AppException {
        // A duplicate means all three link columns match; guid is not compared.
        String whereSql = " localuserguid = ? and joinuseritemid = ? and joinguid = ? ";
        // Year and province come from the current user's selection and are passed to the inherited
        // query together with the three link values.
        String province = SecureUtil.getUserSelectProvince();
        Integer year = SecureUtil.getUserSelectYear();
        List<Map> list = this.query(null, whereSql, FiUserContrastDAO.TABLENAME, new Object[]{fiUserContrastDTO.getLocaluserguid(), fiUserContrastDTO.getJoinuseritemid(), fiUserContrastDTO.getJoinguid()}, year, province, FiUserContrastDTO.class);
        // Any matching row counts as a duplicate, giving true.
        if (list.size() == 0 || list.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 根据joinguid获取到下面所有对接用户信息
     *
     * @throws AppException
     */
    public List<FiUserContrastDTO> getContrastUsersByJoinguid(String joinguid) throws AppException {
        String sql = " select guid,localuserguid,joinuseritemid,joinguid from FASP_T_FIUSERCONTRAST where joinguid = ? ";

        // Returns every row whose joinguid equals the argument, so one join guid can map to many
        // local users.
        return this.query(sql, joinguid, this.getRowMapper(FiUserContrastDTO.class, null));
    }

    /**
     * 获取编号对接信息sql序列
     *
     * @throws AppException
     */
    public Integer getPlateSequence() throws AppException {
        // Each call advances the sequence through nextval, so a fetched number is used up even if
        // the caller discards it.
        String sql = " SELECT fasp1_sequence.nextval as itemid FROM  dual";
        Map map = this.queryForMap(sql);
        // The value is read under the alias itemid given in the select.
        return (Integer) map.get("itemid");
    }
}
