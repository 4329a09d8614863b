/*
 * Serves system parameter records through an injected DAO, which must be set with the setter
 * before any other call. The accounting date is not read from storage: it is built from the
 * database system date and cached as a Request property, so later lookups return the cached object
 * while that property holds it. All other codes go straight to the DAO. Saving organ data-right
 * settings checks each submitted record first and throws AppException before any update if a
 * removed code is still in use.
 */
package gov.calridor.fasp.systemset.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.systemset.dao.ISystemSetDAO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.dao.SysDateDAO;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SystemSetBO {
	/**
	 * 在缓存中的key.系统日期
	 */
	private final static String SYSTEM_SET_DTO_ACCTDATE = "SystemSetDTO.acctdate";
	/**
	 * 下一年度的参数名称
	 */
	private static final String SYS_NEXT_YEAR = "sys_next_year";
	/**
	 * 上一年度的参数名称
	 */
	private static final String SYS_LAST_YEAR = "sys_last_year";

	private ISystemSetDAO systemSetDAO;

	public void setSystemSetDAO(ISystemSetDAO systemSetDAO) {
		this.systemSetDAO = systemSetDAO;
	}

	@SuppressWarnings("unchecked")
	public List findAllSystemSet() {
		return this.systemSetDAO.findAll();
	}

	public SystemSetDTO findSystemSetByCode(String code) {
		// The match ignores case, so "ACCTDATE" also gets the built record; a null code throws
		// NullPointerException here.
		if (code.equalsIgnoreCase("acctdate")) {
			// 先从缓存中获取
			SystemSetDTO acctdateCache = (SystemSetDTO) Request.getProperty(SYSTEM_SET_DTO_ACCTDATE);
			if (null != acctdateCache) {
				return acctdateCache;
			}
			// Both paramdata and paramoption get the same formatted string, so callers reading
			// either see today's date.
			Date date = SysDateDAO.getSysDate();// 当前日期
			String today = DateUtil.getInstance().parseDate2String(date);
			SystemSetDTO acctdate = new SystemSetDTO();
			acctdate.setParamcode("acctdate");
			acctdate.setParamdata(today);
			acctdate.setParamoption(today);
			Request.setProperty(SYSTEM_SET_DTO_ACCTDATE, acctdate);
			return acctdate;
		}
		return this.systemSetDAO.findByCode(code);
	}

	public Date getAcctdate() {
		String str = this.findSystemSetByCode("acctdate").getParamdata();
		SimpleDateFormat sim = null;
		// An eight-character value is taken as the compact yyyyMMdd form; any other length is
		// parsed as the dashed form.
		if (str.length() == 8) {
			sim = new SimpleDateFormat("yyyyMMdd");
		} else {
			sim = new SimpleDateFormat("yyyy-MM-dd");

		}
		// Parsing with a ParsePosition returns null on text that does not match, rather than
		// throwing.
		return sim.parse(str, new ParsePosition(0));
	}

	public void updateSystemSet(List systemSetList) {
		this.systemSetDAO.updateSystemSet(systemSetList);
	}

	public void updateOganDataRight(List systemSetList) throws AppException {
		Iterator it = systemSetList.iterator();
		while (it.hasNext()) {
			// Every record is checked before the single update call, so one rejected code stops
			// the whole list from being saved.
			SystemSetDTO systemSetDTO = (SystemSetDTO) it.next();
			checkOganDataRightHasUsed(systemSetDTO);

		}
		this.systemSetDAO.updateSystemSet(systemSetList);
	}

	public void checkOganDataRightHasUsed(SystemSetDTO systemSetDTO) throws AppException {

		// Only the ca_organtype record is checked; any other record passes without a DAO lookup.
		if (("ca_organtype").equals(systemSetDTO.getParamcode())) {
			// 已保存的机构权限
			SystemSetDTO oldSystemSetDTO = this.systemSetDAO.findByCode("ca_organtype");
			// 如果机构权限已设置
			if (null != oldSystemSetDTO && null != oldSystemSetDTO.getParamdata() && !"".equals(oldSystemSetDTO.getParamdata().trim())
					&& oldSystemSetDTO.getParamdata().indexOf(";") != -1) {

				// 如果机构权限已设置
				if (null != oldSystemSetDTO.getParamdata() && !"".equals(oldSystemSetDTO.getParamdata().trim())
						&& oldSystemSetDTO.getParamdata().indexOf(";") != -1) {
					String newOganDataRight = systemSetDTO.getParamdata();
					int newSep = newOganDataRight.indexOf(";");
					// Commas are added at both ends so matching is on whole codes: a new value
					// "A,B;x" gives ",A,B,", which contains ",A," but not ",AB,".
					String newCodes = "," + (newSep == -1 ? newOganDataRight : newOganDataRight.substring(0, newSep)) + ",";
					// 旧的机构权限（需要进行判断）
					String oldOganDataRight = oldSystemSetDTO.getParamdata();
					// The stored value must contain ";" to reach here, and only the part before
					// the first ";" lists the codes; for "A,C;x" the codes are A and C.
					String[] rs = oldOganDataRight.split(";");
					// 取出排除的elementcodes出来进行判断
					StringTokenizer elementCodeRs = new StringTokenizer(rs[0], ",");

					// 遍历elementcode，查询是否有被使用
					while (elementCodeRs.hasMoreTokens()) {
						String elementCode = elementCodeRs.nextToken();
						// A code counts as kept only when it is a whole code before the first ";"
						// of the new value; a null new value throws NullPointerException.
						if (newCodes.indexOf("," + elementCode + ",") == -1) {
							// With new value "A,B;x" and old codes A and C, only C is looked up,
							// and the save fails only if the DAO reports C in use.
							boolean isUse = this.systemSetDAO.findOganDataRightHasUsed(elementCode);
							if (isUse) {
								String messages = "elementCode:" + elementCode + "的机构权限已被使用，不能删除！";
								throw new AppException("0", messages, messages);
							}
						}

					}
				} else {
					String oldOganDataRight = oldSystemSetDTO.getParamdata();
					String[] rs = oldOganDataRight.split(";");
					// 取出排除的elementcodes出来进行判断
					StringTokenizer elementCodeRs = new StringTokenizer(rs[0], ",");

					// 遍历elementcode，查询是否有被使用
					while (elementCodeRs.hasMoreTokens()) {
						String elementCode = elementCodeRs.nextToken();
						boolean isUse = this.systemSetDAO.findOganDataRightHasUsed(elementCode);
						if (isUse) {
							String messages = "elementCode:" + elementCode + "的机构权限已被使用，不能删除！";
							throw new AppException("0", messages, messages);
						}

					}
				}
			}
		}

	}

	/**
	 * 当前年度+1 的年度
	 * 
	 * @return String 格式的年度
	 * @throws AppException
	 */
	public String findNextYear() throws AppException {
		// 从系统参数中读取下一年度
		SystemSetDTO dto = this.findSystemSetByCode(SYS_NEXT_YEAR);
		// A null result means no stored record has this code.
		if (null == dto) {
			throw new AppException("缺少系统参数，请联系系统管理员。代码是：" + SYS_NEXT_YEAR);
		}
		return dto.getParamdata();
	}

	/**
	 * 当前年度-1的年度
	 * 
	 * @throws AppException
	 * @return String 格式的年度
	 */
	public String findLastYear() throws AppException {
		// 从系统参数中读取上一年度
		SystemSetDTO dto = this.findSystemSetByCode(SYS_LAST_YEAR);
		if (null == dto) {
			throw new AppException("缺少系统参数，请联系系统管理员。代码是：" + SYS_LAST_YEAR);
		}
		return dto.getParamdata();
	}
}
