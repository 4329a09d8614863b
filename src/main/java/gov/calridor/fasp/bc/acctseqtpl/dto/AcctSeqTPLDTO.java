/*
 * Holds one accounting-sequence template row and its set of detail lines, loads its scalar columns
 * from a JDBC ResultSet, and groups and searches those details. getDtoByRs fills only numeric ids
 * such as bctypeid and vchclsid, so the object fields bctype, accountsystemtype, accountnode and
 * vouchercls stay null until a caller sets them. Details are added through setDetailcoll or
 * addDetailColl, and both point each detail back at this template. grouping and getSrcAccount
 * first call rejectIfTplDetailIsEmpty. getSrcAccount also needs bctype to be set, because it reads
 * the source accounts from bctype's datasource list.
 */
package gov.calridor.fasp.bc.acctseqtpl.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 核算信息生成映射
 */
public class AcctSeqTPLDTO extends CommonDTO {
	private static final long serialVersionUID = -8186231803324040476L;

	private int acctseqtplid;
	private String code;
	private int isused;
	private String remark;
	/**
	 * Starts as an empty set, but setDetailcoll can make it null, so copyTo, addDetailColl and
	 * rejectIfTplDetailIsEmpty each check for null before using it.
	 */
	private Set detailcoll = new HashSet();
	private int deletetag;

    private BctypeDTO bctype;
	private FmAccountSystemTypeDTO accountsystemtype;
	private EnumItemDTO accountnode;
	private FmVoucherClsDTO vouchercls;
	private int fromruletype;
	private int fromruleid;
	private int toruletype;
	private int toruleid;

	/**
	 * Raw foreign-key ids read by getDtoByRs; they are kept separately from the matching DTO
	 * fields above, and copyTo does not carry them over.
	 */
	private int accountnodeid;
	private int acctsystypeid;
	private int bctypeid;
	private int vchclsid;

	/**
	 * 从当前实例中拷贝属性值到目标实例中
	 * @param target 被拷贝数据的目标实例
	 */
	public void copyTo(AcctSeqTPLDTO target) {
		// Referenced DTOs are passed by reference, not duplicated; acctseqtplid, bctype and the
		// four raw id fields are not copied.
		target.setAccountnode(getAccountnode());
		target.setAccountsystemtype(getAccountsystemtype());
		target.setCode(getCode());
		target.setDeletetag(getDeletetag());
		target.setIsused(getIsused());
		target.setRemark(getRemark());

		target.setFromruleid(getFromruleid());
		target.setFromruletype(getFromruletype());
		target.setToruleid(getToruleid());
		target.setToruletype(getToruletype());
		target.setVouchercls(getVouchercls());

		// The target's set is emptied first so that it ends up holding only this instance's
		// details; if this instance has none, the target keeps an empty set rather than null.
		if (target.getDetailcoll() == null) {
			target.detailcoll = new HashSet();
		} else {
			target.getDetailcoll().clear();
		}
		if (detailcoll == null) {
			return;
		}
		// addDetailColl points each detail's acctseqtpl at the target, so after the copy the
		// shared detail objects refer to the target, not to this instance.
		for (Iterator it = detailcoll.iterator(); it.hasNext();) {
			AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
			target.addDetailColl(detail);
		}
	}

	/**
	 * Builds one new template per remaining row and advances the cursor until rs.next() returns
	 * false; an empty or already-read ResultSet gives an empty list.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			AcctSeqTPLDTO acctSeqTPLDTO = new AcctSeqTPLDTO();
			getDtoByRs(acctSeqTPLDTO, rs);
			list.add(acctSeqTPLDTO);
		}
		return list;
	}

	/**
	 * Fills only scalar columns, with the accountnode column going into accountnodeid; detailcoll
	 * and the DTO references are left as they were, and getInt returns 0 for SQL NULL, so a
	 * missing id reads as 0.
	 */
	public void getDtoByRs(AcctSeqTPLDTO acctSeqTPLDTO, ResultSet rs) throws SQLException {
		acctSeqTPLDTO.setAcctseqtplid(rs.getInt("acctseqtplid"));
		acctSeqTPLDTO.setFromruletype(rs.getInt("fromruletype"));
		acctSeqTPLDTO.setFromruleid(rs.getInt("fromruleid"));
		acctSeqTPLDTO.setToruletype(rs.getInt("toruletype"));
		acctSeqTPLDTO.setToruleid(rs.getInt("toruleid"));
		acctSeqTPLDTO.setAccountnodeid(rs.getInt("accountnode"));
		acctSeqTPLDTO.setAcctsystypeid(rs.getInt("acctsystypeid"));
		acctSeqTPLDTO.setCode(rs.getString("code"));
		acctSeqTPLDTO.setIsused(rs.getInt("isused"));
		acctSeqTPLDTO.setRemark(rs.getString("remark"));
		acctSeqTPLDTO.setBctypeid(rs.getInt("bctypeid"));
		acctSeqTPLDTO.setVchclsid(rs.getInt("vchclsid"));
	}

