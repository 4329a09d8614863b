/*
 * Stores and queries log records in MongoDB, one collection per operateid/appid pair, named
 * operateid_appid. Saving tags each LogDTO map with that name under the COLLECTIONS key and hands
 * it to the MongoLogSaveThread singleton. Queries read the collection through one MongoOperations
 * held in a static field, which the constructor fills on first use. Every query turns ConditionDTO
 * objects into Spring Data Criteria through getMatchCondition, which chooses numeric or
 * case-insensitive regex matching from the key's name. When no condition or month is given, the
 * time queries fall back to the current and two preceding months, matched as substrings of
 * systemtime.
 */
package com.zenmelin.framework.log.service.impl.mongo;

import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dao.MongoLogDao;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.ConditionTypeEnum;
import com.zenmelin.framework.log.exceptions.LogOperateException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 
 * 
 * @description mongo日志保存服务
 * @category ILogService
 */
public class MongoLogServiceImpl implements ILogService<LogDTO>{
	
	/**
	 * One MongoOperations shared by every instance in the JVM; it is filled lazily by initOptions
	 * from MongoLogDao, and all query methods read it directly.
	 */
	private static MongoOperations template = null;
	
	/**
	 * Joined with appid by an underscore to name the collection, so "sys" and "app" give
	 * "sys_app".
	 */
	private String operateid = null;
	
	private String appid = null;
	
	/**
	 * Map key under which save records the target collection name inside each log map.
	 */
	protected static final String COLLECTIONS = "COLLECTIONS";
	
	/**
	 * Overwritten with the current time in milliseconds on every save call.
	 */
	protected static Long mongoLogStartTime = null;
	
	protected static Logger logger = Logger.getLogger(MongoLogServiceImpl.class);
	
	/**
	 * 构造
	 * @param operateid 系统id
	 * @param appid 应用id
	 */
	public MongoLogServiceImpl(String operateid, String appid){
		this.operateid = operateid;
		this.appid = appid;
		// Runs before any query on this instance, so template is non-null by the time find, count
		// or remove is called.
		initOptions();
	}
	
	/**
	 * 单例生成,一个JVM共享一个实例
	 */
	public static MongoOperations initOptions(){
		// The template is fetched only once; later calls return the stored object unchanged.
		if(MongoLogServiceImpl.template == null){
			MongoLogServiceImpl.template = MongoLogDao.getInstance().getMongoLog();
		}
		return MongoLogServiceImpl.template;
	}
	
	public String getOperateid() {
		return operateid;
	}
	
	public String getAppid() {
		return appid;
	}
	
	@Override
	public void save(LogDTO dto) throws LogOperateException {
		try{
			// LogDTO is used as a Map here, so the collection name becomes an ordinary entry of
			// the saved record.
			Map m = dto;
			m.put(COLLECTIONS, operateid+"_"+appid);
			MongoLogServiceImpl.mongoLogStartTime = System.currentTimeMillis();
			List<LogDTO> list = new ArrayList<LogDTO>();
			list.add(dto);
			// The record goes out wrapped in a one-element list so that single and batch saves
			// reach the save thread the same way.
			MongoLogSaveThread.getInstance().getMongoLogData(list);
		}
		catch(Exception ex){
			// Any exception in the steps above, including a null dto, is rethrown as code 11010006
			// and the cause is not kept.
			throw new LogOperateException("11010006","mongodb服务未启动!");
		}
	}
	
	@Override
	public void save(Collection<LogDTO> dtos) throws LogOperateException {
		try{
			// Every element is cast to Map and tagged before the whole collection is handed on
			// unchanged.
			Iterator it = dtos.iterator();
			while(it.hasNext()){
				Map map = (Map)it.next();
				map.put(COLLECTIONS, operateid+"_"+appid);
			}
			MongoLogServiceImpl.mongoLogStartTime = System.currentTimeMillis();
			MongoLogSaveThread.getInstance().getMongoLogData(dtos);
		}
		catch(Exception ex){
			throw new LogOperateException("11010006","mongodb服务未启动!");
		}
	}
	
