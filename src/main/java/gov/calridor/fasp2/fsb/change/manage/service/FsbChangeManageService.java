/*
 * Manages exchange areas: a main record plus the tables and columns registered for it, and reads
 * rows of those tables from the database that the area's datatypeid selects. save writes the main
 * record, then the table entries linked to it by mainid, then the column entries keyed by table
 * code. Editing an existing area first runs delData, so the old entries are removed and everything
 * is written again. The row readers look up the area's datatypeid, require the table to be
 * registered for the area, open a connection through the DAO and turn each row into a map of
 * strings. For paging, getTotalpage stores totalpages in the same map that queryPageData later
 * reads.
 */
package gov.calridor.fasp2.fsb.change.manage.service;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.fsb.change.manage.dao.FsbChangeManageDAO;
import gov.calridor.fasp2.fsb.change.manage.dto.FsbChangeColumnDTO;
import gov.calridor.fasp2.fsb.change.manage.dto.FsbChangeManageDTO;
import gov.calridor.fasp2.fsb.change.manage.dto.FsbChangeTableDTO;
import gov.calridor.fasp2.fsb.change.manage.exception.FsbChangeManageAppException;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sql.DATE;
import oracle.sql.TIMESTAMP;

/**
 * All persistence goes through the dao field, which has to be injected with setDao before any
 * other method is used; MainSql lists every exchange area by xname, puts the datatype text in
 * place of datatypeid and joins the send and receive app ids with a semicolon into the sendappid
 * column.
 */
public class FsbChangeManageService extends AbstractComponentService
{

	// 查询交换区列表的sql
	private static final String MainSql = "select guid,xname,"
	        + "(select datatype from Fasp_t_fsbchangedatatype where guid=t.datatypeid) datatypeid,"
	        + "sendappid||';'||recieveappid sendappid,"
	        + "remark from Fasp_t_fsbchangemanage t order by t.xname";

	// 数据库操作
	private FsbChangeManageDAO dao;

	public FsbChangeManageDAO getDao()
	{
		return dao;
	}

	public void setDao(FsbChangeManageDAO dao)
	{
		this.dao = dao;
	}

	/**
	 * 保存
	 * 
	 * @param map
	 *            页面传入的对象
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public boolean save(HashMap map) throws AppException
	{
		// The "changmanage" entry must hold a "guid" key, because calling isEmpty on a null value
		// throws NullPointerException; an empty guid means a new area, any other value means the
		// area is being edited.
		@SuppressWarnings("rawtypes")
		Map temp = new HashMap();
		// 交换区主表
		FsbChangeManageDTO fcmdto = new FsbChangeManageDTO();
		// 处理后交换区需要的对象
		// 表
		@SuppressWarnings("rawtypes")
		List<Map> tablelist = new ArrayList<Map>();
		List<FsbChangeTableDTO> tablelists = new ArrayList<FsbChangeTableDTO>();
		// 列
		HashMap<String, List> colMap = new HashMap<String, List>();
		List<FsbChangeColumnDTO> collists = new ArrayList<FsbChangeColumnDTO>();

		// 传入的为交换区主对象
		@SuppressWarnings("unchecked")
		HashMap<String, String> change = (HashMap<String, String>) map
		        .get("changmanage");
		// guid
		if (change.get("guid").isEmpty())
		{
			// A new area gets a fresh UUID, and the tables and columns saved below are linked to
			// it.
			fcmdto.setGuid(StringUtil.createUUID());
		}
		else
		{
			// 修改时先清空表和列信息
			ArrayList delList = new ArrayList();
			delList.add(change.get("guid"));
			// Editing reuses delData, so the table codes already registered for this guid are
			// passed to dao.delDataBytable and the column, table and main rows are removed before
			// being written again.
			delData(delList);
			// 修改主表
			fcmdto.setGuid(change.get("guid"));
		}
		// 创建者
		fcmdto.setCreater(SecureUtil.getCurrentUser().getGuid());
		// 数据库
		fcmdto.setDatatypeid(change.get("datatypeid"));
		// xname
		fcmdto.setXname(change.get("xname"));
		// 备注
		fcmdto.setRemark(change.get("remark"));
		// appid
		fcmdto.setRecieveappid(change.get("recieveappid"));
		fcmdto.setSendappid(change.get("sendappid"));
		// 同步类型
		fcmdto.setChangetype(change.get("changetype"));
		// 创建时间
		fcmdto.setCreatetime(StringUtil.getSysDBDate().substring(0, 8));

		// Both this and createtime take prefixes of getSysDBDate(), 8 and 14 characters, so that
		// string must be at least 14 characters long or substring throws
		// StringIndexOutOfBoundsException.
		fcmdto.setDbversion(StringUtil.getSysDBDate().substring(0, 14));

		// 传入对象中的表对象集合
		tablelist = (List<Map>) map.get("table");

		// 传入对象中的列对象集合
		colMap = (HashMap<String, List>) map.get("col");

		// 交换区信息保存
		dao.saveManage(fcmdto);

		// 转换表
		tablelists = toTable(tablelist, fcmdto.getGuid());

		// 转换列
		collists = toCols(colMap);

		// Tables are written after the main record and carry its guid as mainid; columns are
		// linked only by tablecode, not by the area guid.
		dao.saveAll(tablelists, "Fasp_t_fsbchangetable");
		dao.saveAll(collists, "Fasp_t_fsbchangecolumn");

		// Failures surface only as exceptions from the DAO or from delData, so a normal return is
		// always true.
		return true;
	}

	/**
	 * 修改
	 * 
	 * @param map
	 * @return
	 */
	public boolean updata(HashMap map)
	{
		return false;
	}

