/*
 * Holds the data dictionary's helper logic. It validates data elements (missing fields, inner
 * spaces, lengths, the format grammar and start/end dates), checks table columns, tables and
 * dataset views, and turns datasets and log records into table and column DTOs. It also keeps a
 * capped dataset cache up to date, builds and sends dictionary messages, and offers small string,
 * format and date helpers. Services, DAOs and caches are looked up by bean name through
 * ServiceFactory on each call, so the only instance state is the logger. Most static helpers read
 * database tables directly through Fasp2DaoSupport.
 */
package gov.calridor.fasp2.dicnorm.util;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.service.impl.CommunicationServiceImpl;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.dto.DataSetQueryCacheDTO;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicColumnLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableLogDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dicnorm.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.SQLDTO;
import gov.calridor.fasp2.dicnorm.dto.DicDTO;
import gov.calridor.fasp2.dicnorm.dto.DicMessageResultDTO;
import gov.calridor.fasp2.dicnorm.dto.NormDicColumnDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.sec.dic.ISecDic;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据字典类方法封装
 */
public class DicUtil {

	/**
	 * Per-instance logger; only the private bean getters below write to it.
	 */
	private final  Log logger = LogFactory.getLog(DicUtil.class);

	/**
	 * Fetches the element cache bean by name. Any lookup failure is logged and rethrown as an
	 * AppException that carries only the original message, so callers handle a single exception
	 * type.
	 */
	private  ICacheService getElementCache() throws AppException
    {
	  	ICacheService elementCache = null;
    	try {
    	  	elementCache = (ICacheService) ServiceFactory.getBean("fasp2.dicnorm.dataelementCache");
 		} catch (Exception e) {
			logger.error("获取fasp2.dic.dataelementCache出现异常",e);
			throw new AppException(e.getMessage());
 		}
    	return elementCache;
    }
	
	/*
	 * 获得业务要素缓存接口的服务类
	 */
	private  ICacheService getDataSetCache() throws AppException
    {
	  	// Same lookup pattern as getElementCache, for the dataset cache bean.
	  	ICacheService dsCache = null;
    	try {
    		dsCache = (ICacheService) ServiceFactory.getBean("fasp2.dicnorm.dataSetCache");
 		} catch (Exception e) {
			logger.error("获取fasp2.dic.dataSetCache出现异常",e);
			throw new AppException(e.getMessage());
 		}
    	return dsCache;
    }
	
	/**
	 * Returns the concrete DicTableQueryService class, not its interface. The cast fails, and the
	 * failure is wrapped in an AppException, if the bean is another implementation.
	 */
	private  DicTableQueryService getDicTableQueryService() throws AppException
    {
    	DicTableQueryService dicTableQueryService = null;
    	try {
    		dicTableQueryService = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
 		} catch (Exception e) {
			logger.error("获取fasp2.dictable.queryService出现异常",e);
			throw new AppException(e.getMessage());
 		}
    	return dicTableQueryService;
    }
    
	
	/**
	 * Unlike the getters above, this one logs the failure without the exception object; the cause
	 * still reaches the caller through the AppException message.
	 */
	private  IDataElementService getDataElementService() throws AppException
	{
		IDataElementService dataElementService = null;
		try {
			dataElementService = (IDataElementService) ServiceFactory.getBean("fasp2.dicnorm.dataelement.service");
		} catch (Exception e) {
			logger.error("获取fasp2.dicnorm.dataelement.service出现异常");
			throw new AppException(e.getMessage());
		}
		return dataElementService;
	}
    
    /**
     * 校验CRC
     */
    public boolean validateCRC(Object dto){
	     // The CRC check is delegated wholly to the security bean. The result is whatever
	     // checkDicCRC reports for the given DTO.
	     ISecDic secDicCRC=(ISecDic) ServiceFactory.getBean("fasp2.sec.dic.secdicimp");
		return secDicCRC.checkDicCRC(dto);
	}
    public static  String generateCRC(Object dic){
	     // Static counterpart used to stamp a CRC; it asks the same security bean on every call.
	     ISecDic secDicCRC=(ISecDic) ServiceFactory.getBean("fasp2.sec.dic.secdicimp");
		return secDicCRC.generateCRC(dic);
	}
    /**
	 * 逻辑行转换为SQLDTO对象
	 * @param logic 需要转换的逻辑行
	 * @param tablecode 表对象代码
	 * @param logicsymbol 联合符号
	 * @return
	 * @throws AppException
	 */
	public  SQLDTO logic2SQLDTO(DataSetViewLogicDTO logic,String tablecode,String logicsymbol) throws AppException{
		// Builds one SQL condition from a view logic row. The column's data type is read from the
		// dataset column table, not from the logic row.
		SQLDTO sqlDTO = new SQLDTO();
		String columncode = logic.getColumncode();
		// Returns null when the table/column pair is not registered, so callers must expect null
		// rather than an exception.
		NormDicColumnDTO diccolumnDto = this.getDicColumnDTO(tablecode, columncode);
		if(diccolumnDto==null){
			return null;
		}
		// toString is called on the column's datatype, so a registered column with no datatype
		// throws NullPointerException here.
		sqlDTO.setDatatype(diccolumnDto.getDatatype().toString());
		sqlDTO.setItem(columncode);
	    // Input2 becomes the upper bound and Input1 the lower bound, so a range row such as
	    // Input1=10, Input2=20 maps to min 10 and max 20.
	    sqlDTO.setMaxvalue(logic.getInput2());
	    sqlDTO.setMinvalue(logic.getInput1());
	    sqlDTO.setNotopr(logic.getLogicnot());
	    sqlDTO.setOperator(logic.getLogictype());
	    // A joining symbol passed by the caller overrides the one stored on the logic row; passing
	    // null keeps the row's own symbol.
	    if(logicsymbol != null){
	    	sqlDTO.setLogical(logicsymbol);
	    }else{
	    	sqlDTO.setLogical(logic.getLogicsymbol());
	    }
	    sqlDTO.setLbracket(logic.getFrontbracket());
	    sqlDTO.setRbracket(logic.getBackbracket());
	    return sqlDTO;
	}
	
	/**
	 * 根据表编码和字段编码获得数据集中字段对象
	 * @param tablecode
	 * @param columncode
	 * @return
	 */
	public  NormDicColumnDTO getDicColumnDTO(String tablecode,String columncode){
		// The DAO bean is resolved on each call; there is no caching between lookups.
		DataSetDaoSupport dao = (DataSetDaoSupport)ServiceFactory.getBean("fasp2.dicnorm.dataset.dao.datasetdaosupport");
		String sql = " select * from fasp_t_normdscolumn where  tablecode = ? and columncode = ? ";
		// Both codes are uppercased before binding, so mixed-case input matches uppercase stored
		// codes. A null tablecode or columncode throws NullPointerException from toUpperCase.
		List<NormDicColumnDTO>list = dao.query(sql, new Object[]{tablecode.toUpperCase(),columncode.toUpperCase()}, new FaspDTORowMapper(NormDicColumnDTO.class));
		NormDicColumnDTO dicdto = null;
		// When several rows match, the first row returned by the query is used.
		if(list.size()>0){
		    dicdto = list.get(0);
		}
		return dicdto;
	}
	
