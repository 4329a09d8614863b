/*
 * Runs the lifecycle of general-ledger vouchers for the finance module: saving and numbering them,
 * confirming, delivering, auditing and posting them, undoing each of those steps, and merging
 * several source vouchers into one. Most state-changing methods resolve the account system type by
 * id through fmService, reload the stored voucher through theGLVoucherDAO, check its status code
 * and then update it. Status moves 0→1 on confirm or deliver, 1→2 on audit and 2→3 on posting, and
 * back down on the matching undo methods. Voucher numbers come from a counter held through
 * vchNoDAO that dealVchNo advances and deleteGLVoucher winds back. Collaborators are injected
 * through setters and used without null checks.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.service.dao.IFMVoucherDAO;
import gov.calridor.fasp.gl.service.dao.IGLVchNoDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Business object for GL voucher services used by FM.
 * 
 */
public class GLService4FMBO
{

	//~ Instance fields ......................................................................

	private IGLVoucherDAO theGLVoucherDAO;
	// 系统参数管理
	private ISystemSetService sysSetService;
	// 财务管理
	private IFinanceManagerService fmService;
	// 财务凭证管理
	private IFMVoucherDAO fmVchDAO;
	// 余额表维护
	private IBalanceService balanceService;
	/**
	 * Holds the current voucher-number counter, keyed by account system type, year, term and
	 * optionally voucher class; read and written by dealVchNo and deleteGLVoucher.
	 */
	private IGLVchNoDAO vchNoDAO;
	/**
	 * Used only by keepAccount, to find the current term and its end date.
	 */
	private IFmTermService fmTermBPO;
	/**
	 * Used only by findBaseAccount, to walk up the account hierarchy.
	 */
	private IFmAccountService theFmAccountService;

	/**
	 * @param fmTermBPO
	 *            要设置的 fmTermBPO
	 */
	public void setFmTermBPO(IFmTermService fmTermBPO) {
		this.fmTermBPO = fmTermBPO;
	}

	/**
	 * Parses the voucher's account date in keepAccount.
	 */
	DateUtil dateUtil = DateUtil.getInstance();

	//~ Methods ..............................................................................

	/**
	 * method findGLVoucher
	 *
	 *
	 * @param acctSysType
	 * @param sFilter
	 *
	 * @return
	 *
	 */
	public List findGLVoucher(
		FmAccountSystemTypeDTO acctSysType, String sFilter)
	{
		return theGLVoucherDAO.findGLVoucher(acctSysType, sFilter);
	}

	/**
	 * method findVoucherAndVchSub
	 *
	 *
	 * @param acctSysTypeID
	 * @param sFilter
	 *
	 * @return
	 *
	 */
	public Map findVoucherAndVchSub(
		int acctSysTypeID, String sFilter)
	{
		// Resolves the type from its id, then always queries with QueryType.CURRENT.
		FmAccountSystemTypeDTO acctSysType =
			fmService.findFmAccountSystemTypeByID(acctSysTypeID);
		return findVoucherAndVchSub(acctSysType, sFilter, QueryType.CURRENT);
	}

	/**
	 * method findGLVoucher4FM
	 *
	 *
	 * @param acctSysType
	 * @param filter
	 *
	 * @return
	 *
	 */
	public List findGLVoucher4FM(
		FmAccountSystemTypeDTO acctSysType, String filter)
	{
		return fmVchDAO.findGLVoucher4FM(acctSysType, filter);
	}

	/**
	 * method findVoucherAndVchSub
	 *
	 *
	 * @param acctSysType
	 * @param sFilter
	 * @param queryType
	 *
	 * @return
	 *
	 */
	public Map findVoucherAndVchSub(
		FmAccountSystemTypeDTO acctSysType, String sFilter, QueryType queryType)
	{
		return fmVchDAO.findVoucherAndVchSub(acctSysType, sFilter, queryType);
	}

	/**
	 * method findGLVoucher
	 *
	 *
	 * @param vchId
	 * @param acctSysType
	 *
	 * @return
	 *
	 */
	public GLVoucherDTO findGLVoucher(
		int vchId, FmAccountSystemTypeDTO acctSysType)
	{
		return theGLVoucherDAO.findGLVoucher(vchId, acctSysType);
	}

	/**
	 * method findGLRecords
	 *
	 *
	 * @param glVoucher
	 *
	 *@throws
	 *             AppException
	 */
	public void findGLRecords(GLVoucherDTO glVoucher) throws AppException
	{
		theGLVoucherDAO.findGLRecords(glVoucher);
	}

	/**
	 * method saveGLVoucher
	 *
	 *
	 * @param glVoucher
	 *
	 *@throws
	 *             AppException
	 */
	public GLVoucherDTO saveGLVoucher(GLVoucherDTO glVoucher) throws AppException
	{
		// Needed only by the update branch, to reload the stored voucher.
		FmAccountSystemTypeDTO acctSysType =
			fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());

		// Runs before the add/update split, so both branches are numbered: a voucher with a number
		// is checked for duplicates, and one without gets the next number. dealVchNo also replaces
		// a year below 1.
		dealVchNo(glVoucher);
		
		// Fills element20 on the records before either branch persists them.
		updateBaseAccount(glVoucher);

		// 此处通过DTO的getVchid来判断是增加还是修改
		if (glVoucher.getVchid() > 0)
		{
			// A positive vchid means update: the stored copy is reloaded to catch a voucher
			// deleted (null) or audited (status 2) since the caller loaded it.
			GLVoucherDTO oldVoucher =
				theGLVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);

			if (oldVoucher == null)
			{
				throw new AppException("70016"); // 该凭证已经被人删除
			}
			else if (oldVoucher.getStatus() == 2)
			{
				// 该凭证已经被人审核,不能修改
				throw new AppException("70002");
			}

			// Stored records are deleted first, then the caller's fields and full record list
			// replace the stored ones, so an update replaces the records rather than merging them.
			theGLVoucherDAO.deleteGLRecords(oldVoucher);