	/**
	 * 取表名
	 * 
	 * @param dadatatypeid
	 * @return
	 * @throws Exception 
	 */
	public RecordSet getTable(String dadatatypeid) throws Exception
	{
		// An empty where clause is passed, so every table the DAO reports for that datatype is
		// returned.
		return new RecordSet(dao.gettableResultSet(dadatatypeid, ""));

	}

	/**
	 * 测试数据库能否连接
	 * 
	 * @param datatypeid
	 * @return 参数为空时返回null
	 * @throws AppException 
	 */
	public Boolean doGetConnection(String datatypeid) throws AppException
	{
		// null tells the caller that no id was given; otherwise the result is true or false.
		Boolean dbConn = null;
		if (datatypeid != null && datatypeid.trim().length() > 0)
		{
			Connection conn = null;
			try
			{
				//获取数据库是否能连接
				conn = dao.getConnection(datatypeid);
				dbConn = true;
			}
			catch (Exception e)
			{
				// Any exception from getConnection counts as "cannot connect", and its message is
				// discarded.
				dbConn = false;
			}
			finally
			{
				// closeconn also runs when getConnection failed, in which case it receives null.
				dao.closeconn(conn);
			}
		}
		return dbConn;

	}

	/**
	 * 根据一串guid删除数据
	 * 
	 * @param guid
	 * @return
	 * @throws AppException 
	 */
	public String delData(ArrayList guid) throws AppException
	{
		String msg = "success";
		try
		{

			// 先删除表对象先，循环删除
			String sql = "select tablecode from Fasp_t_fsbchangetable where mainid = ?";
			List<String> tablelist = new ArrayList<String>();
			// The table codes of every given guid are collected into one list, so a single
			// delDataBytable call covers all of them.
			for (int i = 0; i < guid.size(); i++)
			{
				tablelist.addAll(dao.queryForList(sql, guid.get(i), String.class));
			}
			// 删除物理表
			if (tablelist != null && tablelist.size() > 0)
			{
				// The physical-table step is skipped when none of the guids has registered tables.
				dao.delDataBytable(tablelist);
			}
			// 先删除列表然后删除表
			dao.delDataByMainid(guid);

			dao.delDatabyGuid(guid);
		}
		catch (Exception e)
		{
			msg = null;
			// Any failure in the three DAO steps is replaced by C11071013 and the original cause
			// is dropped, so a caller only ever sees "success" or this exception.
			throw new AppException(FsbChangeManageAppException.C11071013,
			        FsbChangeManageAppException.M11071013);
		}
		return msg;
	}