	@Override
	public Collection<LogDTO> query(List<ConditionDTO> conditions,List<OrderDTO> fields) throws AppException {
		// With no conditions the query falls back to the varargs queryByTime with no months, and
		// so to the last three months.
		if(conditions == null || conditions.size() == 0){
			return this.queryByTime(fields);
		}
		if(conditions.size() > 0){
			Criteria criteria = new Criteria();
			List<Criteria> list = new ArrayList<Criteria>();
			for(ConditionDTO dto:conditions){
				// A condition with a null key, value or type is skipped silently rather than
				// rejected.
				if(dto != null && dto.getKey() != null && dto.getValue() != null && dto.getType() != null){
					list.add(this.getMatchCondition(dto));
				}
			}
			// All remaining conditions must hold together.
			criteria.andOperator(list.toArray(new Criteria[list.size()]));
			Query query = new Query();
			query.addCriteria(criteria);
			if(fields!=null&&fields.size()>0){
				for(OrderDTO od:fields){
					// Sort entries are added in list order; an order string other than ASC or
					// DESC, in any letter case, adds no sort.
					if(od.getOrder().equalsIgnoreCase("ASC")){
						query.with(new Sort(Sort.Direction.ASC,od.getKey()));
					}
					else if(od.getOrder().equalsIgnoreCase("DESC")){
						query.with(new Sort(Sort.Direction.DESC,od.getKey()));
					}
				}
			}
			Collection<LogDTO> collections = template.find(query,LogDTO.class,operateid+"_"+appid);
			return collections;
		}
		return null;
	}
	
