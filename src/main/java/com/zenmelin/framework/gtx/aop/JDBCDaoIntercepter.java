/*
 * Records the SQL of update calls made inside a global transaction, saving each statement and its
 * parameters through SQLLogBo after the update has run. Logging failures are caught and logged and
 * never change the call's result.
 */
package com.zenmelin.framework.gtx.aop;

import com.zenmelin.framework.gtx.bo.SQLLogBo;
import com.zenmelin.framework.gtx.bo.SQLParamBo;
import com.zenmelin.framework.gtx.util.GTXHolder;
import com.zenmelin.framework.gtx.util.GTXUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;

public class JDBCDaoIntercepter implements MethodInterceptor
{
	private static final Logger logger = Logger.getLogger(JDBCDaoIntercepter.class);

	public Object invoke(MethodInvocation invocation) throws Throwable
	{
		// Because the call proceeds first, a failed update throws before anything is logged.
		Object result = invocation.proceed();
		
		try 
		{
			if(GTXUtil.isInGTX() && needLog(invocation.getMethod().getName()))
			{
				// Argument 0 is taken as the SQL text, and argument 1, when present, as its
				// parameters.
				String sql = (String)invocation.getArguments()[0];
				Object obj = null;
				if(invocation.getArguments().length >1)
				{
					obj = invocation.getArguments()[1];
				}
				
				//处理参数
				SQLLogBo logbo = getSqlArgs(sql, obj);
				SQLLogBo.saveLog(logbo);
			}
		}
		catch (Exception e) 
		{
			logger.info("事务"+GTXHolder.getGtxHolder().getLocalGtxId()+"记录数据库操作日志出错"+e);
			e.printStackTrace();
		}
		return result;
	}
	
	private boolean needLog(String methodName)
	{
		if("update".equalsIgnoreCase(methodName))
			return true;
		return false;
	}

	private SQLLogBo getSqlArgs(String sql,Object obj)
	{
		SQLLogBo result = new SQLLogBo();
		result.setSql(sql);
		// Null parameters give a log with the SQL only; an array or List adds one parameter per
		// element, and any other object adds a single parameter.
		if(obj!=null)
		{
			//存在参数
			if(obj instanceof Object[])
			{
				Object[] objs = (Object[])obj;
				for(int i=0;i<objs.length;i++)
				{
					result.addParam(getSqlParam(objs[i]));
				}
				return result;
			}
			else if(obj instanceof List)
			{
				List objs = (List)obj;
				for(int i=0;i<objs.size();i++)
				{
					result.addParam(getSqlParam(objs.get(i)));
				}
				return result;
			}
			else//不是数组
			{
				SQLParamBo bo = getSqlParam(obj);
				result.addParam(bo);
				return result;
			}
		}
		return result;
	}
	
	private SQLParamBo getSqlParam(Object obj)
	{
		SQLParamBo bo = null;
		// Type codes: 1 for String; 2 for Integer, Long, Float and BigDecimal; 3 for Date
		// formatted with GTXUtil.df; 4, via toString(), for anything else, Double included.
		if(obj instanceof String)
		{
			bo = new SQLParamBo(1,obj.toString());
		}
		else if(obj instanceof Date)
		{
			String dateStr = GTXUtil.df.format((Date)obj);
			bo = new SQLParamBo(3,dateStr);
		}
		else if(obj instanceof Integer)
		{
			String numStr = ((Integer)obj).toString();
			bo = new SQLParamBo(2,numStr);
		}
		else if(obj instanceof Long)
		{
			String numStr = ((Long)obj).toString();
			bo = new SQLParamBo(2,numStr);
		}
		else if(obj instanceof Float)
		{
			String numStr = ((Float)obj).toString();
			bo = new SQLParamBo(2,numStr);
		}
		else if(obj instanceof BigDecimal)
		{
			String numStr = ((BigDecimal)obj).toString();
			bo = new SQLParamBo(2,numStr);
		}
		else//其他类型
		{
			bo = new SQLParamBo(4,obj.toString());
		}
		return bo;
	}
	
	public static void main(String[] args)
	{
		// For {1, 1L, 2.3f, "123"} this builds parameters (2,"1"), (2,"1"), (2,"2.3") and
		// (1,"123").
		JDBCDaoIntercepter inter = new JDBCDaoIntercepter();
		Object[] objs = new Object[4] ;
		objs[0] = 1;
		objs[1] = (long) 1;
		objs[2] = 2.3f;
		objs[3] = "123";
		SQLLogBo bo = inter.getSqlArgs("sql1", objs);
		System.out.println(bo);
	}
}
