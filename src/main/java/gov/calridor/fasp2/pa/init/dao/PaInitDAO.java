/*
 * Writes business types (moulds) and the function-page menus under them, using named SQL
 * statements from the "pa" group of SqlFactory. A mould and its menus are tied by mouldid, so
 * deleting a mould also removes its menus. Saving a single menu deletes any row with the same guid
 * first, which makes the save behave as an insert-or-replace.
 */
package gov.calridor.fasp2.pa.init.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;

import java.util.List;

/**
 * <p>Title: PaInitDAO.java</p>
 * <p>Description: 单据设计器主界面Dao层处理类</p>
 */
public class PaInitDAO extends CommonJdbcDaoSupport {

	/**
	 * 保存业务类型
	 * @param dto
	 * @throws AppException
	 */
	public void savePaMould(PaMouldDTO  dto)throws AppException{
    		
    	// The argument order must match the placeholders of painit.inertmould: guid, code, name,
    	// remark, tablecode, isExpand, appid.
    	this.update(SqlFactory.getSQL("pa",
				"painit.inertmould"), new Object[]{dto.getGuid(),dto.getCode(),dto.getName(),dto.getRemark(),dto.getTablecode(),dto.getIsExpand(),dto.getAppid()});
        	
	}
	
	/**
	 * 删除业务类型，同时删除对应的功能页面
	 * @param mouldid
	 * @throws AppException
	 */
	public void deletePaMould(String mouldid)throws AppException{
		
		// The mould row is removed first, then its menus are removed with the same id, so no menu
		// is left pointing at a deleted mould.
		this.update(SqlFactory.getSQL("pa",
		"painit.deletemould"), new Object[]{mouldid});
		this.deletePaMouldMenusByMould(mouldid);	
		
	}
	
	/**
	 * 保存业务类型下面页面信息
	 * @param dto
	 * @throws AppException
	 */
	public void savePaMouldMenu(PaMouldMenuDTO dto)throws AppException{
		
		// 先删除相同guid的菜单信息
		this.deletePaMouldMenuByGuid(dto.getGuid());
		// The six arguments must follow the placeholder order of painit.inertmouldmenu: guid,
		// mouldid, menucode, menuname, menuurl, menuorder.
		this.update(SqlFactory.getSQL("pa",
		"painit.inertmouldmenu"), new Object[]{dto.getGuid(),dto.getMouldid(),dto.getMenucode(),dto.getMenuname(),dto.getMenuurl(),dto.getMenuorder()});
	}
	
	/**
	 * Reuses the insert statement from savePaMouldMenu but skips the delete-by-guid step, so rows
	 * whose guids already exist are not cleared first.
	 */
	public void batchSavePaMouldMenu(List list) throws AppException {
		this.batchSingnalUpdate(this, SqlFactory.getSQL("pa",
				"painit.inertmouldmenu"), list);
	}

	  /**
     * 通过mouldid删除 所对应的功能菜单
     * @param mouldid
     * @throws AppException
     */
    public void deletePaMouldMenusByMould(String mouldid)throws AppException{    	
    	// Removes every menu whose mouldid matches; deletePaMould calls this after deleting the
    	// mould row.
    	this.update(SqlFactory.getSQL("pa",
		"painit.deletemouldmenubymould"),new Object[]{mouldid});
    	
    }
	
	
	  /**
     * 通过guid删除 所对应的功能菜单
     * @param guid
     * @throws AppException
     */
    public void deletePaMouldMenuByGuid(String guid)throws AppException{    	
    	// Called by savePaMouldMenu before each insert, so a menu whose guid already exists is
    	// replaced rather than duplicated.
    	this.update(SqlFactory.getSQL("pa",
		"painit.deletemouldmenubyid"),new Object[]{guid});
    }
}
