/*
 * Serves dictionary table structures, each a table DTO with its columns attached, looked up by
 * table code. A single lookup first reads an injected cache keyed by the trimmed, upper-cased code
 * and on a miss loads the table and then its columns from the DAO. The comma-list, collection and
 * column-list queries each send every code to that single lookup, while the all-tables and
 * per-appid queries walk the cache keys. Both the cache and the DAO come in through setters and
 * must be set before any query, and the range and by-id methods throw on every call.
 */
package gov.calridor.fasp2.dic.table.service;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dao.DicTableDao;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务端访问实现
 *
 */
public class DicTableQueryService implements IDicTableQueryService {

	private static Log logger = LogFactory.getLog(DicTableQueryService.class);
	/**
	 * Values are read back as DicTableDTO, keyed by trimmed, upper-cased table code.
	 */
	private ICacheService cachedictable;

	/**
	 * Source of truth on a cache miss; null until setRegdao is called.
	 */
	private DicTableDao regdao = null;

	private static DicUtil dicutil=new DicUtil();

	/**
	 * 
	 * 根据表名获得表结构信息 返回 DicTableDTO 对象
	 * 先从缓存中获取，缓存中没有时从注册服务中查询
	 *
	 * @param tabcode 数据字典的代码,不能为<code>null</code>或空字符串
	 * @return 数据字典DTO,当注册服务中找不到对应的表结构时返回null
	 * @throws DicTableAppException 当tabcode为null或空字符串时抛出
	 */
	public DicTableDTO getDicTable(String tabcode)
			throws AppException {
		// Whitespace-only codes are rejected too: "  " trims to "" and raises 11001002.
		if (tabcode == null || "".equals(tabcode.toUpperCase().trim())) {
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		// Example: " ab_t " is looked up as "AB_T".
		DicTableDTO tableDTO = (DicTableDTO)this.cachedictable.get(tabcode.trim().toUpperCase()) ;

		if(tableDTO==null){
			// The DAO gets the trimmed code with its case kept, and the loaded DTO is not written
			// back to the cache here, so each miss queries the DAO again.
			tableDTO=this.regdao.geTableDTOByCode(tabcode.trim());          
			if(tableDTO!=null){
				// The columns are looked up with the same trimmed code as the table.
				List<DicColumnDTO> columnList=this.regdao.getDicColumnByTabcode(tabcode.trim()) ;
				// A null or empty column list leaves the table DTO without added columns.
				if(columnList!=null&&columnList.size()>0){
					tableDTO.addCols( columnList);
				}
				return tableDTO;
			}
		}else{
			return tableDTO;
		}  

		// Reached only when both cache and DAO find nothing, so the result is null.
		return tableDTO;
	}


	/**
	 * 
	 * 根据表名从注册服务中获得表结构信息 返回 DicTableDTO 对象，不经过缓存
	 *
	 * @param tabcode 数据字典的代码,不能为<code>null</code>或空字符串
	 * @return 数据字典DTO,当注册服务中找不到对应的表结构时返回null
	 * @throws DicTableAppException 当tabcode为null或空字符串时抛出
	 */
	public DicTableDTO getDicTableWithNoException(String tabcode)
			throws AppException {
		if (tabcode == null || "".equals(tabcode.toUpperCase().trim())) {
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		// The cache is never read, so every call goes to the DAO, through getDicTableDTOByCode
		// rather than the method used in getDicTable.
		DicTableDTO tableDTO = null;
		if(tableDTO==null){
			tableDTO=this.regdao.getDicTableDTOByCode(tabcode.trim());          
			if(tableDTO!=null){
				List<DicColumnDTO> columnList=this.regdao.getDicColumnByTabcode(tabcode.trim()) ;
				if(columnList!=null&&columnList.size()>0){
					tableDTO.addCols( columnList);
				}
				return tableDTO;
			}
		}else{
			return tableDTO;
		}  

		return tableDTO;
	}

	/**
	 * 根据表名字符串获得一个或多个以逗号分隔的表的表结构对象，使用方法getDicTable
	 *
	 * @param tabcodes
	 *            为需要查询的表的代码，多个表之间以逗号分开
	 * @return 对应表结构DTO的列表，查询不到的表在列表中为null
	 * @throws DicTableAppException 当参数tabcodes为null或空字符串时抛出
	 */
	public List<DicTableDTO> getDicTablesByIds(String tabcodes)
			throws AppException {
		if (tabcodes == null || "".equals(tabcodes.trim())) {
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		List<DicTableDTO> list = new ArrayList<DicTableDTO>();
		// Pieces are not trimmed here but getDicTable trims them. "A,,B" gives an empty piece that
		// makes getDicTable throw, while "A,B," gives two pieces because split drops trailing
		// empties.
		String[] tabcodeArr = tabcodes.split(",");
		for (String tabcode : tabcodeArr) {
			// A table not found adds a null entry, so the list keeps one slot per code in input
			// order.
			list.add(getDicTable(tabcode.toUpperCase()));
		}
		return list;
	}

	/**
	 * 根据表名对象集合获得多个表的表结构对象，使用方法getDicTable
	 *
	 * @param tablecodes 表代码的集合
	 * @return 对应DTO的列表
	 * @throws DicTableAppException 当参数为null时抛出
	 */
	public List<DicTableDTO> getDicTablesBytablecodes(
			Collection<String> tablecodes) throws AppException {
		// Only the collection is checked: a null element fails on toUpperCase, a blank one throws
		// from getDicTable, and an empty collection yields an empty list.
		if (tablecodes == null) {
			throw new DicTableAppException("11001071","tablecode对象集合为空");
		}

		List<DicTableDTO> list = new ArrayList<DicTableDTO>();
		for (String tabcode : tablecodes) {
			list.add(getDicTable(tabcode.toUpperCase()));
		}
		return list;
	}

	/**
	 * 根据表名字符串获得一个或多个以逗号分隔的表的字段，使用方法getDicTable
	 *
	 * @param tabcodes
	 *            为需要查询的表的代码，多个表之间以逗号分开
	 * @return 对应表字段的列表，查询不到的表被跳过
	 * @throws DicTableAppException 当参数tabcodes为null或空字符串时抛出
	 */
	public List<DicColumnDTO> getDicColumnByTablecode(String tabcodes)
			throws AppException {
		if (tabcodes == null || "".equals(tabcodes.trim())) {
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		// Unlike getDicTablesByIds, tables not found are skipped, and the columns of each found
		// table are appended in the order the codes appear.
		String[] tabcodeArr = tabcodes.toUpperCase().split(",");

		List<DicColumnDTO> list =  new ArrayList<DicColumnDTO>();
		for (String tabcode : tabcodeArr) {
			DicTableDTO tableDTO=getDicTable(tabcode);
			if(!DicUtil.checkIsNull(tableDTO)){
				list.addAll(tableDTO.getListCol());
			}
		}
		return list;

	}

	/**
	 *
	 * 根据表名和字段名获得字段对象DicColumnDTO
	 * 如果所需查询字段为PROVINCE或YEAR，则通过DicUtil.getFinalDicColumnDTO生成相应字段
	 *
	 * @param tablecode
	 *            为字段对应的表的代码，不能为空
	 * @param columncode
	 *            为字段的代码，不能为空
	 * @return 查询到的字段对象，查询不到或查询出错则返回null
	 * @throws DicTableAppException 当参数tablecode或columncode为null或空时抛出
	 */
	public DicColumnDTO getDicColumnDTO(String tablecode, String columncode)
			throws AppException {
		if (tablecode == null || "".equals(tablecode.trim())) {
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		if (columncode == null || "".equals(columncode.trim())) {
			throw new DicTableAppException("11001034","columnCode为空或null");
		}
		// Matching ignores case but not whitespace, so " YEAR" takes the DAO path; these two
		// columns are built without the DAO.
		if ("PROVINCE".equals(columncode.toUpperCase()) || "YEAR".equals(columncode.toUpperCase())) {
			return DicUtil.getFinalDicColumnDTO(tablecode, columncode);
		} else {
			DicColumnDTO columnDTO = null;
			// The table code is trimmed but the column code is passed as given, and any DAO
			// exception is discarded, so a failure and a missing column both return null.
			try {
				columnDTO = this.regdao.getDicColumnDTO(tablecode.trim(),columncode);
			} catch (Exception e) {
				
			}
			return columnDTO;
		}
	}

	/**
	 * 方法已作废，调用时总是抛出异常
	 */
	public DicColumnDTO getDicColumnDTOByColumnId(String tablecode,String columnid)
			throws AppException {

		throw new DicTableAppException("方法已经作废", "方法已经作废");
	}

	/**
	 * 方法已作废，调用时总是抛出异常
	 */
	public DicColumnDTO getDicColumnDTO(String tablecode,
			DicColumnDTO coldto)throws AppException {
		throw new DicTableAppException("方法已经作废", "方法已经作废");
	}

	/**
	 * 获得缓存服务中存在的所有数据字典表结构信息
	 * 此方法可能较为耗资源，请谨慎使用
	 * @return 缓存服务中存在的所有数据字典表结构信息,当缓存服务中没有数据时返回空集合
	 */
	public Collection<DicTableDTO> getAllDicTable() throws AppException{

		// An empty cache yields an empty set. Each key goes back through getDicTable, so an entry
		// dropped meanwhile is reloaded from the DAO or comes back null.
		Set<String> ksySet=this.cachedictable.getKeys() ;

		// Duplicates collapse according to DicTableDTO equality.
		Set<DicTableDTO> tableSet=new HashSet<DicTableDTO>() ;

		Iterator<String> it=ksySet.iterator() ;

		DicTableDTO tableDTO ;

		while(it.hasNext()){

			tableDTO=getDicTable(it.next()) ;

			tableSet.add(tableDTO) ;
		}
		return tableSet;
	}

	/**
	 * 根据系统编号获得数据字典表对象列表，该方法会从缓存中获取所有表信息,并保留appid相同的对象
	 * @param appid 系统编号
	 * @return 该系统编号下的数据字典列表信息
	 */
	public List<DicTableDTO> getDicTablesByAppID(String appid)
			throws DicTableAppException ,AppException{
		if(appid == null || "".equals(appid.trim())){
			throw new DicTableAppException("11001021", "appid为空或空字符串");
		}
		Collection<DicTableDTO> coll = this.getAllDicTable();
		List<DicTableDTO> rs = new ArrayList<DicTableDTO>();
		for(DicTableDTO dt : coll){
			String tablecodeAppid = dt.getAppid();
			// Only the argument is lower-cased, so a stored appid matches only if it is already
			// lower case: "Abc" matches stored "abc" but not "Abc".
			if(appid.toLowerCase().equals(tablecodeAppid)){
				rs.add(dt);
			}
		}
		return rs;
	}

	// ###################seter getter####################

	public static Log getLogger() {
		return logger;
	}

	/**
	 * The logger is static, so this replaces it for every instance.
	 */
	public static void setLogger(Log logger) {
		DicTableQueryService.logger = logger;
	}

	public DicTableDao getRegdao() {
		return regdao;
	}

	public void setRegdao(DicTableDao regdao) {
		this.regdao = regdao;
	}

	/**
	 * Each range lookup from here on throws the same exception whatever its arguments.
	 */
	public List<DicRangeDTO> getDicRangeByColDto(DicColumnDTO coldto)
			throws DicTableAppException, AppException {
		throw new DicTableAppException("方法已经作废", "方法已经作废");
	}

	public DicRangeDTO getDicRangeByRangeGUID(String tablecode,
			String columncode, String rangeguid) throws DicTableAppException,
			AppException {
		throw new DicTableAppException("方法已经作废", "方法已经作废");
	}

	public List<DicRangeDTO> getDicRangeByTC(String tablecode, String columncode)
			throws DicTableAppException, AppException {
		throw new DicTableAppException("方法已经作废", "方法已经作废");
	}

	public DicRangeDTO getDicRangeByRangeCode(String tablecode, String columncode, String elementcode)
			throws DicTableAppException, AppException {
		throw new DicTableAppException("方法已经作废", "方法已经作废");
	}

	public ICacheService getCachedictable() {
		return cachedictable;
	}

	public void setCachedictable(ICacheService cachedictable) {
		this.cachedictable = cachedictable;
	}


	public List getSYSColumn(String tablecode) {
		// Goes straight to the DAO with the code as given, with no check for null or blank and no
		// cache.
		return regdao.getSYSColumns(tablecode);
	}
	
}
