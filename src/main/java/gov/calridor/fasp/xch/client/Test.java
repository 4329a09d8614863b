/*
 * A hand-run driver for the exchange client. main builds an XchClient against a local server,
 * enables zip, logs in, sets the pack sizes and the download folder, copies a template into fifty
 * named test files, and then uploads one of them. Other methods register five app systems, grant
 * data type rights, upload from a byte array and poll for downloads. Static helpers copy a file,
 * read a file into a byte array and write bytes to a file.
 */
package gov.calridor.fasp.xch.client;

import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class Test {

	private IXchClient xchClient;

	public static void main(String[] args) throws Exception {
		Test test = new Test();
		// The arguments are the user code, the password, the base URL ending in "/" and the
		// semicolon-separated year string; the constructor builds the remote proxies at once.
		test.xchClient = new XchClient("admin", "1", "http://127.0.0.1:7001/web/remoting/","2010;dev;2010;fasptest;fasptest");

		// setZip updates both request executors, so the login request that follows already uses
		// this setting.
		test.xchClient.setZip(true);
		// login loads the client's data cache, which getDownloadInfo uses to turn app system codes
		// into ids.
		test.xchClient.login();
		test.xchClient.setUploadzipcompress(true);
		// Sizes are in bytes: 40960 is 40 KB per upload pack, and 1024*100 = 102400 bytes per
		// download pack.
		test.xchClient.setUploadPackSize(40960);
		test.xchClient.setDownloadPackSize(1024*100);
		test.xchClient.setDownloadFilePath("D:\\down");
		test.createfile();
		test.upload();
	
	}


	private void uploadbyByte()throws Exception{
		// The whole file is read into memory; if the read fails, getBytesFromFile returns null and
		// that null is passed on as the data.
		byte[] data = getBytesFromFile("D:\\02-0-000001-200706250910-19.txt");
		String[] downapp  = new String[1];
		// App system "000002" uploads data type "02" for the single receiver "000001".
		downapp[0] = "000001";
		String uploadAppSystemCode = "000002";
		this.xchClient.uploadFile( uploadAppSystemCode , downapp, "02", "02-0-000001-200706250910-19.txt", data);
	}
	private void upload() throws Exception {
		String strCode = "000000";
		
		Integer iuser = Integer.valueOf("1");
		
		String laststr = "1";

		int imax = 5;

		// The code is left-padded with zeros to six characters: 6 - 1 = 5 characters of "000000"
		// plus "1" gives "000001".
		String uploadcode = strCode.substring(0, strCode.length() - laststr.length()) + laststr;
		int k = 1;
		// User 1 wraps round to imax, so it sends to 5; any other user sends to the number below
		// it, for example 3 sends to 2.
		if (iuser.intValue() == 1)
			k = imax;
		else {
			k = iuser.intValue() - 1;
		}
		laststr = String.valueOf(k);
		String downloadcode = strCode.substring(0, strCode.length() - laststr.length()) + laststr;
		
		String appSystemcode = "000001";
		
		String newFile = "E:\\up\\02-" + uploadcode + "-" + downloadcode + "-" + "20070123" + "-" + "311001" + ".txt";
		
		long begin = new GregorianCalendar().getTimeInMillis();
		System.out.println("开始上传……" + newFile);
		
		try {
			CommonPrc.createGUID();
			this.xchClient.uploadFile(appSystemcode, newFile);
			
			long use = new GregorianCalendar().getTimeInMillis() - begin;
			
			System.out.println("上传一个文件时间：" + use);
		}
		catch (Exception e)
		{
			System.out.println("上传文件出错："+e.getMessage());
		}
	}

	 //单机下载
		public void download(String appSystemcode) throws Exception {
			
			System.out.println("下载应用系统编码：" + appSystemcode);
			// Each pass waits 50 ms, fetches the pending file list, and returns once the list is
			// null or empty.
			while (true) {
				Thread.sleep(50);
				List list = this.xchClient.getDownloadInfo(appSystemcode);
				if (list == null || list.size() == 0)
					return;
				for (int i = 0; i < list.size(); i++) {
					DownloadAndUploadFileInfoDTO downdto = (DownloadAndUploadFileInfoDTO)list.get(i);
					System.out.println("开始下载……");
					
					long begin = new GregorianCalendar().getTimeInMillis();
					byte[] data = this.xchClient.downloadFilecontent(downdto);
					
					// Every file's bytes are written to the same fixed path, replacing the content
					// written before.
					getFileFromBytes(data, "c:\\1.txt");
					
					long use = new GregorianCalendar().getTimeInMillis() - begin;
					
					System.out.println("下载一个文件时间：" + use);
				}
			}
		}

	/**
	 * Copies the file only if the source exists; otherwise nothing happens. Any exception is
	 * reported as one printed line.
	 */
	public static void copyFile(String oldPathFile, String newPathFile) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPathFile);
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPathFile); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPathFile);
				byte[] buffer = new byte[1444];

				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");

		}

	}

	/**
	 * Builds the codes 000001 to 000005 with the same padding as upload. Each code also serves as
	 * the name and the abbreviation, with year 2010, and all five are sent in one addAllAppSystem
	 * call.
	 */
	private void addAppSystem() throws Exception {
		IExchangeService xchservice = this.xchClient.getExchangeService();

		String strCode = "000000";
		List list = new ArrayList();
		for (int i = 1; i <= 5; i++) {
			AppSystemDTO apsystemdto =  new AppSystemDTO();
			String laststr = String.valueOf(i);
			laststr = strCode.substring(0, strCode.length() - laststr.length()) + laststr;
			apsystemdto.setAppsystemcode(laststr);

			apsystemdto.setAccountyear(2010);
			apsystemdto.setAppsystemname(laststr);
			apsystemdto.setAppsystemabbr(laststr);
			apsystemdto.setPassword("1111");
			
			apsystemdto.setEnabled(true);

			list.add(apsystemdto);
		}
		xchservice.addAllAppSystem(list);
	}

	/**
	 * Uses the server-assigned appsystemid of each system that findAllAppSystem returns, so only
	 * systems that already exist on the server get the rights.
	 */
	private void setAppRight() throws Exception {
		IExchangeService xchservice = this.xchClient.getExchangeService();
		Integer[] datatypeid = new Integer[2];
		
		//为所有应用系统设置数据类型 21, 22 的上传权限和下载权限
		datatypeid[0] = new Integer(21);
		datatypeid[1] = new Integer(22);

		List list = xchservice.findAllAppSystem();

		for (int i = 0; i < list.size(); i++) {
			AppSystemDTO apsystemdto =(AppSystemDTO) list.get(i);

			xchservice.setUploadDataTypesOfAppSystem(apsystemdto.getAppsystemid(), datatypeid);
			xchservice.setDownloadDataTypesOfAppSystem(apsystemdto.getAppsystemid(), datatypeid);
		}
	}
	
	/**
	 * Makes 5 × 10 = 50 copies of the template. Pass j pairs downloader j with uploader imax - j +
	 * 1; for example, j = 1 gives uploader 000005 and downloader 000001.
	 */
	private void createfile() throws Exception {
		
		String oldFile = "E:\\up\\tmp\\aa.txt";

		String strCode = "000000";
		int i;
		int imax = 5;
		for (int j = 1; j <= imax; j++) {
			String laststr = String.valueOf(j);
			String downloadcode = strCode.substring(0, strCode.length() - laststr.length()) + laststr;

			laststr = String.valueOf(imax - j + 1);
			String uploadcode = strCode.substring(0, strCode.length() - laststr.length()) + laststr;

			for (i = 1; i <= 10; i++) {
				String newFile = "E:\\up\\02-" + uploadcode + "-" + downloadcode + "-" + "20070123" + "-" + "3110";

				// Pads the counter to two digits, so names end in 311001 through 311009 and then
				// 311010.
				if (i < 10) {
					newFile = newFile + "0";
				}
				newFile = newFile + i;

				newFile = newFile + ".txt";

				copyFile(oldFile, newFile);
			}
		}
	}
	
	
	 /**
	  * Reads the file in 1000-byte chunks; on an IOException it prints the stack trace and returns
	  * null.
	  */
	 public static byte[] getBytesFromFile(String filename) {   
	        ByteArrayOutputStream   out = null;   
	        try {   
	            FileInputStream stream = new FileInputStream(filename);   
	            out = new ByteArrayOutputStream(1000);   
	            byte   b[] = new byte[1000];   
	            int n;   
	            while ((n = stream.read(b)) != -1)   
	                out.write(b, 0, n);   
	            stream.close();   
	            out.close();   
	            return out.toByteArray();   
	        } catch (IOException e) {   
	        	e.printStackTrace();
	        }   
	        return null;   
	}    
	 
	/**
     * <br>
     * 根据二进制数据及文件名称，在指定目录下保存文件
     * <br>
     * <p>
     * <br>
     * @param b
     *            二进制数据
     * @param outputFile
     *            输出文件，如：D:\\Lost.txt (指定保存目录)
     * @return File 返回生成的文件
     */
    public static File getFileFromBytes(byte[] b, String outputFile) {
        // Any failure, including a null array, is printed, and the File object is still returned.
        // Closing the buffered stream flushes it and closes the file stream beneath it.
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                	e1.printStackTrace();
                }
            }
        }
        return file;
    }
}
