/*
 * Starts the embedded web server once for the class and posts argument arrays to the remote-call
 * endpoint, naming a server bean and a method in the query string. Every request goes through
 * call, which fails the test on any status other than 200 and hands back the raw body. The tests
 * then check only substrings of that body. No login token is sent with these calls.
 */
package gov.calridor.fasp2.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** Exchange registry queries and the browse calls of data elements and registered tables, at *.rcp. */
public class DicQueryJobsTest {
	private static final String TEXT = "text/plain; charset=UTF-8";

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	/**
	 * The path before .rcp is fixed as x, so only serverid and method pick the target. args is
	 * sent as the plain-text body, for example "[]" for no arguments.
	 */
	private static String call(String serverid, String method, String args) throws Exception {
		WebAppServer.Response r = WebAppServer.post("/x.rcp?serverid=" + serverid + "&method=" + method, args, TEXT);
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	@Test
	public void systemInfo() throws Exception { // flags joined into readable columns
		String b = call("dic_dicquery_SysInfo", "queryDataForAll", "[]");
		assertTrue(b, b.contains("\"sysfullname\":\"预算管理一体化系统\"") && b.contains("\"devlanguage\":\"JAVA;\""));
	}

	@Test
	public void exchangeModesOfASystem() throws Exception { // middle tables, data exchange, disk import
		String b = call("dic_dicquery_SysQueryInfo", "query", "[{sysname:'SYS01'}]");
		assertTrue(b, b.contains("中间表") && b.contains("WEBSERVICE") && b.contains("SOCKET") && b.contains("导盘"));
		// A system name with no exchange records must give an empty JSON array, not an error.
		assertEquals("[]", call("dic_dicquery_SysQueryInfo", "query", "[{sysname:'NONE'}]"));
	}

	@Test
	public void outputsComeFromTheOutputRegistries() throws Exception { // middle table and disk export
		String b = call("dic_dicquery_SysQueryInfo", "query", "[{sysname:'SYS01'}]");
		assertTrue(b, b.contains("MID_T_BGTINDEX"));
		assertTrue(b, b.contains("月度执行导出"));
	}

	@Test
	public void dataExchangeAndWebServices() throws Exception {
		// Blank direction and opposite system are sent with the service name 'pay'. The result
		// must still show the WebService way and the input direction label.
		String b = call("fasp2.data.exchange", "queryExData", "[{data:{direction:'',servename:'pay',oppositesystem:''}}]");
		assertTrue(b, b.contains("\"serveway\":\"WebService\"") && b.contains("输入方向"));
		assertTrue(call("fasp2.data.exchange.webservice", "queryExDataWebService", "[{data:{method:'send'}}]").contains("sendPayPlan"));
	}

	@Test
	public void dataExchangeByOppositeSystemOnly() throws Exception { // no servename sent
		String b = call("fasp2.data.exchange", "queryExData", "[{data:{oppositesystem:'PAY'}}]");
		assertTrue(b, b.contains("payPlanService") && b.contains("bgtIndexService"));
	}

	@Test
	public void applicationsDiskAndMiddleTables() throws Exception {
		assertTrue(call("fasp2.dic.dicquery.exchangeapplicationcomponentservice", "getAllShowDatas", "['']").contains("按日"));
		assertTrue(call("fasp.dic.dicquery.daopanservice", "queryData", "[{data:{name:'',oppositsystem:'PAY'}}]").contains("年初预算导入"));
		assertTrue(call("fasp2.dic.dicquery.tableinmiddle.tableinmiddlebrowsecomponentservice", "getTabRecordSet", "[]")
				.contains("MID_T_PAYPLAN"));
	}

	@Test
	public void dataElementsAndRegisteredTables() throws Exception { // browse calls
		assertTrue(call("fasp2.dic.dataelementbrowseservice", "findDataElementsByTypeGuid", "['1']").contains("\"elementcode\":\"GUID\""));
		assertTrue(call("fasp2.dic.table.cmpservice", "getTableDatas", "[{appid:'fasp'}]").contains("FASP_T_DICDS"));
	}
}
