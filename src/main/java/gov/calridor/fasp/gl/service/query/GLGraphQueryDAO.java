/*
 * Fetches, for one control id, its control records and route items through a stored procedure that
 * returns two cursors, and assembles them into a map under "route" and "ctrlrecord". Route items
 * sharing a group key are paired into routes. Only valid routes that start or end at the requested
 * id are kept. The ids at both ends of the kept routes form a shared string-keyed set. Control
 * records are then kept only if their id is in that set, and are grouped by account.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.util.CollectionUtils;

public class GLGraphQueryDAO extends CommonHibernateDAOSupport implements IGLGraphQueryDAO
{

	private static final long serialVersionUID = -4385516825128766318L;

	/**
	 * Returns a HashMap; either entry may be null when its cursor returned no rows.
	 */
	public Map findCtrlGraph(final int ctrlId) throws AppException
	{
		final List ctrlRecords = new ArrayList();
		final List routeItems = new ArrayList();

		// The callback returns null, so its results reach the outer method only through the two
		// final lists it fills.
		executeFind(new HibernateCallback()
		{
			public Object doInHibernate(Session session) throws HibernateException, SQLException
			{
				Connection con = session.connection();
				ResultSet rs_ctrlRecord = null;
				ResultSet rs_routeItems = null;
				String callSql = "{call PKG_GL_CTRLQUERY.P_FindCtrlGraph(?,?,?)}";
				CallableStatement cs = con.prepareCall(callSql);
				cs.setInt(1, ctrlId);
				// Parameters 2 and 3 are OUT cursors and can only be read after execute.
				cs.registerOutParameter(2, oracle.jdbc.OracleTypes.CURSOR);
				cs.registerOutParameter(3, oracle.jdbc.OracleTypes.CURSOR);
				cs.execute();

				rs_ctrlRecord = (ResultSet) cs.getObject(2);
				rs_routeItems = (ResultSet) cs.getObject(3);

				while (rs_ctrlRecord.next())
				{
					ctrlRecords.add(getByRs(rs_ctrlRecord,GLStatDataDTO.class));
				}

				while (rs_routeItems.next()) {

					routeItems.add(getByRs(rs_routeItems,RouteItem.class));
				}

				rs_ctrlRecord.close();
				rs_routeItems.close();
				cs.close();
				return null;
			}
		});

		Map result = new HashMap();
		Map tempFromAndToCtrlid=new HashMap();//需要往前和往后追溯的前后控制关系控制id
		
		// Must run before the grouping step, because it fills tempFromAndToCtrlid. With no route
		// items the set stays empty and every control record is filtered out.
		result.put("route", buildRoutes(routeItems,ctrlId,tempFromAndToCtrlid));
	
		result.put("ctrlrecord", groupCtrlRecordsByAccount(ctrlRecords,tempFromAndToCtrlid));

		return result;
	}

	private List groupCtrlRecordsByAccount(List ctrlRecords,Map  tempFromAndToCtrlid)
	{

		if (CollectionUtils.isEmpty(ctrlRecords)) return null;
		
		List result = new ArrayList();
		PairMap groupMap = new PairMap();

		FmAccountDTO acct = null;
		for (Iterator iter = ctrlRecords.iterator(); iter.hasNext();)
		{
			GLStatDataDTO dto = (GLStatDataDTO) iter.next();
			String ctrlid = String.valueOf(dto.getCtrlid());
			// Keys are ids turned into strings with String.valueOf, as in buildRoutes, so ctrlid 7
			// matches the key "7".
			if(tempFromAndToCtrlid!=null && tempFromAndToCtrlid.get(ctrlid)!=null){//从Route里面获取控制记录的前后关系并进行判断控制记录如果
				//在此关系中则进行后续处理
				groupMap.addToPair(getAcct(dto.getAccount()), dto);
			}
			
		}

		Map m =null;
		// Groups come out in HashMap order, so the account order is not fixed. Accounts share a
		// group only when their FmAccountDTO keys are equal as map keys.
		for (Iterator iter = groupMap.keySet().iterator(); iter.hasNext();)
		{
			acct= (FmAccountDTO) iter.next();
			m = new HashMap();
			m.put("acctcode", acct.getAcctcode());
			m.put("acctname", acct.getAcctname());
			m.put("ctrlrecorddto", groupMap.get(acct));
			result.add(m);
		}
		
		return result;
	}

	private FmAccountDTO getAcct(int acctid)
	{
		return (FmAccountDTO) get(FmAccountDTO.class, new Integer(acctid));
	}

	private List buildRoutes(List routeItems,int ctrlId,Map  fromAndtOId)
	{
	
		if (CollectionUtils.isEmpty(routeItems)) return null;

		PairMap pairMap = new PairMap();

		for (Iterator iter = routeItems.iterator(); iter.hasNext();)
		{
			RouteItem item = (RouteItem) iter.next();
			pairMap.addToPair(item.getGroupKey(), item);
		}

		Route route;
		List arrRoutes = new ArrayList();
		if (CollectionUtils.isEmpty(pairMap)) return arrRoutes;

		for (Iterator iter = pairMap.keySet().iterator(); iter.hasNext();)
		{
			String key = (String) iter.next();
			List pairDC = pairMap.getPair(key);

			route = buildOneRoute(pairDC);

			// Example: with ctrlId 5, a valid route 3->5 adds "5" and "3" to the set, and a valid
			// route 5->9 adds "5" and "9".
			if (route.isValidate())
			{
				// A route ending at ctrlId adds ctrlId and its source. A route starting at ctrlId
				// adds ctrlId and its target.
				if(route.getTo()==ctrlId){
					fromAndtOId.put(new StringBuilder(String.valueOf(ctrlId)).toString(), new StringBuilder(String.valueOf(ctrlId)).toString());
					fromAndtOId.put(new StringBuilder(String.valueOf(route.getFrom())).toString(), new StringBuilder(String.valueOf(route.getFrom())).toString());
					arrRoutes.add(route);
				}
				if(route.getFrom()==ctrlId){
					fromAndtOId.put(new StringBuilder(String.valueOf(ctrlId)).toString(), new StringBuilder(String.valueOf(ctrlId)).toString());
					fromAndtOId.put(new StringBuilder(String.valueOf(route.getTo())).toString(), new StringBuilder(String.valueOf(route.getTo())).toString());
					arrRoutes.add(route);
				}
			}
		}

		return arrRoutes;
	}

	private Route buildOneRoute(List pairDC)
	{
		Route route = new Route();

		// Each group must hold at least two items, or get(1) throws. Only the first two items are
		// used, and the shared fields come from item1.
		RouteItem item1 = (RouteItem) pairDC.get(0);
		RouteItem item2 = (RouteItem) pairDC.get(1);

		route.setObjectids(item1.getObjectids());
		route.setRecid(item1.getRecid());
		route.setVchtypeid(item1.getVchtypeid());
		route.setVchid(item1.getVchid());
		route.setText(item1.getAmt().toString());

		// A direction of -1 marks item1 as the source. Any other value makes item2 the source.
		boolean item1IsFrom = (item1.getDirection() == -1);
		if (item1IsFrom)
		{
			route.setFrom(item1.getCtrlid());
			route.setTo(item2.getCtrlid());
		} 
		else
		{
			route.setFrom(item2.getCtrlid());
			route.setTo(item1.getCtrlid());
		}

		return route;
	}

	/**
	 * 内部类, 被Map.keys 引用的为key ， 相同的key 放在一起，形成key:pair key中放置
	 * 
	 * pair： List(value)
	 * 
	 */
	private class PairMap extends HashMap
	{
		private static final long serialVersionUID = 110790639344683311L;

		/**
		 * Groups values in insertion order under equal keys and returns the map itself.
		 */
		public Object addToPair(Object key, Object value)
		{
			List pair = null;
			if (this.containsKey(key))
			{
				pair = (List) this.get(key);
			} 
			else
			{
				pair = new ArrayList();
				this.put(key, pair);
			}
			pair.add(value);
			return this;
		}

		public List getPair(Object key)
		{
			return (List) this.get(key);
		}
	}

	/**
	 * clz needs an accessible no-arg constructor. If creating it fails, the trace is printed and
	 * null is passed to getObjByReS.
	 */
	private Object getByRs(ResultSet rs,Class clz){
		
		Object dto = null;
		
		try
		{
			 dto = clz.newInstance();
		} catch (InstantiationException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		
		
		return super.getObjByReS(rs, dto);
	}
}