	/**
	 * Inserts, replaces or removes one dataset entry keyed by its guid, and returns the same cache
	 * object it was given. When the entry is absent, deleOrNot is ignored: the dataset is added,
	 * evicting one entry first if the cache is full.
	 */
	public static ICacheService updateDicDataSetQueryCache(ICacheService dataSetCache,DataSetDTO newdto,Boolean deleOrNot )throws AppException
	{
		
		String guid = newdto.getGuid();
		
		// checkIsNull treats a null value, a blank string or an empty list as absent, so any of
		// these leads to the insert path.
		if(checkIsNull(dataSetCache.get(guid)))
		{
		
			
			//请进行缓存置换，根据频率进行置换
			if(dataSetCache.getCacheElementNum() >= 1000)
				
			{
					//对缓存中的元素频率进行排序，从最小的开始进行置换，但部分级别高的除外
					Comparator<DataSetQueryCacheDTO> comparator = new Comparator<DataSetQueryCacheDTO>(){
						// Sorts in ascending frequency by subtraction. For example, frequencies 3
						// and 7 give -4, so the entry used 3 times comes first and is the first
						// candidate for eviction.
						public int compare(DataSetQueryCacheDTO dsDTO1, DataSetQueryCacheDTO dsDTO2) {
							return dsDTO1.getFrequency()-dsDTO2.getFrequency();
						}
					};
					
					
					DataSetQueryCacheDTO temp = null;
					List<DataSetQueryCacheDTO> allDsDTO = new ArrayList<DataSetQueryCacheDTO>();
					// Values are copied into a separate list so that sorting does not reorder
					// anything held by the cache.
					allDsDTO.addAll(dataSetCache.getValues());
					Collections.sort(allDsDTO,comparator);
					// An empty cache at or above the size limit is reported as a loading error
					// instead of being evicted from.
					if((!checkIsNull(allDsDTO)))
					{
						// The loop has no end condition of its own. It walks from the least used
						// entry upward and ends at the first entry that is not protected.
						for(int i=0;;i++)
						{
							temp = allDsDTO.get(i);
							//若为部门、单位、行政区划就不进行替换
							String elementcode = temp.getElementcode();
							// Entries whose elementcode is DEPARTMENT, AGENCY or ADMDIV are never
							// evicted here, however rarely they are used.
							if("DEPARTMENT".equals(elementcode) || "AGENCY".equals(elementcode) ||"ADMDIV".equals(elementcode))
								continue;
							else
							{
								// Removing exactly one entry before the put keeps the cache at the
								// same size once it is full.
								dataSetCache.remove(temp.getGuid());
								dataSetCache.put(guid, newdto);
								break;
							}
						}
					}
					//若业务要素数据缓存中没有值，则抛出异常
					else
						throw new AppException("EEOR：","业务要素未正常加载到缓存中。");
			}
			else
				dataSetCache.put(guid, newdto);
		}
		//若newdto在缓存中存在，则根据deleOrNot执行删除或更新操作
		else
		{
			// For an entry that already exists, true removes it and false overwrites it with
			// newdto. A null Boolean fails on unboxing.
			if(deleOrNot)
				dataSetCache.remove(guid);
			else
				dataSetCache.put(guid, newdto);
		}
		
		
		return dataSetCache;
	}
	
