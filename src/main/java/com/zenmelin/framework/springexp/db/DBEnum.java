/*
 * Six database kinds as plain enum constants with no fields or behaviour.
 */
package com.zenmelin.framework.springexp.db;

public enum DBEnum {
    ORACLE,ORACLERAC,DM,DB2,MYSQL,SQLSERVER;
}
