/*
 * Validates, stores, removes and queries accredit records. Each record gives a manager's user/role
 * data rights for a date window, and it may sit under a parent accredit through supperid. Create
 * and update run the same checks in this order: field and parent rules, then the state taken from
 * the account date of ISystemSetService, then an overlap check against the same manager's live
 * accredits. Update and delete remove child accredits depth first, and manual reclaim walks down
 * the tree while each level allows re-accrediting. By state number, 3 becomes 1 once the start
 * date is reached, and 1 becomes 2 on reclaim.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AccreditBO {
	/**
	 * Collaborators are injected through setters; accreditDAO and sysSetService must be set before
	 * any create, update, reclaim or date-driven method runs.
	 */
	private IAccreditDAO accreditDAO;
	private UserBO userBO;
    private ISystemSetService sysSetService;

	LogHelper logger = new LogHelper(this.getClass().getName());

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * Fails fast on the first broken rule. Missing manager or dates gives 40601. With a parent,
	 * the parent rules come next, and only then the start/end order check (40602), so a reversed
	 * window under an invalid parent reports the parent error.
	 */
	private void checkAccredit(AccreditDTO accredit) throws AppException {
		Date startdate = accredit.getStartdate();
		Date enddate = accredit.getEnddate();
		if (accredit.getManagerid() == null || startdate == null
				|| enddate == null) {
			throw new AppException("40601");
		} else {
			// The parent must have state 1 (40605) and allow re-accrediting (40603), and the child
			// window must lie inside the parent's. The comparisons are strict, so a child window
			// equal to the parent's passes; a child starting one day before the parent gives
			// 40604.
			if (accredit.getSupperid() != null) {
				AccreditDTO supper = accreditDAO.find(accredit
						.getSupperid().intValue());
				if (supper.getState() != 1) {
					throw new AppException("40605");
				} else if (!supper.isAccreditagain()) {
					throw new AppException("40603");
				} else if (startdate.before(supper.getStartdate())
						|| enddate.after(supper.getEnddate())) {
					throw new AppException("40604");
				}
			}

			if (startdate.after(enddate)) {
				throw new AppException("40602");
			}
		}
	}

    /**
     * 根据系统时间决定授权的状态
     *
     * @param accredit AccreditDTO
     * @throws AppException
     */
    private void checkUpdateStateByDate(AccreditDTO accredit) throws
            AppException {
        // The account date comes from the system settings service, not the clock. For example, a
        // start one day after it gives state 3, while a start on or before it turns a 3 into 1.
        // Any other state is left as it was.
        Date systemDate = sysSetService.getAcctdate();
        Date startDate = accredit.getStartdate();
        if (startDate.compareTo(systemDate) > 0) {
            accredit.setState((byte) 3);
        }
        if (startDate.compareTo(systemDate) <= 0) {
            if (accredit.getState() == 3) {
                accredit.setState((byte) 1);
            }
        }
    }
	/**
	 * Throws 40606 when another state 1 or 3 accredit of the same manager overlaps the new window
	 * and shares any user/role pair with the new dataset. An empty dataset never conflicts.
	 */
	private void checkRepeatAccredit(AccreditDTO accredit) throws AppException {
		Set drSet = accredit.getDataset();

		StringBuffer sql = new StringBuffer();
		sql.append("select ac from AccreditDTO ac ");
		sql.append("  where (ac.state=3 or ac.state=1) and  ac.managerid=? ");
		// Covers all three overlap cases. The new start falls inside an old window, the new end
		// falls inside it, or the new window encloses it. For example, old days 1–10 against new
		// days 5–15 matches on the start.
		sql.append("  and  ((?  between ac.startdate and  ac.enddate)");
		sql.append("  or    (?  between ac.startdate and  ac.enddate)");
		sql.append("  or    (?  <=ac.startdate and ? >=ac.enddate)) ");
		// A stored accredit (id above 0) is kept out of its own overlap search, so an update is
		// not rejected for clashing with itself.
		if (accredit.getAccreditid() > 0) {
			sql.append(" and ac.accreditid != ")
					.append(accredit.getAccreditid());
		}
		Object[] params = new Object[] { accredit.getManagerid(),
				accredit.getStartdate(), accredit.getEnddate(),
				accredit.getStartdate(), accredit.getEnddate() };
		List acList = accreditDAO.find(sql.toString(), params);
		if (acList.size() < 1) {
			return;
		} else {
			Iterator acIter = acList.iterator();
			while (acIter.hasNext()) {
				AccreditDTO oldAccredit = (AccreditDTO) acIter.next();
				Iterator olddrIter = oldAccredit.getDataset().iterator();
				while (olddrIter.hasNext()) {
					DataRightDTO olddr = (DataRightDTO) olddrIter.next();
					Iterator newdrIter = drSet.iterator();
					while (newdrIter.hasNext()) {
						DataRightDTO newdr = (DataRightDTO) newdrIter.next();
						// Ids are compared as int values because Integer objects would be compared
						// by reference with ==.
						if (olddr.getUserid().intValue() == newdr.getUserid()
								.intValue()) {
							if (olddr.getRoleid().intValue() == newdr
									.getRoleid().intValue()) {
								throw new AppException("40606");
							}
						}
					}
				}
			}
		}
	}

	private void checkRepeatAccredit2(AccreditDTO accredit) throws AppException {
		Set drSet = accredit.getDataset();
		Iterator drIter = drSet.iterator();

		StringBuffer sql = new StringBuffer("select ac from DataRightDTO dr,AccreditDTO ac ");
		sql.append(" where dr.accreditid=ac.accreditid and (ac.state=3 or ac.state=1) ");
		sql.append(" and ac.managerid=? and dr.userid=? and dr.roleid=? ");

		while (drIter.hasNext()) {
			DataRightDTO dr = (DataRightDTO) drIter.next();
			Object[] params = new Object[] { accredit.getManagerid(),
					dr.getUserid(), dr.getRoleid() };
			List acList = accreditDAO.find(sql.toString(), params);
			if (acList.size() < 1) {
				continue;
			} else {
				Iterator acIter = acList.iterator();
				while (acIter.hasNext()) {
					AccreditDTO oldAccredit = (AccreditDTO) acIter.next();
					if (oldAccredit.getStartdate().compareTo(
							accredit.getStartdate()) > 0) {
						continue;
					} else if (accredit.getEnddate().compareTo(
							oldAccredit.getEnddate()) > 0) {
						continue;
					} else {
						throw new AppException("40606");
					}
				}
			}
		}
	}

	/**
	 * Validation and state assignment happen before the DAO call, so the row is stored with its
	 * derived state. The id is logged after createAccredit so that the stored id is written.
	 */
	public AccreditDTO create(AccreditDTO accredit) throws AppException {
		checkAccredit(accredit);
        checkUpdateStateByDate(accredit);
        checkRepeatAccredit(accredit);

		accreditDAO.createAccredit(accredit);

		LogHelper.log("授权", "增加授权"+accredit.getAccreditid());
		return accredit;
	}

	/**
	 * Creates in list order and returns the same list. The first failing entry stops the loop, and
	 * its exception propagates. A null or empty list returns a new empty list.
	 */
	public List createAll(List list) throws AppException {
		if (list == null || list.isEmpty()) {
			return new ArrayList();
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
			AccreditDTO accredit = (AccreditDTO) it.next();
			create(accredit);
		}
		return list;
	}

	/**
	 * Runs the same checks as create, then removes every child accredit of this one, with their
	 * own subtrees and data rights, before saving.
	 */
	public AccreditDTO update(AccreditDTO accredit) throws AppException {
		checkAccredit(accredit);
        checkUpdateStateByDate(accredit);
        checkRepeatAccredit(accredit);

		String queryac = "from AccreditDTO as ac where ac.supperid = ?";

		List listac = accreditDAO.find(queryac, new Integer(accredit
				.getAccreditid()));
		if (listac != null && listac.size() > 0) {
			for (Iterator iter = listac.iterator(); iter.hasNext();) {
				AccreditDTO acc = (AccreditDTO) iter.next();
				delRecursion(acc);
			}
		}

		// 取得要删除的
		List listdelid = getDelDataRightDTO(accredit.getAccreditid(), accredit
				.getDataset());
		accreditDAO.updateAccredit(accredit);
		delDataRightDTO(listdelid);
		LogHelper.log("授权", "修改授权"+accredit.getAccreditid());
		return accredit;
	}


	/**
	 * Throws 40403 if any user/role pair of the dataset already exists under this accredit id.
	 */
	private void checkRepeatAcc(AccreditDTO accredit) throws AppException {
		StringBuffer querydr = new StringBuffer();
		querydr.append("select count(*) from DataRightDTO as dr ");
		querydr.append(" where dr.userid = ? and dr.roleid = ?");
		querydr.append(" and dr.accreditid = ?");
		for (Iterator iterdata = accredit.getDataset().iterator(); iterdata
				.hasNext();) {
			DataRightDTO data = (DataRightDTO) iterdata.next();
			Object[] values = new Object[] { data.getUserid(),
					data.getRoleid(), new Integer(accredit.getAccreditid()) };
			List listdr = accreditDAO.find(querydr.toString(), values);
			int allcount = ((Number) listdr.iterator().next()).intValue();
			if (allcount > 0) {
				throw new AppException("40403");
			}
		}
	}

	/**
	 * Builds the ids of rights stored under accid that the incoming set no longer holds. Each
	 * incoming right with an id above 0 is excluded, and new rights (id 0) exclude nothing. With
	 * an empty set, every right of the accredit is returned.
	 */
	private List getDelDataRightDTO(int accid, Set dataSet) {

		StringBuffer querydrid = new StringBuffer();
		querydrid.append("select dr.datarightid from DataRightDTO dr");
		querydrid.append(" where dr.accreditid = ").append(accid);

		if (dataSet.size() > 0) {
			for (Iterator iter = dataSet.iterator(); iter.hasNext();) {
				DataRightDTO dr = (DataRightDTO) iter.next();
				if (dr.getDatarightid() > 0) {
					querydrid.append(" and dr.datarightid != ").append(
							dr.getDatarightid());
				}
			}
		}

		return accreditDAO.find(querydrid.toString());
	}

	/**
	 * Returns the DAO's count of deleted rows, or 0 without a query when the list is empty.
	 */
	private int delDataRightDTO(List listDelid) throws AppException {
		if (listDelid.size() == 0) {
			return 0;
		}
		StringBuffer query = new StringBuffer();
		query.append("from DataRightDTO dr ");
		query.append(" where dr.datarightid in ( ");
		for (Iterator iter = listDelid.iterator(); iter.hasNext();) {
			query.append(iter.next()).append(",");
		}
		// Every id is followed by a comma, so a final 0 closes the IN list and keeps it
		// well-formed.
		query.append(" 0)");
		return accreditDAO.delete(query.toString());
	}

	public List updateAll(List list) throws AppException {
		if (list == null || list.isEmpty()) {
			return new ArrayList();
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
			AccreditDTO accredit = (AccreditDTO) it.next();
			update(accredit);
		}
		return list;
	}

	/**
	 * Deletes the whole subtree under this accredit, then logs the deletion.
	 */
	public void delete(AccreditDTO accredit) throws AppException {
		delRecursion(accredit);
		LogHelper.log("授权", "删除授权"+accredit.getAccreditid());
	}

	public void deleteAll(List list) throws AppException {
		if (list == null || list.isEmpty()) {
			return;
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
			AccreditDTO accredit = (AccreditDTO) it.next();
			delete(accredit);
		}
	}

	/**
	 * Depth first: children are removed before this accredit. For each node, its data rights are
	 * deleted before the accredit row itself.
	 */
	private void delRecursion(AccreditDTO accredit) {
		String queryac = "from AccreditDTO ac where ac.supperid = ?";
		List listac = accreditDAO.find(queryac, new Integer(accredit
				.getAccreditid()));
		if (listac != null && listac.size() > 0) {
			for (Iterator iter = listac.iterator(); iter.hasNext();) {
				AccreditDTO acc = (AccreditDTO) iter.next();
				delRecursion(acc);
			}
		}
		String querydr = "from DataRightDTO dr where dr.accreditid = ?";
		List listdr = accreditDAO.find(querydr, new Integer(accredit
				.getAccreditid()));
		accreditDAO.deleteAll(listdr);
		accreditDAO.delete(accredit);
	}

	/**
	 * 自动收回到期的授权
	 *
	 */
	public void updateforReclaimAccredit() {
		// Moves state 1 accredits whose end or stop date is on or before the account date to state
		// 2. Child accredits are not visited here.
		String query = "from AccreditDTO ac where ac.state = 1 and (ac.enddate <= ? or ac.stopdate <= ?)";
        Date date = sysSetService.getAcctdate();
		Object[] values = new Object[] { date, date };
		for (Iterator iter = accreditDAO.find(query, values).iterator(); iter
				.hasNext();) {
			AccreditDTO acc = (AccreditDTO) iter.next();
			acc.setState((byte) 2);
			accreditDAO.update(acc);
		}
	}
    /**
     * 根据系统时间更新授权的状态
     */
    public void updateStateByDate() {
        // Moves state 3 accredits to 1 once their start date is on or before the account date,
        // matching what checkUpdateStateByDate does for a single record.
        String query = "from AccreditDTO ac where ac.state = 3 and (ac.startdate <= ?)";
        Date date = sysSetService.getAcctdate();
        Object values = date;
        for (Iterator iter = accreditDAO.find(query, values).iterator(); iter.hasNext(); ) {
            AccreditDTO acc = (AccreditDTO) iter.next();
            acc.setState((byte) 1);
            accreditDAO.update(acc);
        }
    }

	/**
	 * Only state 1 children of this accredit are reclaimed. A child's own subtree is visited only
	 * when that child allows re-accrediting, and a child is updated after its descendants.
	 */
	private void reclaimRecursion(AccreditDTO accredit) {
		String query = "from AccreditDTO ac where ac.state = 1 and ac.supperid = ?";
		for (Iterator iter = accreditDAO.find(query,
				new Integer(accredit.getAccreditid())).iterator(); iter
				.hasNext();) {
			AccreditDTO acc = (AccreditDTO) iter.next();
			if (acc.isAccreditagain()) {
				reclaimRecursion(acc);
			}
			acc.setState((byte) 2);
			accreditDAO.update(acc);
		}
	}

	/**
	 * 手动收回
	 *
	 */
	public void reclaimAccredit(AccreditDTO accredit) {
		// Descendants are reclaimed only when this accredit allows re-accrediting. The accredit
		// itself is always set to state 2.
		if (accredit.isAccreditagain()) {
			reclaimRecursion(accredit);
		}
		accredit.setState((byte) 2);
		accreditDAO.update(accredit);
	}

	public List reclaimAccreditAll(List list) {
		if (list == null || list.isEmpty()) {
			return new ArrayList();
		}
		// Reclaims in list order and returns the same list; a null or empty list returns a new
		// empty list.
		for (Iterator it = list.iterator(); it.hasNext();) {
			AccreditDTO accredit = (AccreditDTO) it.next();
			reclaimAccredit(accredit);
		}

		return list;
	}

	/**
	 * 查询实体对象方式
	 */
	public AccreditDTO find(int id) {
		return accreditDAO.find(id);
	}

	/**
	 * 查询实体对象方式
	 */
	public List findAll() {
		return accreditDAO.findAll();
	}

	/**
	 * 查询实体对象方式
	 */
	public List findAllByManager(int managerid) {
		// Returns every accredit of the manager in any state.
		String query = "from AccreditDTO acc where acc.managerid = "
				+ managerid;
		return accreditDAO.find(query);
	}

	public List fineAllByUser(int userid) {
		StringBuffer query = new StringBuffer();
		query.append("select acc from AccreditDTO acc,DataRightDTO dr");
		query.append(" where acc.accreditid = dr.accreditid");
		query.append(" and dr.userid = ").append(userid);
		return accreditDAO.find(query.toString());
	}

    public List findAwareAccreditByManager(int managerid) throws AppException {
        // Collects the accredits of each user that userBO lists under the manager, treating each
        // of those users as a manager in turn. The results are joined in user order.
        List users = userBO.findAllByManager(managerid);
        List accredits = null;
        List allAccredits = new ArrayList();
        for (Iterator iter = users.iterator(); iter.hasNext(); ) {
			UserDTO element = (UserDTO) iter.next();
			accredits = findAllByManager(element.getUserid());
			allAccredits.addAll(accredits);
		}
        return allAccredits;
    }

	/**
	 * Returns a two-element list: data rights at index 0 and function rights at index 1.
	 */
	public List findAllRight(int accreditid, int userid, int roleid) {
		List listall = new ArrayList();
		listall.add(findAllDataRight(accreditid, userid, roleid));
		listall.add(findAllFuncRight(accreditid, userid, roleid));

		return listall;
	}

	public List findAllDataRight(int accreditid, int userid, int roleid) {
		StringBuffer query = new StringBuffer();
		query.append("from DataRightDTO as dr where dr.accreditid= ");
		query.append(accreditid);
		// A userid or roleid of 0 means no filter on that column.
		if (userid != 0) {
			query.append(" and dr.userid =  ");
			query.append(userid);
		}
		if (roleid != 0) {
			query.append(" and dr.roleid =  ");
			query.append(roleid);
		}
		return accreditDAO.find(query.toString());
	}

	public List findAllFuncRight(int accreditid, int userid, int roleid) {
		StringBuffer query = new StringBuffer();
		query.append("select func ");
		query.append(" from FuncRightDTO as func ,DataRightDTO as data");
		// Function rights are joined to data rights by role. A function right is returned once for
		// each matching data right row, so it can repeat.
		query.append(" where func.roleid = data.roleid");
		query.append(" and data.accreditid = ").append(accreditid);
		if (userid != 0) {
			query.append(" and data.userid =  ");
			query.append(userid);
		}
		if (roleid != 0) {
			query.append(" and data.roleid =  ");
			query.append(roleid);
		}

		return accreditDAO.find(query.toString());
	}

	/**
	 * Returns the manager user of every state 1 accredit whose dataset holds a right for this
	 * user. A manager repeats once per matching right.
	 */
	public List findAccManagerByUser(int userid) {
		StringBuffer query = new StringBuffer();
		query.append("select user from AccreditDTO acc,");
		query.append("DataRightDTO data,UserDTO user where ");
        query.append(" acc.state = 1");
		query.append(" and acc.managerid = user.userid");
		query.append(" and data.userid = ").append(userid);
		query.append(" and data in elements(acc.dataset)");
		return accreditDAO.find(query.toString());
	}

    public List findUserBeAccreditedInfo(int userid) {
        // When the user appears in no accredit, the query is skipped and an empty list is
        // returned.
        Set userids = accreditDAO.findAccreditUserids();
        if (!userids.contains(new Integer(userid))) {
            return new ArrayList(1);
        }

        List list = new ArrayList();
		StringBuffer query = new StringBuffer();
        query.append("select role.roleid,role.name,role.code,manager.userid,manager.name,manager.code,acc.startdate,acc.enddate,acc.remark ");
		query.append("from AccreditDTO acc,");
		query.append("DataRightDTO data,UserDTO manager, RoleDTO role where ");
        query.append(" acc.state = 1");
		query.append(" and acc.managerid = manager.userid");
        query.append(" and data.userid = ?");
        query.append(" and data.roleid = role.roleid");
		query.append(" and data in elements(acc.dataset)");

        Iterator iter = accreditDAO.find(query.toString(), new Integer(userid)).
                        iterator();
        while (iter.hasNext()) {
            // Each row is an array in select order, and the nine values are mapped to named keys
            // in that same order.
            Object[] obj = (Object[]) iter.next();
            HashMap map = new HashMap();
            map.put("roleid", obj[0]);
            map.put("rolename", obj[1]);
            map.put("rolecode", obj[2]);
            map.put("managerid", obj[3]);
            map.put("managername", obj[4]);
            map.put("managercode", obj[5]);
            map.put("startdate", obj[6]);
            map.put("enddate", obj[7]);
            map.put("remark", obj[8]);

            list.add(map);
        }

		return list;
	}

    /**
     * Returns the role ids that state 1 accredits of this manager give the user, one per matching
     * right.
     */
    public List findUserBeAccreditedRoleId(int accmanager, int userid) {
        StringBuffer query = new StringBuffer();
        query.append("select data.roleid from AccreditDTO acc,DataRightDTO data");
        query.append(" where acc.state = 1");
        query.append(" and acc.managerid = ?");
        query.append(" and data.userid = ?");
        query.append(" and data in elements(acc.dataset)");
        Object[] params = new Object[] {new Integer(accmanager), new Integer(userid)};
        return accreditDAO.find(query.toString(), params);
    }

    /**
	 * 用于查找用户的管理者
	 */
	public List findManagerIdByUser(List userList) throws AppException {
		return accreditDAO.findManagerIdByUser(userList);
	}

	/**
	 * 用于给定一个用户List,查询其授权情况
	 */
	public List findAccreditDTOByUserList(List userList) throws AppException {
		return accreditDAO.findAccreditDTOByUserList(userList);
	}

	public void setAccreditDAO(IAccreditDAO accreditDAO) {
		this.accreditDAO = accreditDAO;
	}

    public ISystemSetService getSysSetService() {
        return sysSetService;
    }

    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }
}