	/**
	 * 根据表名取列名
	 * 
	 * @param tablecode
	 * @return
	 */
	public List queryColumnByTable(String tablecode)
	{
		return dao.queryColumnByTable(tablecode);
	}

	/**
	 * 查询交换区列表
	 * 
	 * @return RecordSet
	 */
	@SuppressWarnings("unchecked")
	public RecordSet getMainSql()
	{
		return new RecordSet(dao.queryForList(MainSql));
	}

	/**
	 * 根据表名和交换区id查找数据
	 * 
	 * @param map
	 * @return RecordSet
	 */
	@SuppressWarnings("unchecked")
	public RecordSet queryDataByTable(HashMap map) throws AppException
	{
		// 表名
		String tablecode = (String) map.get("tablename");
		// 交换区id
		String id = (String) map.get("mainid");
		String sqls = "select datatypeid from Fasp_t_fsbchangemanage where guid=?";

		// mainid must match an existing exchange area; otherwise get(0) throws
		// IndexOutOfBoundsException before the table check runs.
		String datatypeid = (String) dao.queryForList(sqls, id, String.class).get(0);
		// The table name is concatenated into the SQL below, so it must be one of the tables
		// registered for this area, otherwise C11071010 is thrown.
		checkTableOfChange(id, tablecode);

		Connection connection = null;
		ResultSet rSet = null;
		PreparedStatement stmt = null;
		try
		{
			List dlist = new ArrayList();
			// The column metadata from the DAO (column_name, coltype) decides which result columns
			// are copied and how they are turned into text; result columns not listed there are
			// left out.
			List list = dao.queryColumnByTable(tablecode);
			String sql = "select * from " + tablecode;
			//取数据库连接
			connection = dao.getConnection(datatypeid);
			stmt = connection.prepareStatement(sql);
			rSet = stmt.executeQuery();
			while (rSet.next())
			{
				@SuppressWarnings("rawtypes")
				Map temp = new HashMap();
				for (int i = 0; i < list.size(); i++)
				{
					String colname = (String) ((Map) list.get(i))
					        .get("column_name");
					String coltype = (String) ((Map) list.get(i)).get("coltype");
					if (rSet.getObject(colname) != null)
					{
						// TIMESTAMP columns are cast to oracle.sql.TIMESTAMP and rendered with
						// stringValue; if the driver returns another type, the ClassCastException
						// is caught below and becomes C11071008.
						if (coltype.toUpperCase().contains("TIMESTAMP"))
						{
							TIMESTAMP s = (oracle.sql.TIMESTAMP) rSet
							        .getObject(colname);
							temp.put(colname, s.stringValue());
						}
						else if (coltype.toUpperCase().contains("DATE"))
						{
							Object s = rSet.getObject(colname);
							// A DATE column may come back as oracle.sql.DATE or as another type,
							// so instanceof decides between stringValue and toString.
							temp.put(colname, s instanceof DATE ? ((DATE) s).stringValue() : s.toString());
						}
						else
						{
							temp.put(colname, rSet.getObject(colname).toString());
						}
					}
					else
					{
						// SQL NULL is stored as a null value, so every listed column still appears
						// as a key in the row map.
						temp.put(colname, rSet.getObject(colname));
					}

				}
				dlist.add(temp);
			}
			// All rows are loaded into memory before the RecordSet is built.
			return new RecordSet(dlist);
		}
		catch (Exception e)
		{
			// Any SQL, connection or conversion failure is reported as C11071008 without its
			// cause.
			throw new AppException(FsbChangeManageAppException.C11071008,
			        FsbChangeManageAppException.M11071008);
		}
		finally
		{
			dao.closeconn(connection);
		}

	}

