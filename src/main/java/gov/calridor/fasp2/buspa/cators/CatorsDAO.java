/*
 * Data access for document numbers. It reads INDI_T_BGTDOCNO and the department table with plain
 * SQL, returns the current user, and runs batch insert, update and delete through the
 * Fasp2DaoSupport bean named fasp2.dao. That bean is looked up on every call rather than held in a
 * field. Only checkCators queries through this object's own inherited support, counting references
 * in the table that BusPAUtils names.
 */
package gov.calridor.fasp2.buspa.cators;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;
import java.util.Map;

public class CatorsDAO  extends Fasp2DaoSupport
{	
	//查询文号字段
	 public List queryCators(String condition) {
		 
		 // The condition is appended unchanged after where, so the caller must supply a complete
		 // predicate; CatorsBO substitutes 1=1 when it is empty.
		 StringBuilder sql = new StringBuilder("select * from p#INDI_T_BGTDOCNO where ").append(condition);
	        return getFasp2DaoSupport().queryForList(sql.toString());
	    }
	 
	 //获取部门
	public  List<Map<String, Object>>  getDePartment(){
		String sql = "select t.guid,t.superguid,t.name,t.code,t.pinyin,t.isleaf,t.levelno from p#fasp_t_pubdepartment t";
		return getFasp2DaoSupport().queryForList(sql);
	}
	 
	    // 获取当前用户
		public Object getCreater() {
			return SecureUtil.getCurrentUser();
		}
	 
	    Fasp2DaoSupport getFasp2DaoSupport(){
	        return(Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
	    }

	 /**
     * 批量插入
     * 
     * @param tablecode 表名
     * @param dtos 批量数据
     * @return
     * @throws AppException
     */
    public int insertDatas(String tablecode, List<IFaspDTO> dtos) throws AppException {
        if (logger.isInfoEnabled()) {
            logger.info("tablecode=" + tablecode + ";dtos="+dtos);
        }
        // Returns whatever int saveAll returns. The table name is passed separately, so the same
        // method serves any table.
        return this.getFasp2DaoSupport().saveAll(dtos, tablecode);
    }
    
    /**
     * 批量更新
     * 
     * @param tablecode 表名
     * @param dtos 批量数据
     * @return
     * @throws AppException
     */
    public int updateDatas(String tablecode, List<IFaspDTO> dtos) throws AppException {
        if (logger.isInfoEnabled()) {
            logger.info("tablecode=" + tablecode + ";dtos="+dtos);
        }
        return this.getFasp2DaoSupport().updateAll(dtos, tablecode);
    }

    /**
     * 根据主键批量删除
     * 
     * @param tablecode 表名
     * @param delGuid 主键
     * @return
     * @throws AppException
     */
    public int deleteAllGUID(String tablecode, List<String> delGuid) throws AppException {
        if (logger.isInfoEnabled()) {
            logger.info("tablecode=" + tablecode + ";guids="+delGuid.toArray());
        }
        return this.getFasp2DaoSupport().evictAllGUID(delGuid, tablecode);
    }
    
	/**
	 * 判定文号是否可以删除
	 * @param bgtdocno
	 * @return
	 */
	public int checkCators(String bgtdocno) {
		// A count above zero means rows in that table still carry this document number; zero means
		// none refer to it.
		StringBuilder queryBdgsub = new StringBuilder("select count(1) from ").append(BusPAUtils.getBdgsubTable()).append(" where bgtdocno = ?");
		return this.queryForInt(queryBdgsub.toString(),  new Object[] {bgtdocno});
	}
	
}
