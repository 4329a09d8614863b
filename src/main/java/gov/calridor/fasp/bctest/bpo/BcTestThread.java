/*
 * Runs batch voucher operations on several threads. A coordinator instance is built with the full
 * list and the requested thread count. Its doThread splits the list with cloneList, starts one
 * worker per chunk, polls them every 100 ms until all finish, and merges their error lists for
 * getErrList. Each worker walks its own chunk and picks save, check or delete from actionType.
 * When a call fails, the worker records that record's billid and message instead of stopping.
 */
package gov.calridor.fasp.bctest.bpo;

import gov.calridor.fasp.bctest.bo.IBcTestServiceBO;
import gov.calridor.fasp.bctest.dto.TestDataDTO;

import java.util.ArrayList;
import java.util.List;

/*
 * 凭证处理线程
 */
public class BcTestThread extends Thread {
	private IBcTestServiceBO bcTestBO;

	List testdatalist;// 任务
	int count = 0;// 当前线程执行的任务数量
	List errList;// 失败记录集合
	/**
	 * In the coordinator this starts as the requested count and is replaced by the chunk count
	 * inside doThread.
	 */
	int threadNo;// 线程编号
	int actionType = 0;// 1：保存操作 2:审核操作 3：删除操作 4:审核操作
	boolean isContinue = true;// 线程工作状态 true:执行中 false:已完成

	boolean isRunning() {
		return isContinue;
	}

	/**
	 * Workers get a chunk, a 1-based number and their own error list; the coordinator gets the
	 * whole list and the requested count, and its list is replaced in doThread.
	 */
	BcTestThread(List aList, IBcTestServiceBO oBcTestBO, int num, int actionId,
			List list) {
		testdatalist = aList;
		bcTestBO = oBcTestBO;
		threadNo = num;
		actionType = actionId;
		errList = list;
	}

	/**
	 * i lives outside the try so that after a failure the while loop re-enters the for loop at the
	 * next record instead of restarting. count counts successes and failures alike, and the worker
	 * stops when it reaches the chunk size. For a chunk of 3 where index 1 throws, indices 0, 1
	 * (recorded) and 2 run, then count is 3 and isContinue becomes false.
	 */
	public void run() {
		int i = 0;
		int tdSize;
		while (true) {
			try {
				tdSize = testdatalist.size();
				for (; i < tdSize; i++) {
					if (actionType == 1) {
						bcTestBO.saveGLVoucher((TestDataDTO) testdatalist.get(i));
					} else if (actionType == 2) {
						// Types 2 and 4 differ only in the boolean passed to doAction: true for 2,
						// false for 4.
						bcTestBO.doAction((TestDataDTO) testdatalist.get(i), true);
					} else if (actionType == 4) {
						bcTestBO.doAction((TestDataDTO) testdatalist.get(i), false);
					} else if (actionType == 3) {
						bcTestBO.deleteGLVoucher((TestDataDTO) testdatalist.get(i));
					}

					count++;
					if (count >= tdSize) {
						isContinue = false;
						return;
					}
				}
			}catch (Exception e) {
				// The error entry is the billid followed directly by the exception message, with
				// no separator.
				errList.add(((TestDataDTO) testdatalist.get(i)).getBillid()
						+ e.getMessage());
				System.out.println("#####################Task thread["
						+ threadNo + "]is running,have run" + count
						+ "No.System exception:" + e.getMessage());
				count++;
				i++;
				if (count >= testdatalist.size()) {
					System.out.println("##################Task thread["
							+ threadNo + "]finished!");
					isContinue = false;
					return;
				}
			}
		}

	}

