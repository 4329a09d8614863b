-- after v1wf.sql, whose exchange and gateway tables it fills: old file exchange
-- gateway's demo service

-- uploaded files (content in FILECONTENT), their upload threads, one download record per receiver
create table T_EXUPLOADFILEINFO (
	UPLOADFILEINFOID NUMBER(10) primary key,
	EXCHANGEID VARCHAR2(50),
	ORIGINALFILENAME VARCHAR2(255),
	ORIGINALFILESIZE NUMBER(19) default 0,
	ORIGINALFILETIME TIMESTAMP,
	ORIGINALMD5VALUE VARCHAR2(50),
	FILENAME VARCHAR2(255),
	FILESIZE NUMBER(19) default 0,
	FILETIME TIMESTAMP,
	MD5VALUE VARCHAR2(50),
	SUBJECT VARCHAR2(255),
	STOREFILENAME VARCHAR2(255),
	NEEDENCRYPT NUMBER(1) default 0,
	ENCRYPTALGORITHM VARCHAR2(50),
	NEEDCOMPRESS NUMBER(1) default 0,
	COMPRESSALGORITHM VARCHAR2(50),
	STARTTIME TIMESTAMP,
	ENDTIME TIMESTAMP,
	UPLOADSTATE NUMBER(3) default 0,
	ENABLED NUMBER(1) default 1,
	REMARK VARCHAR2(1000),
	BACKINFO VARCHAR2(1000),
	UPLOADAPPSYSTEMID NUMBER(10),
	DATATYPEID NUMBER(10),
	FILECONTENT BLOB default X''
);
create table T_EXUPLOADTHREADINFO (
	UPLOADTHREADINFOID NUMBER(10) primary key,
	GUID VARCHAR2(50),
	STARTPOSITION NUMBER(19) default 0,
	DATALENGTH NUMBER(19) default 0,
	UPLOADLENGTH NUMBER(19) default 0,
	THREADSTATE NUMBER(3) default 0,
	UPLOADFILEINFOID NUMBER(10)
);
create table T_EXDOWNLOADFILEINFO (
	DOWNLOADFILEINFOID NUMBER(10) primary key,
	STARTTIME TIMESTAMP,
	ENDTIME TIMESTAMP,
	DOWNLOADCOUNT NUMBER(10) default 0,
	DOWNLOADSTATE NUMBER(3) default 0,
	ENABLED NUMBER(1) default 1,
	REMARK VARCHAR2(1000),
	DOWNLOADAPPSYSTEMID NUMBER(10),
	UPLOADFILEINFOID NUMBER(10)
);
create sequence S_EXUPLOADFILEINFO start with 1000;
create sequence S_EXUPLOADTHREADINFO start with 1000;
create sequence S_EXDOWNLOADFILEINFO start with 1000;

-- systems SND and RCV exchange data type NOTE (2024); SND has sent RCV the file note.txt ("hello", uploaded: state 4)
insert into T_EXAPPSYSTEM (APPSYSTEMID, ACCOUNTYEAR, APPSYSTEMCODE, APPSYSTEMNAME) values (1, 2024, 'SND', 'sending system');
insert into T_EXAPPSYSTEM (APPSYSTEMID, ACCOUNTYEAR, APPSYSTEMCODE, APPSYSTEMNAME) values (2, 2024, 'RCV', 'receiving system');
insert into T_EXDATATYPE (DATATYPEID, ACCOUNTYEAR, DATATYPECODE, DATATYPENAME, FILETYPE, STOREPATH) values (1, 2024, 'NOTE', 'notes', 1, 'note');
insert into T_EXAPPUPLOADTYPE (APPSYSTEMID, DATATYPEID) values (1, 1);
insert into T_EXAPPDOWNLOADTYPE (APPSYSTEMID, DATATYPEID) values (2, 1);
insert into T_EXUPLOADFILEINFO (UPLOADFILEINFOID, EXCHANGEID, ORIGINALFILENAME, ORIGINALFILESIZE, FILENAME, FILESIZE, MD5VALUE, UPLOADSTATE, UPLOADAPPSYSTEMID, DATATYPEID, FILECONTENT)
  values (1, 'X0001', 'note.txt', 5, 'note.txt', 5, '5d41402abc4b2a76b9719d911017c592', 4, 1, 1, X'68656c6c6f');
insert into T_EXDOWNLOADFILEINFO (DOWNLOADFILEINFOID, DOWNLOADSTATE, DOWNLOADAPPSYSTEMID, UPLOADFILEINFOID) values (1, 0, 2, 1);

-- service gateway (ser): provider 100100 offers service exservice 1.0.0.2 (the demo HelloWorld) to admin
insert into T_SERSPINFO (ID, CODE, NAME) values (1, '100100', 'demo provider');
insert into T_SERSERINFO (ID, CODE, ZHNAME, VERSION, SPID, CLASS_, USESTATUS) values (1, 'exservice', 'demo service', '1.0.0.2', 1, 'gov.calridor.fasp.sertest.server.HelloWorld', '1');
insert into T_SERSERUSER (ID, SERID, USERID) values (1, 1, 1);

-- a standard statistics element (sta screens list elements with ISSTNDARD = 1)
insert into T_DICELEMENT (ELEMENTID, ELEMENTCODE, NAME, TABLECODE, ELEMENTTYPE, CODETYPE, CODEFORMAT, STATUS, ISSTNDARD)
  values (4901, 'STAFUNC', 'statistics function', 'T_PUBEXPFUNC', 1, 2, '3-2', 0, 1);

-- GL expense types (gl/ctrlrule/incomeexp GlExpTypeDAO): type 1 keeps the four budget books (BDGFLAG 1)
create table T_GLEXPTYPE (
	ITEMID NUMBER(10) primary key,
	CODE VARCHAR2(50),
	NAME VARCHAR2(255),
	LEVELNO NUMBER(5) default 1,
	ISLEAF NUMBER(1) default 1,
	SUPERITEMID NUMBER(10) default 0,
	SYSTEMPRETAG NUMBER(1) default 0,
	BDGFLAG NUMBER(1) default 0,
	GUID VARCHAR2(50)
);
insert into T_GLEXPTYPE (ITEMID, CODE, NAME, LEVELNO, ISLEAF, SUPERITEMID, SYSTEMPRETAG, BDGFLAG, GUID) values (1, '01', 'budget books', 1, 1, 0, 1, 1, 'GT01');

-- budget switch state per budget agency (dm/bdgswitch GLSwitchStateDAO); the view lists the agencies
-- whose state is set
create table T_GLSWITCHSTATE (
	BDGAGENCY NUMBER(10) primary key,
	STATE NUMBER(3) default 1
);
create view V_GLSWITCHSTATE as select BDGAGENCY, STATE from T_GLSWITCHSTATE;

-- the voucher DAO (client VouDAO) reads a table's columns from Oracle's SYS.USER_TAB_COLUMNS
create schema if not exists SYS;
create view SYS.USER_TAB_COLUMNS as select * from USER_TAB_COLUMNS;

-- ids of UI function buttons (client FuntionButtonDAO; table T_UIFUNCTION in db/v1client.sql)
create sequence if not exists S_UIFUNCTION start with 1000;
