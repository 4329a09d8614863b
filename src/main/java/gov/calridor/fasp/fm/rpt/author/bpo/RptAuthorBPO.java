/*
 * Wraps each report-permission operation of the injected RptAuthorBO. Every method first writes an
 * audit entry through LogHelper with a module label and an action label, then forwards its
 * arguments unchanged and returns the BO's result. The BO has to be set through setRptAuthorBO
 * before any other call, since no method checks the field for null. No method catches
 * AppException, so failures from the BO reach the caller after the log entry is already written.
 */
package gov.calridor.fasp.fm.rpt.author.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.author.bo.RptAuthorBO;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class RptAuthorBPO implements IRptAuthorBPO {
    /**
     * Collaborator that does all the real work; it stays null until setRptAuthorBO runs.
     */
    RptAuthorBO rptAuthorBO = null;

    /**
     * @param rptAuthorBO
     */
    public void setRptAuthorBO(RptAuthorBO rptAuthorBO) {
        this.rptAuthorBO = rptAuthorBO;
    }

    /**
     * @throws AppException
     * @return List
     */
    public List findAllRptAuthor() throws AppException {
    	// Logging comes before the call, so an entry is recorded even when the lookup then throws.
    	LogHelper.log("账务报表权限权限", "报表权限权限查询");
        return rptAuthorBO.findAllRptAuthor();
    }

    /**
     * @param authorid
     * @throws AppException
     * @return RptAuthorDTO
     */
    public RptAuthorDTO getRptAuthor(Integer authorid) throws AppException {
    	LogHelper.log("账务报表权限", "报表权限查询");
        return rptAuthorBO.getRptAuthor(authorid);
    }

    /**
     * @param rptAuthors
     * @throws AppException
     */
    public List createRptAuthor(List rptAuthors) throws AppException {
    	// The list is passed through whole, and the BO's returned list is handed back to the
    	// caller as is.
    	LogHelper.log("账务报表权限", "新增报表权限");
        return rptAuthorBO.createRptAuthor(rptAuthors);
    }

    /**
     * @param rptAuthors
     * @throws AppException
     */
    public List updateRptAuthor(List rptAuthors) throws AppException {
    	LogHelper.log("账务报表权限", "修改报表权限");
        return rptAuthorBO.updateRptAuthor(rptAuthors);
    }

    /**
     * @param rptAuthors
     * @throws AppException
     */
    public void deleteRptAuthor(List rptAuthors) throws AppException {
    	LogHelper.log("账务报表权限", "删除报表权限");
        rptAuthorBO.deleteRptAuthor(rptAuthors);
    }

    /**
     * 查询所有的用户
     * 
     * @throws AppException
     * @return List
     */
    public List findAllUser() throws AppException {
    	LogHelper.log("账务报表权限", "查询所有的用户");
        return rptAuthorBO.findAllUser();
    }

    /**
     * 查询所有的角色
     * 
     * @throws AppException
     * @return List
     */
    public List findAllRole() throws AppException {
    	LogHelper.log("账务报表权限", "查询所有的角色");
        return rptAuthorBO.findAllRole();
    }

    /**
     * 根据报表ID查询报表权限
     * 
     * @throws AppException
     * @return List
     */
    public List findRptAuthorByRptID(Integer rptid) throws AppException {
    	LogHelper.log("账务报表权限", "查询报表权限");
        return rptAuthorBO.findRptAuthorByRptID(rptid);
    }

    /**
     * 获得所有的拥护和角色
     * @return List
     */
	public List findAllUserAndRole() throws AppException {
    	LogHelper.log("账务报表权限", "获取所有的拥护和角色");
		return rptAuthorBO.findAllUserAndRole();
	}

	/**
	 * @param rptid
	 * @return
	 * @throws AppException
	 */
	public RptAuthorDTO getCurrUserPurview(Integer rptid) throws AppException {
    	LogHelper.log("账务报表权限", "获取当前用户对该报表的权限");
		return rptAuthorBO.getCurrUserPurview(rptid);
	}
	
	/**
	 * 返回当前用户对某一报表的最大权限值。
	 * @param rptid
	 * @return
	 * @throws AppException
	 */
	public int getCurrUserPurviewVal(Integer rptid) throws AppException {
		LogHelper.log("账务报表权限", "获取当前用户对该报表的最大权限");
		// Returns the BO's primitive int directly, so unlike getCurrUserPurview, which returns a
		// DTO, there is no null result here.
		return rptAuthorBO.getCurrUserPurviewVal(rptid);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.fm.rpt.author.bpo.IRptAuthorBPO#findRptAuthor(java.lang.Integer)
	 */
	public List findRptAuthor(Integer roleOrUserid) throws AppException {
    	LogHelper.log("账务报表权限", "根据角色或用户ID查询报表权限");
		// Delegates to the BO's findAuthorByDataPurview rather than to a method of the same name,
		// so the result follows that BO method's rules for the given role or user id.
		return rptAuthorBO.findAuthorByDataPurview(roleOrUserid);
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.fm.rpt.author.bpo.IRptAuthorBPO#deleteRptAuthorByIdAndType(java.lang.Integer, int)
	 */
	public void deleteRptAuthorByIdAndType(Integer roleOrUserid, int type)
			throws AppException {
		LogHelper.log("账务报表权限", "删除报表权限");
		// type is matched against the usertype column, where RptAuthorDTO defines 0 for users and
		// 1 for roles.
		rptAuthorBO.deleteRptAuthorByIdAndType(roleOrUserid, type);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.fm.rpt.author.bpo.IRptAuthorBPO#findRptAuthorByIdAndType(java.lang.Integer, int)
	 */
	public List findRptAuthorByIdAndType(Integer roleOrUserid, int type)
			throws AppException {
		LogHelper.log("账务报表权限", "查询报表权限");
		// The first argument is a role or user id here, although the interface names it rptid; it
		// reaches the BO unchanged.
		return rptAuthorBO.findRptAuthorByIdAndType(roleOrUserid, type);
	}
}
