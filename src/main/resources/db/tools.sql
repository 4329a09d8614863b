-- Business helpers: the tables their jobs read and write, and the rows they need.

-- Oracle dictionary views read by table sync (OracleTransformer) and the install wizard's upgrade
-- lock: tables, columns, primary keys and partitions (H2 has no partitions: those views are empty). IF NOT EXISTS: other scripts may read
-- the same views.
create view if not exists USER_TAB_COLUMNS as
  select TABLE_NAME, COLUMN_NAME,
         case DATA_TYPE when 'CHARACTER VARYING' then 'VARCHAR2' when 'CHARACTER' then 'CHAR'
              when 'NUMERIC' then 'NUMBER' when 'DECFLOAT' then 'NUMBER' when 'INTEGER' then 'NUMBER'
              when 'BIGINT' then 'NUMBER' when 'SMALLINT' then 'NUMBER'
              when 'BINARY LARGE OBJECT' then 'BLOB' when 'CHARACTER LARGE OBJECT' then 'CLOB'
              else DATA_TYPE end as DATA_TYPE,
         CHARACTER_MAXIMUM_LENGTH as DATA_LENGTH, NUMERIC_PRECISION as DATA_PRECISION,
         NUMERIC_SCALE as DATA_SCALE, ORDINAL_POSITION as COLUMN_ID
    from INFORMATION_SCHEMA.COLUMNS where TABLE_SCHEMA = CURRENT_SCHEMA;
create view if not exists USER_CONSTRAINTS as
  select CONSTRAINT_NAME, TABLE_NAME,
         case CONSTRAINT_TYPE when 'PRIMARY KEY' then 'P' when 'UNIQUE' then 'U' when 'FOREIGN KEY' then 'R' else 'C' end as CONSTRAINT_TYPE
    from INFORMATION_SCHEMA.TABLE_CONSTRAINTS where CONSTRAINT_SCHEMA = CURRENT_SCHEMA;
create view if not exists USER_CONS_COLUMNS as
  select CONSTRAINT_NAME, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION as POSITION
    from INFORMATION_SCHEMA.KEY_COLUMN_USAGE where CONSTRAINT_SCHEMA = CURRENT_SCHEMA;
create view if not exists USER_TABLES as
  select TABLE_NAME, cast('USERS' as varchar(30)) as TABLESPACE_NAME, cast(null as varchar(10)) as PARTITIONED
    from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA = CURRENT_SCHEMA and TABLE_TYPE = 'BASE TABLE';
create view if not exists USER_PART_TABLES as
  select cast(null as varchar(128)) as TABLE_NAME, cast(null as varchar(10)) as PARTITIONING_TYPE from DUAL where 1 = 0;
create view if not exists USER_PART_KEY_COLUMNS as
  select cast(null as varchar(128)) as NAME, cast(null as varchar(128)) as COLUMN_NAME from DUAL where 1 = 0;
create view if not exists USER_TAB_PARTITIONS as
  select cast(null as varchar(128)) as TABLE_NAME, cast(null as varchar(128)) as PARTITION_NAME,
         cast(null as varchar(4000)) as HIGH_VALUE, cast(null as number(10)) as PARTITION_POSITION,
         cast(null as varchar(128)) as TABLESPACE_NAME from DUAL where 1 = 0;

-- table sync: the synced-version table (TableSyncManagerImpl.TABLE_VERSION_NAME) and a synced table
create table FW_T_TABERSION (
  GUID      VARCHAR2(40) not null primary key,
  TABLENAME VARCHAR2(100),
  DBVERSION NUMBER(20)
);
create table T_TABSYNCTEST (
  GUID      VARCHAR2(40) not null primary key,
  NAME      VARCHAR2(100),
  AMT       NUMBER(16,2),
  DBVERSION NUMBER(20)
);
insert into T_TABSYNCTEST (GUID, NAME, AMT, DBVERSION) values ('1', 'first', 10.50, 1);
insert into T_TABSYNCTEST (GUID, NAME, AMT, DBVERSION) values ('2', 'second', 20.00, 2);

