/*
 * Declares save, update and delete operations for element code mappings, each in a single-DTO form
 * and a list form, along with lookup of one mapping by id or of all mappings; none declares a
 * checked exception.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import java.util.List;

public interface IFmElementCodeMappingBPO {

	FmElementCodeMappingDTO saveMapping(FmElementCodeMappingDTO mapping);

	List saveMappings(List list);

	FmElementCodeMappingDTO updateMapping(FmElementCodeMappingDTO mapping);

	List updateMappings(List list);

	void deleteMapping(FmElementCodeMappingDTO mapping);

	void deleteMappings(List list);

	/**
	 * @return List of ElementCodeMapping
	 */
	List findAllMappings();

	FmElementCodeMappingDTO getMapping(int mappingid);
}
