package gov.calridor.fasp2.mu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.mu.datainfo.dao.DataAddDao;

/** fasp2b 36: norm data types and items (the type tree, a new item of a type, its version). */
public class NormDataJobTest {
	private static final String TEXT = "text/plain; charset=UTF-8";

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	private static String rcp(String serverid, String method, String args) throws Exception {
		return WebAppServer.post("/x.rcp?serverid=" + serverid + "&method=" + method, args, TEXT).body;
	}

	@Test
	public void typesAndItems() throws Exception {
		String tree = rcp("mu.dataType.DataTypeService", "queryLefttreeData", "[{}]");
		assertTrue(tree, tree.contains("\"guid\":\"MUTYPE01\"") && tree.contains("\"name\":\"数据分类\""));
		assertEquals("\"1\"", rcp("mu.dataType.DataTypeService", "judgeDataTypeByCode", "['01']"));
		assertEquals("\"0\"", rcp("mu.dataType.DataTypeService", "judgeDataTypeByCode", "['99']"));
		// a type with sub-types takes no items
		assertEquals("false", rcp("mu.dataInfo.DataInfoService", "checkDataTypeCanAdd", "['0']"));
		assertEquals("true", rcp("mu.dataInfo.DataInfoService", "checkDataTypeCanAdd", "['MUTYPE01']"));

		Map<String, Object> item = new HashMap<String, Object>();
		item.put("code", "0101");
		item.put("name", "单位信息");
		item.put("appid", "fasp");
		item.put("tablecode", "fasp_t_mu0101");
		((DataAddDao) ServiceFactory.getBean("mu.DataAddDao")).save(item, "MUTYPE01", "1");
		// an unpublished item of version 1: the table code is kept upper-case
		assertEquals("\"1\"", rcp("mu.dataInfo.DataInfoService", "getLastVersion", "[]"));
		assertEquals("true", rcp("mu.dataInfo.DataInfoService", "checkDatainfos", "[]"));
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		assertEquals("FASP_T_MU0101", db.queryForObject("select tablecode from fasp_t_mudatainfo where code = '0101'", String.class));
		// a type holding an item in use can't be deleted
		assertEquals("false", rcp("mu.dataType.DataTypeService", "checkDataInfoFlag", "['01']"));
	}
}