	/**
	 * 分页
	 * 
	 * @param map
	 * @return RecordSet
	 */
	@SuppressWarnings("unchecked")
	public RecordSet queryPageData(HashMap map) throws AppException
	{
		// 表名
		String tablecode = (String) map.get("tablename");
		// 交换区id
		String id = (String) map.get("mainid");
		// The page size is initnum unless the caller sent a non-zero num; a non-numeric string in
		// either makes Integer.valueOf throw NumberFormatException.
		int initnum = Integer.valueOf((String) map.get("initnum"));//一页默认行数
		String num = (String) map.get("num");//页面传入的一页行数
		int ruws = initnum;
		if (num != null && Integer.valueOf(num) != 0)
		{
			ruws = Integer.valueOf(num);
		}
		// Both values must be Integer objects in the map for the casts to unbox; totalpages is
		// normally the value that getTotalpage stored, and currpage is only clamped downward to
		// it.
		int currpage = (int) map.get("currpage");// 当前页数
		int totalpage = (int) map.get("totalpages");// 总页数
		if (currpage > totalpage)
		{
			currpage = totalpage;
		}
		StringBuffer sb = new StringBuffer();
		// With ruws 20 and currpage 3 the query keeps ROWNUM <= 60 in the inner select and RN >=
		// 41 in the outer one, which gives rows 41 to 60.
		sb.append("SELECT * FROM (SELECT t.*,ROWNUM RN FROM(");
		sb.append(tablecode);
		sb.append(") t WHERE ROWNUM <= ");
		sb.append(ruws * currpage);
		sb.append(") WHERE RN >=  ");
		sb.append(ruws * (currpage - 1) + 1);

		String sqls = "select datatypeid from Fasp_t_fsbchangemanage where guid=?";

		String datatypeid = (String) dao.queryForList(sqls, id, String.class).get(0);
		// Same registration check as in queryDataByTable, done before the table name is placed in
		// the paging SQL.
		checkTableOfChange(id, tablecode);

		Connection connection = null;
		ResultSet rSet = null;
		PreparedStatement stmt = null;
		try
		{
			List dlist = new ArrayList();
			//取表的列名，类型等
			List list = dao.queryColumnByTable(tablecode);
			//取数据库连接
			connection = dao.getConnection(datatypeid);
			stmt = connection.prepareStatement(sb.toString());
			rSet = stmt.executeQuery();
			while (rSet.next())
			{
				@SuppressWarnings("rawtypes")
				Map temp = new HashMap();
				// Uses the same per-column conversion as queryDataByTable; the RN column added by
				// the paging query is not in the metadata, so it is not copied.
				for (int i = 0; i < list.size(); i++)
				{
					String colname = (String) ((Map) list.get(i))
					        .get("column_name");
					String coltype = (String) ((Map) list.get(i)).get("coltype");
					if (rSet.getObject(colname) != null)
					{
						if (coltype.toUpperCase().contains("TIMESTAMP"))
						{
							TIMESTAMP s = (oracle.sql.TIMESTAMP) rSet
							        .getObject(colname);
							temp.put(colname, s.stringValue());
						}
						else if (coltype.toUpperCase().contains("DATE"))
						{
							Object s = rSet.getObject(colname);
							temp.put(colname, s instanceof DATE ? ((DATE) s).stringValue() : s.toString());
						}
						else
						{
							temp.put(colname, rSet.getObject(colname).toString());
						}
					}
					else
					{
						temp.put(colname, rSet.getObject(colname));
					}

				}
				dlist.add(temp);
			}
			return new RecordSet(dlist);
		}
		catch (Exception e)
		{
			throw new AppException(FsbChangeManageAppException.C11071008,
			        FsbChangeManageAppException.M11071008);
		}
		finally
		{
			dao.closeconn(connection);
		}

	}

	/**
	 * 获取所有交换区
	 * 
	 * @return List
	 */
	public List queryData()
	{
		return dao.queryData();
	}

