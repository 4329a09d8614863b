/*
 * Read-only queries over workflow steps whose start date falls in a given range; each row is
 * turned into a StepInfoDTO carrying the workflow name, the step descriptor name and user names.
 * "Current" queries take open steps (done false) joined to their owner. "History" queries take
 * finished steps joined to both caller and owner, and add the action taken when one is recorded.
 * The paged variants share common methods that run one page query and, only on page 1, a count
 * query that sets the total page count. The List-returning wrappers put the PaginationDTO itself
 * in front of the rows only on page 1.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/*
 * 功能：提供流程步骤信息查询。
 */
public class WfManagerBO {
	/**
	 * Both are injected through the setters; wfBO supplies the step and action descriptor lookups.
	 */
	private IWfDAO wfDAO;
	private WfBO wfBO;
	
	/**
	 * Both date bounds are inclusive, and the inner join with UserDTO drops any step whose owner
	 * has no user row.
	 */
	public List findCurrentStepInfo(Date startdate, Date enddate){
		List listadd = new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("select step,user.name from StepDTO step,");
		query.append(" UserDTO user where step.done = ? and ");
		query.append(" step.startdate >= ? and step.startdate <= ?");
		query.append(" and step.owner = user.userid ");
		Object[] values = { Boolean.valueOf(false), startdate, enddate};
		List steps = wfDAO.find(query.toString(), values);
		Iterator iter = steps.iterator();
		while(iter.hasNext())
		{
			Object[] rs = (Object[]) iter.next();
			StepDTO step = (StepDTO) rs[0];
			String ownername = (String) rs[1];
			// Each returned row costs one workflow lookup and one step descriptor lookup, so the
			// total work grows with the size of the result.
			WfDTO wf = wfDAO.find(step.getWfid());
			StepDescDTO stepdesc = wfBO.getStepDescBO().find(step.getStepdescid());

			StepInfoDTO stepinfo = new StepInfoDTO(
							step.getWfid(), wf.getWfdesc().getName(), 
							0, step.getStepid(),
							stepdesc.getName(), step.getStartdate(), 
							step.getOwner(), ownername, 
							step.getStatus(), wf.getState());
			
			listadd.add(stepinfo);
		}
		return listadd;
	}
	
	/**
	 * History rows need both a caller and an owner matching user rows; a step missing either is
	 * excluded by the joins.
	 */
	public List findHistoryStepInfo(Date startdate, Date enddate){
		List listadd = new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("select step,user1.name,user2.name from StepDTO step, ");
		query.append(" UserDTO user1,UserDTO user2 where step.done = ? and ");
		query.append(" step.startdate >= ? and step.startdate <= ?");
		query.append(" and step.caller = user1.userid ");
		query.append(" and step.owner = user2.userid ");
		Object[] values = { Boolean.valueOf(true), startdate, enddate };
		List steps = wfDAO.find(query.toString(), values);
		Iterator iter = steps.iterator();
		while(iter.hasNext())
		{
			Object[] rs = (Object[]) iter.next();
			StepDTO step = (StepDTO) rs[0];
			String callername = (String) rs[1];
			String ownername = (String) rs[2];
			
			WfDTO wf = wfDAO.find(step.getWfid());

			
			StepDescDTO stepdesc = wfBO.getStepDescBO().find(step.getStepdescid());
			StepInfoDTO stepinfo = new StepInfoDTO(
							step.getWfid(), wf.getWfdesc().getName(), 
							0, step.getStepid(),
							stepdesc.getName(), step.getStartdate(), 
							step.getEnddate(), 0, null, step.getCaller(), 
							callername, step.getOwner(), ownername, 
							step.getStatus(), wf.getState());

			// Steps with no recorded action keep the StepInfoDTO's default action fields.
			if(step.getActiondescid() != null){
				ActionDescDTO action = wfBO.getActionDescBO().find(step.getActiondescid().intValue());
				stepinfo.setActiondescid(action.getActiondescid());
				stepinfo.setActiondescname(action.getName());
			}
			listadd.add(stepinfo);
		}
		return listadd;
	}
	/**
	 * 查找待办人待办列表数据
	 */
	public List findCurrentStepInfoByPage(Date startdate, Date enddate,PaginationDTO page) {
		//对于分页存入所有信息
		page = this.findCurrentStepInfoByPageCommon(startdate, enddate, page);
		// Page 1 returns [page, rows] and later pages return [rows] only, so callers must check
		// the size to find the row list.
		List result = new ArrayList();
		if (page.getCurrpage() == 1) {
			result.add(page);
		}
		result.add(page.getResult());
		return result;
	}
	
