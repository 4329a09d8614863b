/*
 * Turns the rule items read by BgtdocnoDAO into flat tree nodes. Each item becomes one leaf at
 * level 1 under parent 1, with the item guid as itemid and the serial value reused as code, name
 * and pinyin.
 */
package gov.calridor.fasp2.buspa.specialtype.bgtdocno;

import com.zenmelin.framework.exception.AppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class BgtdocnoBO {
	
	@Resource(name = "buspa.specialtype.bgtdocno.BgtdocnoDAO")
	private BgtdocnoDAO bgtdocnoDAO;
	
	public List getBgtdocnoRuleItem(String vchtypeid) throws AppException {
		List<Map> treedatas = new ArrayList<Map>();
		// An empty list from the DAO, for example when no rule is linked or its rule way is not 2,
		// gives an empty node list, and item order is kept.
		List<Map> subRuleList = bgtdocnoDAO.getBgtdocnoRuleItem(vchtypeid);
		for (Map subRuleMap : subRuleList) {
            Map tmap2 = new HashMap();
            tmap2.put("itemid", subRuleMap.get("guid"));
            tmap2.put("code", subRuleMap.get("serialvalue"));
            tmap2.put("name", subRuleMap.get("serialvalue"));
            tmap2.put("superguid", 1);
            tmap2.put("isleaf", 1);
            tmap2.put("levelno", 1);
            tmap2.put("pinyin",subRuleMap.get("serialvalue"));
            treedatas.add(tmap2);
        }
		return treedatas;
	}

}
