package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.List;

/**
 * Persistence for general-ledger voucher rows and their number records.
 */
public interface IFmVoucherDAO {

	/**
	 * Action codes: add is 1, modify is 0 and delete is -1.
	 */
	public static int VCH_ACTION_ADD = 1; //新增
	public static int VCH_ACTION_MOD = 0; //修改
	public static int VCH_ACTION_DEL = -1; //删除

	/**
	 * 根据指定账户体系类型的指定凭证ID查询指定凭证
	 *
	 * @param id 凭证ID,用于标识所要操作的凭证
	 * @param acctsystype 账户体系类型,用于标识所要操作的账户体系类型
	 * @return gov.calridor.fasp.gl.service.dto.GLVoucherDTO
	 */
	public GLVoucherDTO findGLVoucher(int id, FmAccountSystemTypeDTO acctsystype);

	/**
	 * 插入新的凭证数据
	 *
	 * @param vch 凭证数据
	 */
	public void createGLVoucher(GLVoucherDTO vch);

	/**
	 * 对凭证数据进行更新
	 *
	 * @param vch 凭证数据
	 */
	public void updateGLVoucher(GLVoucherDTO vch);

	/**
	 * 删除凭证数据
	 *
	 * @param vch 凭证数据
	 */
	public void deleteGLVoucher(GLVoucherDTO vch);

	/**
	 * @param accelid
	 * @param acctyear
	 * @param acctterm
	 * @param vchtypeid
	 * @param vchNoID
	 * @return
	 * @throws AppException
	 */
	public GLVchNoDTO findCurrVchNo(int accelid, int acctyear, int acctterm,
			int vchtypeid, int vchNoID) throws AppException;

	/**
	 * 查询最大凭证号
	 *
	 * @param accelid
	 * @param acctyear
	 * @param acctterm
	 * @param vchtypeid
	 * @param vchNoID
	 * @return
	 * @throws AppException
	 */
	public int findMaxVchno(int accelid, int acctyear, int acctterm,
			int vchtypeid, int vchNoID) throws AppException;

	/**
	 * @param accelid
	 * @param acctyear
	 * @param acctterm
	 * @param vchtypeid
	 * @param vchNoID
	 * @param vchid
	 * @return
	 * @throws AppException
	 */
	public int findHaveVchno(int accelid, int acctyear, int acctterm,
			int vchtypeid, int vchNoID, int vchid) throws AppException;

	/**
	 * 检查凭证号是否重复
	 */
	public boolean checkDuplicateVchNo(GLVoucherDTO vch, FmAccountSystemTypeDTO type) throws AppException;

	/**
	 * Saves the number record returned by findCurrVchNo after it has been changed.
	 */
	public void saveCurrVchNo(GLVchNoDTO currvchno) throws AppException;

	/**
	 * @param allDelVch
	 * @throws AppException
	 */
	public void deleteGLRecords(GLVoucherDTO allDelVch) throws AppException;

	/**
	 * @param fmaccount
	 * @param acctyear
	 * @param acctterm
	 * @param vchtypeid
	 * @param vchno
	 * @param vchnoid
	 * @param direction
	 * @return
	 * @throws AppException
	 */
	public int continuumVchNo(int fmaccount, int acctyear, int acctterm, int vchtypeid, int vchno, int vchnoid, int direction) throws AppException;

	/**
	 * 凭证公用删除 删除vchno视图与凭证表
	 */
	public void deleteFmVouchers(List vchidlist) throws AppException;

	/**
	 * 重置凭证号
	 */
	public void resetVoucherVchno(int acctsystypeid, int acctyear, int acctterm, int vchtypeid, int vchno, String user);

	/**
	 * 生成期初余额(辅助目)
	 *
	 * @param acctsystypeid
	 * @param acctyear
	 */
	public void createYearStareBal_SC(int acctsystypeid, int acctyear);

	/**
	 * 生成期初余额(科目)
	 *
	 * @param acctsystypeid
	 * @param acctyear
	 * @param currecy
	 * @param glacctyage
	 */
	public void createYearStareBal_BJ(int acctsystypeid, int acctyear, int currecy, int glacctyage);

	/**
	 * 更新凭证状态
	 *
	 * @param fmaccount
	 * @param acctyear
	 * @param acctterm
	 * @param vchtypeid
	 * @param vchno
	 * @param vchstatus
	 * @throws AppException
	 */
	public void updateStatus(int fmaccount, int acctyear, int acctterm, int vchtypeid, int vchno, int vchstatus) throws AppException;

	/**
	 * 更新凭证状态
	 *
	 * @param fmaccount
	 * @param acctyear
	 * @param acctterm
	 * @param vchtypeid
	 * @param vchno
	 * @param newvchstatus
	 * @param whereStatus
	 * @param direction
	 * @throws AppException
	 */
	public void updateStatusForUpdate(int fmaccount, int acctyear, int acctterm,
			int vchtypeid, int vchno, int newvchstatus, int whereStatus,
			int direction) throws AppException;

	/**
	 * @param vchID
	 * @param accid
	 * @return
	 */
	public int findFmVoucherVchnoByVchid(String vchID, int accid);

	/**
	 * Creates COA account rows from the voucher that is passed in.
	 */
	public void createCOAAccount(GLVoucherDTO vchdto);

	/**
	 * 凭证锁定
	 */
	public void lockFmVoucher(int acctsystypeid,int acctyear, int acctterm, int vchtypeid);
}