	/**
	 * Chooses the match from the key name, tested in order: clobkey/clobvalue, then a "num1"
	 * prefix as Double, any other "num" prefix or iszkserverstarted as Integer, consumetime as
	 * Long, and everything else as a string. Because "num1" is tested first, "num10" with GT "3.5"
	 * becomes {num10: {$gt: 3.5}}, while "num2" would need an integer value. A value that does not
	 * parse as the chosen number type throws NumberFormatException.
	 */
	public Criteria getMatchCondition(ConditionDTO dto) throws AppException{
		Criteria criteria = new Criteria();
		// The enum's name string drives the comparisons below.
		String type = dto.getType().toString();
		String key = dto.getKey();
		String value = dto.getValue();
		if(key.equals("clobkey") || key.equals("clobvalue")){
			if(type.equals("FUZZY")){
				// Pattern.quote keeps regex characters in the value literal, and the "i" option
				// makes the match ignore case.
				criteria = new Criteria(key).regex("^.*"+Pattern.quote(value)+".*$", "i");
			}
			else if(type.equals("COMPLETE")){
				// The quoted value must sit between two "#&@" markers inside the stored text, so
				// "abc" builds ^.*#&@\Qabc\E#&@.*$ and a bare "abc" elsewhere in the field does
				// not match.
				criteria = new Criteria(key).regex(new StringBuilder("^.*").append("#&@").append(Pattern.quote(value)).append("#&@").append(".*$").toString(), "i"); 
			}
			else{
				// Only FUZZY and COMPLETE are accepted for the clob keys; every other type fails
				// with code 11010001.
				throw new LogOperateException("11010001","查询条件不符,clobkey、clobvalue字段仅支持模糊匹配、全匹配!");
			}
		}
		else{
			if(key.substring(0,4).equals("num1")){
				if(type.equals("GT")){
					criteria = Criteria.where(key).gt(Double.valueOf(value));
				}
				else if(type.equals("LT")){
					criteria = Criteria.where(key).lt(Double.valueOf(value));
				}
				else if(type.equals("NE")){
					criteria = Criteria.where(key).ne(Double.valueOf(value));
				}
				else if(type.equals("GTE")){
					criteria = Criteria.where(key).gte(Double.valueOf(value));
				}
				else if(type.equals("LTE")){
					criteria = Criteria.where(key).lte(Double.valueOf(value));
				}
				else if(type.equals("COMPLETE")){
					criteria = Criteria.where(key).is(Double.valueOf(value));
				}
				else{
					throw new LogOperateException("11010002","查询条件不符,字段为整型、浮点型仅支持大于、小于、等于、不能于、大于等于、小于等于查询!");
				}
			}
			else if(key.substring(0,3).equals("num") || key.equals("iszkserverstarted")){
				if(type.equals("GT")){
					criteria = Criteria.where(key).gt(Integer.valueOf(value));
				}
				else if(type.equals("LT")){
					criteria = Criteria.where(key).lt(Integer.valueOf(value));
				}
				else if(type.equals("NE")){
					criteria = Criteria.where(key).ne(Integer.valueOf(value));
				}
				else if(type.equals("GTE")){
					criteria = Criteria.where(key).gte(Integer.valueOf(value));
				}
				else if(type.equals("LTE")){
					criteria = Criteria.where(key).lte(Integer.valueOf(value));
				}
				else if(type.equals("COMPLETE")){
					criteria = Criteria.where(key).is(Integer.valueOf(value));
				}
				else{
					throw new LogOperateException("11010002","查询条件不符,字段为整型、浮点型仅支持大于、小于、等于、不能于、大于等于、小于等于查询!");
				}
			}
			else{
				if(key.equals("consumetime")){
					if(type.equals("GT")){
						criteria = Criteria.where(key).gt(Long.valueOf(value));
					}
					else if(type.equals("LT")){
						criteria = Criteria.where(key).lt(Long.valueOf(value));
					}
					else if(type.equals("NE")){
						criteria = Criteria.where(key).ne(Long.valueOf(value));
					}
					else if(type.equals("GTE")){
						criteria = Criteria.where(key).gte(Long.valueOf(value));
					}
					else if(type.equals("LTE")){
						criteria = Criteria.where(key).lte(Long.valueOf(value));
					}
					else if(type.equals("COMPLETE")){
						criteria = Criteria.where(key).is(Long.valueOf(value));
					}
					else{
						throw new LogOperateException("11010002","查询条件不符,字段为整型、浮点型仅支持大于、小于、等于、不能于、大于等于、小于等于查询!");
					}
				}
				else{
					// String keys use case-insensitive regexes: LEFT anchors the value at the
					// start, RIGHT at the end, COMPLETE at both ends and FUZZY at neither.
					if(type.equals("LEFT")){
						criteria = new Criteria(key).regex(new StringBuilder("^").append(Pattern.quote(value)).append(".*$").toString(), "i");
					}
					else if(type.equals("RIGHT")){
						criteria = new Criteria(key).regex(new StringBuilder("^.*").append(Pattern.quote(value)).append("$").toString(), "i");
					}
					else if(type.equals("COMPLETE")){
						criteria = new Criteria(key).regex(new StringBuilder("^").append(Pattern.quote(value)).append("$").toString(), "i"); 
					}
					else if(type.equals("FUZZY")){
						criteria = new Criteria(key).regex(new StringBuilder("^.*").append(Pattern.quote(value)).append(".*$").toString(), "i");
					}
					else if(type.equals("GT")){
						// These range types compare the raw string, so MongoDB orders the values
						// as text rather than as numbers.
						criteria = Criteria.where(key).gt(value);
					}
					else if(type.equals("LT")){
						criteria = Criteria.where(key).lt(value);
					}
					else if(type.equals("NE")){
						criteria = Criteria.where(key).ne(value);
					}
					else if(type.equals("GTE")){
						criteria = Criteria.where(key).gte(value);
					}
					else if(type.equals("LTE")){
						criteria = Criteria.where(key).lte(value);
					}
				}
			}
		}
		// For a string key whose type matches none of the branches, the empty Criteria created at
		// the start is returned and no exception is raised.
		return criteria;
	}
	