	/**
	 * 查找待办人待办列表数据
	 * 
	 * @param startdate
	 * @param enddate
	 * @param page
	 * @return
	 */
	public PaginationDTO findCurrentStepInfoByPage2(Date startdate, Date enddate,PaginationDTO page) {
		// Returns the PaginationDTO with rows in its result; totalpages is only recomputed when
		// currpage is 1.
		return findCurrentStepInfoByPageCommon(startdate, enddate, page);
	}
	
	/**
	 * A currpage of zero or less returns an empty result without querying; a row count of zero or
	 * less falls back to 100 for the query only, and the page's own rows value is left unchanged.
	 */
	private PaginationDTO findCurrentStepInfoByPageCommon(Date startdate, Date enddate,PaginationDTO page) {
		List listadd = new ArrayList();
		int currpage = page.getCurrpage();
		int pageSize = page.getRows();
		if(currpage<=0){
			page.setResult(listadd);
			return page;
		}
		if(pageSize<=0){
			pageSize = 100;
		}
		int allflag = page.getAllflag();
		StringBuffer query = new StringBuffer();
		query.append("select step,user.name from StepDTO step,");
		query.append(" UserDTO user where step.done = ? and ");
		query.append(" step.startdate >= ? and step.startdate <= ?");
		// Ordering by stepid descending puts the most recently created steps first.
		query.append(" and step.owner = user.userid order by step.stepid desc");
		Object[] values = { Boolean.valueOf(false), startdate, enddate};

		List steps = wfDAO.findbyPage(query.toString(), values, currpage,
				pageSize, allflag);

		//count查询，需要过滤掉order by部分
		if (page.getCurrpage() == 1) {
			// The count query is rebuilt without the order by clause and reuses the same three
			// bind values, so it counts exactly the rows the paged query draws from.
			query.delete(0, query.length());
			query.append("select count(step.stepid) from StepDTO step,");
			query.append(" UserDTO user where step.done = ? and ");
			query.append(" step.startdate >= ? and step.startdate <= ?");
			query.append(" and step.owner = user.userid");
			int recordsize = ((Integer) wfDAO.find(query.toString(), values)
					.get(0)).intValue();
			int totalpages = 0;
			// Rounds up to whole pages: 250 rows at 100 per page gives 2 full pages plus a
			// remainder, so 3 pages; 200 rows gives 2, and 0 rows gives 0.
			if (recordsize % pageSize == 0) {
				totalpages = recordsize / pageSize;
			} else {
				totalpages = recordsize / pageSize + 1;
			}
			page.setTotalpages(totalpages);
		}

		Iterator iter = steps.iterator();
		while(iter.hasNext())
		{
			Object[] rs = (Object[]) iter.next();
			StepDTO step = (StepDTO) rs[0];
			String ownername = (String) rs[1];
			WfDTO wf = wfDAO.find(step.getWfid());

			
			StepDescDTO stepdesc = wfBO.getStepDescBO().find(step.getStepdescid());
			// wf.getWfid() equals step.getWfid() here, because wf was loaded by that id.
			StepInfoDTO stepinfo = new StepInfoDTO(
							wf.getWfid(), wf.getWfdesc().getName(), 
							0, step.getStepid(),
							stepdesc.getName(), step.getStartdate(), 
							step.getOwner(), ownername, 
							step.getStatus(), wf.getState());
			
			listadd.add(stepinfo);
		}
		page.setResult(listadd);
		return page;
	}
	/**
	 * 查找待查人历史流程列表
	 */
	public List findHistoryStepInfoByPage(Date startdate, Date enddate, PaginationDTO page) {
		//对于分页存入所有信息
		page = findHistoryStepInfoByPageCommon(startdate, enddate, page);
		// Same result shape as the current-step wrapper: [page, rows] on page 1, [rows] otherwise.
		List result = new ArrayList();
		if (page.getCurrpage() == 1) {
			result.add(page);
		}
		result.add(page.getResult());
		return result;
	}
	
