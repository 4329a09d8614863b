/*
 * Static helpers that move bean properties between objects and maps and read or write single
 * properties by reflection, some through Commons BeanUtils and some by looking up a public Method
 * by name. Failures are handled differently: the map and object converters return null, while the
 * single-property helpers wrap any exception in AppRuntimeException.
 */
package gov.calridor.framework.util;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.apache.commons.beanutils.BeanUtils;

public class DTOUtil {

	/**
	 * 将普通的Object转化为hashmap
	 * @param obj
	 * @return
	 */
	public static HashMap Object2HashMap(Object obj) {
		if(obj == null) {
			return null ;
		}
		HashMap hm = null ;
		try {
			// describe maps each readable property name to its value as a String; if one of the
			// three reflection exceptions is caught, hm stays null and null is returned.
			hm = new HashMap(BeanUtils.describe(obj));
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e2) {
			e2.printStackTrace();
		} catch (NoSuchMethodException e3) {
			e3.printStackTrace();
		}
		// Drops the entry describe adds for getClass().
		if (null != hm) hm.remove("class");
		return hm;
	}
	
	/**
	 * 将hash转化为Object
	 * @param hm
	 * @param cls
	 * @return
	 */
	public static Object HashMap2Object(HashMap hm,Class cls) {
		// cls needs an accessible no-argument constructor; any failure, including in populate,
		// yields null.
		try {
			Object oBean = cls.newInstance();
			BeanUtils.populate(oBean, hm);
			return oBean;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 从一种Object类型转化为另一种Object类型
	 * @param srcObj
	 * @param cls
	 * @return
	 */
	public static Object changeObjectToObject(Object srcObj,Class cls) {
		try {
			Object retObj = cls.newInstance();
			// Values travel as Strings from describe, and populate converts them to the target's
			// property types.
			HashMap hm = Object2HashMap(srcObj);
			BeanUtils.populate(retObj, hm);
			return retObj;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 根据方法名称来获取相应的方法
	 * @param 	Class c	   类
	 * 			String methodName	方法名称
	 * @return  Method  方法 
	 */
	public static Method getMethod(Class c,String methodName){
		Method aMethod = null ;
		try {
			// getMethods includes inherited public methods; the first one matching by name alone
			// wins, so overloads are not told apart, and null comes back when none matches.
			Method[] m  = c.getMethods();
			for(int i=0;i < m.length ;i++){
				if(m[i].getName().equals(methodName)){
					aMethod = m[i];
					break;
				}
			}
		}catch (java.lang.SecurityException e) {
			throw new AppRuntimeException("方法获取异常");
		}
		return aMethod;
	}
	
	/**
	 * 判断是否是数字
	 * @param 	value    任意类型
	 * @return  boolean  是否是数字
	 */
	public static boolean isNumber(Object value){
		try {
			// A null value becomes "null", which fails to parse and gives false; text such as
			// "1e3", " 12 " or "NaN" gives true.
			Double.parseDouble(String.valueOf(value));
		}
		catch (java.lang.NumberFormatException e) {
			return false ;
		}
		return true ;
	}
	
	
	/**
	 * 设置字段值
	 * @param 	String methodName 方法名称
	 * 			value  字段值
	 * 			obj	   字段所属对象
	 */
	public static void setValue(String methodName,Object value,Object obj){
		try {
			// methodName is the full method name, e.g. "setItem"; if no method matches, aMethod is
			// null and the resulting exception is rethrown as AppRuntimeException.
			Method aMethod = getMethod(obj.getClass(),methodName);
			Object valObj = value;
			Object[] paras = (Object[])null;
			paras = new Object[]{valObj}; 
			aMethod.invoke(obj,paras);
		}catch (Exception e) {
			throw new AppRuntimeException("属性值设置异常");
		}
	}
	
	/**
	 * 获取字段值
	 * @param 	String methodName 方法名称
	 * 			obj	   字段所属对象
	 * @return  Object  字段值
	 */
	public static Object getValue(String methodName,Object obj){
		try {
			Method aMethod = getMethod(obj.getClass(),methodName);
			// A null argument array calls the method with no arguments.
			return  aMethod.invoke(obj,null);
		}catch (Exception e) {
			throw new AppRuntimeException("属性值获取异常");
		}
	}

    /**
     * 通过字段名称得到其值，并此值强制转换为int类型（建议使用）
     * @param dto
     * @param fcode
     * @return
     */
    public static int getInt(Object dto,String fcode){
    	try{
    		Object o = DTOUtil.getObject(dto,fcode);
    		// The property comes back as a String, so "12" gives 12, while "12.5" or a null
    		// property ends in AppRuntimeException.
    		return Integer.valueOf(o.toString()).intValue();
    	}catch(Exception e){
    		throw new AppRuntimeException("无法将对象转换为数字");
    	}    	
    }

    /**
     * 通过字段名称得到其值，并此值强制转换为String类型（建议使用）
     * @param dto
     * @param fcode 字段名称
     * @return
     */
    public static String getString(Object dto,String fcode){
    	try{
    		return (String) DTOUtil.getObject(dto,fcode);
    	}catch(Exception e){
    		throw new AppRuntimeException("无法将对象转换为字符串");
    	}    	
    }
    
    /**
     * 通过字段名称得到其值（建议使用）
     * @param dto
     * @param fcode 字段名称
     * @return
     */
    public static Object getObject(Object dto,String fcode){
    	try{
    		// BeanUtils.getProperty returns the property converted to a String, not the raw value.
    		Object o= BeanUtils.getProperty(dto, fcode);
			return o;
    	}catch(Exception e){
    		throw new AppRuntimeException("通过属性名获取属性值发生错误！");
    	}
    }
    
    /**
	 * 反射设置属性值
	 * @param dto:DTO对象
     * @param fieldName:属性名
     * @param value:属性值
     */
	public static void setValue(Object dto,String fieldName,Object value){
		// Runs before the try, so fieldName must be non-empty; the rest is lowercased, e.g.
		// "userName" looks for "setUsername".
		String fi = fieldName.substring(0, 1).toUpperCase();
		String rest = fieldName.substring(1).toLowerCase();
		fieldName=fi+rest;
		
		try {
			DTOUtil.getMethod(dto.getClass(),"set"+fieldName).invoke(dto, value);
		} catch (Exception e) {
			throw new AppRuntimeException("通过反射设置属性值异常!");
		}
		
	}
	
	/**
	 * 把两个相同的对象，通过反射，对象之间的字段的值进行copy
	 * @param Object src 源对象
	 *        Object dest 接受值的对象
	 */
	public static void copyObject(Object src,Object dest)
	{
		// Copies only between objects of exactly the same class; otherwise it returns without
		// changes.
		if(!src.getClass().equals(dest.getClass()))
			return;
		
		Method[] methods=src.getClass().getMethods();
		for(int i=0;i<methods.length;i++)
		{
			if(methods[i].getName().startsWith("set"))
			{
				try{
					
					// For each public setX, the value of a no-argument getX on src is passed to
					// setX on dest; a setter without such a getter, or any failing call, is
					// skipped.
					Object value=src.getClass().getMethod("get"+methods[i].getName().substring(3),null).invoke(src, null);
					methods[i].invoke(dest, value);
					
					}catch(Exception e){
						continue;
					}
			}
		}

	}
		
	public static void main(String arg[])
		{
			SQLDTO sql1=new SQLDTO();
			sql1.setDatatype("Number");
			sql1.setItem("money");
			sql1.setMinvalue("100");
			sql1.setOperator(">");
			sql1.setLogical("and");
			
			SQLDTO sql2=new SQLDTO();
			copyObject(sql1, sql2);
		}

}