	/**
	 * Runs the checks in a fixed order, and the order matters. The null check guarantees non-null
	 * code, name, elementcode, format and starttime, which the boundary, format and date steps
	 * then use without null checks of their own.
	 */
	public boolean checkDataElemntDTO(DataElementDTO dto) throws AppException {
    	
		//检查DTO是否为null
		if(dto == null){
    		throw new DataElementAppException("11002001","DataElementDTO类对象为null");
    	}
    	//检查是否存在null值
    	checkDataElementForNull(dto);
    	
    	//检查是否存在中间空字符串
    	checkDataElementForMiddleSpace(dto);
    	
    	//检查是否存在超过边界长度
    	checkDataElemntDTOForBoundary(dto);
    	
    	//检查数据类型和表示格式
    	checkDatatype(dto.getDatatype(),dto.getFormat().toLowerCase());
    	
    	//检查开始时间和结束时间的合法性
		try{
			// Parsing with yyyyMMdd only checks that starttime can be parsed; the parsed value is
			// discarded. An end time is parsed only when it is non-empty.
			StringUtil.getDateBySimpleDateFormat("yyyyMMdd",dto.getStarttime());
			if(dto.getEndtime() != null && !(dto.getEndtime().equals(""))){
				StringUtil.getDateBySimpleDateFormat("yyyyMMdd",dto.getEndtime());
			}
		}catch(Exception e){
			// Any parse failure, including a malformed end time, is reported with the same error
			// code.
			throw new DataElementAppException("11002054","数据元开始时间或者结束时间不符合yyyymmdd格式规范",dto);
		}
		
		
		//检查开始时间是否在建国时间之前
		if(Long.valueOf(dto.getStarttime()) < Long.valueOf("19491001")){
			throw new DataElementAppException("11002058","开始时间在建国(19491001)时间之前",dto);
		}
		
		// End-time rules apply only to a non-blank end time; an element with no end time skips
		// both checks.
		if(dto.getEndtime()!= null && !"".equals(dto.getEndtime().trim())){
			//检查结束时间是否在开始时间之后
    		if(Long.valueOf(dto.getStarttime()) > Long.valueOf(dto.getEndtime())){
    			throw new DataElementAppException("11002056","开始时间大于结束时间",dto);
    		}
    		//检查结束时间与当前时间
    		if(Long.valueOf(dto.getEndtime()) > Long.valueOf(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"))){
    			throw new DataElementAppException("11002057","结束时间小于当前时间",dto);
    		}
		}
    	return true;
	}
	
	/**
	 * Checks that the format fits the data type. Null or blank inputs are rejected first, with
	 * their own error codes.
	 */
	public boolean checkDatatype(DataElementEnum dataType,String format) throws AppException {
    	//数据元数据类型为空校验
    	if(dataType == null){
    		throw new DataElementAppException("11002013","数据元数据类型为空");
    	}
    	
    	//数据元表示格式为空或者为空字符串校验
    	if(format == null || format.trim().length() == 0){
    		throw new DataElementAppException("11002014","数据元表示格式为空或者为空字符串");
    	}
    	 	
    	// The format "e" is accepted for every data type before any type-specific grammar is
    	// checked.
    	if("e".equals(format))
    	{
    		return true;
    	}
    	  
   		//字符类型校验
    	if(dataType == DataElementEnum.DE_DATATYPE_CHAR){
    		return this.checkDatatypeChar(format);
    	}
    	
    	//数值类型校验
    	else if(dataType == DataElementEnum.DE_DATATYPE_NUM){
    		return this.checkDatatypeNum(format);
    	}else if(dataType == DataElementEnum.DE_DATATYPE_DATE){//日期类型校验
			//日期格式固定：yyyymmdd或者yyyymmddhhmmssSSS
			if(!"yyyymmdd".equalsIgnoreCase(format) && !"yyyyMMddHHmmssSSS".equalsIgnoreCase(format)){
				throw new DataElementAppException("11002023","数据元日期数据类型定义不正确");
			}
			return true;
    	}
    	else return true;			
    }
	
	/**
	 * Checks a character format: the letter s, a, n or an, followed either by a length such as
	 * "s20" or by ".." and a length or "ul", such as "an..200".
	 */
	private boolean checkDatatypeChar(String format) throws DataElementAppException{
		//只有字母的情况
		if("s".equals(format) || "a".equals(format) || "n".equals(format) || "an".equals(format)){
			throw new DataElementAppException("11002059","表示格式format只有字母");
		}
		
		// The first character decides the branch. The caller has already rejected blank formats,
		// so substring(0,1) has a character to read.
		String c = format.substring(0,1);
		//s,a,n开头或者单独使用的情况
		if( !"s".equals(c)&&!"a".equals(c)&&!"n".equals(c)){
			throw new DataElementAppException("11002030","数据元format格式不符合规范");
		}
		
		//对a的开头的特殊处理
		if("a".equals(c)&& format.length()>1 && !"an".equals(format.substring(0,2)) && !format.startsWith("a..") && !StringUtil.checkCharIsNum(format.toCharArray()[1])){
			throw new DataElementAppException("11002030","数据元format格式不符合规范");
		}
		
		//s..,a..,n..开头的情况
		if(format.startsWith("s..") || format.startsWith("a..") || format.startsWith("n..") || format.startsWith("an..")){
			String endValue = format.substring(format.indexOf("..")+2);
			//s..,a..,n..结尾的情况
			if("ul".equals(endValue)){
				return true;
			}
			try{
				// Only NumberFormatException is caught here, so the range exceptions thrown inside
				// the try reach the caller unchanged.
				int dataLength = Integer.valueOf(endValue).intValue();
				if(dataLength > 4000){
					throw new DataElementAppException("11002060","表示格式format长度定义超出范围");
				}else if(dataLength <= 0){
					throw new DataElementAppException("11002030","数据元format格式不符合规范");
				}
			}catch(NumberFormatException e){
				//长度不是合法数字的情况
				e.printStackTrace();
				throw new DataElementAppException("11002030","数据元format格式不符合规范");
			}
		}
		
		//s,a,n开头的情况
		else if(format.startsWith(c) || format.startsWith(c) || format.startsWith(c) || format.startsWith("an")){
			String endValue = format.substring(format.indexOf(c)+1);
			if(format.startsWith("an")){
				// For an "an" prefix, the text after the single leading "a" would start with "n",
				// so the length is re-read after both letters.
				endValue = format.substring(format.indexOf("an")+2);
			}
			try{
				int dataLength = Integer.valueOf(endValue).intValue();
				if(dataLength > 4000){
					throw new DataElementAppException("11002060","表示格式format长度定义超出范围");
				}else if(dataLength <= 0){
					throw new DataElementAppException("11002030","数据元format格式不符合规范");
				}
			}catch(NumberFormatException e){
				//长度不是合法数字的情况
				e.printStackTrace();
				throw new DataElementAppException("11002030","数据元format格式不符合规范");
			}
		}
		
		return true;
	}
	
	/**
	 * Checks a numeric format: "i" followed by an integer precision, or "d" followed by
	 * "precision,scale".
	 */
	private boolean checkDatatypeNum(String format) throws DataElementAppException{
		//只有字母的情况
		if("i".equals(format) || "d".equals(format)){
			throw new DataElementAppException("11002059","表示格式format只有字母");
		}
		
		// Any first character other than i or d is rejected before the branch-specific parsing.
		String c = format.substring(0,1);
		//i,d开头或者单独使用的情况
		if( !"i".equals(c)&&!"d".equals(c)){
			throw new DataElementAppException("11002030","数据元format格式不符合规范");
		}
		
		//i开头的情况
		if(format.startsWith("i")){
			// For an integer format the digits after "i" must parse, and at most 38 is allowed.
			// For example, "i40" fails.
			String endValue = format.substring(format.indexOf(c)+1);
			try{
				int dataLength = Integer.valueOf(endValue).intValue();
				if(dataLength > 38){
					throw new DataElementAppException("11002060","表示格式format长度定义超出范围");
				}
			}catch(NumberFormatException e){
				//长度不是合法数字的情况
				e.printStackTrace();
				throw new DataElementAppException("11002030","数据元format格式不符合规范");
			}
		}else if(format.startsWith("d")){
			String endValue = format.substring(format.indexOf(c)+1);
			// A decimal format must split into exactly two parts. For example, "d18,2" gives
			// ["18","2"], while "d18" gives one part and fails.
			String[] dataLengths = endValue.split(",");
			if(dataLengths.length == 1 || dataLengths.length > 2){
				throw new DataElementAppException("11002030","数据元format格式不符合规范");
			}
			try{
				// The precision must be at most 38, the scale at most 37, and the precision at
				// least the scale. For example, "d5,6" fails the last rule.
				int dataLength = Integer.valueOf(dataLengths[0]).intValue();
				if(dataLength > 38){
					throw new DataElementAppException("11002060","表示格式format长度定义超出范围");
				}
				int scale = Integer.valueOf(dataLengths[1]).intValue();
				if(scale > 37){
					throw new DataElementAppException("11002030","数据元format格式不符合规范");
				}
				if(dataLength < scale){
					throw new DataElementAppException("11002030","数据元format格式不符合规范");
				}
			}catch(NumberFormatException e){
				//长度或精度不是合法数字的情况
				e.printStackTrace();
				throw new DataElementAppException("11002030","数据元format格式不符合规范");
			}
		}
		return true;
	}
	
	/**
	 * 检查数据元的字符串中间是否存在空字符串
	 * @param dto
	 * @return
	 * @throws DataElementAppException
	 */
	public boolean checkDataElementForMiddleSpace(DataElementDTO dto) throws DataElementAppException{
    	//检查DTO是否为null
		if(dto == null){
    		// Each of code, name and elementcode is passed in turn to
    		// StringUtil.checkContainsMiddleSpace. The first field that tests true stops the check
    		// with that field's own error code.
    		throw new DataElementAppException("11002001","DataElementDTO类对象为null");
    	}
    	
    	if(StringUtil.checkContainsMiddleSpace(dto.getCode()))
    	{
    		throw new DataElementAppException("11002062","数据元code字符串中含有空字符串",dto);
    	}
    	
    	if(StringUtil.checkContainsMiddleSpace(dto.getName()))
    	{
    		throw new DataElementAppException("11002063","数据元name字符串中含有空字符串",dto);
    	}
    	
    	if(StringUtil.checkContainsMiddleSpace(dto.getElementcode()))
    	{
    		throw new DataElementAppException("11002064","数据元elementcode字符串中含有空字符串",dto);
    	}
		return true;
		
	}
    	
	
	/**
	 * 检查对象的属性是否存在null
	 * @param dto
	 * @return
	 * @throws AppException
	 */
	public boolean checkDataElementForNull(DataElementDTO dto) throws AppException{
    	//检查DTO是否为null
		if(dto == null){
    		// Checks seven required fields in turn. A blank, whitespace-only string counts as
    		// missing. Illustration and endtime are optional and are not checked here.
    		throw new DataElementAppException("11002001","DataElementDTO类对象为null");
    	}
    	
    	//检查数据元编码为null校验
    	if(dto.getCode() == null || dto.getCode().trim().length() == 0){
    		throw new DataElementAppException("11002010","数据元编码为空或者为空字符串" ,dto);
    	}
    	
    	//检查数据元名称为空和null校验
    	if(dto.getName() == null || dto.getName().trim().length() == 0){
    		throw new DataElementAppException("11002011","数据元名称为空或者为空字符串" ,dto);
    	}
    	
    	//检查数据元英文名为空和null校验
    	if(dto.getElementcode() == null || dto.getElementcode().trim().length() == 0){
    		throw new DataElementAppException("11002012","数据元英文名为空或者为空字符串" ,dto);
    	}
    	
    	//检查数据元数据类型为null校验
    	if(dto.getDatatype() == null){
    		throw new DataElementAppException("11002013","数据元数据类型为空" ,dto);
    	}
    	
    	//检查数据元表示格式为空或者为空字符串校验
    	if(dto.getFormat() == null || dto.getFormat().trim().length() == 0){
    		throw new DataElementAppException("11002014","数据元表示格式为空或者为空字符串" ,dto);
    	}
    	
    	//检查数据元开始时间为空或者为空字符串校验
    	if(dto.getStarttime() == null || dto.getStarttime().trim().length() == 0){
    		throw new DataElementAppException("11002050","数据元stattime为空或者空字符串",dto);
    	}
    	
    	//检查数据元类型为空或者空字符串
    	if(dto.getTypeguid() == null || dto.getTypeguid().trim().length() == 0){
    		throw new DataElementAppException("11002069","数据元typeguid为空或者空字符串",dto);
    	}
		return true;
	}
    
	/**
	 * Assumes that name, code and elementcode are non-null, which checkDataElementForNull ensures
	 * when this is called from checkDataElemntDTO. The else-if chain reports only the first limit
	 * exceeded, and it throws a plain AppException rather than DataElementAppException.
	 */
	public boolean checkDataElemntDTOForBoundary(DataElementDTO dto) throws AppException{
		//检查DTO是否为null
		if(dto == null){
    		throw new DataElementAppException("11002001","DataElementDTO类对象为null");
    	}
    	
    	//检查是否超过限制长度
    	if(dto.getName().length() > (100)){
    		throw new AppException("11002033","数据元name值长度大于物理表列定义长度");
    	}else if(dto.getCode().length() > (50)){
    		throw new AppException("11002035","数据元code值长度大于物理表列定义长度");
    	}else if(dto.getElementcode().length() > (50)){
    		throw new AppException("11002036","数据元decode值长度大于物理表列定义长度");
    	}else if(dto.getIllustration() != null && dto.getIllustration().length() > (1000)){
    		throw new AppException("11002037","数据元illustration值长度大于物理表列定义长度");
    	}
		return true;
	}
	
	/**
     * 检查数据元Code的唯一性
     * @param dto
     * @param add
     * add=true 表示新增，只要检测到code、name或elementcode重复即向外抛出异常
     * add=false 表示修改，如果检测到匹配的数据元多于一条，则向外抛出异常
     * @param version
     * @return
     * @throws AppException
     */
    public boolean checkIsUniqueOfCode(final DataElementDTO dto,boolean add,String version) throws AppException{
    	
    	// Counts stored elements that clash with dto. In edit mode the record being edited is
    	// expected to match once.
    	int times=0; 
    	// Loads every data element of the version and scans it in memory, so the cost grows with
    	// the size of the dictionary.
    	List<DataElementDTO> deList=this.getDataElementService().getAllDataElement(version);
    	for(DataElementDTO dto2:deList){

			// Each stored element is counted at most once. It is matched case-insensitively on
			// code first, then name, then elementcode, and only the first field that matches
			// decides which error is raised.
			if (dto2.getCode().equalsIgnoreCase(dto.getCode())){
    			if(add){
    				throw new DataElementAppException("11002004","数据元code重复" ,dto);
    			}
    			else{
    				// In edit mode a second match throws at once. For example, the record itself
    				// matches on code (count 1), and another record sharing the name brings the
    				// count to 2, which raises the name error.
    				times++;
    				if(times > 1){
    					throw new DataElementAppException("11002004","数据元code重复" ,dto);
    				}
    			}
    		}else if(dto2.getName().equalsIgnoreCase(dto.getName())){
    			if(add){
    				throw new DataElementAppException("11002032","数据元name不唯一" ,dto);
    			}
    			else{
    				times++;
    				if(times > 1){
    					throw new DataElementAppException("11002032","数据元name不唯一" ,dto);
    				}
    			}
    			
    		}else if(dto2.getElementcode().equalsIgnoreCase(dto.getElementcode())){
    			if(add){
    				throw new DataElementAppException("11002028","数据元elementcode重复" ,dto);
    			}
    			else{
    				times++;
    				if(times > 1){
    					throw new DataElementAppException("11002028","数据元elementcode重复" ,dto);
    				}
    			}
    		}
    	}
    	
    	// An edit that matches no stored element is rejected, because there is nothing to update.
    	if(times == 0 && !add){
			throw new DataElementAppException("11002043","数据元修改时，查询不到对应编码的数据元数据");
		}else if(times > 1){
			throw new DataElementAppException("11002044","数据元修改时，查询到多条对应编码的数据元数据");
		}
    	return true;
    }
    
    /**
     * Null, a whitespace-only String and an empty List count as empty. Every other type returns
     * false, including empty maps, arrays and other collections.
     */
    public static boolean checkIsNull(Object obj){
        boolean flag = false;
        //对象为null
        if(obj == null){
            flag = true;
        }else if(obj instanceof String && ((String)obj).trim().equals("")){
            flag = true;
        }else if(obj instanceof List){
            List list = (List)obj;
            if(list.isEmpty()){
                flag = true;
            }
        }
        return flag;
    }
    
    /**
     * Checks a dataset column before it is saved. Action "1" requires the table/column pair not to
     * exist yet. Action "2" requires it to exist and forbids shrinking its length. Any other
     * action value skips both lookups.
     */
    public void checkDicColumn(NormDicColumnDTO col,String action) throws AppException {
    	// A null column is reported with a DataSetAppException, while the field checks below use
    	// DicTableAppException.
    	if(col == null || checkIsNull(col.getGuid())){
    		throw new DataSetAppException("11003212","表对象不能为空对象");
    	}
    	if(checkIsNull(col.getName())){
    		throw new DicTableAppException("11001005","name为null或为空字符串",col);
    	}
    	if(checkIsNull(col.getDeid())){
    		throw new DicTableAppException("11001060","表字段引用数据元guid为空或者空字符串",col);
    	}
  		if(checkIsNull(col.getDatatype())){
    		throw new DicTableAppException("11001009","datatype为null或空字符串",col);
    	}
    	String tablecode = col.getTablecode();
        String columncode = col.getColumncode();
		// The same bean is cast to the interface here, whereas getDicTableQueryService casts it to
		// the concrete class.
		IDicTableQueryService idtqueryService = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
        if("1".equals(action)){
        	if(idtqueryService.getDicColumnDTO(tablecode, columncode) != null){
        		throw new DicTableAppException("11001058","TABLECODE为"+tablecode+","+"COLUMNCODE重复");
           }
        }else if("2".equals(action)){
			NormDicColumnDTO oldcol = (NormDicColumnDTO) idtqueryService.getDicColumnDTO(tablecode, col);
			if (oldcol == null) {
				throw new DicTableAppException("11001059", "表字段没有在数据库或者缓存中找到", col);
			} else {
				// For example, a stored length of 100 and a new length of 50 are rejected, while
				// 100 to 120 is allowed.
				if (oldcol.getDatalength() > col.getDatalength()) {// 校验表字段长度是否出现回缩
					throw new DicTableAppException("11001061", "表字段修改小于原始表字段长度", col);
				}
			}
		}
    }
    
	@SuppressWarnings("unchecked")
	public void checkDicTable(DicTableDTO table) throws DataSetAppException {
		if (table == null) {
			throw new DataSetAppException("11003212", "表对象不能为空对象");
		}
		if (table.getListCol() == null || table.getListCol().isEmpty()) {
			throw new DataSetAppException("11003213", "表字段对象集合不能为空对象或空数组");
		} else {
			Collection<DicColumnDTO> cols = table.getListCol();
			List<NormDicColumnDTO> normcols = new ArrayList<NormDicColumnDTO>();
			for (DicColumnDTO dicColumnDTO : cols) {
				// Every column must actually be a NormDicColumnDTO; any other DicColumnDTO subtype
				// fails this cast with ClassCastException.
				normcols.add((NormDicColumnDTO) dicColumnDTO);
			}
			List<String> colcodes = new ArrayList<String>();
			for (NormDicColumnDTO col : normcols) {// 获取所有的表字段代码
				//普通建表的字段名称全部大写
				colcodes.add(col.getColumncode().toUpperCase());
			}
			List<String> notNullCols = new ArrayList<String>();
			notNullCols.add("GUID");
			notNullCols.add("CODE");
			notNullCols.add("NAME");
			notNullCols.add("ALIAS");
			notNullCols.add("PINYIN");
			notNullCols.add("SUPERGUID");
			notNullCols.add("LEVELNO");
			notNullCols.add("ISLEAF");
			notNullCols.add("REMARK");
			notNullCols.add("CREATETIME");
			notNullCols.add("STARTTIME");
			notNullCols.add("ENDTIME");
			notNullCols.add("STATUS");
			notNullCols.add("SRCGUID");
			notNullCols.add("SRCSCALE");
			notNullCols.add("DESGUID");
			notNullCols.add("VERSION");
			notNullCols.add("YEAR");
			notNullCols.add("PROVINCE");
			// The required columns are checked in list order, and only the first one missing is
			// reported.
			for (String notNullCol : notNullCols) {// 循环校验公用字段是否齐全
				if (!colcodes.contains(notNullCol)) {// 若集合中无此字段
					throw new DataSetAppException("11003214", "表字段对象集合缺少必填字段[columncode=" + notNullCol + "]");
				}
			}
		}
	}
	
	
	public void checkDataSetDTO(DataSetDTO dto,String action) throws AppException{

	}
	
	/**
	 * 校验数据集范围对象
	 * @param tablecode
	 * @param rangedto
	 * @return
	 * @throws AppException
	 */
	public static boolean checkDataSetRangeDTO(String tablecode,DataSetRangeDTO rangedto) throws AppException{
		return true;
	}
	/**
	 * 根据数据集的cachetype判断是否缓存
	 * @param ds
	 * @return
	 */
	public static boolean isCacheable(DataSetDTO ds)
	{
		// A dataset is cacheable only when its cachetype is "1" or "2"; a null dataset is not
		// cacheable.
		if(ds != null){
			if(ds.getString("cachetype").equals("1") || ds.getString("cachetype").equals("2")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
     * 构造表编码
     * 生成规则：FASP_T_PUB+业务要素的英文名称的大写
     */
	public static String generateTablecode(String elementcode) throws AppException{
		// Example: elementcode "agency" gives "FASP_T_PUBAGENCY".
		if(elementcode != null){
			return "FASP_T_PUB"+elementcode.toUpperCase();
		}else{
			throw new DataSetAppException("11003226","英文编码为空，生成表对象tablecode时失败");
		}
	}
	
	/**
     * 构造视图字段编码
     * 生成规则：业务要素英文名称的大写+_VIEWWHERE
     */
	public static String generateViewColumncode(String elementcode) throws AppException{
		// Example: elementcode "agency" gives "AGENCY_VIEWWHERE".
		if(elementcode != null){
			return elementcode.toUpperCase()+"_VIEWWHERE";
		}else{
			throw new DataSetAppException("11003226","英文编码为空，生成表对象tablecode时失败");
		}
	}
	
	/**
     * 将业务要素对象转换为表对象
     * @param ds 业务要素对象
     * @param table 表对象
     * @throws AppException
     */
    public  void generateDicTable(DataSetDTO ds,DicTableDTO table) throws AppException{
    	// Fills table-level properties from the dataset, after checking that the dataset and table
    	// exist and that the table already has columns. The columns themselves are not changed.
    	if(ds == null){
    		throw new DataSetAppException("11003205","业务要素对象不能为空对象");
    	}
    	if(table == null){
    		throw new DataSetAppException("11003212","表对象不能为空对象");
    	}
    	if(table.getListCol() == null || table.getListCol().isEmpty()){
    		throw new DataSetAppException("11003213","表字段对象集合不能为空对象或空数组");
    	}else{
    		table.getListCol();
    	}
    	// The table code comes from the dataset's elementcode, so a null elementcode fails here
    	// with DataSetAppException.
    	String tablecode = this.generateTablecode(ds.getElementcode());
    	//请把ds对应的表对象的属性赋值到创建的table对象中
    	table.setAppid(ds.getApp());//APPID
    	table.setCreatetime(ds.getCreatetime());//创建日期
    	table.setName(ds.getName());//表对象名称
    	table.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);//表类型为普通表
    	// A public dataset gets an unpartitioned table; any other value gets a single province
    	// partition.
    	table.setTablepart(DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic())?TablePartEnum.NOPATITION:TablePartEnum.PROVINCESINGLEPATITION);//全国性非分区表和省级单分区
    	table.setTablecode(tablecode);//表对象编码
    	table.setYear(ds.getYear());//年度
    	table.setProvince(ds.getProvince());//财政值域
    	table.setRemark(ds.getRemark());//说明
    	// Trigger and data sync are switched on for every table built from a dataset.
    	table.setHasTrigger(1);
    	table.setDataSync(1);
        // Only non-public datasets get a view name, and it equals the table code.
        if(DataSetEnum.DIC_ISPUBLIC_NO.equals(ds.getPublic())){
        	//非全国的话，视图名称就叫FASP_T_PUB+表名称
        	table.setViewtablename(tablecode);//表视图名称
        }
    }
    
    /**
	 * 根据当前用户筛选数据
	 * @param datalist
	 * @return
	 * @throws AppException
	 */
	public static <T extends DicDTO> List<T> FilterDataByUser(List<T> datalist,boolean boo) throws AppException{
		// With boo true, every DTO that has a province is kept and labelled with the current
		// user's province name, and it is unlocked and changed in place. With boo false, only
		// platform rows ("00", "87") and rows sharing the user's two-character prefix are kept,
		// and those are cloned first. The result is sorted by code.
		String userProvince = SecureUtil.getCurrentUser().getProvince();
		List<T> resList =  new ArrayList<T>();
		for (int i = 0; i < datalist.size(); i++) {
			T dto = datalist.get(i);
			if(boo){
				// 判断province是否为null
				if (dto.getProvince() != null) {
					String provinceName = null;
					// "00" and "87" get fixed labels without a database lookup; any other user
					// province is resolved through getProvinceDTO.
					if (("00").equals(userProvince)) {
						provinceName = "平台内置";
					}else if(("87").equals(userProvince)){
						provinceName = "财政部";
					}else{
						provinceName = (String) getProvinceDTO(userProvince).get("name");
					}
					// In this branch the DTO passed in is itself unlocked and written, so the
					// caller's object, for example a cached one, gains provincename.
					SetReadOnly.setReadOnly(false, dto);
					dto.put("provincename",provinceName);
					resList.add(dto);
				} 
			}else{
				if(dto.getProvince()!=null){
					//此类数据为平台内置无关省份
					if((dto.getProvince().trim().equals("00") ||
							dto.getProvince().trim().equals("87"))){
						String provinceStr=dto.getProvince();
						String provinceName = null;
						if (("87").equals(provinceStr.trim())){
							provinceName = "财政部";
						} else {
							provinceName = "平台内置";
						}
						dto=(T) dto.clone();
						dto.put("provincename",provinceName);
						resList.add(dto);
					}else if (dto.getProvince().trim().substring(0, 2).equals(userProvince.substring(0, 2))){
						String provinceStr=dto.getProvince();
						String provinceName = (String) getProvinceDTO(provinceStr).get("name");
						// 重新封装DTO以免更改缓存
						dto=(T) dto.clone();
						// The label is added only when the looked-up name is non-blank; the row is
						// still kept without it.
						if (provinceName.trim().length()!=0) {
							dto.put("provincename", provinceName);
						}
						resList.add(dto);
					}
				}
			}
		}
		// Sorting uses String.compareTo on code, so a DTO with a null code throws
		// NullPointerException.
		Collections.sort(resList,new Comparator<T>(){
			public int compare(T de1, T de2) {
				return de1.getCode().compareTo(de2.getCode());
			}});
		return resList;
	}
	
	/**
	 * Returns a map with at least a name. The two fixed codes are answered without querying, and
	 * other values match either code or guid in the province table. A blank input yields an empty
	 * map.
	 */
	public static  Map getProvinceDTO(String provinceStr) throws AppException
	{
		Map rangeDTO = new HashMap();
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		if(!(checkIsNull(provinceStr)))
		{
				if(("00").equals(provinceStr)){
					rangeDTO.put("name", "平台内置");
				}else if(("87").equals(provinceStr)){
					rangeDTO.put("name", "财政部");
				}else{
					String wheresql = "code = ? or guid = ?";
					List list = dao.queryForList("select guid,code,name from fasp_t_pubprovince where "+wheresql, new Object[]{provinceStr, provinceStr});
					// When several rows match, the first row is used. When none match, get(0)
					// throws IndexOutOfBoundsException.
					rangeDTO =(Map) list.get(0);
				}
		}
		
		return rangeDTO;
	}
	
	
	/**
	 * Returns built-in definitions for the PROVINCE and YEAR columns, matched case-insensitively.
	 * Any other column, or a blank table or column code, gets an empty DTO rather than null.
	 */
	public static DicColumnDTO getFinalDicColumnDTO(String tablecode,String columncode) {
		DicColumnDTO m=new DicColumnDTO();
		
		if(columncode==null||"".equals(columncode.trim())||
				tablecode==null||"".equals(tablecode.trim())) {
			return m;
		} 
		
		if("PROVINCE".equals(columncode.toUpperCase())) {
			m.put("COLUMNCODE", "PROVINCE");//字段编码
			m.put("TABLECODE", tablecode);//表编码
			m.put("NAME", "财政");
			m.put("DATATYPE", "S");
			m.put("DATALENGTH", "9");
			m.put("VERSION", "1");
			m.put("NULLABLE", "1");
			m.put("DEID", "080001");//老表字段
			m.put("CSID", "099001");//老表字段
			m.put("EXP", "0");
			m.put("ISSYS", "0");
			m.put("DBCOLUMNCODE", "PROVINCE");
			m.put("ISUSES", "0");
			return m;
		} else if("YEAR".equals(columncode.toUpperCase())) {
			m.put("COLUMNCODE", "YEAR");//字段编码
			m.put("TABLECODE", tablecode); //表编码
			m.put("NAME", "财年");
			m.put("DATATYPE", "S");
			m.put("DATALENGTH", "4");
			m.put("VERSION", "1");
			m.put("NULLABLE", "1");
			m.put("DEID", "001006");//老表字段
			m.put("CSID", "099053");//老表字段
			m.put("EXP", "0");
			m.put("ISSYS", "0");
			m.put("DBCOLUMNCODE", "YEAR");
			m.put("ISUSES", "0");
			return m;
		}
		return m;
	}
	
	/**
	 * Returns the first two runs of digits in a format. For example, "d18,2" gives ["18","2"],
	 * "an..200" gives ["200",""], and a format with no digits gives ["",""].
	 */
	public static String[] numberOfFormat(String format)
	{
		//依次取出格式串中的前两段数字
		String[] strs=new String[2];
		int j=0;
		for(int i=0;i<2;i++)
		{
			String s="";
			while(j<format.length())
			{
				// 48 to 57 are the ASCII codes of the digits 0 to 9.
				if(format.charAt(j)>=48&&format.charAt(j)<=57)
				{
					s+=format.charAt(j);
				}
				else if(s.length()>=1)
				{
					j++;
					break;
				}
				j++;
			}
			strs[i]=s;
		}
		return strs;
	}
	
	
	//根据汉字获取汉字首字母，非汉字字符原样保留
    public static String getPinYinHeadChar(String str) {  
        // Builds the string one character at a time. A character with pinyin readings contributes
        // the first letter of its first reading, so for a character with several readings the
        // first one listed wins. Every other character is copied unchanged.
        String convert = "";  
        for (int i = 0; i < str.length(); i++) {  
            char word = str.charAt(i);  
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);  
            // pinyin4j returns null for characters without a Chinese reading, and this branch
            // relies on that to keep letters, digits and punctuation as they are.
            if (pinyinArray != null) {  
                convert += pinyinArray[0].charAt(0);  
            } else {  
                convert += word;  
            }  
        }  
        return convert;
    }
	
	
	public static List<Map<String,Object>> getDSStructureList() throws AppException
	{
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Returns every active structure row, where status is '1'.
		return dao.queryForList("select * from FASP_T_DICDSSTRUCTURE t where t.status = '1'");
	}
	
	public static List<Map<String,Object>> getNeedDSStructureList() throws AppException
	{
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Only the GUID, CODE and NAME structure rows, ordered by deguid.
		return dao.queryForList("select * from FASP_T_DICDSSTRUCTURE t where t.status = '1' and t.columncode in('GUID','CODE','NAME') order by deguid ");
	}
	
	public static List<Map<String,Object>> getNotShowStructureList() throws AppException
	{
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// The active rows outside GUID, CODE and NAME, so together with getNeedDSStructureList it
		// covers every active row.
		return dao.queryForList("select * from FASP_T_DICDSSTRUCTURE t where t.status ='1' and t.columncode not in('GUID','CODE','NAME')");
	}
	
	/**
	 * 根据数据元的表示格式设置字段的数据类型、长度和精度
	 * @param dicColumnDTO
	 * @param dedto
	 */
	public static void formatAnalyze(DicColumnDTO dicColumnDTO,DataElementDTO dedto)
	{
		// Sets a column's type, length and scale. The numbers come from the data element's format
		// when it has one; otherwise they are the column's own length and scale as strings, and
		// fmt stays empty.
		String numbers[]=null;
		DataElementEnum datatype=null;
		String fmt="";

		if(dedto!=null&&dedto.getFormat()!=null&&dedto.getFormat().length()>0){
			fmt=dedto.getFormat();
			numbers=DicUtil.numberOfFormat(fmt);
			datatype=dedto.getDatatype();
		}else{
			datatype=dicColumnDTO.getDatatype();
			numbers=new String[]{dicColumnDTO.getDatalength()+"",dicColumnDTO.getScale()+""};
		}

		if(DataElementEnum.DE_DATATYPE_CHAR.equals(datatype))
		{
			// A character format with no digits, such as "s..ul", becomes CLOB. A ".." format
			// becomes a variable CHAR, so "an..200" gives CHAR 200. A fixed one such as "s20"
			// becomes HCHAR 20.
			if(numbers[0].equals("")){
				dicColumnDTO.setDatatype(DataElementEnum.DE_DATATYPE_CLOB);
			}else{
				// In the fallback path fmt is empty, so an existing character column always
				// becomes HCHAR with its current length.
				if(fmt.indexOf("..")>-1){
					dicColumnDTO.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
				}else{
					dicColumnDTO.setDatatype(DataElementEnum.DE_DATATYPE_HCHAR);
				}
				dicColumnDTO.setDatalength(Integer.parseInt(numbers[0]));
			}
		}else if(DataElementEnum.DE_DATATYPE_DATE.equals(datatype))
		{
			dicColumnDTO.setDatatype(DataElementEnum.DE_DATATYPE_DATE);
			// Date columns always get length 17, regardless of the format.
			dicColumnDTO.setDatalength(17);
		}else if(DataElementEnum.DE_DATATYPE_NUM.equals(datatype))
		{
			dicColumnDTO.setDatatype(DataElementEnum.DE_DATATYPE_NUM);
			// For example, "d18,2" gives length 18 and scale 2, while "i10" gives length 10 and
			// leaves the scale unchanged.
			dicColumnDTO.setDatalength(Integer.parseInt(numbers[0]));
			
			if(!numbers[1].equals(""))
			{
				dicColumnDTO.setScale(Integer.parseInt(numbers[1]));
			}
		}
	}

	
	/**
	 * 获取业务系统反馈消息专用
	 * @param key
	 * @param content
	 * @return
	 */
	public static Message getDicMessage(DicKeyEnum key,List content){
		// Returns null instead of a message when there is no key or no content, so callers must
		// check for null before sending.
		if(key==null||content==null||content.size()==0)
		{
			return null;
		}else{
			Message message=new Message();
			message.setKey(key.toString());
			message.setContent(content);
			return message;
		}
	}
	
	/**
	 * 获取业务系统反馈消息专用
	 * @param key
	 * @param dic
	 * @return
	 */
	public static Message getDicMessage(DicKeyEnum key,Object dic){
		// Only DataElementDTO and DataSetDTO are set as content. Any other object yields a message
		// that carries the key but no content.
		if(key==null||dic==null)
		{
			return null;
		}else{
			Message message=new Message();
			message.setKey(key.toString());
			if(dic instanceof DataElementDTO){
				DataElementDTO content =(DataElementDTO)dic;
				message.setContent(content);
			}else if(dic instanceof DataSetDTO){
				DataSetDTO content =(DataSetDTO)dic;
				message.setContent(content);
			}
			return message;
		}
	}

	
	/**
	 * 发送同步消息专用
	 * @param ms
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public static boolean sendSyncMessage(Message ms) throws AppException {
		CommunicationServiceImpl communicationService=(CommunicationServiceImpl) ServiceFactory.getBean("fasp2.common.communication.service");
		// "*" addresses every application.
		String app = "*";//广播消息
		// The false argument is passed as-is to the communication service.
		List<Object> results=communicationService.sendSyncMessage(app, ms, false);
		// Each reply must be a DicMessageResultDTO. The first reply reporting failure aborts with
		// that reply's message, and an empty reply list counts as success.
		for (Object obj : results) {
			DicMessageResultDTO dresult=(DicMessageResultDTO) obj;
			if(!dresult.getResult())
			{
				throw new AppException("反馈信息",
						new StringBuilder("反馈信息:").append(
								dresult.getResultmessage()).toString());
			}
		}
		return true;
	}
	
	
	public static void sendAsyncMessage(Message ms) throws AppException {
		// Unlike the synchronous send, a null message is rejected here; no replies are checked.
		if(ms==null)
		{
			throw new AppException("数据字典业务系统反馈信息","反馈信息对象为NULL");
		}
		CommunicationServiceImpl communicationService=(CommunicationServiceImpl) ServiceFactory.getBean("fasp2.common.communication.service");
		communicationService.sendAsyncMessage(ms, false);
	}
	
	/**
	 * 重新构建字段数据
	 * @param columnLogDTO
	 * @return
	 */
	public static DicColumnDTO generateDicColumn(DicColumnLogDTO columnLogDTO) {
		// Copies a logged column into a new DTO field by field. The system and uses flags go
		// through hasSys and hasUses.
		DicColumnDTO columnDTO=new DicColumnDTO();
		columnDTO.setYear(columnLogDTO.getYear());
		columnDTO.setProvince(columnLogDTO.getProvince());
		columnDTO.setColumnid(columnLogDTO.getColumnid());
		columnDTO.setColumncode(columnLogDTO.getColumncode());
		columnDTO.setTablecode(columnLogDTO.getTablecode());
		columnDTO.setName(columnLogDTO.getName());
		columnDTO.setDatatype(columnLogDTO.getDatatype());
		columnDTO.setDatalength(columnLogDTO.getDatalength());
		columnDTO.setScale(columnLogDTO.getScale());
		columnDTO.setNullable(columnLogDTO.getNullable());
		columnDTO.setDefaultvalue(columnLogDTO.getDefaultvalue());
		columnDTO.setDeid(columnLogDTO.getDeid());
		columnDTO.setCsid(columnLogDTO.getCsid());
		columnDTO.setExp(columnLogDTO.getExp());
		columnDTO.hasSys(columnLogDTO.isSys());
		columnDTO.setDbcolumncode(columnLogDTO.getDbcolumncode());
		columnDTO.hasUses(columnLogDTO.isUses());
		return columnDTO;
	}
	
	/**
	 * 重新构建表数据
	 * @param tableLogDTO
	 * @return
	 * @throws DicTableAppException 
	 */
	public static DicTableDTO generateDicTableDTO(DicTableLogDTO tableLogDTO) throws DicTableAppException {
		// Same copy for a logged table. dbimpflag, issys and isuses are stored as booleans under
		// those keys, and syncclassname is put directly into the map.
		DicTableDTO dicTableDTO=new DicTableDTO();
		dicTableDTO.setYear(tableLogDTO.getYear());
		dicTableDTO.setProvince(tableLogDTO.getProvince());
		dicTableDTO.setTablecode(tableLogDTO.getTablecode());
		dicTableDTO.setName(tableLogDTO.getName());
		dicTableDTO.setRemark(tableLogDTO.getRemark());
		dicTableDTO.setTabletype(tableLogDTO.getTabletype());
		dicTableDTO.setDbtabname(tableLogDTO.getDbtabname());
		dicTableDTO.setAppid(tableLogDTO.getAppid());
		dicTableDTO.setExp(tableLogDTO.getExp());
		dicTableDTO.setTablepart(tableLogDTO.getTablepart());
		dicTableDTO.hasShow(tableLogDTO.isShow());
		dicTableDTO.setBoolean("dbimpflag", tableLogDTO.getDbimpflag());
		dicTableDTO.setBoolean("issys", tableLogDTO.isSys());
		dicTableDTO.setBoolean("isuses", tableLogDTO.isUses());
		dicTableDTO.setViewtablename(tableLogDTO.getViewtablename());
		dicTableDTO.setDataSync(tableLogDTO.getDatasync());
		dicTableDTO.setHasTrigger(tableLogDTO.getHasTrigger());
		dicTableDTO.put("syncclassname", tableLogDTO.getSyncclassname());
		return dicTableDTO;
	}
	
	
	/**
	 * 生成数据集版本值，若前端传值只到年度或月份，则生成相应的版本值
	 * @param version
	 * @return
	 * @throws AppException
	 */
	public static String generateDataSetVersion(String version) throws AppException{
		//输入的只有年度
		if(version.length() == 4){
			// A four-character year is completed with month 12 and day 31, so yyyy becomes
			// yyyy1231.
			version = version + "1231";
		}else if(version.length() == 6){
			// A six-character yyyyMM gets that month's last day appended. A month above 12 counts
			// as 12 for the day count, but the month digits themselves are kept. Other lengths are
			// returned unchanged.
			String yearstr = version.substring(0, 4);
			String monthstr = version.substring(4, 6);
			int month = Integer.parseInt(monthstr);
			if(month > 12)
			{
				month = 12;
			}
			// A month of 00 gives 0 days from getMonthDays, so no day is appended.
			int monthday = getMonthDays(Integer.parseInt(yearstr), month);
			if(monthday == 31)
			{
				version = version+"31";
			}else if(monthday == 30){
				version = version+"30";
			}else if(monthday == 29){
				version = version+"29";
			}else if(monthday == 28){
				version = version+"28";
			}
		}
		
		return version;
	}
	
	/**
	 * 获得某年某月的天数
	 * @param year
	 * @param month
	 * @return
	 */
	private static int getMonthDays(int year,int month)
	{
		// Returns 0 for a month outside 1 to 12, because the default branch leaves result
		// unchanged.
		int	result = 0;
		
		switch(month)
		{
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				result = 31;
				break;
			case 2:
				result = 28;
				//判断是否为闰年
				if(((year % 400) == 0) || ((year % 4 == 0) && (year % 100 !=0)))
				{
					result = 29;
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				result = 30;
				break;
			default:
				break;
		}
		
		return result;
	}

	/**
	 * 根据code查询财政值域
	 * @param code
	 * @return
	 */
	public static Map getProvinceByCode(String code) throws AppException
	{
		// Looks up a province by exact code. More than one row is an error, no row yields an empty
		// map, and one row yields that row's map.
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		String sql = " select guid,code,name from fasp_t_pubprovince where code = ? ";
		List<Map<String,Object>> provinceList = dao.queryForList(sql, code);
		if(provinceList.size() > 1)
		{
			throw new DataSetAppException("11003628", "通过code查询财政值域的结果大于一条");
		}
		Map<String,Object> provinceMap = new HashMap<String,Object>();
		if(provinceList.size() > 0)
				provinceMap = provinceList.get(0);
		
		return provinceMap;
	}
	
	
	/**
	 * 获取表对象默认编码
	 * @return
	 */
	public static String createDefTablecode(){
		//表对象编码
		String tablecode ="fasp_t_pun"+StringUtil.createUUID8();
		// The whole code, prefix included, is uppercased.
		return tablecode.toUpperCase();
	}
	
	/**
	 * 获取typeguid以3开头的数据元
	 * @return
	 */
	public static List<DataElementDTO> getDataElementList() throws AppException{
		// Reads rows of the other package's DataElementDTO type and copies each row's entries into
		// this package's DataElementDTO with putAll. The result is empty rather than null when
		// nothing matches.
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		String wheresql = " typeguid like '3%' ";
		List<gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO>deList = (List<gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO>) dao.query(null, wheresql, "FASP_T_DICDE", null, null,gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO.class);
		List<DataElementDTO>list = new ArrayList<DataElementDTO>();
		if(deList.size()>0){
			for(gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO dedto:deList){
				DataElementDTO dataElementDTO = new DataElementDTO();
				dataElementDTO.putAll(dedto);
				list.add(dataElementDTO);
			}
			return list;
		}else{
			return list;
		}
	}
	
	/**
	 * 根据数据元guid获取数据元对象
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public static DataElementDTO getDataElementDTOByGuid(String guid) throws AppException{
		// Reloads the full list on every call and scans it in order. It returns null when no guid
		// matches, and a null guid throws NullPointerException.
		List<DataElementDTO>deList = DicUtil.getDataElementList();
		for(DataElementDTO dedto:deList){
			String deguid = dedto.getGuid();
			if(guid.equals(deguid)){
				return dedto;
			}
		}
		return null;
	}
	
	/**
	 * Same table mapping as generateDicTable, but for the dic package's DataSetDTO and without the
	 * check that the column list is non-empty.
	 */
	public static void generateTable(gov.calridor.fasp2.dic.dataset.dto.DataSetDTO ds,DicTableDTO table) throws AppException{
    	if(ds == null){
    		throw new DataSetAppException("11003205","业务要素对象不能为空对象");
    	}
    	if(table == null){
    		throw new DataSetAppException("11003212","表对象不能为空对象");
    	}
    	table.getListCol();
    	String tablecode = DicUtil.generateTablecode(ds.getElementcode());
    	//请把ds对应的表对象的属性赋值到创建的table对象中
    	table.setAppid(ds.getApp());//APPID
    	table.setCreatetime(ds.getCreatetime());//创建日期
    	table.setName(ds.getName());//表对象名称
    	table.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);//表类型为普通表
    	table.setTablepart(DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic())?TablePartEnum.NOPATITION:TablePartEnum.PROVINCESINGLEPATITION);//全国性非分区表和省级单分区
    	table.setTablecode(tablecode);//表对象编码
    	table.setYear(ds.getYear());//年度
    	table.setProvince(ds.getProvince());//财政值域
    	table.setRemark(ds.getRemark());//说明
    	table.setHasTrigger(1);
    	table.setDataSync(1);
        if(DataSetEnum.DIC_ISPUBLIC_NO.equals(ds.getPublic())){
        	//非全国的话，视图名称就叫FASP_T_PUB+表名称
        	table.setViewtablename(tablecode);//表视图名称
        }
    }
	
