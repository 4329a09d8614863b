/*
 * Wraps intercepted calls in a global transaction when the feature is enabled. The first
 * intercepted call with no local transaction id builds a GTXBo, opens a connection with autocommit
 * off, logs the transaction and registers it in GTXHolder. Nested calls reuse that record and
 * track nesting with addTx and removeTx. When the count drops back at the source transaction, the
 * service commits locally and remotely. Only the opening invocation rolls back on failure and
 * clears the holder and Spring's synchronization state.
 */
package com.zenmelin.framework.gtx.aop;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.gtx.bo.GTXBo;
import com.zenmelin.framework.gtx.bo.SQLLogBo;
import com.zenmelin.framework.gtx.service.IGTXRemoteService;
import com.zenmelin.framework.gtx.util.GTXHolder;
import com.zenmelin.framework.gtx.util.GTXRemoteServiceUtil;
import com.zenmelin.framework.gtx.util.GTXUtil;
import com.zenmelin.framework.util.ServiceFactory;

import java.sql.Connection;

import javax.sql.DataSource;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class GTXIntercepter implements MethodInterceptor
{
	private static final Logger logger = Logger.getLogger(GTXIntercepter.class);
	
	public Object invoke(MethodInvocation invocation) throws Throwable 
	{
		// When disabled, the call passes through with no transaction handling.
		if(!GTXUtil.enableGTX())
		{
			logger.info("全局事务没有启用，请在数据库中修改配置已启用全局事务");
			return invocation.proceed();
		}
		IGTXRemoteService gtxService = (IGTXRemoteService)ServiceFactory.getBean("gtx.localremoteservice");
		String gtxid = null;
		
		Connection con = null ;
		GTXBo gtx = null ;
		// Marks the invocation that created the transaction; only it may roll back and clean up.
		boolean opener = false;

		
		// The name is used only for logging. For example, "public java.lang.String a.B.run(int)"
		// is cut at "(" and then after the last space, giving "a.B.run".
		String methodName = invocation.getMethod().toString().trim();
		int index = methodName.indexOf("(");
		if(index >=0)
		{
			methodName = methodName.substring(0, index).trim();
		}
		index = methodName.lastIndexOf(" ");
		if(index >=0)
		{
			methodName = methodName.substring(index+1, methodName.length());
		}
		
		
		try 
		{
			//判断当前是否已经处于全局事务过程中
			if(GTXHolder.getGtxHolder().getLocalGtxId() ==null )
			{
				synchronized (this) 
				{
					gtx = new GTXBo();
					gtx.setTopIntercepter(this);
					opener = true;
					gtxid = gtx.getGtxId();
					logger.debug("开始全局事务,启动方法"+methodName+"，事务id="+gtx.getGtxId());
					
					//当前全局事务是开启者
					gtx.setCallDistribute(false);
					//当前全局事务是主事务
					gtx.setSourceTx(true);
					
					
					// Synchronization is initialised before getConnection, so DataSourceUtils
					// binds the connection to Spring's transaction context. Later lookups of the
					// same DataSource then reuse it.
					TransactionSynchronizationManager.initSynchronization();
					TransactionSynchronizationManager.setActualTransactionActive(true);
					
					
					//开启新的全局事务,取出连接，并放入threadvalue中
					DataSource ds = GTXRemoteServiceUtil.getDataSource();
					con = DataSourceUtils.getConnection(ds);
					if(con==null)
					{
						logger.error("全局事务无法取到数据库连接");
						throw new AppException ("10780002","无法取到数据库连接");
					} 
					// With autocommit off, work stays uncommitted until the service commits or
					// rolls back.
					con.setAutoCommit(false);
					gtx.setConnection(con);
					
					
					//将事务数据保存进数据库日志
					SQLLogBo.saveGTX(gtx);
					
					//放入当前连接持有者
					GTXHolder.getGtxHolder().newGtx(gtxid, gtx);
					//当前的连接id
					GTXHolder.getGtxHolder().setLocalGtxId(gtxid);
					
				}
			}
			
			
			
			//连接已开启,执行方法
			gtxid = GTXHolder.getGtxHolder().getLocalGtxId();
			gtx = (GTXBo)GTXHolder.getGtxHolder().getGtx(gtxid);
			// Counts nested calls; the matching removeTx runs even if proceed throws.
			gtx.addTx();
			logger.debug("全局事务"+gtxid+"开始执行业务方法"+methodName);
			Object result;
			try
			{
				result  = invocation.proceed();
			}
			finally
			{
				gtx.removeTx();
			}
			
			
			//执行业务方法完毕
			if(gtx.hasMoreTx()==false)//是否已经是事务尾部
			{
				if(gtx.isSourceTx())//是否是事务的顶层
				{
					//可执行commit了
					logger.debug("全局事务id="+gtx.getGtxId()+",执行完毕");
					gtxService.localAndRemoteCommit(gtxid);
				}
				else
				{
					logger.debug("全局事务id="+gtx.getGtxId()+"子事务执行完毕，,等待主事务结束");
				}
			}
			else
			{
				//还有方法没执行，先返回,等待其他方法调用完毕再一起commit
				logger.debug("全局事务id="+gtx.getGtxId()+"子事务执行完毕，剩余业务数量"+gtx.getTxCount()+",等待主事务结束");
			}
			return result;
			
		}
		catch (Exception e)
		{
			// Nested invocations only rethrow, leaving rollback to the opener. A failure during
			// rollback is logged, and the original exception is still rethrown.
			if(opener && this.equals(gtx.getTopIntercepter()))//是本事务的创建者
			{
				if(gtx.isSourceTx())//并且是自己开启了事务
				{
					logger.error("事务id="+gtx.getGtxId()+",发生异常"+e.getLocalizedMessage()+"，开始回滚",e);
					//回滚全局事务
					try 
					{
						gtxService.localAndRemoteRollBack(gtxid);
						logger.error("事务id="+gtx.getGtxId()+",发生异常,事务回滚结束");
					} 
					catch (Exception e1)
					{
						logger.error("事务id="+gtx.getGtxId()+"回滚时发生异常"+e1);
						e1.printStackTrace();
					}
				}
			}
			throw e;
		}
		finally
		{
			// A non-null gtx is guaranteed here because opener is set only after gtx is created.
			if(opener && gtx.isSourceTx())//并且是自己开启了事务
			{
				if(this.equals(gtx.getTopIntercepter()))//是本事务的创建者
				{
					//清空threadlocal
					GTXHolder.getGtxHolder().removeLocalGtx();
					//解除数据源绑定并清理事务同步
					try
					{
						// An error from unbinding is ignored so that clear() still runs.
						TransactionSynchronizationManager.unbindResource(GTXRemoteServiceUtil.getDataSource());
					}
					catch (Exception exception)
					{
					}
					TransactionSynchronizationManager.clear();
				}
			}
		}
		
	}
	
}
