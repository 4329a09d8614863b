/*
 * Reads and writes certificate rows in four tables (signing certificates, their IP items, organ
 * certificates and certificate details) plus a public-settings table keyed by code. It uses SQL
 * with bound parameters through the inherited executeQuery and executeUpdate. Inserts draw a new
 * id from the shared s_digitalsignature sequence and write it back into the caller's map. Updates
 * overwrite every listed column for one id. Deletes take a comma-separated id string that
 * buildInPlaceholders turns into one bound placeholder per id. In every statement the parameter
 * list is built in exactly the order of its placeholders.
 */
package gov.calridor.fasp.dss.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DecryptionCertificateDAO extends CommonHibernateDAOSupport
{
  public DecryptionCertificateDAO()
  {
    super();
  }
  public List findCertificateByType(String type)
  {
      // Sorted by sign, so rows of one type come back ordered by that column.
      String sql = "select * from t_secdemoSignCertificate where type =? order by sign";

      List pars = new ArrayList();
      pars.add(type);
      return executeQuery(sql, pars);
  }
  
  
  public List findClientIpBySubId(String subid)
    {
        // No ORDER BY, so items for one subid come back in whatever order the database returns
        // them.
        String sql = "select * from t_secdemoSignCertificateItem where subid=?";

        List pars = new ArrayList();
        pars.add(subid);
        return executeQuery(sql, pars);
    
    }
    
    public List findpublicBycode(String code)
    {
        String sql = "select * from T_SECDEMOPUBLICMNG where code=?";

        List pars = new ArrayList();
        pars.add(code);
        return executeQuery(sql, pars);
    }
  
    /**
     * Only valuess and tmp change, and code selects the rows. The same map object is returned
     * untouched.
     */
    public Map updatepublicBycode(Map paramMap)
    {
      
        String sqlString = "update T_SECDEMOPUBLICMNG set valuess=?, tmp=? where code=?";
        List params = new ArrayList();
        params.add( paramMap.get("valuess"));
        params.add( paramMap.get("tmp"));
        params.add( paramMap.get("code"));
        executeUpdate(sqlString, params);
        return paramMap;
    }
    public List findXCertificateBySubId(String type,String subid)
    {
        // Returns organ-table rows for the given subid in database order.
        String sql = "select * from t_secdemocertificate_organ where subid=?";

        List pars = new ArrayList();
        pars.add( subid );
        return executeQuery(sql, pars);
    
    }
    
    public List findCertificatedetailsByType(String type,String subid)
    {
        // Rows must match both certificatetype and subid, and pars follows the two placeholders in
        // that order.
        String sql = "select * from t_secdemoCertificatedetails where certificatetype =? and subid=?";

        List pars = new ArrayList();
        pars.add( type );
        pars.add( subid);
        return executeQuery(sql, pars);
    
    }


  public Map saveCertificate(Map paramMap)
  {
    // Takes the next s_digitalsignature value through dual and reads the first row's "id" key. All
    // four insert methods draw from this one sequence, so their ids never repeat across the
    // tables.
    Map idSeq = (Map) executeQuery( "select s_digitalsignature.nextval id  from dual", null).get(0);

    String sqlString = "insert into t_secdemoSignCertificate (sign, remark, theme, istimestamp, clientstatus,id,type) values (?, ?, ?, ?, ?,?,?)";
    List params = new ArrayList();
    params.add( paramMap.get("sign"));
    params.add( paramMap.get("remark"));
    params.add( paramMap.get("theme"));
    params.add( paramMap.get("istimestamp"));
    params.add( paramMap.get("clientstatus"));
    // The id is the sixth value here because id is the sixth column in the insert list.
    params.add( idSeq.get("id"));
    params.add( paramMap.get("type"));
    executeUpdate(sqlString, params);
    // Puts the generated id into the caller's own map, which is also the return value, so the
    // caller sees the new key either way.
    paramMap.put("id", idSeq.get("id"));
    return paramMap;
  }

  public Map saveClientIp(Map paramMap)
    {
        Map idSeq = (Map) executeQuery( "select s_digitalsignature.nextval id  from dual", null).get(0);

        String sqlString = "insert into t_secdemoSignCertificateItem (id, ip, subid) values (?, ?, ?)";
        List params = new ArrayList();
        params.add( idSeq.get("id"));
        params.add( paramMap.get("ip"));
        params.add( paramMap.get("subid"));
        executeUpdate(sqlString, params);
        paramMap.put("id", idSeq.get("id"));
        return paramMap;
    }
    
    public Map saveXCertificate(Map paramMap)
    {
        Map idSeq = (Map) executeQuery( "select s_digitalsignature.nextval id  from dual", null).get(0);

        String sqlString = "insert into t_secdemocertificate_organ (id, subid, sign, theme, source,type) values (?, ?, ?, ?, ?,?)";
        List params = new ArrayList();
        
        params.add( idSeq.get("id"));
        params.add( paramMap.get("subid"));
        params.add( paramMap.get("sign"));
        params.add( paramMap.get("theme"));
        params.add( paramMap.get("source"));
        params.add( paramMap.get("type"));
        executeUpdate(sqlString, params);
        paramMap.put("id", idSeq.get("id"));
        return paramMap;
    }
    
    
    
    public Map saveCertificatedetails(Map paramMap)
    {
        Map idSeq = (Map) executeQuery( "select s_digitalsignature.nextval id  from dual", null).get(0);

        // Nine columns and nine placeholders, and the params below follow this column order
        // exactly.
        String sqlString = "insert into t_secdemoCertificatedetails (id, subid, certificatetype,algorithm,validenddate,validstartdate, theme, issuer,serialnumber) values (?, ?, ?, ?, ?,?,?,?,?)";
        List params = new ArrayList();
        
        params.add( idSeq.get("id"));
        params.add( paramMap.get("subid"));
        params.add( paramMap.get("certificatetype"));
        params.add( paramMap.get("algorithm"));
        params.add( paramMap.get("validenddate"));
        params.add( paramMap.get("validstartdate"));
        params.add( paramMap.get("theme"));
        params.add( paramMap.get("issuer"));
        params.add( paramMap.get("serialnumber"));
        executeUpdate(sqlString, params);
        paramMap.put("id", idSeq.get("id"));
        return paramMap;
    }
    
    

  public Map updateCertificate(Map paramMap)
  {
    // Every listed column is overwritten. A key absent from paramMap yields null for that column's
    // parameter.
    String sqlString = "update t_secdemoSignCertificate set sign=?, remark=?, theme=?, istimestamp=?, clientstatus=?,type=? where id=?";
    List params = new ArrayList();
    params.add( paramMap.get("sign"));
    params.add( paramMap.get("remark"));
    params.add( paramMap.get("theme"));
    params.add( paramMap.get("istimestamp"));
    params.add( paramMap.get("clientstatus"));
    params.add( paramMap.get("type"));
    // Goes last because it binds the WHERE placeholder that follows the six SET placeholders.
    params.add( paramMap.get("id"));
    executeUpdate(sqlString, params);
    return paramMap;    
  }

  public Map updateClientIp(Map paramMap)
    {
        String sqlString = "update t_secdemoSignCertificateItem set ip=?, subid=? where id=?";
        List params = new ArrayList();
        params.add( paramMap.get("ip"));
        params.add( paramMap.get("subid"));
        params.add( paramMap.get("id"));
        executeUpdate(sqlString, params);
        return paramMap;    
    }
    
    public Map updateXCertificate(Map paramMap)
    {
        String sqlString = "update t_secdemocertificate_organ set subid=?, sign=?, theme=?, source=?,type=? where id=?";
        List params = new ArrayList();
        params.add( paramMap.get("subid"));
        params.add( paramMap.get("sign"));
        params.add( paramMap.get("theme"));
        params.add( paramMap.get("source"));
        params.add( paramMap.get("type"));
        // The id binds the WHERE clause, so it must stay after the five SET values.
        params.add( paramMap.get("id"));
        executeUpdate(sqlString, params);
        return paramMap;    
    }
    
    
    public Map updateCertificatedetails(Map paramMap)
    {
        String sqlString = "update t_secdemoCertificatedetails set subid=?, certificatetype=?,algorithm=?,validenddate=?,validstartdate=?, theme=?, issuer=?,serialnumber=? where id=?";
        List params = new ArrayList();
        params.add( paramMap.get("subid"));
        params.add( paramMap.get("certificatetype"));
        params.add( paramMap.get("algorithm"));
        params.add( paramMap.get("validenddate"));
        params.add( paramMap.get("validstartdate"));
        params.add( paramMap.get("theme"));
        params.add( paramMap.get("issuer"));
        params.add( paramMap.get("serialnumber"));
        // Added last to bind the WHERE id after the eight SET values.
        params.add( paramMap.get("id"));
        executeUpdate(sqlString, params);
        return paramMap;    
    }

    // Turns a comma-separated id list into bound "?" placeholders, adding each id to params
    private String buildInPlaceholders(String idsStr, List params)
    {
        // A null list still produces one placeholder bound to null, giving "in (?)" rather than an
        // empty list.
        if (idsStr == null)
        {
            params.add(null);
            return "?";
        }
        // Limit -1 keeps trailing empty fields, so "1,2," yields three ids with the last one
        // empty, and "" yields a single empty id.
        String[] ids = idsStr.split(",", -1);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++)
        {
            String id = ids[i].trim();
            // Strips one pair of surrounding single quotes. For example, "'7', 8" becomes params 7
            // and 8 and returns "?,?". A lone "'" has length 1 and is kept as it is.
            if (id.length() > 1 && id.startsWith("'") && id.endsWith("'"))
            {
                id = id.substring(1, id.length() - 1);
            }
            if (i > 0)
            {
                placeholders.append(",");
            }
            placeholders.append("?");
            // Each id is added in the same pass as its "?", which keeps params aligned with the
            // placeholders.
            params.add(id);
        }
        return placeholders.toString();
    }
    
   public void deleteCertificateById(String IdsStr)
    {
        List params = new ArrayList();
        // The helper fills params while the SQL string is built, so this must run before
        // executeUpdate receives params.
        String sql = new StringBuilder("delete from t_secdemoSignCertificate where id in (").append(buildInPlaceholders(IdsStr, params)).append(")").toString();
        executeUpdate(sql, params);
    }

  public void deleteClientIpById(String IdsStr)
    {
        List params = new ArrayList();
        String sql = new StringBuilder("delete from t_secdemoSignCertificateItem where id in (").append(buildInPlaceholders(IdsStr, params)).append(")").toString();
        executeUpdate(sql, params);
    }
    
    public void deleteXCertificateById(String IdsStr)
    {
        List params = new ArrayList();
        String sql = new StringBuilder("delete from t_secdemocertificate_organ where id in (").append(buildInPlaceholders(IdsStr, params)).append(")").toString();
        executeUpdate(sql, params);
    }
    
    public void deleteCertificatedetailsById(String IdsStr)
    {
        List params = new ArrayList();
        String sql = new StringBuilder("delete from t_secdemoCertificatedetails where id in (").append(buildInPlaceholders(IdsStr, params)).append(")").toString();
        executeUpdate(sql, params);
    }
    
    public void deleteCertificatedetailsBySubId(String subIdsStr)
    {
        List params = new ArrayList();
        // Matches on subid, so it removes every details row whose subid appears in the list, not
        // rows by their own id.
        String sql = new StringBuilder("delete from t_secdemoCertificatedetails where subid in (").append(buildInPlaceholders(subIdsStr, params)).append(")").toString();
        executeUpdate(sql, params);
    }
}
