/*
 * Report-registration business layer: it serves a fixed application tree, passes table lookups
 * through to RegisterDAO, and registers tables one row at a time, so a failing row stops the loop
 * and leaves later rows unregistered.
 */
package gov.calridor.fasp2.buspa.register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class RegisterBO {
	
	@Resource(name="buspa.register.RegisterDAO")
	private RegisterDAO registerDAO;

	public List queryAppid() {
		return registerDAO.queryAppid();
	}

	@SuppressWarnings("unchecked")
	public List<Map> getTreeDatas() {
		// The tree is built in code, not read from the database: root guid "1" with appid "0", and
		// leaves "gl" and "indi" whose superguid "1" hangs them under it; appid "0" is the value
		// RegisterDAO reads as both systems.
		List treedatas = new ArrayList();
		Map tmap0 = new HashMap();
		tmap0.put("guid", "1");
		tmap0.put("code", "");
		tmap0.put("name", "报表注册");
		tmap0.put("appid", "0");
		tmap0.put("superguid", "0");
		tmap0.put("isleaf", 0);
		tmap0.put("levelno", 1);
		treedatas.add(tmap0);
		
		Map tmap1 = new HashMap();
		tmap1.put("guid", "gl");
		tmap1.put("code", "gl");
		tmap1.put("name", "总账系统");
		tmap1.put("appid", "gl");
		tmap1.put("superguid", "1");
		tmap1.put("isleaf", 1);
		tmap1.put("levelno", 2);
		treedatas.add(tmap1);
		
		Map tmap2 = new HashMap();
		tmap2.put("guid", "indi");
		tmap2.put("code", "indi");
		tmap2.put("name", "指标系统系统");
		tmap2.put("appid", "indi");
		tmap2.put("superguid", "1");
		tmap2.put("isleaf", 1);
		tmap2.put("levelno", 2);
		treedatas.add(tmap2);
		return treedatas;
	}

	public List getTablecodeList(String appid) {
		return registerDAO.getTablecodeList(appid);
	}

	@SuppressWarnings("unchecked")
	public void saveRegister(List<Map> tableList) {
		// Each map needs String values under appid and tablecode; an empty list does nothing.
		for (Map tableMap : tableList) {
			String appid = (String) tableMap.get("appid");
			String tablecode = (String) tableMap.get("tablecode");
			registerDAO.saveRegister(appid,tablecode);
		}
	}
}
