/*
 * Reads classification records for bank account calculation rules through Hibernate: one by key or
 * by code, all of them, a chain of ancestors, or direct children; no method writes.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;

public class BankAcctCalRuTypeClsDAO extends CAHibernateDAOSupport implements IBankAcctCalRuTypeClsDAO {

    public BankAcctCalRuTypeClsDAO() {
        super();
    }

    /**
     * 查询所有数据
     * 
     * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeClsDAO#findAll()
     */
    public List findAll() {
        return getHibernateTemplate().find("from BankAcctCalRuTypeClsDTO order by itemid");
    }

    /**
     * 查询一条数据
     * 
     * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeClsDAO#find(int)
     */
    public BankAcctCalRuTypeClsDTO find(int id) {
        // Looks up by primary key, boxing the int as the Integer identifier.
        return (BankAcctCalRuTypeClsDTO) getHibernateTemplate().get(BankAcctCalRuTypeClsDTO.class, new Integer(id));
    }
    
    /**
     * Returns the first match when several rows share the code, and null when none does.
     */
    public BankAcctCalRuTypeClsDTO findByCode(String code) {
        List list = 
        	getHibernateTemplate().find("from BankAcctCalRuTypeClsDTO c where c.code = ?", code);
        if (list != null && list.size() != 0)
            return (BankAcctCalRuTypeClsDTO) list.get(0);
        return null;
    }
    
    public List findAll(int id) {
        // Starts at the given row and climbs upward, since each step matches the prior row's
        // superitemid to the next row's itemid; the start row is included.
        String queryStr = "select {t.*} from t_pabankacctcalrutypecls {t} start with t.itemid = " + id + " connect by prior t.superitemid = t.itemid order by t.itemid";
        Query query = getSession().createSQLQuery(queryStr).addEntity("t", BankAcctCalRuTypeClsDTO.class);
        List list = new ArrayList();

        // A HibernateException is printed and an empty list is returned.
        try {
            list = query.list();
        } catch (HibernateException e) {
            e.printStackTrace();
        }

        return list;
    }

    public List findUnder(int id) {
        // Matches direct children only, not deeper descendants.
        List list = getHibernateTemplate().find("from BankAcctCalRuTypeClsDTO c where c.superitemid = " + id);
        if (list == null)
        	list = new ArrayList();

        return list;
    }
}
