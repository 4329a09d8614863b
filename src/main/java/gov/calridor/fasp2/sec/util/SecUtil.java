/*
 * Works out which application id a request belongs to, and offers small string and date checks.
 * The request-level getAppidByUrl starts from the first URL path segment. It may then replace that
 * segment with a byappid query value or an id taken from the referer, using a static cache keyed
 * by tokenid and page path. Entries written for static-page calls carrying a token are read back
 * by later referer lookups, so the write has to happen before those lookups. The other methods are
 * independent character, length and date-difference helpers.
 */
package gov.calridor.fasp2.sec.util;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.sun.org.apache.xerces.internal.impl.xpath.regex.ParseException;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class SecUtil extends AbstractComponentService {

	public static final String YEAR="YEAR";
	public static final String ACCTSYSTYPE="ACCTSYSTYPE";
	public static final String PROVINCE="PROVINCE";
	public static final String USERINFO = "USERINFO";
	public static final String TOKENID="tokenid";

	//一级密码的设置要求最小长度
	private final static int minNum = 6;
	//一级密码的设置要求最大长度
	private final static int maxNum = 30;

	private static final Pattern pat = Pattern.compile("/(\\S+?)/\\S+"); //正则
	//从url解析系统的appid应该在首位
	public static String getAppidByUrl(String url){
		// Separators are skipped while the buffer is still empty, and the first separator after
		// text ends the scan, so "/busportal/login.page" gives "busportal" and an empty url gives
		// an empty string.
		StringBuffer sb = new StringBuffer(10);

		for(char ch:url.toCharArray()){
			if(ch == '/' || ch == '\\'){
				if(sb.length()>0){
					return sb.toString();
				}
			} else {
				sb.append(ch);
			}
		}

		return sb.toString();
	}
	private static ICacheService userAccessCache = null;
	private static ICacheService getURLUserAccessCache(){

		// The cache bean is looked up once and then reused from the static field.
		if(userAccessCache == null){

			userAccessCache = (ICacheService) ServiceFactory.getBean("ca.userAccessCache");

		}
		return userAccessCache;
	}
	/**
	 *
	 * 获取appid
	 *
	 * @param request
	 * @param url
	 * @param processStaticByUrl
	 * @param tokenid
	 * @return
	 */
	public static String getAppidByUrl(HttpServletRequest request, String url, boolean processStaticByUrl, String tokenid){

		String busfwappidscfg = GlobalConfig.getConfigData("FASP_BUSFW_APPIDS",null);

		String appid = getAppidByUrl(url);

		// The fasp id is never replaced by a referer or query value.
		if("fasp".equals(appid)){

			return appid;
		}

		if(busfwappidscfg==null || busfwappidscfg.trim().length()<=0){

			return appid;
		}
		String byappid = null;
		// Entries are split on commas and compared, untrimmed, with the path id.
		List<String> busfwappids = Arrays.asList(busfwappidscfg.split(","));

		// Without static processing only the referer is consulted. Business systems try the query
		// byappid first and then the referer; other modules use only the query.
		if(!processStaticByUrl){//通知调用，通过refer获取appid

			String refererurl = request.getHeader("referer");
			byappid = getRefererAppid(refererurl);


		}else{//判断静态页面appid，需要特殊处理

			if(busfwappids.contains(appid)){//业务系统
				byappid = getByAppid(request.getQueryString());
				if(byappid==null){
					String refererurl = request.getHeader("referer");
					byappid = getRefererAppid(refererurl);
				}
			}else{//旧模块
				byappid = getByAppid(request.getQueryString());
			}
		}

		if(byappid!=null && !byappid.equals(appid)){

			appid = byappid;

			// The key shape tokenid;url matches what getRefererAppid reads when the referer
			// carries that tokenid.
			if(tokenid!=null && processStaticByUrl ){//只有业务系统调用旧模块才特殊处理
				//缓存应用的
				getURLUserAccessCache().put(tokenid+";"+url, byappid);
			}

		}else{

			// When the login page keeps its own id, the root path is mapped to busportal, which
			// getRefererAppid returns for a referer with nothing after the host.
			if(url.equals("/busportal/login.page")){

				getURLUserAccessCache().put("/", "busportal");
			}
		}
		return appid;

	}
	private static String getRefererAppid(String refererurl){

		String byappid=null;

		if(refererurl!=null && refererurl.length()>8){
			refererurl = refererurl.substring(refererurl.indexOf("/",8)+1);

			if(refererurl==null || refererurl.length()<=0){


				return (String) getURLUserAccessCache().get("/");

			}else{

				// Appending "?" guarantees a match, so the path becomes "/app/x.page" with or
				// without a query.
				String url = "/"+refererurl.substring(0,(refererurl+"?").indexOf('?'));

				String tokenid = null;

				// The token is the text after tokenid= up to the next &. A cache hit on
				// "T;/app/x.page" wins over byappid and over the path segment.
				String[]queryurls = refererurl.split("tokenid=");

				if(queryurls.length>1){
					queryurls = queryurls[1].split("&");
					tokenid = queryurls[0];

					//获取缓存

					if(tokenid!=null){
						byappid = (String) getURLUserAccessCache().get(tokenid+";"+url);
						if(byappid!=null){
							return byappid;
						}

					}
				}


				byappid = getByAppid(refererurl);


				if(byappid==null && url!=null && url.trim().length()>0){

					byappid = getAppidByUrl(url);


				}

			}

		}

		return byappid;
	}

	private static String getByAppid(String url){
		if(url!=null){
			int pos = url.toLowerCase().indexOf("byappid=");

			if(pos>-1){

				// Matching ignores case but the value keeps its case, and appending & bounds the
				// last parameter: "a=1&ByAppid=gl&b=2" gives "gl".
				return url.substring(pos+8,(url+"&").indexOf("&",pos));
			}
		}

		return null;
	}

	/**
	 *
	 * 获取appid对应是否是业务系统
	 *
	 * @param url
	 * @param thisIsCommon
	 * @return
	 */
	public static boolean isSecUrlByAppid(String url,boolean thisIsCommon){
		String appid = getAppidByUrl(url);

		CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(appid);

		// Only a known appid in common mode returns its isDomain flag; an unknown id, or any id
		// outside common mode, gives true.
		if(faspDTO!=null && thisIsCommon){//通用模式
			if(faspDTO.getBoolean("isDomain")){
				return true;
			}

			return false;
		}

		return true;

	}




	public static Boolean CheckisDigit(String string) {
		boolean isDigit = false;
		for (int i = 0; i < string.length(); i++) {
			if (Character.isDigit(string.charAt(i))) {

				isDigit = true;
				break;
			}
		}

		return isDigit;

	}

	public static Boolean CheckisAllDigit(String string) {
		// An empty string gives true because the loop never runs.
		boolean isAllDigit = true;
		for (int i = 0; i < string.length(); i++) {
			if (!Character.isDigit(string.charAt(i))) {

				isAllDigit = false;
			}
		}

		return isAllDigit;
	}

	public static Boolean CheckisLetter(String string) {
		boolean isLetter = false;
		for (int i = 0; i < string.length(); i++) {
			if (Character.isLetter(string.charAt(i))) {
				isLetter = true;
				break;
			}
		}

		return isLetter;
	}

	/**
	 * 检查字符串的长度
	 *
	 * @param string
	 * @return
	 */
	public static Boolean CheckSize(String string) {
		boolean size = true;
		// Accepts lengths from 1 to maxNum, which is 30, inclusive.
		if (string.length() < 1 || string.length() > maxNum) {
			size = false;
		}

		return size;
	}


	public static int countMonths(String date1, String date2) throws ParseException, java.text.ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		System.out.println(sdf.format(new Date()));
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		// Both inputs are parsed by the Date string constructor; sdf only formats the printed
		// current date.
		Date start = new Date(date1);
		Date end = new Date(date2);

		c1.setTime(start);
		c2.setTime(end);
		System.out.println(c2.get(Calendar.MONTH));
		// Days are ignored: start month index 10 and end month index 1 a year later give 12 + 1 -
		// 10 = 3. Within the same year, an earlier end month gives a negative count.
		int year = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		if (year < 0) {
			year = -year;
			return year * 12 + c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
		}

		return year * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
	}

	public static Long countDays(String pwmoddata, String date1) throws java.text.ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
		long to = sdf.parse(pwmoddata).getTime();
		long from = sdf.parse(date1).getTime();
		// The millisecond gap is divided by 86,400,000 and truncated before abs, so argument order
		// doesn't matter and 36 hours apart gives 1.
		return Math.abs((from - to) / (1000 * 60 * 60 * 24));
	}
}
