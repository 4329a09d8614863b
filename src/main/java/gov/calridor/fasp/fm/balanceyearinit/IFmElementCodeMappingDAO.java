/*
 * Declares the persistence side of element code mappings: the same single and list save, update
 * and delete operations as the business-process interface, plus lookups by year.
 * findAllMappingsBySourceElementcode has two overloads, taking a year alone or a year and a second
 * string, and two finders each return one mapping for a year and system type id.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import java.util.List;

public interface IFmElementCodeMappingDAO {

    FmElementCodeMappingDTO  saveMapping(FmElementCodeMappingDTO mapping);
	
	List saveMappings(List list);

	FmElementCodeMappingDTO  updateMapping(FmElementCodeMappingDTO  mapping);

	List  updateMappings(List list);
	
	void deleteMapping(FmElementCodeMappingDTO  mapping);

	void deleteMappings(List list);
    
    /**
     * @return List of FmElementCodeMapping
     */
    List findAllMappings();
    
    FmElementCodeMappingDTO  getMapping(int mappingid);
    
    List findAllMappingsBySourceElementcode(String year);
    
    List findAllMappingsBySourceElementcode(String year,String sum);
    
    FmElementCodeMappingDTO findElementMappingAccount(String year, String systemTypeId);

	FmElementCodeMappingDTO findElementMapping(String year, String systemTypeId);

}
