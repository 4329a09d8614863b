/*
 * Supplies admdiv rows as a list of maps, read from the spreadsheet resource tmp001.xls beside
 * this class when LoadAppidFactory reports isAppupgrade, and otherwise from the upgrade DAO bean.
 */
package com.zenmelin.businessframework.appupgrade.util;

import com.zenmelin.businessframework.appupgrade.dao.UpgradeDAO;
import com.zenmelin.businessframework.common.dataimport2file.FileImporExcelService;
import com.zenmelin.businessframework.common.dataimport2file.difsetting.FDIColumn;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadAdmdiv {

	public List<Map> getAdmdiv() throws Exception {

		List<Map> list = new ArrayList<Map>();
		if (LoadAppidFactory.newInstance().isAppupgrade()) {
			FileImporExcelService exls = new FileImporExcelService();
			// The relative resource name is resolved against this class's package.
			exls.setFile(ReadAdmdiv.class.getResourceAsStream("tmp001.xls"));
			exls.setColumns(getConfig());
			list = exls.getData(1);
			// 设置空
			for (Map m : list) {
				// Whitespace-only c2 and c3 values are replaced with null, so blank cells do not
				// pass on as empty strings.
				if (((String) m.get("c2")).trim().length() == 0) {
					m.put("c2", null);
				}
				if (((String) m.get("c3")).trim().length() == 0) {
					m.put("c3", null);
				}
			}
		} else {
			UpgradeDAO dao = (UpgradeDAO) ServiceFactory.getBean("common.appupgrade.upgradeDAO");
			list = dao.getAdmdivList();

		}
		return list;
	}

	/**
	 * Maps spreadsheet columns to keys by position, from code in column 1 to isleaf in column 7;
	 * the array is 0-based and column indexes are 1-based, hence i + 1.
	 */
	private List getConfig() {

		List c = new ArrayList();
		String col[] = new String[] { "code", "name", "c1", "c2", "c3", "levelno", "isleaf" };

		for (int i = 0; i < col.length; i++) {
			FDIColumn column = new FDIColumn();
			column.setIndex(i + 1);
			column.setCode(col[i]);
			column.setCol(col[i]);
			c.add(column);
		}

		return c;
	}

}
