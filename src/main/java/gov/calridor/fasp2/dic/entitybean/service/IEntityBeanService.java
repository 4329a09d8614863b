/*
 * Declares persistence operations for entity beans and their properties. Write methods report
 * success as a boolean. List queries select beans by an SQL template, an application id or a WHERE
 * fragment. Single lookups fetch one bean by code or guid.
 */
package gov.calridor.fasp2.dic.entitybean.service;

import gov.calridor.fasp2.dic.entitybean.dto.EntityBeanDTO;
import gov.calridor.fasp2.dic.entitybean.dto.EntityBeanPropertyDTO;

import java.util.List;

public interface IEntityBeanService
{
	public boolean saveEB(EntityBeanDTO entityBeanDTO);
	
	public boolean updateEB(EntityBeanDTO updateDTO);
	
	public boolean deleteEBByCode(String code);
	public boolean deleteEB(String guid);
	public boolean saveEBProperty(EntityBeanDTO entityBeanDTO,List<EntityBeanPropertyDTO> propertyDTOList);
	
	
	public List<EntityBeanDTO> queryEBByTemplate(String templatesql);
	
	public List<EntityBeanDTO> queryEBByAppid(String appid);
	
	public List<EntityBeanDTO> queryEBByWhereSql(String whereSql);
	
	public EntityBeanDTO queryEBByCode(String code);
	
	public EntityBeanDTO queryEBByGuid(String guid);

}
