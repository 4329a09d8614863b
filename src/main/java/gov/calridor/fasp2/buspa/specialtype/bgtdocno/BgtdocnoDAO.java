/*
 * Data access for the BGTDOCNO serial rule of a vchtypeid. The first query finds the linked rule
 * and its rule way; only when the rule way is 2 does a second query load that serial rule's items
 * in SERIALNO order. In every other case, including when no rule is linked, the result is an empty
 * list.
 */
package gov.calridor.fasp2.buspa.specialtype.bgtdocno;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BgtdocnoDAO extends Fasp2DaoSupport{
	
	/**
	 * Chooses the query DAO on each call: if the running appid string contains buspa, the local
	 * fasp2.dao bean is used; otherwise fasp2.fasp.querydao is requested for the buspa appid.
	 */
	private IFasp2QueryDaoSupport faspdao(){
        String appid="buspa";
        if(LoadAppidFactory.newInstance().getAppid().contains(appid)){
            return (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.dao");
        }
        return (IFasp2QueryDaoSupport)ServiceFactory.getBean("fasp2.fasp.querydao", appid);
    }
	
	public List getBgtdocnoRuleItem(String vchtypeid) throws AppException{
		List subRuleList= new ArrayList();
		String sql="select t2.RULEWAY,t2.SERIALRULEID from FASP_T_PARULELINK t1 inner join FASP_T_PARULE t2 on t2.GUID=t1.RULEID inner join FASP_T_PASERIALRULE t3 on t3.GUID=t2.SERIALRULEID where t1.VCHTYPEID=? and t3.COLUMNCODE='BGTDOCNO'";
		List mainRuleList = faspdao().query(sql,new String[]{vchtypeid},new FaspDTORowMapper(FaspDTO.class,null));
		// Only the first row is used when several rules link this vchtypeid to a BGTDOCNO column,
		// and the query sets no order among them.
		if(mainRuleList.size()>0){
			Map mainRuleMap = (Map)mainRuleList.get(0);
			String ruleway = (String) mainRuleMap.get("ruleway");
			String serialruleid = (String) mainRuleMap.get("serialruleid");
			if("2".equals(ruleway)){// rule way 2 reads its item list
					// Items are sorted by SERIALNO, and BgtdocnoBO keeps that order when it builds
					// nodes.
					String subSql="select t.GUID,t.SERIALVALUE from FASP_T_PASERIALRULEITEM t where t.SERIALRULEID=? order by t.SERIALNO";
					subRuleList = faspdao().query(subSql,new String[]{serialruleid},new FaspDTORowMapper(FaspDTO.class,null));
				}
			}
		return subRuleList;
	}

}