	/**
	 * 获取分页总页数
	 * 
	 * @param pageconfig
	 * @return map
	 * @throws AppException 
	 */
	public Map getTotalpage(HashMap pageconfig) throws AppException
	{
		String tablename = (String) pageconfig.get("tablename");
		String id = (String) pageconfig.get("mainid");
		// The page size is worked out the same way as in queryPageData, so both agree on how many
		// rows make a page.
		int initnum = Integer.valueOf((String) pageconfig.get("initnum"));
		String num = (String) pageconfig.get("num");
		int ruws = initnum;
		if (num != null && Integer.valueOf(num) != 0)
		{
			ruws = Integer.valueOf(num);
		}
		String sqls = "select datatypeid from Fasp_t_fsbchangemanage where guid=?";

		String datatypeid = (String) dao.queryForList(sqls, id, String.class).get(0);
		checkTableOfChange(id, tablename);
		int totalrows;
		try
		{
			// Errors from counting, including C11071009, are wrapped again with code "0" and the
			// inner message.
			totalrows = this.getNumsByDatatype(datatypeid, tablename);
		}
		catch (Exception e)
		{
			throw new AppException("0", e.getMessage());
		}
		// Rounds the page count up: 45 rows at 20 per page gives 45/20+1 = 3, 40 rows gives 40%20
		// == 0 so 2, and 0 rows gives 0 pages.
		int totalpages = totalrows / ruws + 1;
		if (totalrows % ruws == 0)
		{
			totalpages = totalrows / ruws;
		}
		// The results are written into the caller's map and that same map is returned, so it can
		// be handed on to queryPageData with totalpages already set.
		pageconfig.put("totalrows", totalrows);
		pageconfig.put("totalpages", totalpages);

		return pageconfig;
	}

	public int getNumsByDatatype(String datatypeid, String tablecode) throws AppException
	{
		// The table name is concatenated directly; getTotalpage checks it with checkTableOfChange
		// before calling this method.
		String sql = "select count(*) from " + tablecode;
		Connection connection = null;
		ResultSet rSet = null;
		PreparedStatement stmt = null;
		try
		{
			//取数据库连接
			connection = dao.getConnection(datatypeid);
			stmt = connection.prepareStatement(sql);
			rSet = stmt.executeQuery();
			int num = 0;
			// count(*) returns one row; the loop keeps its value, and 0 is returned if no row
			// comes back.
			while (rSet.next())
			{
				num = rSet.getInt(1);
			}
			return num;

		}
		catch (Exception e)
		{
			throw new AppException(FsbChangeManageAppException.C11071009,
			        FsbChangeManageAppException.M11071009);
		}
		finally
		{
			dao.closeconn(connection);
		}
	}

	/**
	 * 打开交换区时展示现有表
	 */
	@SuppressWarnings("unchecked")
	public RecordSet findDataElementAll(String mainid)
	{
		// Each registered table becomes a top-level tree node: code counts up from 1, superitemid
		// is "0", and guid and itemid both hold the table entry's guid while name holds its
		// tablecode.
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List des = dao.findDataElementAll(mainid);
		if (des != null)
		{
			for (int i = 0; i < des.size(); i++)
			{
				Map map = (Map) des.get(i);
				Map<String, Object> inmap = new HashMap<String, Object>();
				inmap.put("code", i + 1);
				inmap.put("superitemid", "0");
				inmap.put("isleaf", 0);

				inmap.put("guid", map.get("guid"));
				inmap.put("itemid", map.get("guid"));
				inmap.put("name", map.get("tablecode"));
				inmap.put("pinyin", "");
				list.add(inmap);
			}
		}
		rs.addAll(list);
		return rs;

	}

	/**
	 * 校验表属于该交换区
	 * @param mainid
	 * @param tablecode
	 * @throws AppException
	 */
	private void checkTableOfChange(String mainid, String tablecode) throws AppException
	{
		List<String> tabs = null;
		try
		{
			// A DAO failure here is treated the same as an empty list, so the check below rejects
			// the table.
			tabs = dao.getTab(mainid);
		}
		catch (Exception e)
		{
			tabs = null;
		}
		if (tablecode == null || tabs == null || !tabs.contains(tablecode))
		{
			throw new AppException(FsbChangeManageAppException.C11071010,
			        FsbChangeManageAppException.M11071010);
		}
	}

	/**
	 * list转换字符
	 * @return
	 */
	private String list2sql(List<String> list)
	{
		StringBuffer sBuffer = new StringBuffer();

		for (int i = 0; i < list.size(); i++)
		{
			// Each value is quoted and its single quotes are doubled, for example A and B'C become
			// 'A','B''C' once the trailing comma is removed.
			sBuffer.append("'" + list.get(i).replace("'", "''") + "',");
		}
		// Any appended value adds at least three characters, so length > 1 means there is a
		// trailing comma to remove; an empty list yields an empty string.
		if (sBuffer.length() > 1)
		{
			sBuffer = sBuffer.deleteCharAt(sBuffer.lastIndexOf(","));
		}
		else
		{
			sBuffer.append("");
		}
		return sBuffer.toString();

	}

