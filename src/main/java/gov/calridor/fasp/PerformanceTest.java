/*
 * Adds up elapsed milliseconds for nested processing layers in static doubles and prints how the
 * server-side total splits among them. Debug_PerfTest is read once when the class initializes.
 * InitExceTime zeroes the five totals before a run and printExceTime reports after it; every field
 * is process-wide state shared by all callers.
 */
package gov.calridor.fasp;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * util of statistics execute Time
 */

public final class PerformanceTest {

	public static int Debug_PerfTest = getPerfTestTag();

	/**
	 * A missing SysConfig bundle or key, or a non-numeric value, throws during class
	 * initialization; a negative value only prints a stack trace and is still returned.
	 */
	private static int getPerfTestTag() {
		ResourceBundle xResourceBundle = ResourceBundle
				.getBundle("SysConfig");
		int t = 0;
		t = Integer.parseInt(xResourceBundle
				.getString("system.perfTestTag"));

		if (t < 0) {

			try {
				throw new Exception(
						"性能测试标记必须>=0！");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (t > 0)
			System.out.println("system.perfTestTag=" + t);
		return t;
	}

	public static double exceWfTime = 0; // 服务器端执行
	public static double exceFuncTime = 0; // 动作流在执行func层的时间
	public static double exceBcTime = 0; // 动作流在执行生成交易令的时间
	public static double exceGlTime = 0; // 动作流在执行总账的时间
	public static double time_findGLVoucher = 0; // 查找总账凭证的总时间
	public static HashMap MuliThread_1 = new HashMap();
	public static HashMap MuliThread_2 = new HashMap();
	public static HashMap MuliThread_3 = new HashMap();
	public static HashMap MuliThread_4 = new HashMap();
	public static HashMap MuliThread_5 = new HashMap();
	public static HashMap MuliThread_6 = new HashMap();
	public static HashMap MuliThread_7 = new HashMap();
	public static HashMap MuliThread_8 = new HashMap();
	public static HashMap MuliThread_9 = new HashMap();

	/**
	 * 初始化执行时间变量
	 */
	public static void InitExceTime() {
		exceWfTime = 0;
		exceFuncTime = 0;
		exceBcTime = 0;
		exceGlTime = 0;
		time_findGLVoucher = 0;
	}

	/**
	 * 打印执行时间(wf,bc,gl,func)
	 */
	public static void printExceTime() {
		System.out.println("#############################################################");
		System.out.println(">>>>>>服务端处理总时间：" + exceWfTime + "毫秒");
		// The layers nest: the total holds func, func holds bc, bc holds gl. With 1000, 600, 400
		// and 150, workflow is 400 (40%), function 200 (20%), bc 250 (25%) and gl 150 (15%).
		double wftime = exceWfTime - exceFuncTime;
		System.out.println(">>>>>>工作流处理时间：" + wftime + "毫秒,占服务端总时间的"
				+ Math.round(wftime / exceWfTime * 100) + "%");
		double functime = 0;

		// With no bc time, function time is taken down to the gl time directly.
		if (exceBcTime > 0)
			functime = exceFuncTime - exceBcTime;
		else
			functime = exceFuncTime - exceGlTime;

		System.out.println(">>>>>>业务功能处理时间：" + functime + "毫秒,占服务端总时间的"
				+ Math.round(functime / exceWfTime * 100) + "%");
		double bctime = exceBcTime;

		if (exceBcTime > 0)
			bctime = exceBcTime - exceGlTime;

		System.out.println(">>>>>>交易令处理时间：" + bctime + "毫秒,占服务端总时间的"
				+ Math.round(bctime / exceWfTime * 100) + "%");
		System.out.println(">>>>>>总帐处理时间：" + exceGlTime + "毫秒,占服务端总时间的"
				+ Math.round(exceGlTime / exceWfTime * 100) + "%");
	}
}
