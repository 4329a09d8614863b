/*
 * Sends e-mail through JavaMail, using SMTP settings loaded from a classpath properties file that
 * the caller can override. init builds one shared Session, whose authenticator reads the username
 * and password from those properties, and a fixed thread pool. sendMessage validates the receiver
 * address and content, then builds a MIME message and sends it either on the caller's thread or on
 * the pool. The title and body can be replaced by templates expanded through DriverUtil.
 */
package com.zenmelin.framework.message.driver.mail;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.SyncMode;
import com.zenmelin.framework.message.driver.DriverUtil;
import com.zenmelin.framework.message.driver.IMessageDriver;
import com.zenmelin.framework.message.dto.MessageDTO;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MailMessageDriverImpl implements IMessageDriver {
	private static Log logger = LogFactory.getLog(MailMessageDriverImpl.class);
	private static boolean inited = false;
	
	private static final int POOL_SIZE = 5;
	
	private static Session session;
	private static ExecutorService theadPool;
	
	/**
	 * Shared by all instances and read by the Session authenticator, so values merged in by
	 * init(Properties) are the ones later sends use.
	 */
	private static final Properties properties = new Properties();
	private static final String MAIL_CONFIG_FILE = "mail_config.properties";
	static {
		try {
			properties
					.load(MailMessageDriverImpl.class
							.getResourceAsStream(MAIL_CONFIG_FILE));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void init(Properties properties) {
		// Caller values overwrite file values that have the same key. The merge happens on every
		// call, even after the Session exists, and the authenticator reads credentials from this
		// object each time it is asked.
		MailMessageDriverImpl.properties.putAll(properties);
		init();
	}
	private void init(){
		if(!inited){
			theadPool = Executors.newFixedThreadPool(POOL_SIZE);
			session = Session.getInstance(properties,
					new Authenticator() {
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(
									properties.getProperty("mail.smtp.username"),
									properties.getProperty("mail.smtp.password"));
						}
					});
			session.setDebug(false);
			inited = true;
		}
	}
	private Message buildEmailMessage(MessageDTO message) throws AddressException, MessagingException {
		MimeMessage mimeMessage = new MimeMessage(session);
		mimeMessage.setFrom(this
				.convertString2InternetAddress(properties.getProperty("mail.smtp.from")));
		mimeMessage.setRecipients(Message.RecipientType.TO, this
				.converStrings2InternetAddresses(new String[] { message.getReceiver() }));
		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart part = new MimeBodyPart();

		String title = message.getTitle();
		String content = message.getContent();
		Map<Object,Object> parameters = new HashMap<Object,Object>();
		parameters.put("message", message);
		parameters.put("from", properties.getProperty("mail.smtp.from"));
		parameters.put("date", new Date());
		// A template applies only when the message already has a title (or content) and the
		// matching property is set. Its parameters expose the message, the sender address and the
		// current date.
		if(title != null && properties.getProperty("titletemplate") != null){
			title = DriverUtil.analysisTemplate(properties.getProperty("titletemplate"), parameters);
		}
		if(content != null && properties.getProperty("contentemplate") != null){
			content = DriverUtil.analysisTemplate(properties.getProperty("contentemplate"), parameters);
		}
		mimeMessage.setSubject(title);
		// The body is always a single HTML part in UTF-8, wrapped in a multipart.
		part.setContent(content, "text/html;charset=UTF-8");
		multipart.addBodyPart(part);
		mimeMessage.setContent(multipart);
		mimeMessage.saveChanges();
		return mimeMessage;
	}
	private InternetAddress convertString2InternetAddress(String address)
			throws AddressException {
		return new InternetAddress(address);
	}

	/**
	 * Converts the addresses one by one, so the first invalid address throws AddressException and
	 * no array is returned.
	 */
	private InternetAddress[] converStrings2InternetAddresses(
			String[] addresses) throws AddressException {
		int len = addresses.length;
		InternetAddress[] internetAddresses = new InternetAddress[len];
		for (int i = 0; i < len; i++) {
			internetAddresses[i] = this
					.convertString2InternetAddress(addresses[i]);
		}
		return internetAddresses;
	}
	@Override
	public boolean sendMessage(final MessageDTO message) throws AppException {
		String mail = message.getReceiver();
		if(mail == null){
			throw new AppException("0","电子邮件地址为空");
		}
		if(!isMail(mail)){
			throw new AppException("0","电子邮件地址错误!");
		}
		String content = message.getContent();
		if(content == null){
			throw new AppException("0","邮件内容为空!");
		}
		
		// Any failure on this path is rethrown as an AppException carrying the cause's message,
		// including message building or SMTP errors in sync mode. An async send returns true once
		// it is queued, and its later errors are only logged.
		try{
			if(SyncMode.SYNC.equals(message.getSyncmode())){
				sendMessageByDriver(message);
			}else{//异步
				// theadPool is null unless init has run first. The resulting
				// NullPointerException is wrapped in an AppException below.
				theadPool.execute(new Runnable(){
					public void run(){
						try{
							sendMessageByDriver(message);
						}catch(Exception e){
							logger.error("电子邮件发送失败："+message.toString(),e);
						}
					}
				});
	        }
			return true;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("电子邮件发送失败:",e);
			throw new AppException("电子邮件发送失败，"+e.getMessage());
		}
	}
	private void sendMessageByDriver(MessageDTO message) throws AddressException, MessagingException{
		Message msg = buildEmailMessage(message);
		Transport.send(msg);
	}
	@Override
	public MessageDTO receiveMessage() throws AppException {
		//暂时不提供
		return null;
	}
	
	private boolean isMail(String mail){
		// Requires a local part of letters, digits, apostrophes, underscores or hyphens in
		// dot-separated runs, then an @, then domain labels. It must end with a dot label of at
		// least two letters or digits, or two such labels, so an address at a bare single-label
		// host fails.
		String emailAddressPattern = "\\b(^['_A-Za-z0-9-]+(\\.['_A-Za-z0-9-]+)*@([A-Za-z0-9-])+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z0-9]{2,})|(\\.[A-Za-z0-9]{2,}\\.[A-Za-z0-9]{2,}))$)\\b";  
        Pattern p1 = Pattern.compile(emailAddressPattern);  
         
        Matcher m = p1.matcher(mail);  
          
        return m.matches();
	}
	
	/**
	 * Builds one sample message with a title, content and receiver, sends it, and prints any
	 * AppException.
	 */
	public static void main(String []args){
		try{
			MailMessageDriverImpl myMailMessageDriverImpl = new MailMessageDriverImpl();
			MessageDTO message = new MessageDTO();
			message.setTitle("指标计划审核");
			message.setContent("你的指标计划金额89999.99.已审批通过。");
			message.setReceiver("someone@mail.example");
			myMailMessageDriverImpl.sendMessage(message);
		}catch(AppException e){
			e.printStackTrace();
		}
	}
}