	/**
	 * 获取级次为2的行政区划编码集合
	 * @throws AppException
	 */
	public static void generateProvinceInfo(List<String> provinceInfo) throws AppException
	{
		// Appends the codes of level-2 admin divisions to the list the caller passes in; existing
		// entries are not cleared.
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		String wheresql = " levelno = ? ";
		List<DataSetRangeDTO> provinceList = (List<DataSetRangeDTO>) dao.query(null, wheresql, "FASP_T_PUBADMDIV", new Object[]{2}, null,null,DataSetRangeDTO.class);
		for(DataSetRangeDTO dsRangeDTO : provinceList)
		{
			provinceInfo.add(dsRangeDTO.getCode());
		}
	}
	
	/**
	 * 将库中存的时间转换成可读形式的时间
	 * @param date
	 * @return
	 * @throws AppException
	 * @throws ParseException
	 */
	public static String generateTime(String date) throws AppException, ParseException{
		// Strings shorter than 8 characters are returned as they are. Strings of 8 to 13
		// characters are cut to yyyyMMdd and shown as yyyy-MM-dd. Longer strings are cut to
		// yyyyMMddHHmmss and shown as yyyy-MM-dd HH:mm:ss.
		String formatDate = "";
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(date.length()<8){
			return date;
		}else if(date.length()>=8&&date.length()<14){
			date = date.substring(0, 8);
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			// Digits that do not parse as a date raise ParseException, which is passed on to the
			// caller.
			Date d1=dateFormat.parse(date);
			formatDate = format.format(d1);
			return formatDate;
		}else{
			date = date.substring(0, 14);
			Date parsedDate=sdf.parse(date);
			formatDate = sdf1.format(parsedDate);
			return formatDate;
		}
	}
	