			glVoucher.copyTo(oldVoucher);
			oldVoucher.setRecords(glVoucher.getRecords());
			oldVoucher.initRecords();
			theGLVoucherDAO.updateGLVoucher(oldVoucher);

			return oldVoucher;
		}
		else
		{
			// A new voucher's creator and creation date always come from the current user and
			// today's yyyyMMdd date, overriding anything the caller sent.
			glVoucher.setCreater(getCurUserId());

			// dealVchNo has already run this same check, so this branch is reached only when the
			// configured year itself is below 1.
			if (glVoucher.getAcctyear() < 1)
			{
				int acctYear = getAcctYear();
				glVoucher.setAcctyear(acctYear);
			}

			glVoucher.setCreatetime(getCurrDate());

			glVoucher.initRecords();

			theGLVoucherDAO.createGLVoucher(glVoucher);

			return glVoucher;
		}
	}
	
	/**
	 * Records whose element20 is already non-zero keep it; a null or empty record list leaves the
	 * voucher unchanged.
	 */
	private void updateBaseAccount(GLVoucherDTO glVch) {
		List recs = glVch.getRecords();
		if (recs == null || recs.isEmpty())
			return;
		int acctsystype = glVch.getAcctsystype();
		Iterator it = recs.iterator();
		while (it.hasNext()) {
			GLRecordDTO rec = (GLRecordDTO)it.next();
			if (rec.getElement20() == 0) {
				int baseAccount =  findBaseAccount(acctsystype, rec.getAccount());
				rec.setElement20(baseAccount);
			}
		}
	}
	
	/**
	 * Follows superid links until an account whose superid is <= 0 and returns that account's id.
	 * Example: account 5102 with superid 51, and account 51 with superid 0, gives 51. Account id 0
	 * returns 0 without any lookup; each step up costs one lookup.
	 */
	private int findBaseAccount(int acctsystypeid, int acctid) {
		if (acctid == 0)
			return 0;
		while (true) {
			FmAccountDTO account = theFmAccountService.findFmAccountByAcctIdAndAcctSysTypeId(acctid, acctsystypeid);
			//判断父级科目是否为0
			int superid = account.getSuperid();
			if (superid <= 0)
				return account.getAcctid();
			acctid = superid;
		}
	}
	
	/**
	 * 处理凭证号
	 *
	 * @param glVoucher 当前凭证
	 * @throws AppException
	 */
	private void dealVchNo(GLVoucherDTO glVoucher) throws AppException
	{
		// Decides the voucher's number and keeps the stored counter in step. A caller-supplied
		// number is validated, and a missing one is taken from the counter.
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());

		//生成编号的类
		GLVchNoDTO vchNoDTO = new GLVchNoDTO();
		// These fields key the counter row; curvchno 0 is the value used when no row exists yet.
		vchNoDTO.setAcctsystypeid(glVoucher.getAcctsystype());

		// The default year is written onto the voucher itself, so the caller sees it afterwards
		// and saveGLVoucher does not need to set it again.
		if (glVoucher.getAcctyear() < 1)
		{
			glVoucher.setAcctyear(getAcctYear());
		}
		vchNoDTO.setAcctyear(glVoucher.getAcctyear());
		vchNoDTO.setTerm(glVoucher.getTerm());
		vchNoDTO.setVchclsid(glVoucher.getVchclsid());
		vchNoDTO.setCurvchno(0);

		GLVchNoDTO curVchNoDTO = null;
		//凭证分类是否参与编号
		int isByVchCls = acctSysType.getVchnobycls();

		//不参与编号
		if (isByVchCls == 0)
		{

			// The second argument is 0 when the type's vchnobycls is 0, so the counter is looked
			// up without the voucher class and all classes share one sequence; any other value
			// passes 1.
			curVchNoDTO = vchNoDAO.findCurrVchNo(vchNoDTO, 0);
		}
		//需要根据凭证分类编号
		else
		{
			curVchNoDTO = vchNoDAO.findCurrVchNo(vchNoDTO, 1);
		}
		// With no stored counter the freshly built DTO at 0 is used, so the first new voucher in
		// that scope gets number 1 and updateCurVchNo receives this DTO.
		if (curVchNoDTO == null)
			curVchNoDTO = vchNoDTO;
		int curVchNo = curVchNoDTO.getCurvchno();

		//已有凭证号
		if (glVoucher.getVchno() > 0)
		{
			// 1,判断凭证号是否重复.
			boolean b = fmVchDAO.checkDuplicateVchNo(glVoucher, acctSysType);

			// A caller-supplied number that checkDuplicateVchNo reports as taken is rejected
			// before the counter is touched.
			if (b)
			{
				throw new AppException("70053");
			}

			//2,凭证号大于当前编号时，更新当前编号.
			if (glVoucher.getVchno() > curVchNo)
			{
				// The counter only moves forward: a manual number 57 against a counter of 40
				// raises it to 57, while a manual 12 leaves it at 40.
				curVchNoDTO.setCurvchno(glVoucher.getVchno());
				vchNoDAO.updateCurVchNo(curVchNoDTO);
			}

		}
		//新增
		else
		{

			// 999999 is the ceiling: a counter of 999998 still yields 999999, and after that every
			// new voucher in that scope fails.
			if (curVchNo == 999999)
			{
				// 凭证号已达上限
				throw new AppException("70054");
			}

			// The voucher and the counter both take curVchNo + 1; a counter of 40 gives voucher 41
			// and stores 41.
			glVoucher.setVchno(curVchNo + 1);
			curVchNoDTO.setCurvchno(curVchNo + 1);
			vchNoDAO.updateCurVchNo(curVchNoDTO);

		}

	}

	/**
	 * method deleteGLVoucher
	 *
	 *
	 * @param glVoucher
	 *
	 *@throws
	 *             AppException
	 */
	public void deleteGLVoucher(GLVoucherDTO glVoucher) throws AppException
	{
		// Vouchers in status 2 or 3 cannot be deleted. After the delete, the counter is wound back
		// if the deleted voucher held the latest number.
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		

		GLVoucherDTO oldVoucher =
			theGLVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);

		if (oldVoucher == null)
		{
			throw new AppException("70016"); // 该凭证已经被人删除
		}
		else if (oldVoucher.getStatus() == 2
			|| oldVoucher.getStatus() == 3)
		{
			// 该凭证已经被人审核,不能修改
			throw new AppException("70009");
		}

		glVoucher.copyTo(oldVoucher);
		theGLVoucherDAO.deleteGLVoucher(oldVoucher);

		// manage vchno
		GLVchNoDTO vchNoDTO = new GLVchNoDTO();
		// The counter key is taken from the stored voucher, not from the argument.
		vchNoDTO.setAcctsystypeid(oldVoucher.getAcctsystype());
		vchNoDTO.setAcctyear(oldVoucher.getAcctyear());
		vchNoDTO.setTerm(oldVoucher.getTerm());
		vchNoDTO.setVchclsid(oldVoucher.getVchclsid());
		
		vchNoDTO.setCurvchno(0);

		GLVchNoDTO curVchNoDTO = null;
		int isByVchCls = acctSysType.getVchnobycls();
		if (isByVchCls == 0)
		{
			curVchNoDTO = vchNoDAO.findCurrVchNo(vchNoDTO, 0);
		}
		else
		{
			curVchNoDTO = vchNoDAO.findCurrVchNo(vchNoDTO, 1);
		}

		// Only deleting the highest issued number moves the counter. If the counter is 41 and
		// voucher 41 is deleted, it is set to one less than getNextVchNo, e.g. 40 when that
		// returns 41. Deleting 35 leaves 41 and a gap that getNoSeriesVchNo reports.
		if (curVchNoDTO != null
			&& oldVoucher.getVchno() == curVchNoDTO.getCurvchno())
		{
			int maxNo = theGLVoucherDAO.getNextVchNo(glVoucher, acctSysType);
			curVchNoDTO.setCurvchno(maxNo - 1);
			vchNoDAO.updateCurVchNo(curVchNoDTO);
		}
	}

	/**
	 * method audit
	 *
	 *
	 * @param glVoucher
	 *
	 *@throws
	 *             AppException
	 */
	public GLVoucherDTO audit(GLVoucherDTO glVoucher) throws AppException
	{
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		

		// The check below lets the voucher through when its status is 1, or when its vchattr is 2
		// or 3 whatever its status.
		GLVoucherDTO oldVoucher =
			theGLVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);

		if (oldVoucher == null)
		{
			throw new AppException("70016"); // 该凭证已经被人删除
		}
		else if (
			oldVoucher.getStatus() != 1
				&& oldVoucher.getVchattr() != 2
				&& oldVoucher.getVchattr() != 3)
		{
			// 该凭证已经被人审核
			throw new AppException("70010");
		}

		// When isSameAuditor returns false, the current user may not audit a voucher they created.
		if (isSameAuditor() == false && getCurUserId() == oldVoucher.getCreater())
		{
			throw new AppException("70052");
		}

		// Sets status 2 and records the auditor and the yyyyMMdd audit date.
		oldVoucher.setStatus(2); // 审核状态
		oldVoucher.setAuditor(getCurUserId());
		oldVoucher.setAudittime(getCurrDate());

		theGLVoucherDAO.updateGLVoucher(oldVoucher);

		return oldVoucher;
	}

	/**
	 * method undoAudit
	 *
	 *
	 * @param glVoucher
	 *
	 *@throws
	 *             AppException
	 */
	public GLVoucherDTO undoAudit(GLVoucherDTO glVoucher) throws AppException
	{
		// Only a status-2 voucher goes back to 1, with auditor and audit time cleared; a posted
		// voucher (3) fails here and must be unposted first.
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		

		GLVoucherDTO oldVoucher =
			theGLVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);

		if (oldVoucher == null)
		{
			throw new AppException("70016"); // 该凭证已经被人删除
		}
		else if (oldVoucher.getStatus() != 2)
		{
			// 该凭证未审核
			throw new AppException("70011");
		}

		oldVoucher.setStatus(1); // 输入状态
		oldVoucher.setAuditor(0);
		oldVoucher.setAudittime(null);

		theGLVoucherDAO.updateGLVoucher(oldVoucher);

		return oldVoucher;
	}

	/**
	 * method keepAccount
	 *
	 *
	 * @param glVoucher
	 *
	 *@throws
	 *             AppException
	 */
	public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException
	{
		// Posting needs the type's current term to exist and to end no earlier than the voucher's
		// account date. Both term checks run before the voucher is reloaded, so a missing term is
		// reported before a deleted voucher.
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		

		Date glVoucherDate = dateUtil.parseString2Date(glVoucher.getAcctdate());
		FmTermDTO term = fmTermBPO.getTerm(acctSysType.getCurrenttermno());
		if (term == null)
		{
			// The map fills the acctsystype placeholder in the error message with the type code.
			HashMap hmErr = new HashMap();
			hmErr.put("<acctsystype>", acctSysType.getAccsystypecode());
			throw new AppException("61036", hmErr,""); //未定义帐套期间
		}

		// before() is strict, so a voucher dated on the term's end date itself still passes.
		if (term.getEnddate().before(glVoucherDate))
		{
			throw new AppException("61037");
		}

		GLVoucherDTO oldVoucher =
			theGLVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);

		if (oldVoucher == null)
		{
			throw new AppException("70016"); // 该凭证已经被人删除
		}
		else if (oldVoucher.getStatus() != 2)
		{
			throw new AppException("70012");
		}

		//外部提供的对凭证进行日余额汇总的接口，在事务中，统一事务
		try 
		{
			// Daily balances take this voucher with direction 1 here and -1 in undoKeepAccount.
			// Any failure becomes AppException 101010, and because it is thrown before the status
			// change, the voucher is not marked posted.
			balanceService.dayBalanceByVoucher(oldVoucher.getAcctsystype(),oldVoucher.getVchid(),oldVoucher.getAcctdate(),1);
		}
		catch(Exception ex)
		{
			throw new AppException("101010"); //"余额测算异常"    	
		}
		

		oldVoucher.setStatus(3); // 过帐状态

		oldVoucher.setPoster(getCurUserId());
		oldVoucher.setPosttime(getCurrDate());

		// After the status-3 update the voucher is backed up and then transferred. undoKeepAccount
		// undoes these in reverse: transfer, status, backup, balance.
		theGLVoucherDAO.updateGLVoucher(oldVoucher);

		//备份
		fmVchDAO.backupVoucher(glVoucher.getVchid());
		//转账
		fmVchDAO.transferVoucher(acctSysType, oldVoucher);

		return oldVoucher;
	}

	/**
	 * method undoKeepAccount
	 *
	 *
	 * @param glVoucher
	 *
	 *@throws
	 *             AppException
	 */
	public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher)
		throws AppException
	{
		// The transfer reversal runs first, on the caller's DTO, ahead of the existence and status
		// checks below.
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());

		//还原
		fmVchDAO.undoTransferVoucher(acctSysType, glVoucher);

		GLVoucherDTO oldVoucher =
			theGLVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);

		if (oldVoucher == null)
		{
			throw new AppException("70016"); // 该凭证已经被人删除
		}
		else if (oldVoucher.getStatus() != 3)
		{
			// 是否过帐
			throw new AppException("70013");
		}

		// Returns the voucher to audited status 2 and clears poster and post time.
		oldVoucher.setStatus(2); // 审核状态

		oldVoucher.setPoster(0);
		oldVoucher.setPosttime(null);

		// After the update the backup is restored and balances are reversed with -1. Unlike
		// keepAccount, a balance exception here propagates as thrown.
		theGLVoucherDAO.updateGLVoucher(oldVoucher);

		//还原备份
		fmVchDAO.undoBackupVoucher(glVoucher.getVchid());
		
		//外部提供的对凭证进行日余额汇总的接口，在事务中，统一事务
		balanceService.dayBalanceByVoucher(oldVoucher.getAcctsystype(),oldVoucher.getVchid(),oldVoucher.getAcctdate(),-1);
	
		return oldVoucher;
	}

	/**
	 * method getCurUserId
	 *
	 *
	 * @return
	 *
	 */
	private int getCurUserId()
	{
		//取得当前用户
		UserDTO user = SecureUtil.getCurrentUser();
		// Reads the current user from SecureUtil on every call; audit calls it twice.
		return user.getUserid();
	}

	/**
	 * method setTheGLVoucherDAO
	 *
	 *
	 * @param theGLVoucherDAO
	 *
	 */
	public void setTheGLVoucherDAO(IGLVoucherDAO theGLVoucherDAO)
	{
		this.theGLVoucherDAO = theGLVoucherDAO;
	}

	/**
	 * method checkBalance
	 *
	 *
	 * @param acctsystype
	 *
	 * @return
	 *
	 */
	public Map checkBalance(FmAccountSystemTypeDTO acctsystype)
	{
		// Plain delegation to fmVchDAO.
		return fmVchDAO.checkBalance(acctsystype);
	}


	/**
	 * method checkTerm
	 *
	 *
	 * @param fmterm
	 *
	 * @return
	 *
	 */
	public boolean checkTerm(FmTermDTO fmterm)
	{
		return fmVchDAO.validateAcctTermDate(fmterm);
	}	


	/**
	 * method checkAcctSysType
	 *
	 *
	 * @param acctsystype
	 *
	 * @return
	 *
	 */
	public boolean checkAcctSysType(FmAccountSystemTypeDTO acctsystype)
		throws AppException
	{
		return fmVchDAO.checkAcctSysType(acctsystype);
	}

	/**
	 * method getNoSeriesVchNo
	 *
	 *
	 * @param acctSysType
	 * @param term
	 *
	 * @return
	 *
	 *@throws
	 *             AppException
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctSysType, int term)
		throws AppException
	{
		// For each voucher class, loads the unmerged vouchers of the given term and configured
		// year, sorts them by number and returns one new GLVoucherDTO per missing number below the
		// highest. Example: numbers 1, 2, 5 yield DTOs for 3 and 4; numbers above the highest are
		// never reported.
		List arrRrturn = new ArrayList();
		List arr = new ArrayList();
		// The request uses the simple class name, but the result list is read back under the fully
		// qualified class name.
		arr.add("FmVoucherClsDTO");
		//得到凭证分类列表
		HashMap cls = fmService.findFmSetupService(arr);
		List voucherCls =
			(List) cls.get("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO");

		//依次按凭证分类查询当前期间，凭证号码是否连续
		for (int i = 0; i < voucherCls.size(); i++)
		{
			//一种凭证类型
			FmVoucherClsDTO fmVoucherCls =
				(FmVoucherClsDTO) voucherCls.get(i);

			//过滤条件：当前期间、凭证分类、会计年度下未合并的凭证
			StringBuffer sFilter = new StringBuffer();

			// newvchid = 0 leaves out vouchers already merged into another voucher.
			sFilter.append(" term ="
				+ term);
			sFilter.append(" AND vchclsid ="
				+ fmVoucherCls.getVchclsid());
			sFilter.append(" AND acctyear="
				+ getAcctYear());
			sFilter.append(" AND newvchid = 0 ");
			sFilter.append(" AND acctsystype="
				+ acctSysType.getAcctsystypeid());

			List vouchers =
				theGLVoucherDAO.findGLVoucher(acctSysType, sFilter.toString());

			//排序
			if (!vouchers.isEmpty())
			{
				// Ascending order is required, because each gap is measured against the previous
				// number.
				comparatGLVoucher(vouchers);

				//用来保存前一张凭证的凭证号
				int prevousVchNo = 0;

				//依次检查凭证号是否连续
				for (int j = 0; j < vouchers.size(); j++)
				{
					GLVoucherDTO voucher = (GLVoucherDTO) vouchers.get(j);

					//编号跳跃，不连续
					if (voucher.getVchno() - prevousVchNo > 1)
					{
						
						//生成m--n的数据对象
						for (int k = prevousVchNo + 1;
							k < voucher.getVchno();
							k++)
						{
							// Since the previous number starts at 0, a lowest number of 3 reports
							// 1 and 2. Duplicate numbers differ by 0 and report nothing.
							GLVoucherDTO dtoReturn =
								new GLVoucherDTO();
							dtoReturn.setAcctsystype(
								acctSysType.getAcctsystypeid());
							dtoReturn.setVchclsid(
								fmVoucherCls.getVchclsid());
							dtoReturn.setTerm(term);
							// getAcctYear reads the setting again for each DTO built.
							dtoReturn.setAcctyear(getAcctYear());
							dtoReturn.setVchno(k);
							arrRrturn.add(dtoReturn);
						}

					}
					prevousVchNo = voucher.getVchno();
				}

			}
		}
		return arrRrturn;

	}
	/**
	 * 重新排序当前期间的凭证的编号
	 *
	 * @param acctSysType
	 * @throws AppException
	 */
	public void arrangeVchNo(FmAccountSystemTypeDTO acctSysType)
		throws AppException
	{
		// Renumbers each voucher class and term group of this type 1..n in vchid order, limited to
		// the configured year and unmerged vouchers. The casts require each row from excuteQuery
		// to be a HashMap holding vchclsid and term as Strings.
		List filters =
			fmVchDAO.excuteQuery("select gl.vchclsid,gl.term from t_glvoucher gl where gl.acctsystype="
				+ acctSysType.getAcctsystypeid() + " group by gl.vchclsid,gl.term ");
		if (filters == null || filters.isEmpty())
		{
			return;
		}
		Iterator ite = filters.iterator();

		while (ite.hasNext())
		{
			HashMap filter = (HashMap) ite.next();
			String vchclsid = (String) filter.get("vchclsid");
			String term = (String) filter.get("term");

			StringBuffer updateVoucher = new StringBuffer();

			// Correlated update: ROW_NUMBER over vchid gives vchids 10, 14, 22 the numbers 1, 2,
			// 3. The outer WHERE repeats the inner filter, so only rows the subquery can match are
			// updated; a row without a match would otherwise receive NULL.
			updateVoucher.append(" update t_glvoucher t set vchno= (");
			updateVoucher.append(" SELECT vchno FROM (");

			updateVoucher.append(" SELECT ROW_NUMBER() OVER (ORDER BY vchid) AS vchno, vchid");
			updateVoucher.append(" FROM t_Glvoucher a");

			updateVoucher.append(" WHERE term = "
				+ term);
			updateVoucher.append(" AND vchclsid ="
				+ vchclsid);
			updateVoucher.append(" AND acctyear="
				+ getAcctYear());
			updateVoucher.append(" AND acctsystype="
				+ acctSysType.getAcctsystypeid());
			updateVoucher.append(" AND newvchid = 0 ");
			updateVoucher.append(" order by vchid ) a ");

			updateVoucher.append(" WHERE a.vchid = t.vchid ) WHERE ");

			updateVoucher.append(" term ="
				+ term);
			updateVoucher.append(" AND vchclsid ="
				+ vchclsid);
			updateVoucher.append(" AND acctyear="
				+ getAcctYear());
			updateVoucher.append(" AND acctsystype="
				+ acctSysType.getAcctsystypeid());
			updateVoucher.append(" AND newvchid = 0 ");

			//通过JDBC重新编号
			fmVchDAO.updateGLVoucherByJDBC(updateVoucher.toString());
		}
		return;

	}

	/**
	 * Sorts the list in place by vchno, ascending; Collections.sort is stable, so equal numbers
	 * keep their order.
	 */
	private void comparatGLVoucher(List glVouchers)
	{
		//按凭证号排序
		Collections.sort(glVouchers, new Comparator()
		{
			public int compare(final Object o1, final Object o2)
			{
				GLVoucherDTO glVoucher1 = (GLVoucherDTO) o1;
				GLVoucherDTO glVoucher2 = (GLVoucherDTO) o2;

				int no1 = glVoucher1.getVchno();
				int no2 = glVoucher2.getVchno();
				if (no1 > no2)
				{
					return 1;
				}
				else if (no1 == no2)
				{
					return 0;
				}
				return -1;

			}
		});
	}

	/**
	 * method confirm
	 *
	 *
	 * @param glVoucher
	 *
	 * @return
	 *
	 *@throws
	 *             AppException
	 */
	public GLVoucherDTO confirm(GLVoucherDTO glVoucher) throws AppException
	{

		// Only a status-0 voucher can be confirmed; it becomes 1 and its creation date is reset to
		// today.
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());

		GLVoucherDTO oldVoucher =
			theGLVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);

		if (oldVoucher == null)
		{
			throw new AppException("70016"); // 该凭证已经被人删除
		}
		else if (oldVoucher.getStatus() != 0)
		{
			throw new AppException("70028");
		}

		// The caller's values are copied first, so the status and creation date set below override
		// whatever the caller sent.
		glVoucher.copyTo(oldVoucher);

		oldVoucher.setStatus(1);
		oldVoucher.setCreatetime(getCurrDate());

		theGLVoucherDAO.updateGLVoucher(oldVoucher);

		return oldVoucher;
	}

	/**
	 * method uniteVoucher
	 *
	 *
	 * @param glVoucher
	 * @param glRecords
	 *
	 * @return
	 *
	 *@throws
	 *             AppException
	 */
	public GLVoucherDTO uniteVoucher(GLVoucherDTO glVoucher, List glRecords)
		throws AppException
	{
		// A positive vchid edits an existing merged voucher and 0 creates a new one; a negative
		// vchid runs neither branch.
		if (glVoucher.getVchid() > 0)
		{
			uniteModified(glVoucher, glRecords);
		}

		if (glVoucher.getVchid() == 0)
		{
			uniteNew(glVoucher, glRecords);

		}
		//  处理凭证号
		if (glVoucher.getVchno() < 1)
		{
			// Numbering happens only when the merged voucher has no number yet.
			dealVchNo(glVoucher);
		}
		return glVoucher;
	}

	/**
	 * method uniteNew
	 * 合并凭证为新的情况
	 *
	 * @param glVoucher
	 * @param glRecords
	 */

	private void uniteNew(GLVoucherDTO glVoucher, List glRecords)
	{

		// Builds a new merged voucher from records of several source vouchers, then marks each
		// source with the new voucher's id.
		GLRecordDTO newRecord = null;
		GLVoucherDTO voucher = null;
		Set voucherList = new HashSet();

		for (Iterator it = glRecords.iterator(); it.hasNext();)
		{

			newRecord = (GLRecordDTO) it.next();
			voucher = newRecord.getVoucher();

			voucherList.add(voucher);

			// Each record remembers its source through vchidsrc; the Set keeps one entry per
			// source voucher as its equals and hashCode judge them.
			newRecord.setVchidsrc(voucher.getVchid());

			// glVoucher's vchid is 0 here, since uniteVoucher enters this method only in that
			// case.
			newRecord.setVchid(glVoucher.getVchid());

		}

		// 创建合并凭证
		glVoucher.setCreater(getCurUserId());
		// Merged vouchers are created with vchattr 4.
		glVoucher.setVchattr(4);
		glVoucher.setCreatetime(getCurrDate());
		// The voucher is created first and updated afterwards with its records, so the records are
		// saved against a voucher that already exists.
		theGLVoucherDAO.createGLVoucher(glVoucher);

		//处理合并分录
		glVoucher.setRecords(glRecords);
		glVoucher.initRecordsForFM();
		theGLVoucherDAO.updateGLVoucher(glVoucher);

		// 标记被合并的凭证
		for (Iterator it = voucherList.iterator(); it.hasNext();)
		{
			voucher = (GLVoucherDTO) it.next();
			// A non-zero newvchid removes the source from the newvchid = 0 filters in
			// getNoSeriesVchNo and arrangeVchNo.
			voucher.setNewvchid(glVoucher.getVchid()); // 标记被合并的凭证
			theGLVoucherDAO.updateGLVoucher(voucher);
		}
	}

	/**
	 * method  uniteModified
	 * 合并凭证为已存在的情况
	 *
	 * @param glVoucher
	 * @param glRecords
	 *
	 *@throws
	 *             AppException
	 */
	private void uniteModified(GLVoucherDTO glVoucher, List glRecords)
		throws AppException
	{
		// Compares the stored records of the merged voucher with the incoming ones by the pair
		// (vchidsrc, dc). Stored records without a match go back to their sources, and incoming
		// ones without a match are appended.
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());

		GLVoucherDTO oldVoucher =
			theGLVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);

		if (oldVoucher == null)
		{
			throw new AppException("70016"); // 该凭证已经被人删除
		}

		GLRecordDTO oldRecord = null;
		GLRecordDTO newRecord = null;

		// 取出合并凭证的分录
		theGLVoucherDAO.findGLRecords(oldVoucher);
		List oldList = oldVoucher.getRecords();

		//old voucher
		oldVoucher.setAcctdate(glVoucher.getAcctdate());
		oldVoucher.setAppenum(glVoucher.getAppenum());

		// 源凭证和借贷方向都相同的分录
		List sameOldList = new ArrayList();
		List sameNewList = new ArrayList();

		for (int i = 0; i < oldList.size(); i++)
		{
			oldRecord = (GLRecordDTO) oldList.get(i);

			for (int j = 0; j < glRecords.size(); j++)
			{
				newRecord = (GLRecordDTO) glRecords.get(j);
				// Example: stored records from voucher 7 (debit) and 9 (credit), incoming ones
				// from 7 (debit) and 12 (debit): 7 is kept, 9 is returned to its source and 12 is
				// added.
				if (oldRecord.getVchidsrc() == newRecord.getVchidsrc()
					&& oldRecord.getDc() == newRecord.getDc())
				{
					sameOldList.add(oldRecord);
					sameNewList.add(newRecord);
				}
			}
		}

		// 查找不合并的分录

		// deal no united list
		List unUnitList = new ArrayList(oldList);
		// removeAll matches by GLRecordDTO.equals, and removes every element equal to any listed
		// record.
		unUnitList.removeAll(sameOldList);

		// deal unitelist
		List unitList = new ArrayList(glRecords);
		unitList.removeAll(sameNewList);

		if (unUnitList != null && !unUnitList.isEmpty())
		{ //在原合并记录中,剔除非merge后的合并记录list
			unUniteRemoved(oldVoucher, unUnitList);
		}

		if (unitList != null && !unitList.isEmpty())
		{ //增加新的merge合并记录
			uniteAdditional(oldVoucher, unitList);
		}
	}

	/**
	 * method uniteAdditional 增加合并记录
	 *
	 * @param oldVoucher
	 * @param unitList
	 *
	 *@throws
	 *             AppException
	 */
	private void uniteAdditional(GLVoucherDTO oldVoucher, List unitList)
		throws AppException
	{

		// 标记被合并的凭证
		GLVoucherDTO voucher = null;
		// Every added record gets its source id and the merged voucher's term, year and account
		// date.
		Set voucherList = new HashSet();

		for (Iterator it = unitList.iterator(); it.hasNext();)
		{
			GLRecordDTO newRecord = (GLRecordDTO) it.next();

			// 取出源凭证
			voucher = newRecord.getVoucher();
			voucherList.add(voucher);

			// 标记源凭证
			newRecord.setVchidsrc(voucher.getVchid());

			newRecord.setTerm(oldVoucher.getTerm());
			newRecord.setAcctyear(oldVoucher.getAcctyear());
			newRecord.setAcctdate(oldVoucher.getAcctdate());

		}

		// add new new record to old voucher
		List allRecords = oldVoucher.getRecords();

		// A null or empty list is replaced with a new one; otherwise the records are appended to
		// the voucher's existing list.
		if (allRecords == null || allRecords.isEmpty())
		{
			allRecords = new ArrayList();
		}
		allRecords.addAll(unitList);
		oldVoucher.setRecords(allRecords);

		theGLVoucherDAO.updateGLVoucher(oldVoucher);

		// 标记被合并的凭证
		for (Iterator it = voucherList.iterator(); it.hasNext();)
		{
			voucher = (GLVoucherDTO) it.next();
			voucher.setNewvchid(oldVoucher.getVchid()); // 标记被合并的凭证
			voucher.setRecords(null);

			theGLVoucherDAO.updateGLVoucher(voucher);

		}

	}

	/**
	 * method unUniteRemoved
	 *
	 *
	 * @param glVoucher
	 * @param records
	 *
	 *@throws
	 *             AppException
	 */
	private void unUniteRemoved(GLVoucherDTO glVoucher, List records)
		throws AppException
	{
		// Gives the listed records back to their source vouchers and clears those sources'
		// newvchid, then drops the records from the merged voucher's in-memory list.
		GLVoucherDTO voucher = null;
		GLRecordDTO newRecord = null;
		StringBuffer sb = new StringBuffer();

		for (Iterator it = records.iterator(); it.hasNext();)
		{
			newRecord = (GLRecordDTO) it.next();

			//uniteNew() 中已经设置src
			if (newRecord.getVchidsrc() == 0)
			{
				throw new AppException("70046");
			}
			sb.append("," + newRecord.getVchidsrc());
		}

		// The loop leaves a leading comma, e.g. ",7,9"; substring(1) gives "7,9". The caller
		// passes only non-empty lists, so at least one id is present.
		String sql = sb.toString(); // 去掉开头的‘,’
		sql = sql.substring(1, sql.length());

		// 查出源凭证
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());

		List arrVoucher =
			theGLVoucherDAO.findGLVoucher(acctSysType, " vchid in(" + sql + ")");
		for (int i = 0; i < arrVoucher.size(); i++)
		{
			voucher = (GLVoucherDTO) arrVoucher.get(i);

			//刷新源凭证
			List arrRecord = new ArrayList();

			for (int j = 0; j < records.size(); j++)
			{

				newRecord = (GLRecordDTO) records.get(j);
				// Matching records move to their source, and their vchidsrc is reset to 0.
				if (newRecord.getVchidsrc() == voucher.getVchid())
				{
					arrRecord.add(newRecord);
					newRecord.setVchidsrc(0);
				}
			}

			voucher.setRecords(arrRecord);
			voucher.setNewvchid(0);

			theGLVoucherDAO.updateGLVoucher(voucher);

		}

		// 刷新合并凭证

		List allRecords = glVoucher.getRecords();
		GLRecordDTO oldRecord = null;

		// 从合并凭证中移除这些分录
		for (Iterator it = allRecords.iterator(); it.hasNext();)
		{
			oldRecord = (GLRecordDTO) it.next();
			for (Iterator cit = records.iterator(); cit.hasNext();)
			{
				newRecord = (GLRecordDTO) cit.next();
				if (oldRecord.getRecid() == newRecord.getRecid())
				{
					it.remove();
					break;
				}
			}
		}

		glVoucher.setRecords(allRecords);

	}

	/**
	 * method unUniteVoucher
	 *
	 *
	 * @param glVoucher
	 *
	 * @return
	 *
	 *@throws
	 *             AppException
	 */
	public GLVoucherDTO unUniteVoucher(GLVoucherDTO glVoucher)
		throws AppException
	{
		// Finds every voucher whose NewVchID is this voucher's id, hands each its records back
		// with vchidsrc reset, clears its newvchid, then deletes the merged voucher.
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		

		GLVoucherDTO oldVoucher =
			theGLVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);
		if (oldVoucher == null)
		{
			throw new AppException("70016");
		}

		//查出被合并的凭证
		List arrVoucher =
			theGLVoucherDAO
				.findGLVoucher(acctSysType, " NewVchID=" + glVoucher.getVchid());

		// 刷新被合并的凭证
		for (int i = 0; i < arrVoucher.size(); i++)
		{
			GLVoucherDTO voucher = (GLVoucherDTO) arrVoucher.get(i);
			List arrRecord = new ArrayList();
			for (int j = 0; j < oldVoucher.getRecords().size(); j++)
			{

				GLRecordDTO record = (GLRecordDTO) oldVoucher.getRecords().get(j);
				if (record.getVchidsrc() == voucher.getVchid())
				{
					arrRecord.add(record);
					record.setVchidsrc(0);

				}
			}
			voucher.setRecords(arrRecord);
			voucher.setNewvchid(0);
			theGLVoucherDAO.updateGLVoucher(voucher);

		}

		// The records now belong to the source vouchers, so the merged voucher is deleted with its
		// record list set to null.
		oldVoucher.setRecords(null);

		theGLVoucherDAO.deleteGLVoucher(oldVoucher); // 删除合并凭证

		return oldVoucher;
	}

	/**
	 * method undoConfirm
	 *
	 *
	 * @param glVoucher
	 *
	 * @return
	 *
	 *@throws
	 *             AppException
	 */
	public GLVoucherDTO undoConfirm(GLVoucherDTO glVoucher) throws AppException
	{

		// Only a status-1 voucher goes back to 0, with its creation date reset to today.
		FmAccountSystemTypeDTO acctSysType = fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		

		GLVoucherDTO oldVoucher =
			theGLVoucherDAO.findGLVoucher(glVoucher.getVchid(), acctSysType);

		if (oldVoucher == null)
		{
			throw new AppException("70016"); // 该凭证已经被人删除
		}
		else if (oldVoucher.getStatus() != 1)
		{
			throw new AppException("70029");
		}

		glVoucher.copyTo(oldVoucher);

		oldVoucher.setStatus(0);
		oldVoucher.setCreatetime(getCurrDate());

		theGLVoucherDAO.updateGLVoucher(oldVoucher);

		return oldVoucher;
	}
	/**
	 * 查询未合并的凭证信息
	 *
	 *
	 * @return
	 *
	 *@throws
	 *             AppException
	 */
	public List findNoUniteVouchers() throws AppException
	{
		return fmVchDAO.findNoUniteVouchers();
	}
	/**
	 * 取得当前会计年度
	 *
	 * @throws AppException
	 */
	
	private int getAcctYear() throws AppException{
		 // A missing acctyear setting raises AppException with code "0"; a value that is not an
		 // integer raises NumberFormatException from Integer.valueOf.
		 SystemSetDTO systemSetDTO =
		sysSetService.findSystemSetByCode("acctyear");
		if (systemSetDTO == null)
		{
			throw new AppException(
					"0",
					"\u7cfb\u7edf\u53c2\u6570'acctyear'\u4e0d\u5b58\u5728,\u8bf7\u4e0e\u7ba1\u7406\u5458\u8054\u7cfb!","");
		}
		 return Integer.valueOf(systemSetDTO.getParamdata()).intValue();		
	}
    /**
	 * 是否允许审核人与制单人相同
	 *
	 * @throws AppException
	 */
	
	private boolean isSameAuditor() throws AppException{
		 // Returns true only when paramdata equals the fixed string; any other value, including
		 // null, gives false. A missing setting raises AppException.
		 SystemSetDTO systemSetDTO =
		sysSetService.findSystemSetByCode("gl_auditor");
		if (systemSetDTO == null)
		{
			throw new AppException(
					"0",
					"\u7cfb\u7edf\u53c2\u6570'gl_auditor'\u4e0d\u5b58\u5728,\u8bf7\u4e0e\u7ba1\u7406\u5458\u8054\u7cfb!","");
		}
		 if ("\u662f".equals(systemSetDTO.getParamdata()))
		 	return true;
		 else
		 	return false;
	}

	/**
	 * 送审
	 *
	 * @param glVoucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO deliverGLVoucher(GLVoucherDTO glVoucher)
		throws AppException
	{
		//先取出
		glVoucher = fmVchDAO.findCurrTableGLVoucher(glVoucher.getVchid());
		//然后更新凭证状态
		glVoucher.setStatus(1);
		// The voucher is reloaded through findCurrTableGLVoucher, discarding the caller's other
		// fields, and set to status 1 without a check of its prior status. It is numbered only if
		// it has no number yet.
		if (glVoucher.getVchno() <= 0)
		{
			dealVchNo(glVoucher);
		}
		theGLVoucherDAO.updateGLVoucher(glVoucher);
		return glVoucher;
	}
	/**
	 * 退审
	 *
	 * @param glVoucher
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO undoDeliverGLVoucher(GLVoucherDTO glVoucher)
		throws AppException
	{
		// Reloads the voucher and sets status 0 without checking its prior status.
		glVoucher = fmVchDAO.findCurrTableGLVoucher(glVoucher.getVchid());
		glVoucher.setStatus(0);
		theGLVoucherDAO.updateGLVoucher(glVoucher);
		return glVoucher;
	}

	public String getCurrDate()
	{
		// Today's date as eight digits, yyyyMMdd, in the default time zone; a new formatter is
		// built on each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Calendar date = Calendar.getInstance();
		return format.format(date.getTime());
	}
	/**
	 * 查询指定凭证的某方向的合计金额and某会计分录
	 * method findGLRecordByVoucherAndSub
	 *
	 * @param fmAccountSysType
	 * @param vchId
	 * @param acctId
	 * @param dcFlag
	 * @param paginationDTO
	 * @return
	 */
	public List findGLRecordByVoucherAndSub(FmAccountSystemTypeDTO fmAccountSysType, int vchId, int acctId,
	        int dcFlag,PaginationDTO paginationDTO) {
		return fmVchDAO.findGLRecordByVoucherAndSub(fmAccountSysType, vchId, acctId, dcFlag, paginationDTO);
	}
	 public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO acctSysType,
             int vchId,
             int acctSeq,
		  PaginationDTO pagin)
	 {
		 return fmVchDAO.findGLRecordByVoucherAndVchSub4Unite(acctSysType,vchId,acctSeq,pagin);
	 }
	 /**
	  * 查询条件化的凭证
	  * method findGLVoucher4FM
	  *
	  * @param acctSysType
	  * @param sqlDTOs
	  * @param pagin
	  * @return
	  */
	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, List sqlDTOs, PaginationDTO pagin) {
		// Only the type's id is passed on.
		return fmVchDAO.findGLVoucherByProcedure(acctSysType.getAcctsystypeid(),sqlDTOs,pagin);
	}
	/**
	 * 查询凭证记录,精简数据接口
	 * method findGLVoucherMemrely4FM
	 *
	 * @param acctSysType
	 * @param sfilter
	 * @param pagin
	 * @return
	 */
	public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType,String sfilter,PaginationDTO pagin)
	{
		return fmVchDAO.findGLVoucherMemrely4FM(acctSysType,sfilter,pagin);
	}
	/**
	 * 查询凭证及明细
	 * method findVoucherSub4FM
	 *
	 * @param acctSysType
	 * @param sfilter
	 * @param pagin
	 * @return
	 */
	public List findVoucherSub4FM(FmAccountSystemTypeDTO acctSysType,String sfilter,PaginationDTO pagin)
	{
		return fmVchDAO.findVoucherSub4FM(acctSysType,sfilter,pagin);
	}
	/**
	 * method setSysSetService
	 *
	 *
	 * @param sysSetService 
	 *
	 */
	public void setSysSetService(ISystemSetService sysSetService)
	{
		this.sysSetService = sysSetService;
	}
	/**
	 * method setFmService
	 *
	 *
	 * @param fmService 
	 *
	 */
	public void setFmService(IFinanceManagerService fmService)
	{
		this.fmService = fmService;
	}
	/**
	 * method setFmVchDAO
	 *
	 *
	 * @param fmVchDAO 
	 *
	 */
	public void setFmVchDAO(IFMVoucherDAO fmVchDAO)
	{
		this.fmVchDAO = fmVchDAO;
	}
	/**
	 * method setBalanceService
	 *
	 *
	 * @param balanceService 
	 *
	 */
	public void setBalanceService(IBalanceService balanceService)
	{
		this.balanceService = balanceService;
	}
	
	public void setVchNoDAO(IGLVchNoDAO vchNoDAO)
	{
		this.vchNoDAO = vchNoDAO;
	}

	public void setTheFmAccountService(IFmAccountService theFmAccountService)
	{
		this.theFmAccountService = theFmAccountService;
	}
}