	@Override
	public Collection<LogDTO> queryByTime(List<OrderDTO> fields, Collection<String> createtimes) throws AppException {
		if(createtimes == null || createtimes.size() == 0){
			// Defaults to the current month and the two months before it.
			createtimes = this.getLast3Month();
		}
		Criteria criteria = new Criteria();
		List<Criteria> list = new ArrayList<Criteria>();
		for(String month:createtimes){
			ConditionDTO cdto = new ConditionDTO();
			cdto.setKey("systemtime");
			cdto.setValue(month);
			cdto.setType(ConditionTypeEnum.FUZZY);	
			// Each month becomes a substring match on systemtime, so a yyyyMM value matches any
			// systemtime containing those six characters.
			list.add(this.getMatchCondition(cdto));
		}
		// A record is returned when its systemtime matches any one of the months.
		criteria.orOperator(list.toArray(new Criteria[list.size()]));
		Query query = new Query();
		query.addCriteria(criteria);
		if(fields!=null&&fields.size()>0){
			for(OrderDTO od:fields){
				if(od.getOrder().equalsIgnoreCase("ASC")){
					query.with(new Sort(Sort.Direction.ASC,od.getKey()));
				}
				else if(od.getOrder().equalsIgnoreCase("DESC")){
					query.with(new Sort(Sort.Direction.DESC,od.getKey()));
				}
			}
		}
		Collection<LogDTO> collection = template.find(query,LogDTO.class,operateid+"_"+appid);
		return collection;
	}
	
	@Override
	public LogDTO queryByGuid(String guid,Collection<String> createtimes) throws AppException {
		if(createtimes == null || createtimes.size() == 0){
			createtimes = this.getLast3Month();
		}
		// The months are ORed first, and the guid test below is ANDed onto the same Criteria, so a
		// record needs a listed month and the guid.
		Criteria criteria = new Criteria();
		List<Criteria> list = new ArrayList<Criteria>();
		for(String month:createtimes){
			ConditionDTO cdto = new ConditionDTO();
			cdto.setKey("systemtime");
			cdto.setValue(month);
			cdto.setType(ConditionTypeEnum.FUZZY);
			list.add(this.getMatchCondition(cdto));
		}
		criteria.orOperator(list.toArray(new Criteria[list.size()]));
		ConditionDTO cdto = new ConditionDTO();
		cdto.setKey("guid");
		cdto.setValue(guid);
		// COMPLETE on a plain string key is a case-insensitive whole-value regex, so guids
		// differing only in letter case also match.
		cdto.setType(ConditionTypeEnum.COMPLETE);
		criteria.andOperator(this.getMatchCondition(cdto));
		// findOne yields a single record, or null when nothing matches.
		LogDTO dto = template.findOne(new Query(criteria),LogDTO.class,operateid+"_"+appid);
		return dto;
	}
	
	@Override
	public LogDTO queryByGuid(String guid) throws AppException {
		return this.queryByGuid(guid,null);
	}
	
	/**
	 * The collection comes from the operateid and appid arguments, not from this instance's
	 * fields, so this can clear logs of another pair.
	 */
	public void delByMonths(String operateid,String appid,List<String> months) throws AppException{
		// A null or empty month list removes nothing.
		if(months!=null && months.size()>0){
			Criteria criteria = new Criteria();
			List<Criteria> list = new ArrayList<Criteria>();
			for(String month:months){
				ConditionDTO dto = new ConditionDTO();
				dto.setType(ConditionTypeEnum.FUZZY);
				dto.setKey("systemtime");
				dto.setValue(month);
				list.add(this.getMatchCondition(dto));
			}		
			criteria.orOperator(list.toArray(new Criteria[list.size()]));
			template.remove(new Query(criteria),LogDTO.class,operateid+"_"+appid);
		}
	}
	