	/**
	 * 获得当前选中表的字段
	 * @param datatypeid
	 * @param tableid
	 * @return
	 * @throws Exception
	 */
	public Map getCols(String datatypeid, String tableid) throws Exception
	{
		Map returnMap = new HashMap();
		// The rows are wrapped in a RecordSet under the single key "datalist".
		returnMap.put("datalist",
		        new RecordSet(dao.getCol(datatypeid, tableid)));
		return returnMap;
	}

	/**
	 * 获得所有数据集信息
	 * @return all DataSetDTO
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DataSetDTO> getAllDataSet() throws DataSetAppException,
	        AppException
	{
		// The data-set service is looked up by its bean name at each call instead of being
		// injected.
		IDataSetService dsService = (IDataSetService) ServiceFactory
		        .getBean("fasp2.dic.dataset.service");
		return dsService.getAllDataSet();
	}

	@SuppressWarnings("unchecked")
	public List getAllDataElement() throws DataSetAppException, AppException
	{
		// Builds one flat list of four-item rows: data elements give guid, code, name and type
		// guid, and element types give guid, guid, name and parent guid. A null or "root" parent
		// becomes "0", so the fourth item always names the parent.
		IDataElementService deService = (IDataElementService) ServiceFactory
		        .getBean("fasp2.dic.dataelement.service");
		List<DataElementDTO> deDTOs = deService.getAllDataElement();
		IDataElementTypeService detService = (IDataElementTypeService) ServiceFactory
		        .getBean("fasp2.dic.dataelement.type.service");
		List<DataElementTypeDTO> detDTOs = detService.getAllDataElementType();

		List colMaps = new ArrayList();
		List colOne = null;
		for (DataElementDTO dto : deDTOs)
		{
			colOne = new ArrayList();
			colOne.add(dto.getGuid());
			colOne.add(dto.getCode());
			colOne.add(dto.getName());
			colOne.add(dto.getTypeguid());
			colMaps.add(colOne);
		}

		Object obj = null;
		for (DataElementTypeDTO dto : detDTOs)
		{
			colOne = new ArrayList();
			colOne.add(dto.getGuid());
			colOne.add(dto.getGuid());
			colOne.add(dto.getName());
			obj = dto.getSuperguid();
			colOne.add((obj == null || "root".equals(obj.toString())) ? "0"
			        : obj.toString());
			colMaps.add(colOne);
		}
		return colMaps;
	}

	/**
	 * 将Map 转成交换区表的DTO
	 * @param list
	 * @param guid
	 * @return
	 */
	public List<FsbChangeTableDTO> toTable(List<Map> list, String guid)
	{
		ArrayList<FsbChangeTableDTO> returnList = new ArrayList<FsbChangeTableDTO>();
		FsbChangeTableDTO dTableDTO = null;
		for (Map<String, String> tabmap : list)
		{
			dTableDTO = new FsbChangeTableDTO();
			// Each table map must contain a "guid" key; an empty value gets a new UUID, so tables
			// added during an edit are inserted as new entries.
			if (tabmap.get("guid").isEmpty())
			{
				dTableDTO.setGuid(StringUtil.createUUID());
			}
			else
			{
				dTableDTO.setGuid(tabmap.get("guid"));
			}

			dTableDTO.setMainid(guid);
			dTableDTO.setTablecode(tabmap.get("name"));

			returnList.add(dTableDTO);
		}
		return returnList;

	}

