/*
 * Stores and looks up element-code mapping records through the inherited Hibernate DAO helpers.
 * Each write method hands its argument to a save, update or delete helper and returns that same
 * object or list. Lookups use HQL with named parameters: the source-element searches ignore case
 * and sort by mappingid, while the two single-record lookups match exactly and return the first
 * hit or null.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class FmElementCodeMappingDAO extends CommonHibernateDAOSupport
  implements IFmElementCodeMappingDAO
{
  @Override
  public FmElementCodeMappingDTO saveMapping(FmElementCodeMappingDTO mapping)
  {
    save(mapping);
    return mapping;
  }

  @Override
  public List saveMappings(List mappings) {
    saveAll(mappings);
    return mappings;
  }

  @Override
  public FmElementCodeMappingDTO updateMapping(FmElementCodeMappingDTO mapping) {
    update(mapping);
    return mapping;
  }

  @Override
  public List updateMappings(List mappings) {
    // Uses saveOrUpdateAll, not a plain update, so list entries that are not yet persistent are
    // inserted instead of being rejected.
    saveOrUpdateAll(mappings);
    return mappings;
  }

  @Override
  public void deleteMapping(FmElementCodeMappingDTO mapping) {
    delete(mapping);
  }

  @Override
  public void deleteMappings(List mappings) {
    deleteAll(mappings);
  }

  @Override
  public List findAllMappings() {
    return find("from FmElementCodeMappingDTO order by mappingid");
  }

  @Override
  public FmElementCodeMappingDTO getMapping(int mappingid) {
    // The int is boxed because Hibernate's get takes a Serializable id; when no row has that id,
    // get returns null.
    return (FmElementCodeMappingDTO)get(FmElementCodeMappingDTO.class, new Integer(mappingid));
  }

  @Override
  public List findAllMappingsBySourceElementcode(String sourceElementcode)
  {
    String[] params = { "sourceelementcode" };
    Object[] values = { sourceElementcode };
    // Upper-casing both sides lets an argument such as "account" match a stored "ACCOUNT".
    return findByNamedParam("from FmElementCodeMappingDTO where upper(sourceelementcode)=upper(:sourceelementcode) order by mappingid", params, values);
  }

  @Override
  public List findAllMappingsBySourceElementcode(String sourceAcctsyscode, String sourceElementcode)
  {
    String query = new StringBuilder().append("from FmElementCodeMappingDTO where upper(sourceelementcode)=upper(:sourceelementcode) and ").append("upper(sourceacctsys)=upper(:sourceacctsys)").append(" order by mappingid").toString();

    String[] params = { "sourceelementcode", "sourceacctsys" };
    // Values pair with params by position, so the second method argument, sourceAcctsyscode, is
    // bound to "sourceacctsys".
    Object[] values = { sourceElementcode, sourceAcctsyscode };
    return findByNamedParam(query, params, values);
  }

  @Override
  public FmElementCodeMappingDTO findElementMapping(String element, String code)
  {
    // A null or empty argument returns null without running a query.
    if ((element == null) || (element.equals(""))) {
      return null;
    }
    if ((code == null) || (code.equals(""))) {
      return null;
    }

    StringBuffer hsql = new StringBuffer(500);
    hsql.append("from FmElementCodeMappingDTO where ");
    hsql.append(" sourceelementcode=:sourceelementcode");
    hsql.append(" and sourcecode=:sourcecode");

    String[] params = { "sourceelementcode", "sourcecode" };
    Object[] values = { element, code };
    List list = findByNamedParam(hsql.toString(), params, values);
    // This match is case-sensitive and has no ordering, so with several matching rows the one
    // returned is whichever the database lists first.
    if ((list == null) || (list.isEmpty()))
      return null;
    return (FmElementCodeMappingDTO)list.get(0);
  }

  @Override
  public FmElementCodeMappingDTO findElementMappingAccount(String accountsystypecode, String acctcode)
  {
    if ((accountsystypecode == null) || (accountsystypecode.equals("")))
      return null;
    if ((acctcode == null) || (acctcode.equals(""))) {
      return null;
    }
    StringBuffer hsql = new StringBuffer(500);
    hsql.append("from FmElementCodeMappingDTO where ");
    hsql.append(" sourceelementcode=:sourceelementcode");
    hsql.append(" and sourceacctsys =:sourceacctsys");
    hsql.append(" and sourcecode=:sourcecode");

    String[] params = { "sourceelementcode", "sourceacctsys", "sourcecode" };
    // The element is fixed to "ACCOUNT", so only account mappings for the given account system are
    // searched.
    Object[] values = { "ACCOUNT", accountsystypecode, acctcode };
    List list = findByNamedParam(hsql.toString(), params, values);
    if ((list == null) || (list.isEmpty()))
      return null;
    return (FmElementCodeMappingDTO)list.get(0);
  }
}
