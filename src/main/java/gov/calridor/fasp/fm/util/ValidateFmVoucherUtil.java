/*
 * Static null, empty and equality checks for collections, maps, strings and Integers. The
 * null-tolerant checks (isNull, isNullOrEmpty, isNullOrEqualsEmpty, isNullOrZero) return true on
 * null, while isEmpty, isEqualsNull and isOverZero throw a checked Exception on null. The three
 * comparison methods build on isNullOrEqualsEmpty and isNullOrZero, so a null and an empty string,
 * or a null and a zero Integer, compare as equal.
 */
package gov.calridor.fasp.fm.util;

import java.util.Collection;
import java.util.Map;

public class ValidateFmVoucherUtil {
    /**
     * 判断集合对象是否为null，为true代表为null
     * @param coll
     * @return 
     */
    public static boolean isNull(Collection coll){
        if (coll==null) {
            return true;
        }else
            return false;
    }
    /**
     * 判断集合对象是否为空，为true代表为空
     * @param coll
     * @return
     * @throws Exception 
     */
    public static boolean isEmpty(Collection coll) throws Exception{
        // Null is an error here rather than true, so callers must check for null first or catch
        // the Exception; isNullOrEmpty is the variant that does not throw.
        if (coll==null) {
            throw new Exception("对象为null");
        }
        if (coll.isEmpty()) {
            return true;
        }else
            return false;
    }
    /**
     * 判断集合对象是否为null或空，为null或空则返回true，否则为false。
     * @param coll
     * @return 
     */
    public static boolean isNullOrEmpty(Collection coll){
        if (coll!=null && coll.size()>0) {
            return false;
        }else
            return true;
    }
    /**
     * 判断字符串对象是否为null
     * @param s
     * @return 
     */
    public static boolean isNull(String s){
        if (s==null) {
            return true;
        }else
            return false;
    }
    /**
     * 判断字符串对象是否等于空
     * @param s
     * @return
     */
    public static boolean isEqualsEmpty(String s){
        // s must not be null, because calling equals on null throws NullPointerException; only the
        // exact string "" gives true, so " " gives false.
        if (s.equals("")) {
            return true;
        }else
            return false;
    }
     /**
     * 判断字符串对象是否为null或等于空,为true则其中之一成立。
     * @param s
     * @return 
     */
    public static boolean isNullOrEqualsEmpty(String s){
        if (s==null || s.equals("")) {
            return true;
        }else
            return false;
    }
     /**
     * 判断字符串对象是否为字符串"null"，true代表是字符串"null"
     * @param s
     * @return
     * @throws Exception 
     */
    public static boolean isEqualsNull(String s) throws Exception{
        // Tests for the four-letter text "null", not for a null reference; a real null reference
        // is raised as an Exception.
        if (s==null){
            throw new Exception("字符串为null");
        }        
        if (s.equals("null")) {
            return true;
        }else
            return false;
    }
    /**
     * 判断Integer对象是否为null
     * @param i
     * @return 
     */
    public static boolean isNull(Integer i){
        if (i==null) {
            return true;
        }else
            return false;
    }
    
    /**
     * 判断object参数对象是否为null
     * @param obj
     * @return 
     */
    public static boolean isNull(Object obj){
        // Overload resolution picks the Collection, String or Integer version when the argument's
        // static type matches, so this version handles any other reference type; all of them give
        // the same answer.
        if (obj==null) {
            return true;
        }else
            return false;
    }
    
    /**
     * 判断Map对象是否为null或空，为null或空则返回true，否则为false。
     * @param m
     * @return 
     */
    public static boolean isNullOrEmpty(Map m){
        if (m!=null && !m.isEmpty()) {
            return false;
        }else
            return true;
    }
    
    public static boolean isNullOrZero(Integer i){
        // i==0 unboxes i, which is reached only after the null test has failed; for example, null
        // and 0 both give true, and -1 gives false.
        if (i==null || i==0) {
            return true;
        }else
            return false;
    }
    
    /**
     *判断Integer对象是否为null,为null抛异常，否则判断是否大于0
     * @param i
     * @return
     * @throws Exception 
     */
    public static boolean isOverZero(Integer i) throws Exception{
        if (i==null) {
            throw new Exception("对象为null");
        }        
        if (i>0) {
            return true;
        }else
            return false;
    }
    
    /**
     * 判断int参数对象是否大于0，小于等于0会抛出异常
     * @param i
     * @return
     * @throws Exception 
     */
    public static boolean isOverZerl(int i) throws Exception{
        if (i<=0) {
            throw new Exception();
        }
        return false;
    }
    
    /**
     * 判断两个字符串是否相等,1为true相等，0为false是不同
     * @param str1
     * @param str2
     * @return 
     */
    public static int isSameStr(String str1,String str2){
        // Returns 1 or 0 instead of a boolean. Two blank values (null or "") count as equal, so
        // (null, "") gives 1, and one blank with one non-blank gives 0. The last branch is reached
        // only when both strings are non-blank, so equals is never called on null.
        if (isNullOrEqualsEmpty(str1) && isNullOrEqualsEmpty(str2)) {
            return 1;
        }else if(isNullOrEqualsEmpty(str1) && !isNullOrEqualsEmpty(str2)){
            return 0;
        }else if(!isNullOrEqualsEmpty(str1) && isNullOrEqualsEmpty(str2)){
            return 0;
        }else if(!str1.equals(str2)){
            return 0;
        }else
            return 1;
    }
    
    /**
     * 判断两个字符串是否相等，忽略大小写,1为true相等，0为false是不同
     * @param str1
     * @param str2
     * @return 
     */
    public static int isSameStr2(String str1,String str2){
        // Uses the same branch order as isSameStr, but the last test ignores case, so ("abc",
        // "ABC") gives 1.
        if (isNullOrEqualsEmpty(str1) && isNullOrEqualsEmpty(str2)) {
            return 1;
        }else if(isNullOrEqualsEmpty(str1) && !isNullOrEqualsEmpty(str2)){
            return 0;
        }else if(!isNullOrEqualsEmpty(str1) && isNullOrEqualsEmpty(str2)){
            return 0;
        }else if(!str1.equalsIgnoreCase(str2)){
            return 0;
        }else
            return 1;
    }
    
    /**
     * 判断两个整数是否相等（null与0视为相同）,1为true相等，0为false是不同
     * @param int1
     * @param int2
     * @return 
     */
    public static int isSameInt(Integer int1,Integer int2){
        // Null and 0 are treated as one value: (null, 0) gives 1 and (null, 5) gives 0. The values
        // are compared through intValue(), so two distinct Integer objects that both hold 1000
        // still match.
        if (isNullOrZero(int1) && isNullOrZero(int2)) {
            return 1;
        }else if(isNullOrZero(int1) && !isNullOrZero(int2)){
            return 0;
        }else if(!isNullOrZero(int1) && isNullOrZero(int2)){
            return 0;
        }else if(int1.intValue()!=int2.intValue()){
            return 0;
        }else
            return 1;
    }
}
