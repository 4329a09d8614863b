/*
 * Finishes global transactions kept in GTXHolder, keyed by id. remoteServiceComplete records which
 * remote groups took part. localAndRemoteCommit and localAndRemoteRollBack then finish the local
 * connection and pass the same id to each recorded group's service, which repeats the walk for its
 * own groups. A flag set on the GTXBo makes a repeated call for the same id skip local work, and
 * the id is released from GTXHolder afterwards.
 */
package com.zenmelin.framework.gtx.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.gtx.bo.GTXBo;
import com.zenmelin.framework.gtx.bo.SQLLogBo;
import com.zenmelin.framework.gtx.service.IGTXRemoteService;
import com.zenmelin.framework.gtx.util.GTXHolder;
import com.zenmelin.framework.gtx.util.GTXRemoteServiceUtil;
import com.zenmelin.framework.gtx.util.GTXUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceUtils;

public class GTXRemoteService implements IGTXRemoteService {
	private static final Logger logger = Logger.getLogger(GTXRemoteService.class);
	
	/**
	 * An unknown id is ignored and still reports true. A known id gets the group added and is
	 * marked distributed, so commit and rollback will visit that group.
	 */
	public boolean remoteServiceComplete(String gtxId,String remoteGroup){
		GTXBo gtx = (GTXBo) GTXHolder.getGtxHolder().getGtx(gtxId);
		if (gtx != null) {
			gtx.addRemoteCall(remoteGroup);
			gtx.setCallDistribute(true);
			logger.debug("全局事务" + gtx.getGtxId() + "完成来自"+remoteGroup+"的远程调用");
		}
		return true;
	}
	
	/**
	 * 
	 * 方法描述：支持两段提交模式，任何提交失败，不会影响其他服务本地及远程事务的提交 <br>
	 */
	public boolean localAndRemoteCommit(String gtxId)
			throws AppException {
		GTXBo gtx = (GTXBo) GTXHolder.getGtxHolder().getGtx(gtxId);
		if (gtx != null) {
			if (!gtx.isCommited()) {// 事务是否提交过，防止事务提交重复调用
				Connection con = gtx.getConnection();
				if (con != null) {
					try {
						if (!con.isClosed()) {
							// The flag is set and the status is written through SQLLogBo before
							// con.commit, so the transaction is marked committed even if
							// con.commit then throws.
							gtx.setCommited(true);// 设置会true，代表事务已经提交
							SQLLogBo.updateGTX(gtx);// 更新数据库事务状态
							con.commit();
							logger.debug("全局事务" + gtxId + "在" + GTXUtil.localgroup
									+ "上提交成功");
						}else{
							// On the originating side, a closed connection raises AppException
							// 10780001 to the caller after the finally block, skipping the remote
							// calls and the release below. On a participant it is only logged.
							if (gtx.isSourceTx()) {
								throw new AppException(
								"10780001", "全局事务超时");
							}else{
								logger.error("全局事务" + gtx.getGtxId() + "的连接已关闭，无法提交，但主事务已提交，请检查该事务相关的sql，人工回滚");
							}
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}finally{
						// Runs whether or not the commit succeeded: it restores auto-commit, hands
						// the connection back through Spring's DataSourceUtils, then closes it,
						// and it only prints any error.
						try {
							con.setAutoCommit(true);
							DataSourceUtils.releaseConnection(con, GTXRemoteServiceUtil.getDataSource());
							con.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					logger.error("全局事务" + gtxId + "在" + GTXUtil.localgroup
							+ "上提交失败，未找到事务绑定的数据库连接");
				}
				if (gtx.isCallDistribute()) {// 事务包含远程调用
					Iterator<String> iter = gtx.getRemoteCalls().iterator();
					while (iter.hasNext()) {
						String remoteGroup = iter.next();
						// Each group's service receives the same gtxId. Its result only changes
						// the log message, so one failing group does not stop the others.
						if (GTXRemoteServiceUtil.getServiceByGroup(remoteGroup)
								.localAndRemoteCommit(gtxId)) {
							logger.debug("事务" + gtxId + "在远程服务" + remoteGroup
									+ "上提交成功");
						} else {
							logger.debug("事务" + gtxId + "在远程服务" + remoteGroup
									+ "上提交失败");
						}
					}
				}
			} else {
				logger.debug("事务" + gtxId + "已提交过");
			}
			// Reached for any known id, even one already committed, so a later call with the same
			// id finds nothing and returns false.
			GTXHolder.getGtxHolder().releaseGtx(gtxId);
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 方法描述：支持两段回滚机制，任何回滚错误，将不会影响已提交的本地及远程事务 <br>
	 */
	public boolean localAndRemoteRollBack(String gtxId) {
		GTXBo gtx = (GTXBo) GTXHolder.getGtxHolder().getGtx(gtxId);
		if (gtx != null) {
			if (!gtx.isRollbacked()) {// 事务是否回滚过，防止事务回滚重复调用
				gtx.setRollbacked(true);// 设置会true，代表事务已经回滚，即使回滚失败，这个标志也代表事务已经回滚过，此后不再回滚。
				Connection con = gtx.getConnection();
				if (con != null) {
					try {
						if (!con.isClosed()) {
							con.rollback();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}finally{
						try {
							con.setAutoCommit(true);
							DataSourceUtils.releaseConnection(con, GTXRemoteServiceUtil.getDataSource());
							con.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					logger.debug("全局事务" + gtxId + "在" + GTXUtil.localgroup
							+ "上回滚成功");
				} else {
					logger.error("全局事务" + gtxId + "在" + GTXUtil.localgroup
							+ "上回滚失败，未找到事务绑定的数据库连接");
				}
				if (gtx.isCallDistribute()) {// 事务包含远程调用
					Iterator<String> iter = gtx.getRemoteCalls().iterator();
					while (iter.hasNext()) {
						String remoteGroup = iter.next();
						if (GTXRemoteServiceUtil.getServiceByGroup(remoteGroup)
								.localAndRemoteRollBack(gtxId)) {
							logger.debug("事务" + gtxId + "在远程服务" + remoteGroup
									+ "上回滚成功");
						} else {
							logger.debug("事务" + gtxId + "在远程服务" + remoteGroup
									+ "上回滚失败");
						}
					}
				}
			} else {
				logger.debug("事务" + gtxId + "已提交过");
			}
			GTXHolder.getGtxHolder().releaseGtx(gtxId);
		}
		// Returns true whether or not the id was known, unlike localAndRemoteCommit.
		return true;
	}
}