	public Collection<String> getLast3Month(){
		List<String> list = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		for(int i=0;i<=2;i++){
			// The calendar is reset to now on each pass so that the offsets 0, 1 and 2 do not add
			// up; the result is the current month, the previous one and the one before it, each as
			// yyyyMM.
			c.setTime(new Date());
			c.add(Calendar.MONTH,-i);		
			list.add(df.format(c.getTime()));
		}
		return list;
	}

	@Override
	public Collection<LogDTO> queryByTime(List<OrderDTO> fields,
			String... systemtimes) throws AppException {
		List<String> systimes = new ArrayList<String>();
		// An empty argument list yields an empty list, which the collection overload replaces with
		// the last three months.
		if(systemtimes.length>0){
			for(String stime:systemtimes){
				systimes.add(stime);
			}
		}
		return this.queryByTime(fields, systimes);
	}

	@Override
	public PaginationDTO queryPagingDataByTime(List<OrderDTO> fields,
			PaginationDTO page, Collection<String> systemtimes)
			throws AppException {
		// Despite its name this is the number of records to skip: page 3 with 10 rows skips 20 and
		// returns up to 10.
		Integer pagesize = (page.getCurrpage()-1)*page.getRows();
		Integer pagerows = page.getRows();
		Collection<String> times = null;
		if(systemtimes == null || systemtimes.size()<=0){
			times = this.getLast3Month();
		}
		else{
			times = systemtimes;
		}
		Criteria criteria = new Criteria();
		List<Criteria> list = new ArrayList<Criteria>();
		for(String month:times){
			ConditionDTO cdto = new ConditionDTO();
			cdto.setKey("systemtime");
			cdto.setValue(month);
			cdto.setType(ConditionTypeEnum.FUZZY);	
			list.add(this.getMatchCondition(cdto));
		}
		criteria.orOperator(list.toArray(new Criteria[list.size()]));
		Query query = new Query();
		query.addCriteria(criteria);
		if(fields!=null&&fields.size()>0){
			for(OrderDTO od:fields){
				if(od.getOrder().equalsIgnoreCase("ASC")){
					query.with(new Sort(Sort.Direction.ASC,od.getKey()));
				}
				else if(od.getOrder().equalsIgnoreCase("DESC")){
					query.with(new Sort(Sort.Direction.DESC,od.getKey()));
				}
			}
		}
		
		query.skip(pagesize);
		query.limit(pagerows);
		List<LogDTO> collections = template.find(query,LogDTO.class,operateid+"_"+appid);
		// The count uses a fresh query without skip or limit, so it covers every match and not
		// just the current page.
		Integer num = (int)template.count(new Query(criteria),operateid+"_"+appid);
		PaginationDTO dto = new PaginationDTO();
		dto.setResult(collections);
		dto.setTotalrows(num);
		// Page count is total/rows + 1 in integer arithmetic, so 25 matches at 10 rows per page
		// gives 3.
		dto.setTotalpages(num/page.getRows()+1);
		return dto;
	}

	@Override
	public PaginationDTO queryPagingDataByTime(List<OrderDTO> fields,
			PaginationDTO page, String... systemtimes) throws AppException {
		List<String> systimes = new ArrayList<String>();
		if(systemtimes.length>0){
			for(String stime:systemtimes){
				systimes.add(stime);
			}
		}
		return this.queryPagingDataByTime(fields, page, systimes);
	}

