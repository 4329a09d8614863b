/*
 * Carries one log record as key/value entries in the inherited CommonDTO store rather than in its
 * own fields. Each String field holds a key name, and every setter puts its value under that key
 * or under a literal such as "num3", while the getters read it back. The constructor stamps a
 * fresh guid and the current system time, so every instance starts with both set. setMap keeps the
 * raw map and also flattens its keys and values into two delimited strings, clobkey and clobvalue.
 * getString is overridden so every text getter returns an empty string instead of null.
 */
package com.zenmelin.framework.log.dto;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LogDTO extends CommonDTO{

    private static final long serialVersionUID = 1L;
    /**
     * Each String field below is a fixed key name into the inherited store, not the value itself;
     * changing an initializer changes the key that both the getter and the setter of that property
     * use.
     */
    private String guid = "guid";
    private String appid = "appid";
    private String createtime = "createtime";
    private String systemtime = "systemtime";
    private String operateid = "operateid";
    private String operator = "operator";
    private String function = "function";
    private String result = "result";
    private Map<String, String> map;
    private String clobkey = "clobkey";
    private String clobvalue = "clobvalue";
    /**
     * The num properties are stored under the literal keys "num0" to "num19": num0 to num9 hold
     * Integer values and num10 to num19 hold Double values.
     */
    private Integer num0;
    private Integer num1;
    private Integer num2;
    private Integer num3;
    private Integer num4;
    private Integer num5;
    private Integer num6;
    private Integer num7;
    private Integer num8;
    private Integer num9;
    private Double num10;
    private Double num11;
    private Double num12;
    private Double num13;
    private Double num14;
    private Double num15;
    private Double num16;
    private Double num17;
    private Double num18;
    private Double num19;
    private String text0 = "text0";
    private String text1 = "text1";
    private String text2 = "text2";
    private String text3 = "text3";
    private String text4 = "text4";
    private String text5 = "text5";
    private String text6 = "text6";
    private String text7 = "text7";
    private String text8 = "text8";
    private String text9 = "text9";
    private String text10 = "text10";
    private String text11 = "text11";
    private String text12 = "text12";
    private String text13 = "text13";
    private String text14 = "text14";
    private String text15 = "text15";
    private String text16 = "text16";
    private String text17 = "text17";
    private String text18 = "text18";
    private String text19 = "text19";

    // 日志存储类型
    private LogServiceEnum logenum;

    /**
     * Every new record gets a generated guid and a systemtime stamp at once, so these two keys are
     * present before any setter runs; createtime is not filled here and reads as an empty string
     * until setCreatetime is called.
     */
    public LogDTO() {
        put(guid, genertateGuid());
        put(systemtime, getCurrentTime());

    }

    /**
     * Delegates to StringUtil.createUUID and only returns the id; the constructor is what stores
     * it under the guid key.
     */
    public String genertateGuid() {
        return StringUtil.createUUID();
    }

    /**
     * Overrides the CommonDTO accessor so the guid lives under the "guid" key of the store, like
     * the other properties.
     */
    @Override
    public void setGuid(String guid) {
        put(this.guid, guid);
    }

    public void setAppid(String appid) {
        put(this.appid, appid);
    }

    public void setOperateid(String operateid) {
        put(this.operateid, operateid);
    }

    @Override
    public String getGuid() {
        return getString(guid);
    }

    public String getAppid() {
        return getString(appid);
    }

    public String getOperateid() {
        return getString(operateid);
    }

    @Override
    public String getCreatetime() {
        return getString(createtime);
    }

    @Override
    public void setCreatetime(String createtime) {
        put(this.createtime, createtime);
    }

    public String getOperator() {
        return getString(operator);
    }

    public void setOperator(String operator) {
        put(this.operator, operator);
    }

    /**
     * The clob strings are computed once here from the map's current contents, so changing the map
     * afterwards does not update clobkey or clobvalue; call setMap again after edits. A null map
     * is stored as null, and both clob strings then hold only the delimiter.
     */
    public void setMap(Map<String, String> map) {
        put("map", map);
        put(clobkey, key2Clob(map));
        put(clobvalue, value2Clob(map));
    }

    public Map<String, String> getMap() {
        // Returns null when no map was set. The cast is unchecked, so a map of other types stored
        // under "map" only fails when its entries are used.
        return ((null == get("map") ? null
                : (Map<String, String>) get("map")));
    }

    public String getFunction() {
        return getString(function);
    }

    public void setFunction(String function) {
        put(this.function, function);
    }

    public String getResult() {
        return getString(result);
    }

    public void setResult(String result) {
        put(this.result, result);
    }

    public void setSystemtime(String systemtime) {
        put(this.systemtime, systemtime);
    }

    public String getSystemtime() {
        return getString(systemtime);
    }

    public Integer getNum0() {
        // The null check returns null for an unset number instead of passing an absent entry to
        // getInt; num1 to num9 follow the same pattern.
        return ((null == get("num0") ? null : getInt("num0")));
    }

    public void setNum0(Integer num0) {
        put("num0", num0);
    }

    public Integer getNum1() {
        return ((null == get("num1") ? null : getInt("num1")));
    }

    public void setNum1(Integer num1) {
        put("num1", num1);
    }

    public Integer getNum2() {
        return ((null == get("num2") ? null : getInt("num2")));
    }

    public void setNum2(Integer num2) {
        put("num2", num2);
    }

    public Integer getNum3() {
        return ((null == get("num3") ? null : getInt("num3")));
    }

    public void setNum3(Integer num3) {
        put("num3", num3);
    }

    public Integer getNum4() {
        return ((null == get("num4") ? null : getInt("num4")));
    }

    public void setNum4(Integer num4) {
        put("num4", num4);
    }

    public Integer getNum5() {
        return ((null == get("num5") ? null : getInt("num5")));
    }

    public void setNum5(Integer num5) {
        put("num5", num5);
    }

    public Integer getNum6() {
        return ((null == get("num6") ? null : getInt("num6")));
    }

    public void setNum6(Integer num6) {
        put("num6", num6);
    }

    public Integer getNum7() {
        return ((null == get("num7") ? null : getInt("num7")));
    }

    public void setNum7(Integer num7) {
        put("num7", num7);
    }

    public Integer getNum8() {
        return ((null == get("num8") ? null : getInt("num8")));
    }

    public void setNum8(Integer num8) {
        put("num8", num8);
    }

    public Integer getNum9() {
        return ((null == get("num9") ? null : getInt("num9")));
    }

    public void setNum9(Integer num9) {
        put("num9", num9);
    }

    public Double getNum10() {
        // num10 to num19 go straight through the inherited getDouble, so an unset key yields
        // whatever getDouble returns for a missing entry.
        return getDouble("num10");
    }

    public void setNum10(Double num10) {
        put("num10", num10);
    }

    public Double getNum11() {
        return getDouble("num11");
    }

    public void setNum11(Double num11) {
        put("num11", num11);
    }

    public Double getNum12() {
        return getDouble("num12");
    }

    public void setNum12(Double num12) {
        put("num12", num12);
    }

    public Double getNum13() {
        return getDouble("num13");
    }

    public void setNum13(Double num13) {
        put("num13", num13);
    }

    public Double getNum14() {
        return getDouble("num14");
    }

    public void setNum14(Double num14) {
        put("num14", num14);
    }

    public Double getNum15() {
        return getDouble("num15");
    }

    public void setNum15(Double num15) {
        put("num15", num15);
    }

    public Double getNum16() {
        return getDouble("num16");
    }

    public void setNum16(Double num16) {
        put("num16", num16);
    }

    public Double getNum17() {
        return getDouble("num17");
    }

    public void setNum17(Double num17) {
        put("num17", num17);
    }

    public Double getNum18() {
        return getDouble("num18");
    }

    public void setNum18(Double num18) {
        put("num18", num18);
    }

    public Double getNum19() {
        return getDouble("num19");
    }

    public void setNum19(Double num19) {
        put("num19", num19);
    }

    public String getText0() {
        return getString(text0);
    }

    public void setText0(String text0) {
        put(this.text0, text0);
    }

    public String getText1() {
        return getString(text1);
    }

    public void setText1(String text1) {
        put(this.text1, text1);
    }

    public String getText2() {
        return getString(text2);
    }

    public void setText2(String text2) {
        put(this.text2, text2);
    }

    public String getText3() {
        return getString(text3);
    }

    public void setText3(String text3) {
        put(this.text3, text3);
    }

    public String getText4() {
        return getString(text4);
    }

    public void setText4(String text4) {
        put(this.text4, text4);
    }

    public String getText5() {
        return getString(text5);
    }

    public void setText5(String text5) {
        put(this.text5, text5);
    }

    public String getText6() {
        return getString(text6);
    }

    public void setText6(String text6) {
        put(this.text6, text6);
    }

    public String getText7() {
        return getString(text7);
    }

    public void setText7(String text7) {
        put(this.text7, text7);
    }

    public String getText8() {
        return getString(text8);
    }

    public void setText8(String text8) {
        put(this.text8, text8);
    }

    public String getText9() {
        return getString(text9);
    }

    public void setText9(String text9) {
        put(this.text9, text9);
    }

    public String getText10() {
        return getString(text10);
    }

    public void setText10(String text10) {
        put(this.text10, text10);
    }

    public String getText11() {
        return getString(text11);
    }

    public void setText11(String text11) {
        put(this.text11, text11);
    }

    public String getText12() {
        return getString(text12);
    }

    public void setText12(String text12) {
        put(this.text12, text12);
    }

    public String getText13() {
        return getString(text13);
    }

    public void setText13(String text13) {
        put(this.text13, text13);
    }

    public String getText14() {
        return getString(text14);
    }

    public void setText14(String text14) {
        put(this.text14, text14);
    }

    public String getText15() {
        return getString(text15);
    }

    public void setText15(String text15) {
        put(this.text15, text15);
    }

    public String getText16() {
        return getString(text16);
    }

    public void setText16(String text16) {
        put(this.text16, text16);
    }

    public String getText17() {
        return getString(text17);
    }

    public void setText17(String text17) {
        put(this.text17, text17);
    }

    public String getText18() {
        return getString(text18);
    }

    public void setText18(String text18) {
        put(this.text18, text18);
    }

    public String getText19() {
        return getString(text19);
    }

    public void setText19(String text19) {
        put(this.text19, text19);
    }

    public String getClobkey() {
        return getString(clobkey);
    }

    public String getClobvalue() {
        return getString(clobvalue);
    }

    public String value2Clob(Map<String, String> maps) {
        StringBuilder sb = new StringBuilder();
        sb.append("#&@");

        if ((null != maps) && (maps.size() > 0)) {
            Collection<String> values = maps.values();
            for (Iterator<String> it = values.iterator(); it.hasNext(); ) {
                sb.append(it.next() + "#&@");
            }
        }
        return sb.toString();
    }

    public String key2Clob(Map<String, String> maps) {
        StringBuilder sb = new StringBuilder();
        sb.append("#&@");
        if ((null != maps) && (maps.size() > 0)) {
            Set<String> values = maps.keySet();
            for (String val : values) {
                sb.append(String.valueOf(val) + "#&@");
            }
        }
        return sb.toString();
    }

    /**
     * Overridden so that a missing or null entry reads as an empty string; every String getter in
     * this class goes through here, so none of them returns null.
     */
    @Override
    public String getString(String key) {
        Object v = get(key);
        if (v == null) {
            return "";
        }
        return v.toString();
    }

    public void setLogenum(LogServiceEnum logenum) {
        put("logenum", logenum);
    }

    public LogServiceEnum getLogenum() {
        // Returns null when no value is set; a non-enum value stored under "logenum" throws
        // ClassCastException here.
        return (LogServiceEnum) get("logenum");
    }

    public String getCurrentTime() {
        // The pattern yields a 17-digit local-time stamp made of 4 year, 2 month, 2 day, 2 hour, 2
        // minute, 2 second and 3 millisecond digits, so string order matches time order. A new
        // formatter is created on each call because SimpleDateFormat is not thread-safe, and no
        // instance is shared across threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return df.format(new Date());
    }

}