	/**
	 * @return accountnode
	 */
	public EnumItemDTO getAccountnode() {
		return accountnode;
	}

	/**
	 * @param _accountnode 要设置的 accountnode
	 */
	public void setAccountnode(EnumItemDTO _accountnode) {
		this.accountnode = _accountnode;
	}

	/**
	 * @return accountsystemtype
	 */
	public FmAccountSystemTypeDTO getAccountsystemtype() {
		return accountsystemtype;
	}

	/**
	 * @param _accountsystemtype 要设置的 accountsystemtype
	 */
	public void setAccountsystemtype(FmAccountSystemTypeDTO _accountsystemtype) {
		this.accountsystemtype = _accountsystemtype;
	}

	/**
	 * @return acctseqtplid
	 */
	public int getAcctseqtplid() {
		return acctseqtplid;
	}

	/**
	 * @param _acctseqtplid 要设置的 acctseqtplid
	 */
	public void setAcctseqtplid(int _acctseqtplid) {
		this.acctseqtplid = _acctseqtplid;
	}

	/**
	 * bc_acctseqtpl.code
	 * @return code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * bc_acctseqtpl.code
	 * @param _code 要设置的 code
	 */
	public void setCode(String _code) {
		this.code = _code;
	}

	/**
	 * 系统删除标志，只有删除标志为未删除才能对数据库进行操作，1为已删除，0为未删除
	 * @return deletetag
	 */
	public int getDeletetag() {
		return deletetag;
	}

	/**
	 * 系统删除标志，只有删除标志为未删除才能对数据库进行操作，1为已删除，0为未删除
	 * @param _deletetag 要设置的 deletetag
	 */
	public void setDeletetag(int _deletetag) {
		this.deletetag = _deletetag;
	}

	/**
	 * bc_asetail(acctseqtplid)
	 * @return detailcoll
	 */
	public Set getDetailcoll() {
		return detailcoll;
	}

	/**
	 * bc_asetail(acctseqtplid)
	 * @param collection 要设置的 detailcoll
	 */
	public void setDetailcoll(Collection collection) {
		// Null or empty input sets detailcoll to null rather than an empty set, so a later
		// grouping or getSrcAccount call fails the empty check.
		if (collection == null || collection.isEmpty()) {
			this.detailcoll = null;
		} else {
			// The elements are copied into a new set, so later changes to the caller's collection
			// do not affect detailcoll; the detail objects themselves are shared and each is
			// pointed back at this template.
			Set hsDetail = new HashSet();
			hsDetail.addAll(collection);
			this.detailcoll = hsDetail;
			for (Iterator it = collection.iterator(); it.hasNext();) {
				AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
				detail.setAcctseqtpl(this);
			}
		}
	}

	/**
	 * bc_acctseqtpl.isused
	 * @return isused
	 */
	public int getIsused() {
		return isused;
	}

	/**
	 * bc_acctseqtpl.isused
	 * @param _isused 要设置的 isused
	 */
	public void setIsused(int _isused) {
		this.isused = _isused;
	}

	/**
	 * bc_acctseqtpl.remark
	 * @return remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * bc_acctseqtpl.remark
	 * @param _remark 要设置的 remark
	 */
	public void setRemark(String _remark) {
		this.remark = _remark;
	}

    /**
     * @return bctype
     */
    public BctypeDTO getBctype() {
        return bctype;
    }

    /**
     * @param bctype 要设置的 bctype
     */
    public void setBctype(BctypeDTO bctype) {
        this.bctype = bctype;
    }

    /**
     * 增加核算明细数据
     * @param acctSeqTPLDetailDTO 核算明细数据
     */
	public void addDetailColl(AcctSeqTPLDetailDTO acctSeqTPLDetailDTO) {
		// Recreates the set when setDetailcoll has left it null; a detail already in the set by
		// its equals is not added a second time.
		if (detailcoll == null) {
			detailcoll = new HashSet();
		}
		acctSeqTPLDetailDTO.setAcctseqtpl(this);
		detailcoll.add(acctSeqTPLDetailDTO);
	}

	/**
	 * @return vouchercls
	 */
	public FmVoucherClsDTO getVouchercls() {
		return vouchercls;
	}

