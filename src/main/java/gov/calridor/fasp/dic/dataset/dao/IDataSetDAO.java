/*
 * Declares the dictionary data operations: SQL queries, inserts, updates and deletes of bean lists
 * against a described table, sequence IDs and GUIDs, repeated updates, and cached code maps with
 * path building.
 */
package gov.calridor.fasp.dic.dataset.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;
import java.util.Map;

public interface IDataSetDAO {
	
	/**
	 * 查询SQL
	 */
    List findBySql(String sqlcode,Class clazz,Object[] params);

	/**
	 * 保存操作
	 */
    void createData(List data,TableDTO tableDTO);

	/**
	 * 修改操作
	 */
    void updateData(List data,TableDTO tableDTO,String keyColumn);

	/**
	 * 删除操作
	 */
    void deleteData(List data,TableDTO tableDTO,String keyColumn);

	/**
	 * 根据序列名称获取ID
	 */
    Integer getIdbySequence(String sequence);
	
	/**
	 * 生成GUID
	 */
	String genGUID();

	/**
	 * 生成递归数据
	 */
	void insertSuperItem(String sql);

    /**
     * When b is true the map is reloaded from the database; otherwise a cached map is used if
     * present.
     */
    Map findElementCodeMap(TableDTO table, boolean b) throws AppException;

    void buildPath(TableDTO table, Map result) throws AppException;

	void buildPath(TableDTO table, List result) throws AppException;
        
}
