-- Start: the tables the program's start reads and writes, and the rows a first start needs.

-- apps, the domains (servers) that serve them, and their data sources (AbstractLoadAppid)
create table FW_T_SYSAPP (
  APPID     VARCHAR2(32) not null primary key,
  APPNAME   VARCHAR2(100),
  STATUS    VARCHAR2(10),
  DEVELOPER VARCHAR2(100)
);
create table FW_T_SYSDOMAIN (
  APPID         VARCHAR2(32) not null,
  DOMAINIP      VARCHAR2(50),
  DOMAINPORT    VARCHAR2(10),
  DOMAINMARK    VARCHAR2(100),
  ISLOCAL       VARCHAR2(1),
  ROOTPATH      VARCHAR2(200),
  DSGUID        VARCHAR2(40),
  PARTITIONTYPE VARCHAR2(10),
  YEAR          VARCHAR2(4),
  PROVINCE      VARCHAR2(9)
);
create table FW_T_SYSDATASOURCE (
  GUID           VARCHAR2(40) not null primary key,
  APPID          VARCHAR2(32),
  DATANAME       VARCHAR2(100),
  DATATYPE       VARCHAR2(20),
  DATAIP         VARCHAR2(50),
  DATAPORT       VARCHAR2(10),
  DATASCHME      VARCHAR2(100),
  DATAUSERNAME   VARCHAR2(100),
  DATAPWD        VARCHAR2(200),
  DATATABLESPACE VARCHAR2(100),
  CREATETIME     VARCHAR2(20),
  SECTYPE        VARCHAR2(20),
  URL            VARCHAR2(500)
);

-- system parameters (GlobalConfig)
create table FW_T_SYSTEMSET (
  PARAMCODE   VARCHAR2(100) not null primary key,
  PARAMNAME   VARCHAR2(200),
  PARAMOPTION VARCHAR2(500),
  PARAMDATA   VARCHAR2(2000),
  REMARK      VARCHAR2(500),
  ISUSED      NUMBER(1),
  DATATYPE    VARCHAR2(20),
  DISPENSABLE NUMBER(1),
  EDITABLE    NUMBER(1),
  DATALENGTH  NUMBER(10),
  EDITMASK    VARCHAR2(100),
  SYSTEMTYPE  VARCHAR2(20),
  EDITTYPE    NUMBER(1),
  ELEMENTCODE VARCHAR2(50),
  APPID       VARCHAR2(32)
);

-- page engine: templates, components, pages and the component configs of a page (PageInit, ConsoleManager)
create table FW_T_PAGETEMPLATE (
  ID              VARCHAR2(100) not null primary key,
  FUNC            VARCHAR2(200),
  TEMPLATESERVICE VARCHAR2(200)
);
create table FW_T_PAGECOMPONENT (
  ID           VARCHAR2(100) not null primary key,
  APPID        VARCHAR2(32),
  NAME         VARCHAR2(200),
  SERVICE      VARCHAR2(200),
  TYPE         VARCHAR2(10),
  JSLIB        VARCHAR2(1000),
  JSOBJECTNAME VARCHAR2(200),
  REMARK       VARCHAR2(500)
);
create table FW_T_PAGECONSOLE (
  URL            VARCHAR2(200) not null primary key,
  TEMPLATE       VARCHAR2(100),
  PAGE           VARCHAR2(200),
  JSLIB          VARCHAR2(1000),
  CSSLIB         VARCHAR2(1000),
  OBJLIB         VARCHAR2(1000),
  APPID          VARCHAR2(32),
  CONSOLESERVICE VARCHAR2(200),
  METHOD         VARCHAR2(100),
  CONFIG         CLOB,
  SUPCONSOLE     VARCHAR2(200),
  REGION         VARCHAR2(100),
  ISEXPAND       NUMBER(1) default 0
);
create table FW_T_PAGECONSOLECOMCONFIG (
  URL         VARCHAR2(200) not null,
  COMPONENTID VARCHAR2(100),
  CONFIG      CLOB,
  ID          VARCHAR2(100) not null,
  APPID       VARCHAR2(32),
  REGION      VARCHAR2(100),
  primary key (URL, ID)
);

-- the Oracle dictionary view the start reads (columns of a table)
create view USER_TAB_COLS as
  select TABLE_NAME, COLUMN_NAME, DATA_TYPE, ORDINAL_POSITION as COLUMN_ID
    from INFORMATION_SCHEMA.COLUMNS where TABLE_SCHEMA = CURRENT_SCHEMA;
-- and the two a flexibility's table names are checked against (FlexInfoDAO.checkTableName, checkTableFrame)
create view TAB as
  select TABLE_NAME as TNAME from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA = CURRENT_SCHEMA;
create view ALL_TAB_COLUMNS as
  select CURRENT_USER as OWNER, TABLE_NAME, COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH as DATA_LENGTH, IS_NULLABLE as NULLABLE
    from INFORMATION_SCHEMA.COLUMNS where TABLE_SCHEMA = CURRENT_SCHEMA;

-- the Oracle built-ins H2 lacks and the database functions the code calls, not in the sources (stubs/dbproc)
create alias TO_NUMBER for "dbproc.OracleFunctions.toNumber";
create aggregate WM_CONCAT for "dbproc.WmConcat";
create alias INSTR4 for "dbproc.OracleFunctions.instr";
create alias F_WF_INSTR for "dbproc.OracleFunctions.wfInstr";
create aggregate CONNSTRA for "dbproc.Connstra";

-- this server serves the platform apps common and fasp, on the system data source
insert into FW_T_SYSAPP (APPID, APPNAME) values ('common', 'common');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('fasp', '平台-支撑平台');
insert into FW_T_SYSDOMAIN (APPID, DOMAINMARK, ISLOCAL) values ('common', 'base_domain', '1');
insert into FW_T_SYSDOMAIN (APPID, DOMAINMARK, ISLOCAL) values ('fasp', 'base_domain', '1');

insert into FW_T_SYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED, EDITTYPE, APPID) values ('SYSTEM_STYLE', '系统风格', 'default', 1, 1, 'common');

-- the template of the demo page /h1
insert into FW_T_PAGETEMPLATE (ID, TEMPLATESERVICE) values ('HelloWorld', 'com.zenmelin.demo.DemoTemplateService');

-- component fileimport is fw's upload (bean fileimport): the buscommon copy declares the same serviceid, and its importers take its own IFileImport
insert into FW_T_PAGECOMPONENT (ID, SERVICE, JSLIB, JSOBJECTNAME) values ('fileimport', 'fileimport', '/fasp/ltext/swfupload/jslib/fupload.js,/fasp/ltext/componentview/ltext_fileupload.js,/fasp/public/ui_import.js', 'Ext.lt.ui.imports');