	/**
	 * 多线程执行任务
	 */
	public void doThread() {
		// Both arrays are sized from the requested count, which is never below the chunk count, so
		// the loops using the reduced threadNo stay in bounds.
		BcTestThread[] threads = new BcTestThread[threadNo];
		int[] threadState = new int[threadNo];
		List dataList = cloneList(threadNo, testdatalist);
		// The chunk count can be lower than requested: 9 records with 4 requested gives 3 chunks.
		threadNo = dataList.size();
		List[] errors = new ArrayList[threadNo];
		for (int i = 0; i < threadNo; i++) {
			threadState[i] = 1;// 线程状态 1:运行中 0:已完成
			errors[i] = new ArrayList();
			threads[i] = new BcTestThread((List) dataList.get(i), bcTestBO,
					i + 1, actionType, errors[i]);
			threads[i].start();// 启动
		}

		boolean isStop = false;
		while (!isStop) {
			for (int i = 0; i < threadNo; i++) {
				// A worker counts as done when it has exited or has cleared isContinue; polling
				// ends once every state is 0.
				if (!threads[i].isAlive()) {
					threadState[i] = 0;
				} else {
					if (threads[i].isRunning()) {
						threadState[i] = 1;
					} else {
						threadState[i] = 0;
					}
				}
			}
			int sum = 0;
			for (int i = 0; i < threadNo; i++) {
				sum += threadState[i];
			}
			if (sum == 0) {
				isStop = true;
			}

			// 当前主线程休眠
			try {
				// On interruption the method returns before the merge below, so getErrList yields
				// the list given to the constructor.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				System.out
						.println("Catch muli thread runining InterruptedException:"
								+ e.getMessage());
				return;
			} catch (Exception e) {
				System.out.println("Catch muli thread runining exception:"
						+ e.getMessage());
				return;
			}
		}
		System.out
				.println("***********************Main thread is Finished!!!!**********************");
		// Worker errors are merged in worker order; the total length is the failure count callers
		// subtract.
		errList = new ArrayList();
		for (int j = 0; j < threadNo; j++) {
			errList.addAll(errors[j]);
		}
	}

	/**
	 * 获取失败结果
	 */
	public List getErrList() {
		return errList;
	}

	/**
	 * 拆分List为N个集合
	 * 
	 * @param threadNum
	 *            线程数量
	 * @param testdatalist
	 *            原始集合
	 * @return cloneList集合
	 */
	private static List cloneList(int threadNum, List testdatalist) {
		// Splits the list into at most threadNum groups of everyGroupNum consecutive records;
		// recomputing threadNum avoids empty trailing groups. With 10 records and 4 threads,
		// everyGroupNum is ceil(2.5)=3 and threadNum becomes ceil(10/3)=4, giving groups of 3, 3,
		// 3 and 1. With 3 records and 4 threads, one group holds all 3. The groups hold references
		// to the same records.
		List cloneList = new ArrayList();
		List groupList = new ArrayList();
		int recNum = testdatalist.size();
		int everyGroupNum = 0;// 每个线程需要执行的任务数
		if (recNum <= threadNum) {
			everyGroupNum = recNum;
			threadNum = 1;
		} else {
			everyGroupNum = (int) Math.ceil((double) recNum / threadNum);
			threadNum = (int) Math
					.ceil((double) recNum / (double) everyGroupNum);
		}
		int j;
		int count = 0;
		for (j = 0; j < threadNum; j++) {
			for (int k = 0; k < everyGroupNum && count < recNum;) {
				groupList.add(testdatalist.get(count));
				count++;
				k++;
			}
			cloneList.add(groupList);
			groupList = new ArrayList();
		}
		return cloneList;
	}

	/************* 测试环境 **********************/
	public static void main(String[] args) {
		// Splits 1000 strings over 4 threads into 4 groups of 250, then prints each group followed
		// by a separator.
		List srcList = new ArrayList();
		int threadNum = 4;// 线程数
		int recNum = 1000;
		for (int i = 0; i < recNum; i++)
			srcList.add("code" + i);
		List dataList = cloneList(threadNum, srcList);
		threadNum = dataList.size();
		List groupList = new ArrayList();
		for (int i = 0; i < threadNum; i++) {
			groupList = (List) dataList.get(i);
			for (int j = 0; j < groupList.size(); j++) {
				System.out.println("code=" + groupList.get(j));
			}
			System.out.println("###########################");

			groupList = new ArrayList();
		}
	}
}