	@Override
	public PaginationDTO query(List<ConditionDTO> conditions,
			PaginationDTO page, List<OrderDTO> fields) throws AppException {
		// The offset is computed before the empty-conditions check, which hands the same page to
		// the time-based paging path.
		Integer pagesize = (page.getCurrpage()-1)*page.getRows();
		Integer pagerows = page.getRows();
		if(conditions == null || conditions.size() == 0){
			return this.queryPagingDataByTime(fields, page);
		}
		if(conditions.size() > 0){
			Criteria criteria = new Criteria();
			List<Criteria> list = new ArrayList<Criteria>();
			for(ConditionDTO dto:conditions){
				// As in the unpaged query, incomplete conditions are dropped before the AND is
				// built.
				if(dto != null && dto.getKey() != null && dto.getValue() != null && dto.getType() != null){
					list.add(this.getMatchCondition(dto));
				}
			}
			criteria.andOperator(list.toArray(new Criteria[list.size()]));
			Query query = new Query();
			query.addCriteria(criteria);
			if(fields!=null&&fields.size()>0){
				for(OrderDTO od:fields){
					if(od.getOrder().equalsIgnoreCase("ASC")){
						query.with(new Sort(Sort.Direction.ASC,od.getKey()));
					}
					else if(od.getOrder().equalsIgnoreCase("DESC")){
						query.with(new Sort(Sort.Direction.DESC,od.getKey()));
					}
				}
			}
			query.skip(pagesize);
			query.limit(pagerows);
			List<LogDTO> collections = template.find(query,LogDTO.class,operateid+"_"+appid);
			Integer num = (int)template.count(new Query(criteria),operateid+"_"+appid);
			PaginationDTO dto = new PaginationDTO();
			dto.setResult(collections);
			dto.setTotalrows(num);
			dto.setTotalpages(num/page.getRows()+1);
			return dto;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Collection<LogDTO> queryByServer(String serverip, Integer zkStatus, String nidentify) throws AppException {
		Collection<LogDTO> collections = new ArrayList<LogDTO>();
		Collection<LogDTO> serverdtos = null;
		try{
			// Only the full read is wrapped; failures in the later count calls propagate with
			// their own exceptions.
			serverdtos = template.findAll(LogDTO.class,operateid+"_"+appid);
		}
		catch(Exception e){
			throw new LogOperateException("11010006","mongodb服务未启动!");
		}
		if(serverdtos!=null && serverdtos.size()>0){
			for(LogDTO sdto:serverdtos){
				// Each record's own identify becomes a case-insensitive whole-value match, with
				// the optional filters ANDed onto it.
				String identify = sdto.get("identify").toString();
				ConditionDTO cdto = new ConditionDTO();
				cdto.setKey("identify");
				cdto.setValue(identify);
				cdto.setType(ConditionTypeEnum.COMPLETE);
				List<Criteria> list = new ArrayList<Criteria>();
				list.add(this.getMatchCondition(cdto));
				if(serverip!=null){
					ConditionDTO cdto3 = new ConditionDTO();
					cdto3.setKey("serverip");
					cdto3.setValue(serverip);
					cdto3.setType(ConditionTypeEnum.COMPLETE);
					list.add(this.getMatchCondition(cdto3));
				}
				if(zkStatus!=null){
					ConditionDTO cdto3 = new ConditionDTO();
					cdto3.setKey("iszkserverstarted");
					// The status goes through the Integer branch of getMatchCondition because the
					// key is iszkserverstarted.
					cdto3.setValue(zkStatus.toString());
					cdto3.setType(ConditionTypeEnum.COMPLETE);
					list.add(this.getMatchCondition(cdto3));
				}
				if(nidentify!=null){
					ConditionDTO cdto3 = new ConditionDTO();
					cdto3.setKey("identify");
					// Combined with the record's own identify, this keeps only records whose
					// identify equals nidentify, ignoring letter case.
					cdto3.setValue(nidentify);
					cdto3.setType(ConditionTypeEnum.COMPLETE);
					list.add(this.getMatchCondition(cdto3));
				}
				Criteria criteria = new Criteria();
				criteria.andOperator(list.toArray(new Criteria[list.size()]));
				Integer num = (int)template.count(new Query(criteria),operateid+"_"+appid);
				// A record is kept only when exactly one document in the collection satisfies all
				// of its filters, so records that share an identify with another matching document
				// are left out.
				if(num == 1){
					collections.add(sdto);
				}
			}
			return collections;
		}
		return collections;
	}

}
