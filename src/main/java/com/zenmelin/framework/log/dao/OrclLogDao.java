/*
 * Maps a fixed 51-column Oracle log table to LogDTO objects in both directions. The constructor
 * fills the column-name list, createLogTable issues the matching DDL, getList and getBatchList
 * flatten DTOs into value lists for writing, and map2Dto rebuilds a DTO from one fetched row. The
 * column list, the DDL and getList must all keep the same order, because values are matched to
 * columns by position. The free-form map field travels as JSON text, written with net.sf.json and
 * read back with Jackson.
 */
package com.zenmelin.framework.log.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.exceptions.LogOperateException;
import com.zenmelin.framework.log.service.ILogDaoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.codehaus.jackson.map.ObjectMapper;

public class OrclLogDao extends AbstractOrclLogDao<LogDTO> implements
		ILogDaoService<LogDTO> {
	/**
	 * Column names in table order: eight scalar columns, then map, clobkey and clobvalue, then
	 * num0 to num19 and text0 to text19, 51 in all. Entry i here names the column that receives
	 * element i of getList.
	 */
	private List<String> columns = new ArrayList<String>();

	public OrclLogDao() {
		columns.add("guid");
		columns.add("appid");
		columns.add("operateid");
		columns.add("function");
		columns.add("result");
		columns.add("createtime");
		columns.add("systemtime");
		columns.add("operator");
		columns.add("map");
		columns.add("clobkey");
		columns.add("clobvalue");
		// In the DDL, num0 to num9 hold whole numbers and num10 to num19 hold two-decimal values,
		// but both groups share this one naming loop.
		for (int i = 0; i < 20; i++) {
			columns.add("num" + i);
		}
		// The text columns must follow all twenty num columns to match the DDL and getList order.
		for (int i = 0; i < 20; i++) {
			columns.add("text" + i);
		}
	}

	/* 创建日志表 */
	public void createLogTable(String tableName) {
		// Builds a CREATE TABLE with the same columns, in the same order, as the constructor's
		// list. The name is upper-cased first, so a null tableName throws NullPointerException
		// before any SQL is sent; for example "sys_log" yields "create table SYS_LOG(guid
		// varchar2(32) primary key,...".
		String sql = new StringBuilder("create table ")
				.append(tableName.toUpperCase())
				.append("(")
				.append("guid varchar2(32) primary key,")
				.append("appid varchar2(400),")
				.append("operateid varchar2(200),")
				.append("function varchar2(32),").append(
						"result varchar2(32),")
				.append("createtime varchar2(17),")
				.append("systemtime varchar2(17),")
				.append("operator varchar2(16),")
				.append("map clob,")
				.append("clobkey clob,")
				.append("clobvalue clob,")
				.append("num0 number(16),")
				.append("num1 number(16),")
				.append("num2 number(16),")
				.append("num3 number(16),")
				.append("num4 number(16),")
				.append("num5 number(16),")
				.append("num6 number(16),")
				.append("num7 number(16),")
				.append("num8 number(16),")
				.append("num9 number(16),")
				.append("num10 number(16,2),")
				.append("num11 number(16,2),")
				.append("num12 number(16,2),")
				.append("num13 number(16,2),")
				.append("num14 number(16,2),")
				.append("num15 number(16,2),")
				.append("num16 number(16,2),")
				.append("num17 number(16,2),")
				.append("num18 number(16,2),")
				.append("num19 number(16,2),")
				.append("text0 varchar2(32),")
				.append("text1 varchar2(32),")
				.append("text2 varchar2(32),")
				.append("text3 varchar2(32),")
				.append("text4 varchar2(32),")
				.append("text5 varchar2(32),")
				.append("text6 varchar2(32),")
				.append("text7 varchar2(32),")
				.append("text8 varchar2(32),")
				.append("text9 varchar2(32),")
				.append("text10 varchar2(32),")
				.append("text11 varchar2(32),")
				.append("text12 varchar2(32),")
				.append("text13 varchar2(32),")
				.append("text14 varchar2(32),")
				.append("text15 varchar2(32),")
				.append("text16 varchar2(32),")
				.append("text17 varchar2(32),")
				.append("text18 varchar2(32),")
				.append("text19 varchar2(32))").toString();
		execute(sql);
	}

	// 将查询结果的一行（字段名到值的Map）转换为日志DTO
	@Override
	public LogDTO map2Dto(Map<String, Object> mapt) throws AppException {
		// Each column is read by its lower-case key, so the row map must use these exact names. A
		// missing or null entry leaves the DTO field null instead of failing.
		String guid = mapt.get("guid") != null ? mapt.get("guid").toString()
				: null;
		String appid = mapt.get("appid") != null ? mapt.get("appid").toString()
				: null;
		String operateid = mapt.get("operateid") != null ? mapt.get(
				"operateid").toString() : null;
		String function = mapt.get("function") != null ? mapt.get("function")
				.toString() : null;
		String result = mapt.get("result") != null ? mapt.get("result")
				.toString() : null;
		String createtime = mapt.get("createtime") != null ? mapt.get(
				"createtime").toString() : null;
		String operator = mapt.get("operator") != null ? mapt.get("operator")
				.toString() : null;
		String systemtime = mapt.get("systemtime") != null ? mapt.get(
				"systemtime").toString() : null;
		// num0 to num9 are parsed from their text form as Integer, so each value must print as a
		// plain whole number within int range: "42" gives 42, while "42.0" throws
		// NumberFormatException.
		Integer num0 = mapt.get("num0") != null ? Integer.valueOf(mapt.get(
				"num0").toString()) : null;
		Integer num1 = mapt.get("num1") != null ? Integer.valueOf(mapt.get(
				"num1").toString()) : null;
		Integer num2 = mapt.get("num2") != null ? Integer.valueOf(mapt.get(
				"num2").toString()) : null;
		Integer num3 = mapt.get("num3") != null ? Integer.valueOf(mapt.get(
				"num3").toString()) : null;
		Integer num4 = mapt.get("num4") != null ? Integer.valueOf(mapt.get(
				"num4").toString()) : null;
		Integer num5 = mapt.get("num5") != null ? Integer.valueOf(mapt.get(
				"num5").toString()) : null;
		Integer num6 = mapt.get("num6") != null ? Integer.valueOf(mapt.get(
				"num6").toString()) : null;
		Integer num7 = mapt.get("num7") != null ? Integer.valueOf(mapt.get(
				"num7").toString()) : null;
		Integer num8 = mapt.get("num8") != null ? Integer.valueOf(mapt.get(
				"num8").toString()) : null;
		Integer num9 = mapt.get("num9") != null ? Integer.valueOf(mapt.get(
				"num9").toString()) : null;
		// num10 to num19 come from number(16,2) columns and are parsed as Double, so "12.50" gives
		// 12.5.
		Double num10 = mapt.get("num10") != null ? Double.valueOf(mapt.get(
				"num10").toString()) : null;
		Double num11 = mapt.get("num11") != null ? Double.valueOf(mapt.get(
				"num11").toString()) : null;
		Double num12 = mapt.get("num12") != null ? Double.valueOf(mapt.get(
				"num12").toString()) : null;
		Double num13 = mapt.get("num13") != null ? Double.valueOf(mapt.get(
				"num13").toString()) : null;
		Double num14 = mapt.get("num14") != null ? Double.valueOf(mapt.get(
				"num14").toString()) : null;
		Double num15 = mapt.get("num15") != null ? Double.valueOf(mapt.get(
				"num15").toString()) : null;
		Double num16 = mapt.get("num16") != null ? Double.valueOf(mapt.get(
				"num16").toString()) : null;
		Double num17 = mapt.get("num17") != null ? Double.valueOf(mapt.get(
				"num17").toString()) : null;
		Double num18 = mapt.get("num18") != null ? Double.valueOf(mapt.get(
				"num18").toString()) : null;
		Double num19 = mapt.get("num19") != null ? Double.valueOf(mapt.get(
				"num19").toString()) : null;
		String text0 = mapt.get("text0") != null ? mapt.get("text0").toString()
				: null;
		String text1 = mapt.get("text1") != null ? mapt.get("text1").toString()
				: null;
		String text2 = mapt.get("text2") != null ? mapt.get("text2").toString()
				: null;
		String text3 = mapt.get("text3") != null ? mapt.get("text3").toString()
				: null;
		String text4 = mapt.get("text4") != null ? mapt.get("text4").toString()
				: null;
		String text5 = mapt.get("text5") != null ? mapt.get("text5").toString()
				: null;
		String text6 = mapt.get("text6") != null ? mapt.get("text6").toString()
				: null;
		String text7 = mapt.get("text7") != null ? mapt.get("text7").toString()
				: null;
		String text8 = mapt.get("text8") != null ? mapt.get("text8").toString()
				: null;
		String text9 = mapt.get("text9") != null ? mapt.get("text9").toString()
				: null;
		String text10 = mapt.get("text10") != null ? mapt.get("text10")
				.toString() : null;
		String text11 = mapt.get("text11") != null ? mapt.get("text11")
				.toString() : null;
		String text12 = mapt.get("text12") != null ? mapt.get("text12")
				.toString() : null;
		String text13 = mapt.get("text13") != null ? mapt.get("text13")
				.toString() : null;
		String text14 = mapt.get("text14") != null ? mapt.get("text14")
				.toString() : null;
		String text15 = mapt.get("text15") != null ? mapt.get("text15")
				.toString() : null;
		String text16 = mapt.get("text16") != null ? mapt.get("text16")
				.toString() : null;
		String text17 = mapt.get("text17") != null ? mapt.get("text17")
				.toString() : null;
		String text18 = mapt.get("text18") != null ? mapt.get("text18")
				.toString() : null;
		String text19 = mapt.get("text19") != null ? mapt.get("text19")
				.toString() : null;
		// The map column holds a JSON object. It is parsed only when it is present and is not the
		// literal text "null"; both of those cases leave the DTO map null.
		Map map = null;
		if ((mapt.get("map") != null) && (!mapt.get("map").equals("null"))) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				// Jackson reads the JSON into a generic Map whose values can be nested maps,
				// lists, strings and numbers. Any parse failure is rethrown as LogOperateException
				// with code 11010007.
				map = (Map) mapper.readValue(mapt.get("map").toString(),
						Map.class);
			} catch (Exception e) {
				throw new LogOperateException("11010007", "Json转Map发生错误!");
			}
		}
		LogDTO log = new LogDTO();
		log.setAppid(appid);
		log.setOperateid(operateid);
		log.setGuid(guid);
		log.setCreatetime(createtime);
		log.setSystemtime(systemtime);
		log.setFunction(function);
		log.setOperator(operator);
		log.setResult(result);
		log.setMap(map);
		log.setNum0(num0);
		log.setNum1(num1);
		log.setNum2(num2);
		log.setNum3(num3);
		log.setNum4(num4);
		log.setNum5(num5);
		log.setNum6(num6);
		log.setNum7(num7);
		log.setNum8(num8);
		log.setNum9(num9);
		log.setNum10(num10);
		log.setNum11(num11);
		log.setNum12(num12);
		log.setNum13(num13);
		log.setNum14(num14);
		log.setNum15(num15);
		log.setNum16(num16);
		log.setNum17(num17);
		log.setNum18(num18);
		log.setNum19(num19);
		log.setText0(text0);
		log.setText1(text1);
		log.setText2(text2);
		log.setText3(text3);
		log.setText4(text4);
		log.setText5(text5);
		log.setText6(text6);
		log.setText7(text7);
		log.setText8(text8);
		log.setText9(text9);
		log.setText10(text10);
		log.setText11(text11);
		log.setText12(text12);
		log.setText13(text13);
		log.setText14(text14);
		log.setText15(text15);
		log.setText16(text16);
		log.setText17(text17);
		log.setText18(text18);
		log.setText19(text19);
		return log;
	}

	/**
	 * Returns the field itself rather than a copy, so a caller that modifies the list changes the
	 * column set for this instance.
	 */
	@Override
	public List<String> getTableColumn() {
		return columns;
	}

	/* 按表字段顺序将DTO转换为值列表 */
	@Override
	public List getList(LogDTO dto) {
		// Values are appended in exactly the order of the columns list. Adding or moving a value
		// here without also updating the constructor and the DDL would shift every later value
		// into the wrong column.
		List list = new ArrayList();
		list.add(dto.getGuid());
		list.add(dto.getAppid());
		list.add(dto.getOperateid());
		list.add(dto.getFunction());
		list.add(dto.getResult());
		list.add(dto.getCreatetime());
		list.add(dto.getSystemtime());
		list.add(dto.getOperator());
		String mapstr = null;
		// A null or empty map is stored as SQL null rather than "{}". A non-empty map becomes JSON
		// text that map2Dto can parse back; for example, a map holding a=1 is written as {"a":1}.
		if (dto.getMap() != null && dto.getMap().size() > 0) {
			JSONObject json = JSONObject.fromObject(dto.getMap());
			mapstr = json.toString();
		}
		list.add(mapstr);
		list.add(dto.getClobkey());
		list.add(dto.getClobvalue());
		list.add(dto.getNum0());
		list.add(dto.getNum1());
		list.add(dto.getNum2());
		list.add(dto.getNum3());
		list.add(dto.getNum4());
		list.add(dto.getNum5());
		list.add(dto.getNum6());
		list.add(dto.getNum7());
		list.add(dto.getNum8());
		list.add(dto.getNum9());
		list.add(dto.getNum10());
		list.add(dto.getNum11());
		list.add(dto.getNum12());
		list.add(dto.getNum13());
		list.add(dto.getNum14());
		list.add(dto.getNum15());
		list.add(dto.getNum16());
		list.add(dto.getNum17());
		list.add(dto.getNum18());
		list.add(dto.getNum19());
		list.add(dto.getText0());
		list.add(dto.getText1());
		list.add(dto.getText2());
		list.add(dto.getText3());
		list.add(dto.getText4());
		list.add(dto.getText5());
		list.add(dto.getText6());
		list.add(dto.getText7());
		list.add(dto.getText8());
		list.add(dto.getText9());
		list.add(dto.getText10());
		list.add(dto.getText11());
		list.add(dto.getText12());
		list.add(dto.getText13());
		list.add(dto.getText14());
		list.add(dto.getText15());
		list.add(dto.getText16());
		list.add(dto.getText17());
		list.add(dto.getText18());
		list.add(dto.getText19());
		return list;
	}

	/* 创建日志对象List */
	@Override
	public List getBatchList(Collection<LogDTO> dtos) {
		// Produces one inner value list per DTO, in the collection's iteration order, each shaped
		// by getList. An empty collection yields an empty list.
		List list = new ArrayList();
		for (LogDTO dto : dtos) {
			List listDto = getList(dto);
			list.add(listDto);
		}
		return list;
	}

}