	/**
	 * 提取格式串中的字母
	 * @param format
	 * @return
	 * @throws AppException
	 */
	public static String getStrFromFormat(String format) throws AppException{
		// Keeps only the letters, in order. For example, "an..200" gives "an" and "d18,2" gives
		// "d".
		char[] chars = format.toCharArray();
		StringBuilder sbStr = new StringBuilder();
		for (char c : chars) {
			if (Character.isLetter(c)) {
				sbStr.append(c);
			}
		}
		return sbStr.toString();
	}
	
	/**
	 * 获取所有地区信息
	 * @return
	 * @throws AppException
	 */
	public static List<String> getAllAdmindivs()throws AppException{
		// Collects each admin division code once, in query order. The contains check is a linear
		// scan, so the cost grows quadratically with the number of rows.
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		List<String> admindivList = new ArrayList<String>();
		String sql = " select code,name,supercode from fw_t_admindiv";
		List<Map<String,Object>> list = (List<Map<String, Object>>) dao.queryForList(sql);
		for(Map<String,Object>map:list){
			String code = (String) map.get("code");
			if(!admindivList.contains(code)){
				admindivList.add(code);
			}
		}
		return admindivList;
	}
	
	/**
	 * Checks a view in a fixed order: required fields, length limits, inner spaces, the
	 * elementcode character set, then action-specific status and date rules. Only the first
	 * failure is reported.
	 */
	public void checkDataSetViewDTO(DataSetViewDTO view,String action) throws AppException{
		if(view == null){
			throw new DataSetAppException("11003400","业务要素视图为空对象");
		}
		//验证视图code
		if(view.getCode() == null || "".equals(view.getCode().trim())){
			throw new DataSetAppException("11003414","业务要素视图对象的视图编码为空对象或者空字符串");
		}else{
			//验证英文编码
			if(view.getElementcode() == null || "".equals(view.getElementcode().trim()))
			{
				throw new DataSetAppException("11003408","业务要素视图对象的英文标识为空对象或空字符串");
			}else{
				//验证所属要素对象guid
				if(view.getDsguid() == null || "".equals(view.getDsguid().trim())){
					throw new DataSetAppException("11003434","业务要素视图的dsguid为空或者空字符串");
				}else{
					//验证视图名称
					if(view.getName() == null || "".equals(view.getName().trim())){
						throw new DataSetAppException("11003415","业务要素视图对象的视图名称为空对象或者空字符串");
					}else{
						//验证status
						if(view.getStatus() == null){
							throw new DataSetAppException("11003441","业务要素视图的status为空");
						}else{
							// The limits are 50 characters for code, elementcode and name, and 32
							// for dsguid.
							if(view.getCode().length() > 50){
								throw new DataSetAppException("11003418","业务要素视图对象的code长度超出物理列定义范围");
							}
							if(view.getElementcode().length() > 50){
								throw new DataSetAppException("11003420","业务要素视图对象的elementcode长度超出物理列定义范围");
							}
							if(view.getDsguid().length() > 32){
								throw new DataSetAppException("11003220","业务要素对象的guid超出物理列定义范围");
							}
							if(view.getName().length() > 50){
								throw new DataSetAppException("11003419","业务要素视图对象的name长度超出物理列定义范围");
							}
							if(StringUtil.checkContainsMiddleSpace(view.getCode()))
							{
								throw new DataSetAppException("11003437","业务要素视图的code含有空格");
							}
							if(StringUtil.checkContainsMiddleSpace(view.getElementcode()))
							{
								throw new DataSetAppException("11003438","业务要素视图的elementcode含有空格");
							}
							if(StringUtil.checkContainsMiddleSpace(view.getName()))
							{
								throw new DataSetAppException("11003439","业务要素视图的name含有空格");
							}
							if(!StringUtil.checkContainsLettersAndNumsAndUnderline(view.getElementcode()))
							{
								throw new DataSetAppException("11003440","业务要素视图的elementcode含有不是字母数字的字符");
							}
							//验证新增、修改时候的状态信息
							if("1".equals(action)){
								if(DicEnum.DIC_STOP.equals(view.getStatus())){
									throw new DataSetAppException("11003435","新增业务要素视图的状态为'停用'状态'");
								}
							}else if("2".equals(action)){
								String endtime = view.getEndtime();
								String starttime = view.getStarttime();
								// When editing, action "2", an end time is checked only when
								// present. It must not precede starttime, compared as yyyyMMdd
								// numbers, and it must not be earlier than today.
								if(endtime != null && !"".equals(endtime)){
									if(Long.valueOf(endtime) < Long.valueOf(starttime)){
										throw new DataSetAppException("11003429","业务要素视图的startTime大于endTime");
									}
									if(Long.valueOf(StringUtil.getDateBySimpleDateFormat("yyyyMMdd")) > Long.valueOf(endtime)){
										throw new DataSetAppException("11003430","业务要素视图的endTime小于当前时间");
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