	/**
	 * 将Map 转成交换区列的DTO
	 * @param map
	 * @return
	 */
	public List<FsbChangeColumnDTO> toCols(@SuppressWarnings("rawtypes") Map<String, List> map)
	{
		ArrayList<FsbChangeColumnDTO> returnList = new ArrayList<FsbChangeColumnDTO>();
		FsbChangeColumnDTO cDto = null;
		// The map keys are table codes, and each key holds the column maps for that table; every
		// column map needs a "guid" key for the isEmpty check.
		for (String tab : map.keySet())
		{
			@SuppressWarnings("unchecked")
			List<Map<String, String>> lMaps = map.get(tab);
			for (Map<String, String> temp : lMaps)
			{
				cDto = new FsbChangeColumnDTO();
				cDto.setCs(temp.get("cs"));
				cDto.setDe(temp.get("de"));
				cDto.setColtype(temp.get("coltype"));
				cDto.setTablecode(tab);
				cDto.setColname(temp.get("colname"));
				if (temp.get("guid").isEmpty())
				{
					cDto.setGuid(StringUtil.createUUID());
				}
				else
				{
					cDto.setGuid(temp.get("guid"));
				}

				cDto.setRemark(temp.get("remark"));
				returnList.add(cDto);
			}
		}

		return returnList;
	}

	/**
	 * 校验xname的唯一性
	 * @param xname
	 * @param guid
	 * @return
	 */
	public boolean checkxname(String xname, String guid)
	{
		// Returns true only when the name is already used by another area: no match, or a first
		// match whose guid equals the given one, returns false; only the first matching row is
		// compared.
		String sql = "select guid from Fasp_t_fsbchangemanage where xname =? ";
		List temp = dao.queryForList(sql, xname, String.class);
		if (temp.size() > 0)
		{
			if (temp.get(0).equals(guid))
			{
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 校验表的唯一性
	 * @param tablist
	 * @param guid
	 * @return
	 */
	public String checktable(ArrayList tablist, String guid)
	{
		if (guid.isEmpty())
		{
			// An empty guid is swapped for a fixed marker string so that the DAO comparison gets a
			// non-empty value for a new area.
			guid = "#$#*#";
		}
		if (tablist.size() == 0)
		{
			return null;
		}
		String tab = this.list2sql(tablist);
		List temp = dao.checkTable(tab, guid);
		if (temp.size() > 0)
		{
			// The conflicting entries the DAO returns are sent back as the list's text form, such
			// as "[X, Y]", and null means no conflict.
			return temp.toString();
		}
		return null;
	}

	/**
	 * 获取一个交换区的全部信息
	 * @param changeGuid
	 * @return
	 * @throws Exception 
	 */	
	public HashMap getAllBy(String changeGuid) throws Exception
	{		
		// The returned map holds "check" (selected table guids), "manage" (the main record),
		// "tables" (the tree rows) and "col" (column RecordSets keyed by table code).
		HashMap returnMap = new HashMap();
		
		//已选中表名
		List<String> check = dao.getTab(changeGuid);
		
		//已选中表名guid
		List<String> checks = dao.getcheckTable(changeGuid);
		//交换区主对象
		Map manage = dao.getChangeManageDTOByGuid(changeGuid);
		
		returnMap.put("check", checks);
		
		returnMap.put("manage", manage);
		
		//获得一个已经选单表
		RecordSet rcs = getTreeList(check,manage);
	
		returnMap.put("tables", rcs);
		
		//获得列
		HashMap colMap = new HashMap();
		
		for (int i = 0; i < check.size(); i++)
		{
			colMap.put(check.get(i), this.getColRecordSet(check.get(i)));
		}
		returnMap.put("col", colMap);	
		
		return returnMap;
	}
	
	public RecordSet getTreeList(List list,@SuppressWarnings("rawtypes") Map mDto) throws Exception 
	{
		// The manage map is read with upper-case keys GUID and DATATYPEID; the registered tables
		// come first, then the database's other tables are appended.
		RecordSet rcs = this.findDataElementAll((String)mDto.get("GUID"));
		List otherTab = new ArrayList();
		String wheresql="";
		// With no registered tables no filter is added, so every table the DAO reports for the
		// datatype is appended.
		if (list.size() > 0)
		{
			wheresql = " where table_name not in( " + this.list2sql(list)
					+ " )";
		}
		otherTab = dao.gettableResultSet((String) mDto.get("DATATYPEID"),wheresql);
		rcs.addAll(otherTab);
		return rcs;
	}
	
	public RecordSet getColRecordSet(String tab)
	{	
		return new RecordSet(dao.getColRecordSet(tab));
	}
	
	public String getAppname(String guid) throws AppException
	{
		return dao.getAppName(guid);
	}
}