-- formulas (FormulasDAO, FormulasCellDAO) and the functions kept in the database (FunctionManager)
create sequence SEQ_PORTALBUSFORMULAS start with 100;
create sequence SEQ_PORTALBUSFORMULASCELL start with 100;
create table T_PORTALBUSFORMULAS (
  ITEMID  NUMBER(10) not null primary key,
  CODE    VARCHAR2(50),
  NAME    VARCHAR2(200),
  FORMULA VARCHAR2(2000),
  PRODUCT VARCHAR2(50),
  REMARK1 VARCHAR2(200),
  REMARK2 VARCHAR2(200),
  REMARK3 VARCHAR2(200)
);
create table T_PORTALBUSFORMULASCELL (
  ITEMID  NUMBER(10) not null primary key,
  CODE    VARCHAR2(50),
  NAME    VARCHAR2(200),
  PRODUCT VARCHAR2(50),
  COLUMNS VARCHAR2(500),
  LINES   VARCHAR2(500),
  WHEREFN VARCHAR2(200),
  WHERES  VARCHAR2(500)
);
create table T_PORTALBUSFORMULASFN (
  CLASSNAME VARCHAR2(200) not null primary key
);
create table T_PORTALBUSFORMULASCELLFN (
  CODE      VARCHAR2(50) not null primary key,
  CLASSNAME VARCHAR2(200)
);
insert into T_PORTALBUSFORMULASFN (CLASSNAME) values ('com.zenmelin.businessframework.common.formulas.function.SumFunction');
insert into T_PORTALBUSFORMULASFN (CLASSNAME) values ('com.zenmelin.businessframework.common.formulas.function.AveFunction');
insert into T_PORTALBUSFORMULASFN (CLASSNAME) values ('com.zenmelin.businessframework.common.formulas.function.FunctionCell');
insert into T_PORTALBUSFORMULASFN (CLASSNAME) values ('com.zenmelin.businessframework.common.formulas.function.FunctionCells');
insert into T_PORTALBUSFORMULAS (ITEMID, CODE, NAME, FORMULA, PRODUCT) values (1, 'F001', '合计第7列', 'sum(col(6))', 'fasp');

-- exception info (AppExceptionInfoComponent, SQL ids common.exception / common.exceptioncode)
create table FW_T_APPEXCEPTION (
  CODE      VARCHAR2(20) not null primary key,
  APPID     VARCHAR2(32),
  NAME      VARCHAR2(200),
  REMARK    VARCHAR2(500),
  EXCEPTION VARCHAR2(200)
);
insert into FW_T_APPEXCEPTION (CODE, APPID, NAME, REMARK, EXCEPTION) values ('10001004', 'common', '组件不存在', '请求的组件没有注册', 'com.zenmelin.framework.exception.AppException');

-- admin divisions and years (CommonCacheServer, SQL ids common.loadadmindiv / common.loadyear; install wizard)
create table FW_T_ADMINDIV (
  CODE      VARCHAR2(20) not null primary key,
  NAME      VARCHAR2(200),
  SUPERCODE VARCHAR2(20)
);
-- (the years table as db/v2dic.sql defines it; its rows come from there)
create table if not exists FW_T_YEAR (
  GUID VARCHAR2(300), CODE VARCHAR2(300), NAME VARCHAR2(300), YEAR NUMBER(12), STATUS NUMBER(12),
  ISBGT VARCHAR2(300), ISDEFAULT VARCHAR2(300)
);
insert into FW_T_ADMINDIV (CODE, NAME, SUPERCODE) values ('87', '财政部', '0');
insert into FW_T_ADMINDIV (CODE, NAME, SUPERCODE) values ('8701', '本级', '87');


