/*
 * Hooks the web application's lifecycle to build the Spring web context at startup, then check the
 * platform version, load the database context, optionally start Quartz and start the asynchronous
 * timer, in that order. Any exception in that sequence is printed and not rethrown, so the
 * remaining startup steps are skipped. Shutdown closes the Spring context. Each request resets
 * request-local values. Each ended session that holds an Acegi security context with a UserInfo
 * principal passes that user to SecureUtil.removeUser.
 */
package gov.calridor.framework.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.pa.paservice.bo.WorkDateOperateBO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.message.AsynchTimerService;
import gov.calridor.framework.quartz.Quartz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.acegisecurity.Authentication;
import org.acegisecurity.context.SecurityContext;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

public class ContextLoaderListener implements ServletContextListener,
		HttpSessionListener, ServletRequestListener {

	private ContextLoader contextLoader;
	
	private ApplicationContext context;

	public void contextInitialized(ServletContextEvent event) {

		// A failure in any step lands in the catch below, so later steps never run, and the
		// listener itself returns normally.
		try{
		this.contextLoader = createContextLoader();

		context = contextLoader.initWebApplicationContext(event
				.getServletContext());

		
		// These steps read beans from context, so they must run after the assignment above.
		checkFaspVersion();
		
		loadDBContext();
		
		if (Globals.UseQuartz) {
			startQuartz();
		}
		
		AsynchTimerService.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Protected so that a subclass can override it to supply a different ContextLoader.
	 */
	protected ContextLoader createContextLoader() {
		return new ContextLoader();
	}

	public ContextLoader getContextLoader() {
		return contextLoader;
	}

	public void contextDestroyed(ServletContextEvent event) {
		// contextLoader stays null if startup failed before or while creating it, so there is
		// nothing to close.
		if (this.contextLoader != null)
			this.contextLoader.closeWebApplicationContext(event.getServletContext());
	}

	private void startQuartz() {
		Quartz quartz = new Quartz();
		// The data sources must be set before init.
		quartz.setDataSources(MultiDataSource.getDatasources());
		quartz.init();
	}

	private void syncSystemDate() {
		WorkDateOperateBO operate = (WorkDateOperateBO)context.getBean("fasp.pa.paservice.workDateOperateBO");
		
        try {
        	String workDate = operate.findWorkDate().getParamdata();
        	
        	String today = DateUtil.getInstance().parseDate2SepString(
        			new Date());
        	
        	// Compares the stored work date with today's date formatted by DateUtil, ignoring
        	// case; a match skips the prompt entirely.
        	if(!workDate.equalsIgnoreCase(today)){
        		System.out.println("平台参数工作日["+workDate+"]与当前系统日期["+today+"]不一致");
        		
        		String input = null;
        		
        		BufferedReader buf = new BufferedReader(new InputStreamReader(System.in));
        		
        		// Re-prompts until the console reply is Y or N in either case; any other reply
        		// asks again.
        		while (!(input != null && input.equalsIgnoreCase("y")) && !(input != null && input.equalsIgnoreCase("n"))) {

        			System.out.println("是否切换工作日为当前系统日期？ Y/N");

        			try {
        				input = buf.readLine();
        			} catch (IOException e) {
        				// Read failures become unchecked exceptions and leave the work date
        				// unchanged.
        				throw new AppRuntimeException(e.getMessage());
        			}
        		}

        		// Only Y updates the work date; N leaves it as it is.
        		if (input.equalsIgnoreCase("Y")) {
        			operate.updateWorkDate(today);        		
        		
        			System.out.println("系统已同步工作日");
        		}
        		
        	}
		} catch (AppException e) {
			throw new AppRuntimeException(e.getMessage());
		}
	}
	
	/***
	 * 比较平台和数据库的版本数据，提示不一致
	 */
	private void checkFaspVersion(){
		
		/***
		 * 如果发布版本发生了变化，此处要修改。
		 */
		String faspVersionOnCode = "1.4.19.2";
		
		ISystemSetService systemSetService = (ISystemSetService)context.getBean("fasp.systemset.systemSetBPO");
		// The database version is kept in the system-set row with code fasp_version.
		SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("fasp_version");
		
		if(systemSetDTO != null){
			String faspVersionOnDB = systemSetDTO.getParamdata();
			if(!faspVersionOnDB.equals(faspVersionOnCode)){
				System.out.println("平台版本与数据库版本不一致，请联系系统管理员，平台版本="+faspVersionOnCode+",数据库版本="+faspVersionOnDB);
			}
		}else{
			System.out.println("未发现数据库版本,系统版本="+faspVersionOnCode);
		}
	}
	public void sessionCreated(HttpSessionEvent event) {	
	}

	// each HTTP request starts with its own request-local values
	public void requestInitialized(ServletRequestEvent event) {
		Request.init();
	}

	public void requestDestroyed(ServletRequestEvent event) {
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		
		HttpSession session = event.getSession();
		
		if (session == null) {
			return;
		}
		
        // The security context is read from this session attribute.
        Object contextFromSessionObject = session.getAttribute("ACEGI_SECURITY_CONTEXT");
        
        // Sessions without a SecurityContext under that key are ignored.
        if (contextFromSessionObject == null ||!(contextFromSessionObject instanceof SecurityContext)){
            // can be some other implementation class
            return;
        }
        
        SecurityContext sc = (SecurityContext) contextFromSessionObject;
        
        Authentication authentication = sc.getAuthentication();
        
        Object user = authentication.getPrincipal();
        
        // Only UserInfo principals lead to removal; the instanceof test also rejects null.
        if(user == null || !(user instanceof UserInfo)){
        	return;
        }
        
        SecureUtil.removeUser(((UserInfo)user).getUser());
	}
	
	private void loadDBContext(){
		ITableService  tableService = (ITableService)context.getBean("fasp.dic.table.tableBPO");
		
		try{
			tableService.initDBTableShare();
		}catch(Exception e){
			e.printStackTrace();
			// Rethrown as unchecked, but contextInitialized catches it, so Quartz and the
			// asynchronous timer are then not started.
			throw new AppRuntimeException("初始化数据库context错误，请使用Create or Replace Context FASP_&dbuser using pkg_pubtableshare ACCESSED GLOBALLY创建Context");
		}
	}
}
