/*
 * Builds the control graph for a user. It fetches the routes and the account-grouped control
 * records from the graph DAO and flags whether the user's rights match each record. It then sorts
 * the routes by recid, attaches voucher data and renumbers them. A depth-first path search over
 * routes also lives here and shares a visited set across recursive calls.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IUserRight;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GLQueryBO
{
	/**
	 * Table name passed to the rights check for every control record.
	 */
	private String TABLENAME = "T_GLRECORD";
	
	private IGLGraphQueryDAO glGraphQueryDAO;
	private IUserRight caServiceBPO;

	public void setCaServiceBPO(IUserRight caServiceBPO)
	{
		this.caServiceBPO = caServiceBPO;
	}

	public void setGlGraphQueryDAO(IGLGraphQueryDAO glQueryDAO)
	{
		this.glGraphQueryDAO = glQueryDAO;
	}

	public Map findCtrlGraph(int ctrlId) throws AppException
	{
		return glGraphQueryDAO.findCtrlGraph(ctrlId);
	}

	/**
	 * Adds a "ctrlList" entry to each account map under "ctrlrecord", holding one ctrlid/isMatch
	 * map per record, and changes the routes in place; it returns the same result map it received.
	 */
	public Map findCtrlGraph(int menuid, int userid, int ctrlId) throws AppException
	{
		Map result = glGraphQueryDAO.findCtrlGraph(ctrlId);
		
		
		 List ctrlrecordList = (List) result.get("ctrlrecord");
		 ArrayList routes = (ArrayList) result.get("route");

		 Iterator ctrlrecordit = ctrlrecordList.iterator(); 
		 while(ctrlrecordit.hasNext()){
			 Map map = (Map) ctrlrecordit.next();
			 List ctrlrecorddtos =(List)map.get("ctrlrecorddto");
			 
			 
		
			 List tempList = (List)map.get("ctrlList");
			 // An existing ctrlList is extended, not replaced.
			 if(tempList == null) tempList= new ArrayList() ;
			 Iterator ctrlrecorddtoIt = ctrlrecorddtos.iterator();
			 while(ctrlrecorddtoIt.hasNext()){
				 GLStatDataDTO gLStatDataDTO = (GLStatDataDTO)ctrlrecorddtoIt.next();
 
				 boolean isMatch = caServiceBPO.isMatch(menuid, userid, gLStatDataDTO,TABLENAME);
				 Map ctrlMap = createCtrlMap(gLStatDataDTO.getCtrlid(), isMatch);
				 tempList.add(ctrlMap);
			 }
			 
			 map.put("ctrlList", tempList);
		 }
		 
		 // Sorting first means the renumbering below gives recid 1 to the route with the lowest
		 // original recid.
		 Collections.sort(routes,new CollatorComparator());
		//添加凭证信息行列
		 IVchQuery vchQuery = (IVchQuery) DBUtil.getBeanByName("gl.VchQuery");
		 for(int i=0;i<routes.size();i++){
			 Route route = (Route)routes.get(i);
			 // When the bean lookup gives null, voucher data is skipped, but the recids are still
			 // renumbered.
			 if(vchQuery!=null){
				 String objectids = route.getObjectids();
				 // Keeps only the part before the first underscore, so "1203_7" becomes "1203". A
				 // value that starts with an underscore stays whole, because indexOf must be above
				 // 0.
				 if(objectids!=null && objectids.indexOf("_")>0){
					 objectids = objectids.substring(0 ,objectids.indexOf("_"));
					 route.setObjectids(objectids);
				 }
				 Map vchDataMap  = vchQuery.getVchInfo(objectids, route.getVchtypeid());
				 route.setVchDataMap(vchDataMap);
			 }
			 //根据查询到的route排序重新给recId赋值
			 route.setRecid(i+1);
		 }
		 
		return result;
	}
	/**
	 * 对route进行按照recid进行排序(递增)
	 */
	class CollatorComparator implements Comparator {  
	        /**
	         * Orders routes by ascending recid; equal recids compare as 0, so Collections.sort
	         * keeps their existing order.
	         */
	        public int compare(Object arg0, Object arg1) {  
	        	Route route1=(Route)arg0;
	        	Route route2=(Route)arg1;
	        	if(route1.getRecid()>route2.getRecid()){
	        		return 1;
	        	}else if(route1.getRecid()==route2.getRecid()){
	        		return 0;
	        	}else{
	        		return -1;
	        	}
	        }  
	      }  
	private Map createCtrlMap(int ctrlId , boolean isMatch){
			Map ctrlMap = new HashMap();
			ctrlMap.put("ctrlid", new Integer(ctrlId));
			ctrlMap.put("isMatch", new Boolean(isMatch));
			
			return ctrlMap;
	}
	/**
	 * Collects each path, as a list of id strings, that follows outgoing routes from beginCtrlId.
	 * overSet is shared and changed, so a node reached on one branch ends the later branches that
	 * reach it.
	 */
	private List buildBeforeCtrlids(int beginCtrlId , int overCtrlId,
			List routes , Set overSet) throws AppException {
		
		List beforeCtrlids = new ArrayList();
		
		overSet.add(String.valueOf(beginCtrlId)); //已经搜寻过的控制编号
		
		List routeList = new ArrayList();  //临时的一条路径存储
		
		Route route ;
		for(Iterator it = routes.iterator();it.hasNext();){
			
			route = (Route)it.next();
		
			//找出从起始控制编号出发的route
			if(route.getFrom()== beginCtrlId){
				
				int toCtrlid=route.getTo();
				buildRoute(toCtrlid , overCtrlId ,routes , beforeCtrlids , routeList ,overSet);
			}	
		}
		
			
		return beforeCtrlids;
	}
	
	private void buildRoute(int toCtrlid , int overCtrlId ,
			List routes , List beforeCtrlids,List routeList, Set overSet) throws AppException{
		String toCtrlids = String.valueOf(toCtrlid);
		
		
		//(1)如果控制节点等于结束编号、为零或已搜寻过，则保存当前路径并返回
		if(toCtrlid ==overCtrlId || toCtrlid==0 || overSet.contains(toCtrlids)){
		 
			if(routeList.size()>0){
				
				// Copied because later steps keep changing routeList.
				beforeCtrlids.add(new ArrayList(routeList));
			}
			
			return ;
		}
		
		//(2)不是结束编号也不是零．则存储当前找到节点
		routeList.add(toCtrlids);
		//并将当前节点标记为已搜寻过
		overSet.add(toCtrlids);
		
		
		Route route;
		for(Iterator it = routes.iterator();it.hasNext();){
			route = (Route)it.next();
			//routeList处理重复．　当在另外一个分支处理重复的节点的情况进行处理
			dealRouteList(toCtrlids ,routeList);
			
			if(route.getFrom() == toCtrlid){
			
				int tempToCtrlid=route.getTo();
				buildRoute(tempToCtrlid , overCtrlId ,routes ,beforeCtrlids ,routeList ,overSet);
			}
		}
	}
	
	/**
	 * Cuts routeList after the first occurrence of ctrlid, so [3, 7, 9, 4] with ctrlid 7 becomes
	 * [3, 7]. A match at index 0 or no match leaves the list unchanged, because removeLocation
	 * stays 0 in both cases.
	 */
	private void dealRouteList(String ctrlid ,List routeList ){
		
		int removeLocation = 0;
		String toCtrlids;
		for(int i=0;i<routeList.size();i++){
			
			toCtrlids = (String)routeList.get(i);
			
			if(toCtrlids.equals(ctrlid)){
				//重复节点的位置
				removeLocation = i;
				break;
			}
		}		
		if(removeLocation >0){
			
			for(int i=routeList.size()-1;i>removeLocation;i--){
				
				routeList.remove(i);
			}
		}
	}

	
}
