/*
 * Reads data-description records and their registered systems. One query lists all descriptions
 * joined with their system's full name, two look up a single record by key, and one matches
 * descriptions by a fragment of the system name. The key and name lookups throw an AppException on
 * null or empty input before querying.
 */
package gov.calridor.fasp2.dic.dicquery.portraitapplication.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据信息查询类（纵向）
 */
public class ExchangeApplicationDao extends Fasp2DaoSupport {

    /**
     * 获取所有数据信息
     * @return list
     */
    public List getAllDatas() {
        // The inner join drops descriptions whose parentid matches no system guid.
        String sql = "SELECT t.*,d.sysfullname FROM  FASP_T_TABLEDATADESCRIBE t  inner join FASP_T_TABLEBASEINFOREGIST d  on t.parentid=d.guid ";
        return queryForList(sql);
    }

    /**
     * 通过PARENTID获取第一条数据信息
     * @return map
     */
    public Map getAllDataByParentid(String parentid) throws AppException {
        // "".endsWith(parentid) is true only when parentid is empty, so this rejects null and ""
        // but lets whitespace-only values through.
        if(parentid==null||"".endsWith(parentid)){
            throw new AppException("通过PARENTID获取指定纵向交换的数据信息出错：","Parentid不能为空");
        }
        String wheresql = "SELECT T.* FROM FASP_T_TABLEDATADESCRIBE T WHERE T.PARENTID=?";
        List<Map> r = queryForList(wheresql, new Object[]{parentid});
        Map m = new HashMap();
        if (!DicUtil.checkIsNull(r)) {
            // Only the first matching row is copied; when nothing matches, the caller gets an
            // empty map, not null.
            m.putAll(r.get(0));
        }
        return m;
    }

    /**
     * 通过guid查找系统信息
     * @return map
     * @throws AppException
     */
    public Map getSysInfoByGuid(String guid) throws AppException {
        if(guid==null||"".endsWith(guid)){
            throw new AppException("通过guid获取指定系统数据信息出错：","guid不能为空");
        }
        String wheresql = "SELECT T.* FROM FASP_T_TABLEBASEINFOREGIST T WHERE T.GUID=?";
        List<Map> r = queryForList(wheresql, new Object[]{guid});
        Map m = new HashMap();
        if (!DicUtil.checkIsNull(r)) {
            m.putAll(r.get(0));
        }
        return m;
    }

    /**
     * 通过系统名称模糊查找数据信息
     * @return list
     * @throws AppException
     */
    public List getQueryDatasByName(String name) throws AppException {
        if(name==null||"".endsWith(name)){
            throw new AppException("通过name获取指定系统数据信息出错：","name不能为空");
        }
        String wheresql = "SELECT t.*,d.sysfullname FROM  FASP_T_TABLEDATADESCRIBE t  inner join FASP_T_TABLEBASEINFOREGIST d  on t.parentid=d.guid where d.sysfullname like ?";
        // Trims the name and wraps it for LIKE: " tax " becomes "%tax%". A name of only spaces
        // becomes "%%", which matches every non-null system name.
        name = new StringBuilder("%").append(name.trim()).append("%").toString();
        List<Map> r = queryForList(wheresql, new Object[]{name});
        return r;
    }

}
