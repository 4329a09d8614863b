/*
 * Exposes the test voucher service by handing every call to an injected IBcTestServiceBO, which
 * setBcTestBO must supply first. The save and check entry points take a ready list or load one
 * through loadTestData from a ParamDTO. Each batch is then handled one of three ways: as one
 * master voucher carrying the other records as details, one record at a time in the calling
 * thread, or split across BcTestThread workers when threadNum is above 1. After a batch,
 * updateTestDataAuto receives the whole list. Each entry point returns a Chinese summary with the
 * record count and elapsed milliseconds, plus failed records when workers report any.
 */
package gov.calridor.fasp.bctest.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.IBcTestService;
import gov.calridor.fasp.bctest.bo.IBcTestServiceBO;
import gov.calridor.fasp.bctest.dto.ParamDTO;
import gov.calridor.fasp.bctest.dto.TestDataDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class BcTestBPO implements IBcTestService {

	/**
	 * Backing business object used by the service methods; it stays null until setBcTestBO runs,
	 * so a service call made before injection ends in a NullPointerException.
	 */
	private IBcTestServiceBO bcTestBO;

	/**
	 * Standalone entry that only prints this class; the instance has no BO, so no service method
	 * is usable from it.
	 */
	public static void main(String[] args) {
		BcTestBPO obj = new BcTestBPO();
		System.out.println(obj.getClass());

	}

	/**
	 * Worker count read by every batch method once at class load: 1 sends records through the
	 * in-thread loops, and any larger value hands them to BcTestThread.
	 */
	private static int threadNum = getThreadNumber();

	/**
	 * Returns the fixed value 1; the zero check only prints a stack trace and still returns the
	 * number, so class loading goes on either way.
	 */
	private static int getThreadNumber() {
		int threadNumber = 1;
		if (threadNumber == 0) {
			try {
				throw new Exception("线程数量必须大于0！");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return threadNumber;
	}

	public List getBcTypeList(String plusSQL) throws AppException {
		return bcTestBO.getBcTypeList(plusSQL);
	}

	/**
	 * Saves a caller-supplied list, and a null or empty list returns 新增0条 without touching the BO.
	 * setParameters runs with true before buildMainDTO inspects groupid. A list holding a record
	 * with groupid above 0 is saved once, as that master with the rest as its details. Otherwise
	 * each record is saved on its own.
	 */
	public String saveGLVoucher(List testdatalist) throws AppException {
		long start = System.currentTimeMillis();
		if (testdatalist == null || testdatalist.isEmpty()) {
			return "新增0条";
		}
		bcTestBO.setParameters(testdatalist, true);
		TestDataDTO mainDTO = buildMainDTO(testdatalist);
		if (mainDTO == null) {
			if (threadNum == 1) {

				for (Iterator it = testdatalist.iterator(); it.hasNext();) {
					bcTestBO.saveGLVoucher((TestDataDTO) it.next());
				}

				bcTestBO.updateTestDataAuto(testdatalist);
				String result = "新增凭证" + testdatalist.size() + "条，耗时:"
						+ (System.currentTimeMillis() - start);
				System.out.println("Add voucher " + testdatalist.size()
						+ " records，use:"
						+ (System.currentTimeMillis() - start) + "s");
				return result;
			} else {
				// 多线程执行新增操作
				int actionType = 1;
				// actionType 1 makes each worker call saveGLVoucher; the last argument is null
				// because doThread builds its own merged error list.
				BcTestThread oBcTestThread = new BcTestThread(testdatalist,
						bcTestBO, threadNum, actionType, null);
				oBcTestThread.doThread();
				// Called on the full list even when workers logged failures; failed records are
				// not taken out first.
				bcTestBO.updateTestDataAuto(testdatalist);

				List errList = oBcTestThread.getErrList();
				// 处理返回结果
				if (errList == null || errList.isEmpty()) {
					System.out.println("Add voucher " + testdatalist.size()
							+ " records，use:"
							+ (System.currentTimeMillis() - start) + "s");
					return "新增凭证" + testdatalist.size() + "条，耗时:"
							+ (System.currentTimeMillis() - start);
				} else {
					StringBuffer sb = new StringBuffer();
					for (Iterator errit = errList.iterator(); errit.hasNext();) {
						sb.append(errit.next() + "\n");
					}
					// The success count subtracts failures: 10 records with 2 error entries gives
					// 新增凭证8条, followed by one line per failed record.
					String result = "新增凭证" + (testdatalist.size() - errList.size()) + "条，耗时:"
							+ (System.currentTimeMillis() - start) + "\n"
							+ "失败记录:\n" + sb.toString();
					System.out.println("Add voucher " + testdatalist.size()
							+ " records，use:"
							+ (System.currentTimeMillis() - start) + "s");
					return result;
				}

			}
		} else {
			// Master path: only the master is passed, carrying the others as details, and
			// updateTestDataAuto is not called in this case.
			bcTestBO.saveGLVoucher(mainDTO);
		}
		System.out.println("Add voucher " + testdatalist.size()
				+ " records，use:" + (System.currentTimeMillis() - start) + "s");
		return "新增凭证" + testdatalist.size() + "条，耗时:"
				+ (System.currentTimeMillis() - start);
	}

	/**
	 * Returns the first record whose groupid is above 0, after attaching to it a copy of the list
	 * without that record; it returns null when none qualifies. For [A(0), B(3), C(0)] it returns
	 * B with details [A, C]. Later records with groupid above 0 simply stay in the details. The
	 * chosen element is changed in place, so the caller's list element carries the details
	 * afterwards.
	 */
	private TestDataDTO buildMainDTO(List testdatalist) {
		for (Iterator it = testdatalist.iterator(); it.hasNext();) {
			TestDataDTO aTestData = (TestDataDTO) it.next();
			aTestData.setBillid(aTestData.getBillid());
			if (aTestData.getGroupid() > 0) {
				// 是主子表凭证
				List details = new ArrayList(testdatalist);
				// remove(Object) drops only the first element equal to aTestData, so a record
				// listed twice keeps one copy in the details.
				details.remove(aTestData);
				aTestData.setDetails(details);
				return aTestData;
			}
		}
		return null;
	}

	/**
	 * Works like saveGLVoucher but loads records from paramDto, skips setParameters and has no
	 * master-voucher path, so every loaded record is saved individually.
	 */
	public String saveGLVouchers(ParamDTO paramDto) throws AppException {
		long start = System.currentTimeMillis();

		List testdatalist = bcTestBO.loadTestData(paramDto);
		if (testdatalist == null || testdatalist.isEmpty()) {
			return "新增0条";
		}
		if (threadNum == 1) {

			for (Iterator it = testdatalist.iterator(); it.hasNext();) {
				bcTestBO.saveGLVoucher((TestDataDTO) it.next());
			}

			bcTestBO.updateTestDataAuto(testdatalist);
			System.out.println("Add voucher " + testdatalist.size()
					+ " records，use:"
					+ (System.currentTimeMillis() - start) + "s");
			return "新增凭证" + testdatalist.size() + "条，耗时:"
					+ (System.currentTimeMillis() - start);
		} else {
			// 多线程执行新增操作
			int actionType = 1;
			BcTestThread oBcTestThread = new BcTestThread(testdatalist, bcTestBO,
					threadNum, actionType, null);
			oBcTestThread.doThread();
			bcTestBO.updateTestDataAuto(testdatalist);

		List errList = oBcTestThread.getErrList();

		// 处理返回结果
		if (errList == null || errList.isEmpty()) {
			System.out.println("Add voucher " + testdatalist.size()
					+ " records，use:"
					+ (System.currentTimeMillis() - start) + "s");
			return "新增凭证" + testdatalist.size() + "条，耗时:"
					+ (System.currentTimeMillis() - start);
		} else {
			StringBuffer sb = new StringBuffer();
			for (Iterator errit = errList.iterator(); errit.hasNext();) {
				sb.append(errit.next() + "\n");
			}
			System.out.println("Add voucher " + testdatalist.size()
					+ " records，use:"
					+ (System.currentTimeMillis() - start) + "s");
			return "新增凭证" + (testdatalist.size() - errList.size()) + "条，耗时:"
					+ (System.currentTimeMillis() - start) + "\n"
					+ "失败记录:\n" + sb.toString();
		}
		}
		
	}

	/**
	 * Checks a supplied list the way saveGLVoucher saves one. The per-record paths pass true to
	 * doAction, through actionType 2 for workers, while the master path passes false. Returns
	 * start with 审核 instead of 新增.
	 */
	public String doAction(List testdatalist) throws AppException {
		long start = System.currentTimeMillis();
		if (testdatalist == null || testdatalist.isEmpty()) {
			return "审核0条";
		}
		bcTestBO.setParameters(testdatalist, true);
		TestDataDTO mainDTO = buildMainDTO(testdatalist);
		if (mainDTO == null) {
			if (threadNum == 1) {
				for (Iterator it = testdatalist.iterator(); it.hasNext();) {
					bcTestBO.doAction((TestDataDTO) it.next(), true);
				}

				bcTestBO.updateTestDataAuto(testdatalist);
				String result = "审核凭证" + testdatalist.size() + "条，耗时:"
						+ (System.currentTimeMillis() - start);
				System.out.println("Check Voucher " + testdatalist.size()
						+ " records，use:"
						+ (System.currentTimeMillis() - start) + "s");
				return result;
			} else {
				// 多线程执行审核操作
				int actionType = 2;
				BcTestThread oBcTestThread = new BcTestThread(testdatalist,
						bcTestBO, threadNum, actionType, null);
				oBcTestThread.doThread();
				bcTestBO.updateTestDataAuto(testdatalist);

				List errList = oBcTestThread.getErrList();
				// 处理返回结果
				if (errList == null || errList.isEmpty()) {
					System.out.println("Check Voucher " + testdatalist.size()
							+ " records，use:"
							+ (System.currentTimeMillis() - start) + "s");
					return "审核凭证" + testdatalist.size() + "条，耗时:"
							+ (System.currentTimeMillis() - start);
				} else {
					StringBuffer sb = new StringBuffer();
					for (Iterator errit = errList.iterator(); errit.hasNext();) {
						sb.append(errit.next() + "\n");
					}
					String result = "审核凭证" + (testdatalist.size() - errList.size()) + "条，耗时:"
							+ (System.currentTimeMillis() - start) + "\n"
							+ "失败记录:\n" + sb.toString();
					System.out.println("Check Voucher " + testdatalist.size()
							+ " records，use:"
							+ (System.currentTimeMillis() - start) + "s");
					return result;
				}

			}
		} else {
			bcTestBO.doAction(mainDTO, false);
		}
		System.out.println("Check Voucher " + testdatalist.size()
				+ " records，use:" + (System.currentTimeMillis() - start) + "s");

		return "审核凭证" + testdatalist.size() + "条，耗时:"
				+ (System.currentTimeMillis() - start);
	}

	/**
	 * Loads records from paramDto and checks each with doAction(..., false); workers get
	 * actionType 4, which maps to the same false flag. The single-thread branch returns without
	 * printing the timing line.
	 */
	public String doActions(ParamDTO paramDto) throws AppException {
		long start = System.currentTimeMillis();

		List testdatalist = bcTestBO.loadTestData(paramDto);
		if (testdatalist == null || testdatalist.isEmpty()) {
			return "审核0条";
		}
		if (threadNum == 1) {
			for (Iterator it = testdatalist.iterator(); it.hasNext();) {
				bcTestBO.doAction((TestDataDTO) it.next(), false);
			}

			bcTestBO.updateTestDataAuto(testdatalist);
			return "审核凭证" + testdatalist.size() + "条，耗时:"
					+ (System.currentTimeMillis() - start);
		} else {
			// 多线程执行审核操作
			int actionType = 4;
			BcTestThread oBcTestThread = new BcTestThread(testdatalist, bcTestBO,
					threadNum, actionType, null);
			oBcTestThread.doThread();
			bcTestBO.updateTestDataAuto(testdatalist);

		List errList = oBcTestThread.getErrList();
		// 处理返回结果
		if (errList == null || errList.isEmpty()) {
			System.out.println("Check Voucher " + testdatalist.size()
					+ " records，use:"
					+ (System.currentTimeMillis() - start) + "s");
			return "审核凭证" + testdatalist.size() + "条，耗时:"
					+ (System.currentTimeMillis() - start);
		} else {
			StringBuffer sb = new StringBuffer();
			for (Iterator errit = errList.iterator(); errit.hasNext();) {
				sb.append(errit.next() + "\n");
			}
			System.out.println("Check voucher " + testdatalist.size()
					+ " records，use:"
					+ (System.currentTimeMillis() - start) + "s");
			return "审核凭证" + (testdatalist.size() - errList.size()) + "条，耗时:"
					+ (System.currentTimeMillis() - start) + "\n"
					+ "失败记录:\n" + sb.toString();
		}
		}	
	}

	/**
	 * Deletes a supplied list after setParameters with false, using the master voucher when
	 * buildMainDTO finds one. No null or empty check is made, so the list goes straight to
	 * setParameters. With an empty list, buildMainDTO returns null, the delete loop does nothing,
	 * and the result reads 删除凭证0条.
	 */
	public String deleteGLVoucher(List testdatalist) throws AppException {
		long start = System.currentTimeMillis();

		bcTestBO.setParameters(testdatalist, false);
		TestDataDTO mainDTO = buildMainDTO(testdatalist);
		if (mainDTO == null) {
			for (Iterator it = testdatalist.iterator(); it.hasNext();) {
				bcTestBO.deleteGLVoucher((TestDataDTO) it.next());
			}
		} else {
			bcTestBO.deleteGLVoucher(mainDTO);
		}

		return "删除凭证" + testdatalist.size() + "条，耗时:"
				+ (System.currentTimeMillis() - start);
	}

	/**
	 * Deletes loaded records one at a time in the calling thread whatever threadNum is, without
	 * setParameters or updateTestDataAuto.
	 */
	public String deleteGLVouchers(ParamDTO paramDto) throws AppException {
		long start = System.currentTimeMillis();

		List testdatalist = bcTestBO.loadTestData(paramDto);
		if (testdatalist == null || testdatalist.isEmpty()) {
			return "删除0条";
		}
		for (Iterator it = testdatalist.iterator(); it.hasNext();) {
			bcTestBO.deleteGLVoucher((TestDataDTO) it.next());
		}
		return "删除凭证" + testdatalist.size() + "条，耗时:"
				+ (System.currentTimeMillis() - start);
	}

	public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeId)
			throws AppException {
		return bcTestBO.getCtrlRecord(ctrlId, ctrlTypeId);
	}

	public List getCtrlRecords(int bcTypeId, String plusSQL,
			PaginationDTO page, Collection sqlColl) throws AppException {
		long start = System.currentTimeMillis();
		// Only the result list of the BO's paged query is kept; the timing goes to standard output
		// in milliseconds.
		List ctrlRecords = bcTestBO.getCtrlRecords(bcTypeId, plusSQL, page,
				sqlColl).getResult();
		System.out.println("获取" + ctrlRecords.size() + "条控制记录，耗时:"
				+ (System.currentTimeMillis() - start) + "毫秒");
		return ctrlRecords;
	}

	/**
	 * Runs the query only for its effect on page, then reads the total page count from it, so the
	 * count is whatever the BO set while querying.
	 */
	public int findCtrlPage(int bcTypeId, String plusSQL, PaginationDTO page,
			Collection sqlColl) throws AppException {
		bcTestBO.getCtrlRecords(bcTypeId, plusSQL, page, sqlColl);
		return page.getTotalpages();
	}

	// 根据查询条件查询总账及分录数据
	public List findVoucherAndVchSub(int billid, String sFilter)
			throws AppException {
		long start = System.currentTimeMillis();
		List glRecords = bcTestBO.findVoucherAndVchSub(billid, sFilter);
		System.out.println("获取" + glRecords.size() + "条总帐记录，耗时:"
				+ (System.currentTimeMillis() - start) + "毫秒");
		return glRecords;
	}

	public List findAccountnode() throws AppException {
		return bcTestBO.findAccountnode();
	}

	public List findCtrllevel() throws AppException {
		return bcTestBO.findCtrllevel();
	}

	public void lock(int ctrlId, int bcTypeId) throws AppException {
		bcTestBO.lock(ctrlId, bcTypeId);
	}

	public void unlock(int ctrlId, int bcTypeId) throws AppException {
		bcTestBO.unlock(ctrlId, bcTypeId);
	}

	public List getTestData(String sql) throws AppException {
		long start = System.currentTimeMillis();

		// The BO's list is returned unchanged, possibly null; only the logged count treats null as
		// zero.
		List testdatalist = bcTestBO.findTestData(sql);
		if (testdatalist == null || testdatalist.isEmpty())
			System.out.println("查询凭证0条，耗时:"
					+ (System.currentTimeMillis() - start) + "毫秒");
		else
			System.out.println("查询凭证" + testdatalist.size() + "条，耗时:"
					+ (System.currentTimeMillis() - start) + "毫秒");
		return testdatalist;
	}

	public List updateTestData(List bdgList) throws AppException {
		return bcTestBO.updateTestData(bdgList);
	}

	/**
	 * Injection point for the BO, needed before any service method is called.
	 */
	public void setBcTestBO(IBcTestServiceBO bcTestBO) {
		this.bcTestBO = bcTestBO;
	}

	public List findTableData(String tableName) throws AppException {
		return bcTestBO.findTableData(tableName);
	}
}
