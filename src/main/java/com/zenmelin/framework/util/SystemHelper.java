package com.zenmelin.framework.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * 系统帮助类
 */
public class SystemHelper {

	private static final Logger logger = Logger.getLogger(SystemHelper.class);

	/**
	 * 执行系统命令,默认路径下运行
	 * 
	 * @param cmd
	 * @return 0,true
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static boolean exec(String cmd) throws IOException, InterruptedException {
		logger.debug("SystemHelper.exe:: " + cmd);
		// Returns the result of the three-argument exec, true only for exit code 0.
		return exec(cmd, System.out);
	}

	/**
	 * 执行系统命令,默认路径下运行
	 * 
	 * @param cmd
	 * @return 0,true
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static boolean exec(String cmd, PrintStream out) throws IOException, InterruptedException {
		return exec(cmd, null, out);
	}

	/**
	 * 执行系统命令
	 * 
	 * @param cmd
	 *            命令
	 * @param runpath
	 *            指定路径
	 * @param out
	 *            输出流
	 * @return 0,true
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static boolean exec(String cmd, String runpath, PrintStream out)
			throws IOException, InterruptedException {
		if (out == null)
			out = System.out;

		logger.debug("SystemHelper.exe:: " + cmd);
		out.println("SystemHelper.exe:: " + cmd);
		Process p = null;
		if (runpath == null) {
			p = Runtime.getRuntime().exec(cmd);
		} else {
			p = Runtime.getRuntime().exec(cmd, null, new File(runpath));
		}
		String s = null;
		// stderr is drained on a separate thread while stdout is read here, so neither pipe can fill up.
		final PrintStream errOut = out;
		final BufferedReader errReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		Thread errThread = new Thread() {
			@Override
			public void run() {
				try {
					String line;
					while ((line = errReader.readLine()) != null)
						errOut.println(line);
					errReader.close();
				} catch (IOException e) {
					logger.debug("SystemHelper.exe:: " + e.getMessage());
				}
			}
		};
		errThread.start();
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		while ((s = bufferedReader.readLine()) != null)
				out.println(s);

		bufferedReader.close();

		bufferedReader = null;
		errThread.join();

		// true only for exit code 0; waitFor blocks until the process ends.
		if (p.waitFor() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 执行系统命令
	 * 
	 * @param cmd
	 *            命令
	 * @return 输出信息,
	 * @throws Exception
	 */
	public static String execToStirng(String cmd) throws Exception {
		return SystemHelper.execToStirng(cmd, null);
	}

	/**
	 * 执行系统命令
	 * 
	 * @param cmd
	 *            命令
	 * @param runpath
	 *            指定路径
	 * @return 输出信息,
	 * @throws Exception
	 */
	public static String execToStirng(String cmd, String runpath) throws Exception {
		// Output is collected in memory. toString is overridden so it returns the captured text,
		// decoded with the platform default charset.
		PrintStream ps = new PrintStream(new OutputStream() {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();

			/**
			 * @see java.io.OutputStream#write(int)
			 */
			@Override
			public void write(int b) throws IOException {
				bao.write(b);
			}

			/**
			 * @see java.lang.Object#toString()
			 */
			@Override
			public String toString() {
				return bao.toString();
			}
		}) {
			@Override
			public String toString() {
				return out.toString();
			}
		};

		SystemHelper.exec(cmd, runpath, ps);

		String out = ps.toString();
		logger.debug(out);
		return out;
	}

}
