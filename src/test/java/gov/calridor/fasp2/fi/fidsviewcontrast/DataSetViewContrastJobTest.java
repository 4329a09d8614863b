package gov.calridor.fasp2.fi.fidsviewcontrast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.ctrlelement.CtrlElementJobTest;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** A data-set view saved on the dictionary's data-set page is a new-platform view the fi view contrast lists for a join
 * whose division walks up (CONNECT BY) to the view's. */
public class DataSetViewContrastJobTest {
	private static final String TEXT = "text/plain; charset=UTF-8";

	@Test
	public void savedViewIsListedForTheJoin() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1"), page = "/fasp/dic/dataset/infomanagementindex";
		// the view and its dimension column (data element 080029) are written before the save stops on PL/SQL (README)
		CtrlElementJobTest.refusal(page + ".rcp?tokenid=" + token + "&serverid=" + page + "/dic_dataset_infbrowsecomponentservice&method=saveDataView",
				"[{guid:'FUNDTYPE',ds:{code:'FUNDTYPEV9',name:'资金性质视图九',elementcode:'FUNDTYPEV9'},alldata:[]}]");
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource"));
		assertEquals(1, db.queryForInt("select count(*) from fasp_t_diccolumn where columncode = 'FUNDTYPEV9_VIEWWHERE'"));
		WebAppServer.post("/fasp/fi/fijoin/index.rcp?tokenid=" + token + "&serverid=fasp2.fi.fijoincomponetservice&method=saveFijoinDatas",
				"[{year:'2024',admindivcode:'1100',ip:'127.0.0.1:18711'}]", TEXT);
		String join = db.queryForObject("select guid from fasp_t_fijoin where code = 'FI11002024'", String.class);
		String r = WebAppServer.post("/fasp/fi/fidsviewcontrast/index.rcp?tokenid=" + token
				+ "&serverid=/fasp/fi/fidsviewcontrast/index/fasp_fi_dsviewcontrastservice&method=getNewPlatDatasetView", "[{guid:'" + join + "'}]", TEXT).body;
		assertTrue(r, r.contains("\"code\":\"FUNDTYPEV9\"") && r.contains("\"province\":\"87\""));
	}
}