	/**
	 * 查找待查人历史流程列表
	 * 
	 * @param startdate
	 * @param enddate
	 * @return
	 */
	public PaginationDTO findHistoryStepInfoByPage2(Date startdate, Date enddate, PaginationDTO page) {
		// Returns the filled PaginationDTO directly, leaving totalpages alone on pages after the
		// first.
		return findHistoryStepInfoByPageCommon(startdate, enddate, page);
	}
	
	/**
	 * Same guards and defaults as the current-step version, but it selects finished steps, joins
	 * two user aliases, and orders by wfid descending.
	 */
	private PaginationDTO findHistoryStepInfoByPageCommon(Date startdate, Date enddate, PaginationDTO page) {
		List listadd = new ArrayList();
		int currpage = page.getCurrpage();
		int pageSize = page.getRows();
		if(currpage<=0){
			page.setResult(listadd);
			return page;
		}
		if(pageSize<=0){
			pageSize = 100;
		}
		int allflag = page.getAllflag();
		StringBuffer query = new StringBuffer();
		query.append("select step,user1.name,user2.name from StepDTO step, ");
		query.append(" UserDTO user1,UserDTO user2 where step.done = ? and ");
		query.append(" step.startdate >= ? and step.startdate <= ?");
		query.append(" and step.caller = user1.userid ");
		query.append(" and step.owner = user2.userid order by step.wfid desc");
		Object[] values = { Boolean.valueOf(true), startdate, enddate };

		List steps = wfDAO.findbyPage(query.toString(), values, currpage,
				pageSize, allflag);
		//count查询，需要过滤掉order by部分
		if (page.getCurrpage() == 1) {
			// Count query without the order by clause, reusing the same bind values; it runs only
			// for page 1.
			query.delete(0, query.length());
			query.append("select count(step.stepid) from StepDTO step,");
			query.append(" UserDTO user1,UserDTO user2 where step.done = ? and ");
			query.append(" step.startdate >= ? and step.startdate <= ?");
			query.append(" and step.caller = user1.userid ");
			query.append(" and step.owner = user2.userid");
			int recordsize = ((Integer) wfDAO.find(query.toString(), values)
					.get(0)).intValue();
			int totalpages = 0;
			// Same round-up as the current-step count; for example, 101 rows at 100 per page gives
			// 2 pages.
			if (recordsize % pageSize == 0) {
				totalpages = recordsize / pageSize;
			} else {
				totalpages = recordsize / pageSize + 1;
			}
			page.setTotalpages(totalpages);
		}
		
		Iterator iter = steps.iterator();
		while(iter.hasNext())
		{
			Object[] rs = (Object[]) iter.next();
			StepDTO step = (StepDTO) rs[0];
			String callername = (String) rs[1];
			String ownername = (String) rs[2];
			
			WfDTO wf = wfDAO.find(step.getWfid());

			
			StepDescDTO stepdesc = wfBO.getStepDescBO().find(step.getStepdescid());
			StepInfoDTO stepinfo = new StepInfoDTO(
							wf.getWfid(), wf.getWfdesc().getName(), 
							0, step.getStepid(),
							stepdesc.getName(), step.getStartdate(), 
							step.getEnddate(), 0, null, step.getCaller(), 
							callername, step.getOwner(), ownername, 
							step.getStatus(), wf.getState());

			// The action lookup runs only when the step recorded an action id, then copies that
			// action's id and name onto the row.
			if(step.getActiondescid() != null){
				ActionDescDTO action = wfBO.getActionDescBO().find(step.getActiondescid().intValue());
				stepinfo.setActiondescid(action.getActiondescid());
				stepinfo.setActiondescname(action.getName());
			}
			listadd.add(stepinfo);
		}
		// The rows replace any earlier result on the same PaginationDTO, which is also returned to
		// the caller.
		page.setResult(listadd);
		return page;
	}
	
	/**
	 * @param wfDAO
	 *            The wfDAO to set.
	 */
	public void setWfDAO(IWfDAO wfDAO) {
		this.wfDAO = wfDAO;
	}

	/**
	 * Exposes the injected WfBO so callers can reach the same workflow services.
	 */
	public WfBO getWfBO() {
		return wfBO;
	}

	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}
	
	

}
