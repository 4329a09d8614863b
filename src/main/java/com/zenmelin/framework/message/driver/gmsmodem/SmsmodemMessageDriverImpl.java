/*
 * Sends SMS text messages through a serial GSM modem using smslib, after checking the receiver
 * against a mobile-number pattern and checking that the content is not null. init creates a shared
 * fixed thread pool and a single CService on its first call. sendMessage then either sends on the
 * caller's thread or hands the send to the pool, depending on the message's sync mode. Each send
 * opens the modem connection, sends, and closes it again inside a class-wide lock.
 */
package com.zenmelin.framework.message.driver.gmsmodem;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.SyncMode;
import com.zenmelin.framework.message.driver.IMessageDriver;
import com.zenmelin.framework.message.dto.MessageDTO;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.smslib.COutgoingMessage;
import org.smslib.CService;

public class SmsmodemMessageDriverImpl implements IMessageDriver {
	private static Log logger = LogFactory.getLog(SmsmodemMessageDriverImpl.class);
	
	/**
	 * Static and shared by all instances, as the pool and the CService are: the first init creates
	 * them, and every instance sends through the one serial port.
	 */
	private static boolean inited = false;
	
	private static final int POOL_SIZE = 5;
	private static ExecutorService theadPool;
	
	/**
	 * The body runs once per class because inited is static, so later calls from any instance keep
	 * the existing pool and CService.
	 */
	private void init(){
		if(!inited){
			theadPool = Executors.newFixedThreadPool(POOL_SIZE);
			cService = getCService();
			inited = true;
		}
	}
	private static CService cService;
	@Override
	public void init(Properties properties) {
		init();
	}
	/**
	 * Chooses the serial port from the os.name system property: a lowercased name containing
	 * "windows" uses COM1, and any other name uses /dev/ttyS0, both at 9600 baud.
	 */
	private CService getCService(){
		String OS = System.getProperty("os.name").toLowerCase();  
		String curport = null;
		if(OS.indexOf("windows")>-1)
			curport = "COM1";
		else
			curport = "/dev/ttyS0";
		return new CService(curport , 9600, null, null);
	}
	@Override
	public boolean sendMessage(final MessageDTO message) throws AppException {
		final String phone = message.getReceiver();
		if(phone == null){
			throw new AppException("0","手机号码为空");
		}
		if(!isMobile(phone)){
			throw new AppException("0","手机号码错误!");
		}
		final String content = message.getContent();
		if(content == null){
			throw new AppException("0","短信内容为空!");
		}
		
		// Validation failures above reach the caller as AppException, while any exception here is
		// logged and turns into a false return. In async mode, true only means the send was
		// queued, and a later failure is only logged.
		try{
			if(SyncMode.SYNC.equals(message.getSyncmode())){
				sendMessageByDriver(phone,content);
			}else{//异步
				theadPool.execute(new Runnable(){
					public void run(){
						try{
							sendMessageByDriver(phone,content);
						}catch(Exception e){
							logger.error("短信发送失败："+message.toString(),e);
						}
					}
				});
	        }
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("短信发送失败:",e);
			return false;
		}
	}
	private void sendMessageByDriver(String phone , String content) throws Exception{
		// Connects and disconnects around every message. The pool threads share one CService, so
		// sends are serialized on the class.
		synchronized(SmsmodemMessageDriverImpl.class){
			cService.connect();
			try{
				COutgoingMessage msg = new COutgoingMessage(phone,content);
				msg.setMessageEncoding( 3 );
				// 请求状态报告
				msg.setStatusReport( true );
				msg.setValidityPeriod(8);
				cService.sendMessage(msg);
			}finally{
				cService.disconnect();
			}
		}
	}
	
	/**
	 * Accepts exactly 11 characters: a 1, one character from the class [3,4,5,8], then nine
	 * digits. For example, 13912345678 passes, while 12912345678 fails on its second character.
	 */
	private boolean isMobile(String mobile){
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$"); // 验证手机号码

		m = p.matcher(mobile);

		b = m.matches();

		return b;
	}
	@Override
	public MessageDTO receiveMessage() throws AppException {
		return null;
	}
	
	public static void main(String[] args) {
		try{
			System.out.println(1);
			String[] ss = new String[6];
			ss[0] = "-uri"; 
			ss[1] = "http://203.0.113.11:8089/msg/webservice";
			ss[2] = "-o";
			ss[3] = "e:/client";
			ss[4] = "-S";
			ss[5] = "false";
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
