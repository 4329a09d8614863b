/*
 * Data access for FASP_T_PUBLEDGER. Every statement goes through a Fasp2DaoSupport bean named
 * "fasp2.dao", fetched lazily from ServiceFactory, rather than through this instance's inherited
 * support. Code and name lookups use SQL templates registered under the GL app id, while the
 * account-set lookup builds a where clause string. addLedger stamps framework fields from the
 * current session before saving, whereas addReceiveData saves received maps exactly as given.
 */
package gov.calridor.fasp2.gl.ledger.ledger;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * <功能说明>
 * <p>台账DAO接口</p>
 * 
 */
public class LedgerDAO extends Fasp2DaoSupport {
    
    private static final String TABLE_NAME = "FASP_T_PUBLEDGER";
    
    /** logger */
    protected final static Logger logger = Logger.getLogger(LedgerDAO.class);
    /** appid */
    private final String APPID_NAME = "GL";
    
    /** sql查询对照表主键  by code */
    private final String QueryLedgerByCodeSQL = "fasp2.gl.ledger.ledger.QueryLedgerByCode";
    
    /** sql查询对照表主键 by name */
    private final String QueryLedgerByNameSQL = "fasp2.gl.ledger.ledger.QueryLedgerByName";
    
    /**
     * Stays null until the first getFasp2DaoSupport call and is reused afterwards.
     */
    private Fasp2DaoSupport fasp2Dao = null;
    
    private Fasp2DaoSupport getFasp2DaoSupport() {
        if (fasp2Dao == null) {
            fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        }
        return fasp2Dao;
    }

    /**
     * 获取当前年度
     */
    public Integer getCurYear() {
        // The year the current user selected in the session, written into new ledgers by
        // addLedger.
        return SecureUtil.getUserSelectYear();
    }
    
    /**
     * 获取当前用户的GUID
     * 
     * @return 用户的GUID
     */
    public String getCurrentUserGuid() {
        return SecureUtil.getCurrentUser().getGuid();
    }
    
    /**
     * 根据当前用户获取行政区划
     * 
     * @return 行政区划
     * @throws AppException
     *             应用程序异常
     */
    public String getCurrentAdmdiv() throws AppException {
        return GLUtil.getAdmdiv();
    }
    
    /**
     * 根据当前用户获取区划
     * 
     * @return 区划
     */
    public String getProvince() {
        return SecureUtil.getUserSelectProvince();
    }
    
    /**
     * 查询台账信息 根据台账编码
     * 
     * @param code
     *            台账编码
     * @param acctsystype
     *            账套类型
     * @return 台账信息
     */
    public List queryLedgerByCode(String code, String acctsystype) {
        // SqlFactory resolves the template by app id and key, and the parameters are bound in the
        // order code, acctsystype.
        return this.getFasp2DaoSupport().query(SqlFactory.getSQL(APPID_NAME, QueryLedgerByCodeSQL, null),
                new Object[] { code, acctsystype }, new FaspDTORowMapper(LedgerDTO.class, null));
    }
    
    /**
     * 查询台账信息 根据台账名称
     * 
     * @param name
     *            台账名称
     * @param acctsystype
     *            账套类型
     * @return 台账信息
     */
    public List queryLegerByName(String name, String acctsystype) {
        return this.getFasp2DaoSupport().query(SqlFactory.getSQL(APPID_NAME, QueryLedgerByNameSQL, null),
                new Object[] { name, acctsystype }, new FaspDTORowMapper(LedgerDTO.class, null));
    }
	   
	public void addLedger(List<LedgerDTO> list) throws AppException {
	  
	        // Each DTO is overwritten with a new guid, creation time, creator, admdiv, year,
	        // province and status "1", so any such values from the caller are replaced in the
	        // caller's own objects.
	        for (LedgerDTO dto : list) {
	            dto.setGuid(GLUtil.createGUID());
	            dto.setCreatetime(GLUtil.getCreatedate());
	            dto.setCreater(this.getCurrentUserGuid());
	            dto.setAdmdiv(GLUtil.getAdmdiv());
	            dto.setYear(this.getCurYear());
	            dto.setProvince(this.getProvince());
	            dto.setStatus("1");
	        }
	        this.getFasp2DaoSupport().saveAll(list, TABLE_NAME);
		
	}
	
	/**
	 * 保存下发的台账数据
	 * @param list
	 * @throws AppException
	 */
	public void addReceiveData(List<Map> list)throws AppException{
		// Unlike addLedger, nothing is stamped here: received maps keep their guid, admdiv and
		// other fields, plus the province set by receiveData.
		this.getFasp2DaoSupport().saveAll(list, TABLE_NAME);
	}

	/**
	 * 修改台账
	 */
	public void editLedger(List<Map> datas) throws AppException {
        for (Map m : datas) {
            // Every key of the map is passed as the column set, so only the fields present in the
            // map are written.
            this.getFasp2DaoSupport().update(m.keySet(), m, TABLE_NAME);
        }
    }
	/**
	 * 删除台账
	 */
    public void delLedger(List<String> guids)throws AppException{
    	// A null or empty list returns without a database call, which happens when receiveData has
    	// nothing to delete.
    	if(guids==null||guids.size()==0)return;
    	this.getFasp2DaoSupport().evictAllGUID(guids, TABLE_NAME);
    	
    }
    public List queryLedgerByAcctsystype(String acctsystype)throws AppException{
        // 转义单引号，避免拼接条件被篡改
        String safeAcctsystype = acctsystype == null ? null : acctsystype.replace("'", "''");
        String wherestr = " acctsystype= '"+safeAcctsystype+"'"+" order by code ";
        // Rows are ordered by code and mapped into LedgerDTO.
        return this.getFasp2DaoSupport().query(null, wherestr,"fasp_t_publedger",null,null, new FaspDTORowMapper(LedgerDTO.class, null));
    
    }
}
