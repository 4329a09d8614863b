/*
 * Turns accredit records, with their data rights, users and roles, into plain string-keyed maps,
 * and writes such maps back into accredit records. All lookups go through four injected BPO
 * services, which must be set before any other method runs. dtoToMap is shared by listing and
 * saving, and it resolves the manager's name through the user service. Dates travel as text,
 * converted by parseDate and datetoString with a default "yyyy-MM-dd" pattern. saveDatas updates
 * an existing accredit when the main data carries an accreditid, and creates a new one otherwise.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.AccreditDTO;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AccreditCmpService extends AbstractComponentService {
	protected IAccreditBPO accreditBPO;
	protected IDataRightBPO dataRightBPO;
	protected IUserBPO userBPO;
	protected IRoleBPO roleBPO;

	public IAccreditBPO getAccreditBPO() {
		return accreditBPO;
	}

	public void setAccreditBPO(IAccreditBPO accreditBPO) {
		this.accreditBPO = accreditBPO;
	}

	public IDataRightBPO getDataRightBPO() {
		return dataRightBPO;
	}

	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	public IUserBPO getUserBPO() {
		return userBPO;
	}

	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}

	public IRoleBPO getRoleBPO() {
		return roleBPO;
	}

	public void setRoleBPO(IRoleBPO roleBPO) {
		this.roleBPO = roleBPO;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Always returns null, so callers get their data from the find and save methods instead.
		return null;
	}
	
	public List findMainListSet() throws AppException{
		// Only accredits visible to the current user are listed, each one shaped by dtoToMap.
		List accredits=accreditBPO.findAllByCurrentUser();
		List list=new ArrayList();
		for(int i=0;i<accredits.size();i++){
			AccreditDTO dto=(AccreditDTO)accredits.get(i);
			HashMap map=dtoToMap(dto);
			list.add(map);
		}
		return list;
	}
	
	public List findRightByccredit(HashMap paramMap) throws AppException, IOException {
		// Concatenating with "" turns a missing key into the text "null". That text passes the
		// check below and reaches parseInt, so an empty list comes back only for an empty-string
		// id.
		String accreditid = paramMap.get("accreditid") + "";
		
		
		List tempList = new ArrayList();
		if (accreditid != null && !accreditid.equals("")) { 
			
			List list = dataRightBPO.findAllByAccredit(Integer.parseInt(accreditid));
			
			Iterator it=list.iterator();
			while(it.hasNext()){
				HashMap map=new HashMap();
				DataRightDTO dto=(DataRightDTO)it.next();
				UserDTO user=userBPO.find(dto.getUserid());
				RoleDTO role=roleBPO.find(dto.getRoleid());
				map.put("ruleid", dto.getRuleid()+"");
				// Labels join code and name, while "ids" joins the numeric ids. For example, user
				// 7 with role 3 gives "7-3".
				map.put("userid", user.getCode()+"-"+user.getName());
				map.put("roleid", role.getCode()+"-"+role.getName());
				
				map.put("ids",user.getUserid()+"-"+role.getRoleid());
				tempList.add(map);
			}
			return tempList;
		}
		return tempList;
	}
	
	/**
	 * Lists the roles reached through the current user's data rights. A role granted by two rights
	 * appears twice, since nothing removes duplicates.
	 */
	public List findRoleidList() throws AppException{
		List roleList=new ArrayList();
		UserDTO userdto=SecureUtil.getCurrentUser();
		List list=dataRightBPO.findAllByUser(userdto.getUserid());
		Iterator it=list.iterator();
		while(it.hasNext()){
			DataRightDTO drdto=(DataRightDTO)it.next();
			RoleDTO role=roleBPO.find(drdto.getRoleid());
			Map roleMap=new HashMap();
			roleMap.put("id", String.valueOf(role.getRoleid()));
			roleMap.put("name", role.getCode()+"-"+role.getName());
			roleList.add(roleMap);
		}
		
		
		return roleList;
	}
	
	/**
	 * Every user becomes an id/name option, with the id kept as a string.
	 */
	public List findUseridList() throws AppException {
		List userList=new ArrayList();
		List list=userBPO.findAll();
		Iterator it=list.iterator();
		while(it.hasNext()){
			UserDTO drdto=(UserDTO)it.next();
			Map userMap=new HashMap();
			userMap.put("id", String.valueOf(drdto.getUserid()));
			userMap.put("name", drdto.getCode()+"-"+drdto.getName());
			userList.add(userMap);
		}
		return userList;
	}
	
	public String delete(HashMap paramMap) throws AppException {
		// "billids" must hold one integer id here, because it goes straight to parseInt. Any
		// failure to find or delete surfaces as an exception, so "ok" means the delete call
		// returned.
		String accreditid=paramMap.get("billids").toString();
		String flag=null;
		
		AccreditDTO dto=accreditBPO.find(Integer.parseInt(accreditid));
		accreditBPO.delete(dto);
		flag = "ok";
		return flag;
	}
	
	public Date parseDate(String strFormat, String dateValue) {
        if (dateValue == null) {
            return null;
        }
        // A null pattern falls back to year-month-day.
        if (strFormat == null)
            strFormat = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
        Date newDate = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. Text that cannot be parsed at all yields null rather than an exception.
            newDate = dateFormat.parse(dateValue);
        } catch (ParseException e) {
        	newDate = null;
        }
        return newDate;
    }
	
	public String datetoString(String strFormat, Date value){
        
        // A null date gives null text, so empty dates stay empty in the maps built by dtoToMap.
        if ( value == null) {
            return null;
        }
        if (strFormat == null)
            strFormat = "yyyy-MM-dd";
        String dateStr = null;
        try {
            SimpleDateFormat sp = new SimpleDateFormat(strFormat);
            dateStr = sp.format(value);
        } catch (Exception e) {
            dateStr = null;
        }
        return dateStr;
    }
	
	public HashMap saveDatas(HashMap paraMap) throws NumberFormatException, AppException{
		String operate=null;
		Map map=(Map)paraMap.get("maindata");
		AccreditDTO accredit=null;
		Set dataSet=null;
		DataRightDTO da=null;
		if(map.get("accreditid")!=null){
		
			accredit=accreditBPO.find(Integer.parseInt(map.get("accreditid")+""));
			operate="modify";
			
			// The loop keeps whatever element the iterator yields last. With several rights in the
			// set, only that one receives the new user and role.
			dataSet=accredit.getDataset();
			Iterator iter=dataSet.iterator();
			while(iter.hasNext()){
				da=(DataRightDTO)iter.next();
			}
			// An accredit with no rights gets a fresh right, which is added to its set below.
			if(da==null){
				da=new DataRightDTO();
			}
		}else{
		
			accredit=new AccreditDTO();
			operate="create";
			dataSet=new HashSet();
			da=new DataRightDTO();
		}
		
		// A missing date becomes the text "null", which fails to parse and stores a null date.
		accredit.setStartdate(parseDate(null, map.get("startdate")+""));
		accredit.setEnddate(parseDate(null, map.get("enddate")+""));
		accredit.setRemark(map.get("remark")+"");
		// Manager id and state have no such fallback, so missing or non-numeric values throw
		// NumberFormatException before anything is saved.
		accredit.setManagerid(Integer.parseInt(map.get("managerid")+""));
		accredit.setState(Byte.parseByte(map.get("state")+""));
		String userid=map.get("userid").toString();
	    String roleid=map.get("roleid").toString();
	    
	    da.setUserid(Integer.valueOf(userid));
	    da.setRoleid(Integer.valueOf(roleid));
	    dataSet.add(da);
	    accredit.setDataset(dataSet);
		try {
			if(operate.equals("modify")){
				accredit = accreditBPO.update(accredit);
			}else{
				accredit = accreditBPO.create(accredit);
			}
			// The saved record is mapped again, so the returned map carries the id assigned by
			// create.
			return dtoToMap(accredit);
		} catch (AppException e) {
			// Save failures are printed and reported as a null result, unlike parse errors, which
			// propagate.
			e.printStackTrace();
			return null;
		}
	}
	
	public HashMap dtoToMap(AccreditDTO accredit) throws AppException {
		HashMap returnMap=new HashMap();
		returnMap.put("accreditid", accredit.getAccreditid());
		returnMap.put("managerid", accredit.getManagerid());
		// Each call makes one user lookup, so listing n accredits costs n lookups.
		UserDTO user=userBPO.find(accredit.getManagerid());
		returnMap.put("manageridname", user.getName());
		returnMap.put("startdate", datetoString(null, accredit.getStartdate()));
		returnMap.put("enddate", datetoString(null, accredit.getEnddate()));
		returnMap.put("state", accredit.getState()+"");
		returnMap.put("remark", accredit.getRemark());
		return returnMap;
	}
	
	public UserDTO getCurrentUser(){
		return SecureUtil.getCurrentUser();
	}

	
}