-- file service (FUDS): the server's file records and log (kept by the stand-in server), and the
-- settings the manager screens edit (one row)
create table FW_T_FUDSFILE (
  GUID         VARCHAR2(40) not null primary key,
  FILENAME     VARCHAR2(500),
  APPID        VARCHAR2(32),
  USERID       VARCHAR2(40),
  UPLOADTIME   VARCHAR2(20),
  LASTUSETIME  VARCHAR2(20),
  DOWNLOADTIME NUMBER(10),
  FILESIZE     NUMBER(20),
  SAVETYPE     NUMBER(1),
  PATH         VARCHAR2(500)
);
create table FW_T_FUDSLOG (
  GUID       VARCHAR2(40) not null primary key,
  FILEGUID   VARCHAR2(40),
  OPERTIME   VARCHAR2(20),
  OPERTYPE   VARCHAR2(20),
  OPERUSERID VARCHAR2(40)
);
create table FW_T_FUDSPROPERTIES (
  SAVETYPE     NUMBER(1),
  MAXUPLOAD    NUMBER(10),
  MAXDOWNLOAD  NUMBER(10),
  FILEMAXSIZE  NUMBER(20),
  MAXTRANSTIME NUMBER(10),
  FILESERVER   VARCHAR2(128),
  USERNAME     VARCHAR2(128),
  PASSWORD     VARCHAR2(128),
  BUFFERSIZE   NUMBER(10)
);
insert into FW_T_FUDSPROPERTIES (SAVETYPE, MAXUPLOAD, MAXDOWNLOAD, FILEMAXSIZE, MAXTRANSTIME, BUFFERSIZE)
  values (2, 10, 10, 104857600, 600, 10240);

-- install and upgrade wizard (UpgradeDAO, InstallService, RuningThread): app versions and their log,
-- the scripts run, the fiscal years, where each app keeps its installed version, and this database's
-- id (CheckStartService makes TMP_V_DBGUID at start)
create table FW_T_SYSVERSION (
  GUID       VARCHAR2(40) not null primary key,
  APPID      VARCHAR2(32),
  VERSION    VARCHAR2(50),
  UPDATETIME VARCHAR2(20)
);
create table FW_T_SYSVERSIONLOG (
  GUID             VARCHAR2(40) not null primary key,
  APPID            VARCHAR2(32),
  VERSION          VARCHAR2(50),
  UPDATEOPTIONTIME VARCHAR2(20)
);
create table FW_T_SYSUPGRADELOG (
  GUID       VARCHAR2(40) not null primary key,
  APPID      VARCHAR2(32),
  SCRIPTNAME VARCHAR2(50),
  SCRIPTPATH VARCHAR2(500),
  STATUS     NUMBER(1),
  EXCUTETIME VARCHAR2(20),
  ERRORINFO  VARCHAR2(4000)
);
create table FW_T_UPGRADEFILE (
  APPID    VARCHAR2(32),
  VERSION  VARCHAR2(50),
  FILENAME VARCHAR2(200)
);
create table FW_T_FISCALYEAR (
  YEAR VARCHAR2(4) not null primary key,
  NAME VARCHAR2(50)
);
create table FW_T_INSTALL_SCRIPTID (
  ID_VERSION    NUMBER(10) not null primary key,
  APPID         VARCHAR2(32),
  TABLE_NAME    VARCHAR2(100),
  VERSION_VALUE VARCHAR2(100)
);
-- fasp keeps its installed version in FW_T_APPVERSION (RuningThread.saveVersion writes it after each version's scripts)
create table FW_T_APPVERSION (
  ID_VERSION NUMBER(10) not null primary key,
  VERSION    VARCHAR2(50)
);
insert into FW_T_APPVERSION (ID_VERSION, VERSION) values (1, '2_3_2_1');
insert into FW_T_INSTALL_SCRIPTID (ID_VERSION, APPID, TABLE_NAME, VERSION_VALUE) values (1, 'fasp', 'FW_T_APPVERSION', 'VERSION');
-- the data source the upgrade scripts run on (InstallManager.runSQL looks up APPID 'df'): this database
insert into FW_T_SYSDATASOURCE (GUID, APPID, DATANAME, SECTYPE) values ('DF', 'df', 'fasp2datasource', 'None');
create table FASP_T_DICTABLESPACECOMPARE (
  GUID           VARCHAR2(40) not null primary key,
  PROVINCE       VARCHAR2(9),
  YEAR           VARCHAR2(4),
  TABLESPACENAME VARCHAR2(100)
);
insert into FW_T_FISCALYEAR (YEAR, NAME) values ('2024', '2024年');
