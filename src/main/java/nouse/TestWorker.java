/*
 * Streams a fixed local file to a connected socket on its own thread, timing each read and each
 * write separately and printing per-chunk and total figures. The caller hands over the socket, and
 * run closes it in its finally block whether or not copying succeeded.
 */
package nouse;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Calendar;

public class TestWorker implements Runnable {

	private Socket socket;
	protected TestWorker(Socket socket) {
		this.socket = socket;
	}
	public void run() {
		long transformedLength = 0L;
		try {
			OutputStream os = socket.getOutputStream();
			File file = new File("C:\\temp\\6051.out");
			long starttime=Calendar.getInstance().getTimeInMillis();
			FileInputStream fis = new FileInputStream(file);
			byte[] b = new byte[10240];
			int n = 0;
			long readtime = 0L;
			long writetime = 0L;
			long usetime1 = 0L;
			long usetime2 = 0L;
			long starttime1 = Calendar.getInstance().getTimeInMillis();
			// starttime1 is reset after each write, so usetime1 measures only the next read and
			// excludes the preceding write.
			while((n = fis.read(b)) != -1) {
				usetime1 = Calendar.getInstance().getTimeInMillis()-starttime1;
				readtime = readtime + usetime1;
				System.out.println("读取"+n+"字节用时："+usetime1+"毫秒，读取用时"+readtime+"毫秒");
				long starttime2 = Calendar.getInstance().getTimeInMillis();
				os.write(b,0,n);
				usetime2 = Calendar.getInstance().getTimeInMillis()-starttime2;
				writetime = writetime + usetime2;
				System.out.println("写入"+n+"字节用时："+usetime2+"毫秒，写入用时"+writetime+"毫秒");
				// transformedLength counts bytes written and feeds the summary line after the
				// loop.
				transformedLength += n;
				starttime1 = Calendar.getInstance().getTimeInMillis();
			}
			// Flushing here; the socket is closed when run returns.
			os.flush();
			fis.close();
			System.out.println("读取"+transformedLength+"字节用时："+readtime+"毫秒，写入共用时"+writetime+"毫秒");
			System.out.println("操作总用时为"+(Calendar.getInstance().getTimeInMillis()-starttime));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing here also covers failures that occur before the loop, such as a missing
				// file.
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
}
