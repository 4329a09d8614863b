/*
 * Business layer for irregular voucher templates that mostly forwards calls to an injected DAO, so
 * the setter must run before any DAO-backed method. The Fm* methods do extra work.
 * findFmVchTemplate splits stored templates into header copies and one flat list of their subs.
 * The create, update and delete variants wrap one header and its sub set in a one-element list for
 * the DAO. After a create or update, setsubRefMainId pushes header ids down to subs and sub ids
 * down to details wherever a link is still null or zero.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IrrVchTempBO {
	/**
	 * Injected through setTheIIrrVchTempDAO; every method that uses it throws NullPointerException
	 * if it is still unset.
	 */
	private IIrrVchTempDAO theIIrrVchTempDAO;

	public void setTheIIrrVchTempDAO(IIrrVchTempDAO iirrvoucherTemplateDAO) {
		theIIrrVchTempDAO = iirrvoucherTemplateDAO;
	}

	public List findAllVoucherTemplateByInfo(int acctsystypeid, int mouldType) {
		return theIIrrVchTempDAO.findAllVoucherTemplateByInfo(acctsystypeid,
				mouldType);
	}

	public List createVoucherTemplate(List list) throws AppException {
		return theIIrrVchTempDAO.createVoucherTemplate(list);
	}

	public void updateVoucherTemplate(List list) throws AppException {
		theIIrrVchTempDAO.updateVoucherTemplate(list);
	}

	public void deleteVoucherTemplate(List list) {
		theIIrrVchTempDAO.deleteVoucherTemplate(list);
	}

	public List findVchTemplateByAppType(Integer appType) {
		return theIIrrVchTempDAO.findVchTemplateByAppType(appType);
	}

	/**
	 * Returns an empty map when the DAO finds nothing. Otherwise it returns two entries keyed by
	 * class-name strings: header copies with emptied sub sets, and all subs of all templates in
	 * one list. For example, template A with 2 subs and template B with 3 subs give a header list
	 * of size 2 and a sub list of size 5.
	 */
	public Map findFmVchTemplate(Integer acctSysTypeId) {
		Map hmFmVchTemplate = new HashMap();
		List fmVchTemplates = theIIrrVchTempDAO.findVchTemplate(acctSysTypeId);

		if ((fmVchTemplates == null) || (fmVchTemplates.isEmpty())) {
			return hmFmVchTemplate;
		}

		List subs = new ArrayList();
		List rFmVchTemplates = new ArrayList();

		Iterator it = fmVchTemplates.iterator();
		while (it.hasNext()) {
			IrrVchTempDTO fmVchTemplate = (IrrVchTempDTO) it.next();

			IrrVchTempDTO cFmVchTemplate = fmVchTemplate.cloneIrrVchTempDTO();

			// The subs are collected before the clear on the next line, so the flat list keeps
			// them even though the header copy loses them.
			subs.addAll(cFmVchTemplate.getListsub());

			cFmVchTemplate.getListsub().clear();
			rFmVchTemplates.add(cFmVchTemplate);
		}

		// These keys use the irrvchtemplate package path, whereas createFmVchTemplate and
		// updateFmVchTemplate use vouchertemplate paths, so readers of each map must use the
		// matching string.
		hmFmVchTemplate.put(
				"gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempDTO",
				rFmVchTemplates);
		hmFmVchTemplate.put(
				"gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempSubDTO", subs);

		return hmFmVchTemplate;
	}

	/**
	 * Subs are attached only when the set is non-empty, so a header passed with null or empty subs
	 * keeps whatever sub set it already had. The DAO then rejects it with 60101 if that set is
	 * empty too.
	 */
	public Map createFmVchTemplate(IrrVchTempDTO vchTemplate, Set subs)
			throws AppException {
		if ((subs != null) && (!subs.isEmpty())) {
			vchTemplate.setListsub(subs);
		}
		List fmVchTemplates = new ArrayList();
		fmVchTemplates.add(vchTemplate);
		theIIrrVchTempDAO.createVoucherTemplate(fmVchTemplates);
		// This runs after the save call, so the ids present on the header and subs at that point
		// fill in child links that are still null or zero.
		setsubRefMainId(fmVchTemplates);
		Map hmFmVchTemplate = new HashMap();
		hmFmVchTemplate.put(
				"gov.calridor.fasp.fm.vouchertemplate.IrrVchTempDTO",
				vchTemplate);
		hmFmVchTemplate.put(
				"gov.calridor.fasp.fm.vouchertemplate.IrrVchTempSubDTO", subs);
		return hmFmVchTemplate;
	}

	/**
	 * Unlike create, this replaces the sub set unconditionally, so null or empty subs make the DAO
	 * throw 60102.
	 */
	public Map updateFmVchTemplate(IrrVchTempDTO vchTemplate, Set subs)
			throws AppException {
		vchTemplate.setListsub(subs);
		List fmVchTemplates = new ArrayList();
		fmVchTemplates.add(vchTemplate);
		theIIrrVchTempDAO.updateVoucherTemplate(fmVchTemplates);
		setsubRefMainId(fmVchTemplates);
		Map hmFmVchTemplate = new HashMap();
		hmFmVchTemplate.put(
				"gov.calridor.fasp.fm.vouchertemplate.IrrVchTempDTO",
				vchTemplate);
		hmFmVchTemplate.put(
				"gov.calridor.fasp.fm.vouchertemplate.IrrVchTempSubDTO", subs);
		return hmFmVchTemplate;
	}

	/**
	 * Walks header, then sub, then detail, copying the parent id only into links that are null or
	 * 0, so nonzero links are kept. An empty sub set on any header returns from the whole walk.
	 * For example, header id 7 with a sub of vchmouldid 0 and id 12, whose detail has a null
	 * subid, leaves the sub with 7 and the detail with 12.
	 */
	private void setsubRefMainId(List mains) {
		if ((mains == null) || (mains.isEmpty())) {
			return;
		}
		Iterator iterator = mains.iterator();
		while (iterator.hasNext()) {
			IrrVchTempDTO main = (IrrVchTempDTO) iterator.next();

			Set subs = main.getListsub();
			if ((subs == null) || (subs.isEmpty()))
				return;
			Iterator it = subs.iterator();
			while (it.hasNext()) {
				IrrVchTempSubDTO sub = (IrrVchTempSubDTO) it.next();
				Integer voucherTempId = sub.getVchmouldid();
				if ((voucherTempId == null)
						|| (voucherTempId.intValue() == 0)) {
					sub.setVchmouldid(new Integer(main.getVchmouldid()));
				}

				Set details = sub.getDetails();
				if ((details == null) || (details.isEmpty()))
					continue;
				Iterator iter = details.iterator();
				while (iter.hasNext()) {
					IrrVchTempDetailDTO detail = (IrrVchTempDetailDTO) iter
							.next();
					Integer subId = detail.getVchmouldsubid();
					if ((subId != null) && (subId.intValue() != 0))
						continue;
					detail.setVchmouldsubid(new Integer(sub
							.getVchmouldsubid()));
				}
			}
		}
	}

	/**
	 * The sub set is attached before the DAO's deleteAll receives the header. No sub-count check
	 * runs on this path.
	 */
	public void deleteFmVchTemplate(IrrVchTempDTO vchTemplate, Set subs)
			throws AppException {
		vchTemplate.setListsub(subs);
		List fmVchTemplates = new ArrayList();
		fmVchTemplates.add(vchTemplate);
		theIIrrVchTempDAO.deleteVoucherTemplate(fmVchTemplates);
	}

	public IrrVchTempDTO createVchTemplate(IrrVchTempDTO vchTemplate,
			Integer vchTemplateUniteRuleId, SerialRuleDTO singleRule,
			Set scopeRules) throws AppException {
		return vchTemplate;
	}

	public List findAllVchTempDetailByTempId(Integer tempId)
			throws AppException {
		return theIIrrVchTempDAO.findVchTempDetailByTempId(tempId);
	}

	public List findAllVchTempSubByTempId(Integer tempId) throws AppException {
		return theIIrrVchTempDAO.findVchTempSubByTempId(tempId);
	}

	public List generateGLRecords(int acctsysttype, Integer tempId,
			int acctyear, int term) throws AppException {
		return theIIrrVchTempDAO.generateGLRecords(acctsysttype, tempId,
				acctyear, term);
	}

	public IrrVchTempDTO findIrrvchtmp(Integer irrTmpid) {
		return theIIrrVchTempDAO.findIrrvchtmp(irrTmpid);
	}
}
