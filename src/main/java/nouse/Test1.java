/*
 * Static helpers exercise a file storage service fetched from a bean factory: uploading, editing,
 * downloading to local disk, and repeated uploads on a background thread. main talks to the
 * storage server directly over a socket. It writes a one-byte command, a file identifier and a
 * length-prefixed user id, then copies the reply through FUDSInputStream, which turns an early end
 * of stream into an IOException. test2 reads the listen port and default URL from the application
 * server's runtime MBean. testXA mixes inherited JdbcTemplate calls with a call to the injected
 * remote service, so setRemoteService must run before it.
 */
package nouse;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSRemoteService;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.businessframework.common.fudsmanager.FUDSManager;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Calendar;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.springframework.jdbc.core.JdbcTemplate;

public class Test1  extends JdbcTemplate implements ITest1{

	private IFUDSRemoteService remoteService;
	
	/**
	 * Returns the identifier string from uploadFile, or null when the local file is missing or the
	 * service throws AppException.
	 */
	public static String test() {
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		File file = new File("c:\\temp\\123123123.insp");
		try {
			FileInputStream fis = new FileInputStream(file);
			return service.uploadFile(fis , "123123123.insp","fuds");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String testDelete() throws Exception {
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		File file = new File("c:\\temp\\数据安全封存及审计系统V3.pptx");
		FileInputStream fis = new FileInputStream(file);
		// editFile's boolean result comes back as its text form, "true" or "false".
		return new Boolean(service.editFile(fis , "数据安全封存及审计系统V3.pptx" , "423BFC16ADBE27B3B3BE6493CAEB1F56" , "fuds")).toString();
	}
	
	public static long test1() throws Exception {
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		File file = new File("c:\\temp\\OA2.rar");
		// An existing file is deleted so the copy starts from an empty file.
		if(file.exists()){
			file.delete();
		}
		FileOutputStream fis = new FileOutputStream(file);
		FUDSFile file1 = service.downloadFiles("fuds", "2DD654563A7E461F718B42E8B714CFB6");
		InputStream is = file1.getInputStream();
		byte[] b = new byte[1024];
		int n= 0;
		// Copies in 1024-byte chunks until read returns -1; the returned value is the size the
		// service reports, not the count of bytes written.
		while((n=is.read(b)) != -1 ){
			fis.write(b,0,n);
		}
		fis.flush();
		is.close();
		return file1.getFilesize();
	}
	
	public static void test2() throws Exception {
		MBeanServer server = null;
        ObjectName  rs = null;
        String RUNTIME_SERVICE_MBEAN = "com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean";
        InitialContext ctx=new InitialContext();
		// This JNDI name resolves only inside a container that binds it, so the lookup fails when
		// run standalone.
		server = (MBeanServer) ctx.lookup("java:comp/env/jmx/runtime");
		rs = new ObjectName(RUNTIME_SERVICE_MBEAN);
		// The ServerRuntime attribute is itself an ObjectName, which is then queried for the port
		// and URL.
		ObjectName serverrt = (ObjectName) server.getAttribute(rs,"ServerRuntime");
		Integer IntPort = (Integer)server.getAttribute(serverrt, "ListenPort");
		System.out.println("Port...."+IntPort);
		String defaultURL = (String) server.getAttribute(serverrt, "DefaultURL");
		System.out.println("DefaultURL...."+defaultURL);
	}
	
	public static String downloadtest(String fileguid)  {
		try {
			IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
			FUDSFile file1 = service.downloadFiles("fuds", fileguid);
			InputStream is = file1.getInputStream();
			// Appending the current millisecond count to the stored name gives each download its
			// own local file, so a.txt becomes a.txt followed by the digits.
			File file = new File("/weblogic11/Oracle/Middleware/user_projects/domains/zk_portal_domain/app/fudstest"+File.separator+
					file1.getFilename()+Calendar.getInstance().getTimeInMillis());
			if(file.exists()){
				file.delete();
			}
			FileOutputStream fis = new FileOutputStream(file);
			try {
				byte[] b = new byte[10240];
				int n= 0;
				while((n=is.read(b)) != -1 ){
					fis.write(b,0,n);
				}
				fis.flush();
			} finally {
				fis.close();
			}
			is.close();
			return "下载成功";
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}
	
	public static String uploadtest(){
		// Returns at once, while the thread uploads the same file 20 times and sleeps 20 seconds
		// after each attempt, about 400 seconds in all; a failed attempt is printed and the loop
		// goes on.
		new Thread (new Runnable(){
			public void run() {
			IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
			File file = new File("C:\\temp\\SmartWare_Windows_Upgrader.zip");
			for(int i=0;i<20;i++){
				try {
					FileInputStream fis = new FileInputStream(file);
					service.uploadFile(fis, "SmartWare_Windows_Upgrader.zip", "fuds");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Thread.currentThread().sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}}).start();
		return "上传成功";
	}
	
	public static void getWorkers(){
		System.out.println("111111"+FUDSManager.getInstance().getCurrentList());
	}
	
	public static void testJdbc(){
	}
	
	public static void main(String[] a) throws Exception{
		Socket socket = new Socket("192.168.3.167" , 33030);
		socket.setSoLinger(true,30);
		socket.setTrafficClass(24);
		OutputStream os = socket.getOutputStream();
		// Request layout: command byte 2, then the identifier's 32 ASCII bytes, then a length byte
		// and the user id bytes.
		os.write(new byte[]{2});
		os.write(("20C9658231B6CFC2172C057861C553E6").getBytes());
		String downUserid = "null";
		System.out.println("userid长度为"+downUserid+downUserid.length());
		// write(int) sends only the low eight bits, so the prefix holds 0 to 255; "null" gives 4.
		os.write(downUserid.length());
		os.write((downUserid).getBytes());
		// Wrapping the socket stream makes a short or empty reply surface as an IOException
		// instead of a silent end.
		InputStream is = new FUDSInputStream(socket.getInputStream());
		File file = new File("C:\\temp"+File.separator+"testtest.test"+Calendar.getInstance().getTimeInMillis());
		FileOutputStream fos = new FileOutputStream(file);
		int i = 0;
		byte[] b = new byte[10*1024];
		while((i = is.read(b))!=-1){
			fos.write(b , 0 , i);
		}
		is.close();
		fos.close();
	}
	
	/**
	 * Overrides only the single-byte read, so the inherited array read calls it byte by byte and
	 * every delivered byte is counted.
	 */
	static class FUDSInputStream extends InputStream {

		private InputStream is;
		
		FUDSInputStream(InputStream is){
			this.is = is ;
		}
		private long readed = 0;
		@Override
		public int read() throws IOException {
			try {
				int result = is.read();
				// At end of stream: 0 bytes read gives a queue-full error, and fewer than 6450804
				// gives a broken-transfer error, e.g. ending after 1000 bytes; otherwise -1 passes
				// through.
				if(result == -1){
					if(readed == 0){
						is.close();
						throw new IOException("下载文件失败，下载队列已满，请稍后再试");
					}
					else if(readed<6450804){
						is.close();
						throw new IOException("下载超时，文件传输已断开");
					}
				}
				readed++;
				return result;
			} catch (Exception e) {
				System.out.println("已读取字节数为："+readed+"is连接状态:");
				e.printStackTrace();
				throw new IOException(e);
			}
		}
		
	}
	
	public void testXA(){
		// Inserts and counts through the inherited JdbcTemplate before and after the remote call;
		// remoteService must already be injected.
		this.update("insert into test values('1','1')");
		System.out.println("1111");
		System.out.println(this.queryForInt("select count(*) from test"));
		remoteService.test();
		System.out.println("4444");
		System.out.println(this.queryForInt("select count(*) from test"));
	}
	
	public IFUDSRemoteService getRemoteService() {
		return remoteService;
	}

	public void setRemoteService(IFUDSRemoteService remoteService) {
		this.remoteService = remoteService;
	}
}
