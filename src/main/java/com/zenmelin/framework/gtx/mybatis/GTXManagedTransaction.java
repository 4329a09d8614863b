/*
 * A MyBatis Transaction that picks its connection source on every call from GTXHolder's local
 * global-transaction id. With no id, work goes to a SpringManagedTransaction bound to the given
 * DataSource. With an id, the connection comes from the GTXBo registered under it, and commit,
 * rollback and close leave that connection untouched.
 */
package com.zenmelin.framework.gtx.mybatis;

import com.zenmelin.framework.gtx.bo.GTXBo;
import com.zenmelin.framework.gtx.util.GTXHolder;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.ibatis.transaction.Transaction;
import org.apache.log4j.Logger;
import org.mybatis.spring.transaction.SpringManagedTransaction;
import org.springframework.util.Assert;

/**
 * Mybatis全局分布式事务管理器，可用用于两个目的：
 * 1、处理Mybatis的全局分布式事务
 * 2、处理非全局分布式事务的局部事务，此时转为SpringManagedTransaction处理
 */

public class GTXManagedTransaction implements Transaction {
	private static final Logger logger = Logger
			.getLogger(GTXManagedTransaction.class);
	private final DataSource dataSource;
	/**
	 * Stays null until getConnection runs with no local id set, so commit, rollback and close do
	 * nothing before then.
	 */
	private SpringManagedTransaction smt;

	public GTXManagedTransaction(DataSource dataSource) {
		Assert.notNull(dataSource, "No DataSource specified");
		this.dataSource = dataSource;
	}

	public Connection getConnection() throws SQLException {
		// Must run first: when no id is set, it creates smt, which the next branch dereferences.
		this.openConnection();
		Connection con;
		if (GTXHolder.getGtxHolder().getLocalGtxId() == null) {
			con = smt.getConnection();
			System.out.println("使用SpringManagedTransaction="+smt+"创建新连接：con");
		} else {
			// The id is read from the holder again; a null result from getGtx would fail on the
			// cast object.
			GTXBo gtx = (GTXBo) GTXHolder.getGtxHolder().getGtx(
					GTXHolder.getGtxHolder().getLocalGtxId());
			 con = gtx.getConnection();
		}

		return con;
	}

	private void openConnection() throws SQLException {
		if (GTXHolder.getGtxHolder().getLocalGtxId() == null) {
			logger.error("在非全局事务进程中使用全局事务管理器GTXManagedTransaction，将出现锁表问题，转为Spring事务处理,使用的datasource="
							+ dataSource);
			System.out.println("在非全局事务进程中使用全局事务管理器GTXManagedTransaction，将出现锁表问题，转为Spring事务处理,使用的datasource="
							+ dataSource);
			// A SpringManagedTransaction is made on the first getConnection call and reused by
			// later ones.
			if (smt == null) {
				smt = new SpringManagedTransaction(dataSource);
				System.out.println("创建新的SpringManagedTransaction="+smt);
			}
		}
	}

	public void commit() throws SQLException {
		// Both conditions are needed: with an id set, the GTXBo connection is not committed here,
		// and with smt null there is nothing to commit.
		if (GTXHolder.getGtxHolder().getLocalGtxId() == null && smt != null) {
			smt.commit();
		}
	}

	public void rollback() throws SQLException {
		if (GTXHolder.getGtxHolder().getLocalGtxId() == null && smt != null) {
			smt.rollback();
		}
	}

	public void close() throws SQLException {
		// Closing follows the same rule, so a GTXBo connection stays open after this call.
		if (GTXHolder.getGtxHolder().getLocalGtxId() == null && smt != null) {
			smt.close();
		}
	}
}