	/**
	 * @param _vouchercls 要设置的 vouchercls
	 */
	public void setVouchercls(FmVoucherClsDTO _vouchercls) {
		this.vouchercls = _vouchercls;
	}

    /**
     * 分组
     * 
     * @return 返回分组后的结果，一个List元素表示一个分组，则List中有多少元素即有多少分组；每个List元素中包含的
     *         是属于该分组的模版明细数据
     * @throws AppException
     */
    public List grouping() throws AppException
    {
        // Buckets the details by groupno in a HashMap, so the order of the returned groups is not
        // defined; for example, details with groupno 1, 2, 1 give two lists, one holding both
        // group-1 details.
        rejectIfTplDetailIsEmpty();
        Object[] array = detailcoll.toArray();
        int maxNum = array.length;
        HashMap hmGroup = new HashMap();
        for (int i = 0; i < maxNum; i++)
        {
            AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) array[i];
            Integer key = new Integer(detail.getGroupno());
            List arr = (List) hmGroup.get(key);
            if (arr == null)
            {
                arr = new ArrayList();
                hmGroup.put(key, arr);
            }
            arr.add(detail);
        }
        // Only the value lists are returned, so each group's number has to be read back from the
        // details inside it.
        List result = new ArrayList(hmGroup.values());
        return result;
    }

	/**
	 * @return fromruletype
	 */
	public int getFromruletype() {
		return fromruletype;
	}

	/**
	 * @param _fromruletype 要设置的 fromruletype
	 */
	public void setFromruletype(int _fromruletype) {
		this.fromruletype = _fromruletype;
	}

	/**
	 * @return toruletype
	 */
	public int getToruletype() {
		return toruletype;
	}

	/**
	 * @param _toruletype 要设置的 toruletype
	 */
	public void setToruletype(int _toruletype) {
		this.toruletype = _toruletype;
	}

	/**
	 * @return fromruleid
	 */
	public int getFromruleid() {
		return fromruleid;
	}

	/**
	 * @param _fromruleid 要设置的 fromruleid
	 */
	public void setFromruleid(int _fromruleid) {
		this.fromruleid = _fromruleid;
	}

	/**
	 * @return toruleid
	 */
	public int getToruleid() {
		return toruleid;
	}

	/**
	 * @param _toruleid 要设置的 toruleid
	 */
	public void setToruleid(int _toruleid) {
		this.toruleid = _toruleid;
	}

    /**
     * 从当前实例的财务科目中获取一个作为源科目
     * @return 源科目，找不到则返回null
     * @throws AppException 如果当前实例的明细集合为空则抛出异常
     */
    public FmAccountDTO getSrcAccount() throws AppException {
        // Collects the account id of the control account of each bctype datasource; bctype must be
        // set, and each datasource must have a control account with an account, or this loop
        // throws NullPointerException.
        rejectIfTplDetailIsEmpty();
        Set srcAccountSet = new HashSet();
        for (Iterator it = this.bctype.getDatasourcelist().iterator(); it.hasNext();) {
            BcDatasourceDTO bcDatasource = (BcDatasourceDTO) it.next();
            int acctId = bcDatasource.getCtrlaccount().getAccount().getAcctid();
            srcAccountSet.add(new Integer(acctId));
        }
        // Scans the groups in grouping order and returns the first source-side detail whose
        // account id is in the set. For example, datasource ids {101, 205} and source details on
        // accounts 300 then 205 return the 205 account. Target-side details are skipped, no match
        // gives null, and when several details match, the one returned depends on the undefined
        // group order.
        List groupList = this.grouping();
        for (int i = 0; i < groupList.size(); i++) {
            List tplDetailList = (List) groupList.get(i);
            for (int j = 0; j < tplDetailList.size(); j++) {
                AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) tplDetailList.get(j);
                if (tplDetail.isFrom()) {
                    Integer objId = new Integer(tplDetail.getAccount().getAcctid());
                    if (srcAccountSet.contains(objId)) {
                        return tplDetail.getAccount();
                    }
                }
            }
        }
        return null;
	}

	/**
	 * 当前实例下的明细集合为空，则抛出异常
	 * @throws AppException
	 */
	public void rejectIfTplDetailIsEmpty() throws AppException {
		// Null and empty both count as empty; the AppException carries the error code 30018.
		if (detailcoll == null || detailcoll.isEmpty()) {
			throw new AppException("30018");
		}
	}

	public int getAccountnodeid() {
		return accountnodeid;
	}

	public void setAccountnodeid(int accountnodeid) {
		this.accountnodeid = accountnodeid;
	}

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public int getBctypeid() {
		return bctypeid;
	}

	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

	public int getVchclsid() {
		return vchclsid;
	}

	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}
}
