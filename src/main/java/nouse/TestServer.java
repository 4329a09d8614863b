/*
 * Binds port 8888 and loops forever, accepting connections and starting a new TestWorker thread
 * for each; if binding fails it logs the error and returns.
 */
package nouse;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

public class TestServer {

	private static Logger logger = Logger.getLogger(TestServer.class);
	
	public static void main(String[] args) {
		ServerSocket ss = null;
		try {
			ss = new ServerSocket(8888);
		} catch (IOException e1) {
			logger.error("文件传输端口启动失败\n"+e1);
			return;
		}
		Socket socket = null;
		while(true){
		try {
			socket = ss.accept();
			} catch (IOException e) {
				logger.error("文件传输异常\n"+e);
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			TestWorker worker = new TestWorker(socket);
			new Thread(worker).start();
		}	
	}
}
