-- after v1wf.sql, whose nxch node and app tables it fills: exchange by database
-- table (spring/v1nxchdb.xml). Send configs T_XCHSENDWITHDB, receive configs T_XCHRECEIVEWITHDB;
-- node 35 is the queue fasp.nxch.dbapp of the broker in this JVM, with a sending app (dbAppSend)
-- and a receiving app (dbAppReceive) for table rows
create table T_XCHSENDWITHDB (
	ID NUMBER(10) primary key,
	JOBNAME VARCHAR2(200),
	DESCRIPTION VARCHAR2(255),
	DATASOURCECODE VARCHAR2(50),
	BEFORESQL VARCHAR2(2000),
	BEFORESQLMETHOD VARCHAR2(1),
	QUERYSQL VARCHAR2(2000),
	KEYCOLUMN VARCHAR2(255),
	AFTERSUCCESSSQL VARCHAR2(2000),
	AFTERSUCCESSSQLMETHOD VARCHAR2(1),
	AFTERERRORSQL VARCHAR2(2000),
	AFTERERRORSQLMETHOD VARCHAR2(1),
	APPCODE VARCHAR2(50)
);
create table T_XCHRECEIVEWITHDB (
	ID NUMBER(10) primary key,
	JOBNAME VARCHAR2(200),
	DESCRIPTION VARCHAR2(255),
	APPCODE VARCHAR2(50),
	TABLENAME VARCHAR2(50),
	REPEATCHECKCOLUMN VARCHAR2(255),
	REPEATCHECKMETHOD VARCHAR2(1)
);
create sequence S_XCHSENDWITHDB start with 1000;
create sequence S_XCHRECEIVEWITHDB start with 1000;
insert into T_XCHNODEINFO (ID, NODENAME, CONNECTIONFACTORYJNDINAME, DESTINATIONJNDINAME) values (35, 'table rows', 'ConnectionFactory', 'dynamicQueues/fasp.nxch.dbapp');
insert into T_XCHSENDAPPINFO (CODE, DESCRIPTION, NODEID, JMSTYPE) values ('dbAppSend', 'table rows sent', 35, 'dbapp');
insert into T_XCHRECEIVEAPPINFO (CODE, DESCRIPTION, NODEID, RECEIVETIMEOUT) values ('dbAppReceive', 'table rows received', 35, 2000);
