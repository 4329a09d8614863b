-- part 4: v2 security (sec) and users, roles, menus (ca)
create table FASP_T_CAUSER (
  GUID            VARCHAR2(32) not null primary key,
  CODE            VARCHAR2(60) not null,
  NAME            VARCHAR2(200),
  PASSWORD        VARCHAR2(100),
  INITIALPASSWORD VARCHAR2(100),
  STATUS          VARCHAR2(2),
  ADMINTYPE       NUMBER(2),
  USERTYPE        NUMBER(2),
  ISSYS           NUMBER(1),
  LOGINMODE       NUMBER(2),
  PREFIXCODE      VARCHAR2(60),
  CREATEDATE      VARCHAR2(20),
  UPDATEDATE      VARCHAR2(20),
  OVERDUEDATE     VARCHAR2(20),
  LOGINDATE       VARCHAR2(20),
  PWMODDATE       VARCHAR2(20),
  PWOUTDATE       NUMBER(4),
  IDCODE          VARCHAR2(60),
  PHONENUMBER     VARCHAR2(60),
  EMAIL           VARCHAR2(100),
  AGENCY          VARCHAR2(40),
  DIVISION        VARCHAR2(40),
  BANK            VARCHAR2(40),
  UPAGENCYID      VARCHAR2(40),
  ADMDIV          VARCHAR2(40),
  PINYIN          VARCHAR2(60),
  REMARK          VARCHAR2(500),
  ISLOCK          VARCHAR2(1),
  ERRNUM          VARCHAR2(4),
  ISONLINE        VARCHAR2(1),
  IP              VARCHAR2(40),
  YEAR            NUMBER(4),
  PROVINCE        VARCHAR2(20)
);
create table FASP_T_CAROLE (
  GUID       VARCHAR2(32) not null primary key,
  CODE       VARCHAR2(60),
  NAME       VARCHAR2(200),
  ROLETYPE   VARCHAR2(2),
  ROLELEVEL  VARCHAR2(2),
  ROLENATURE VARCHAR2(2),
  STATUS     VARCHAR2(2),
  ISSYS      NUMBER(1),
  AGENCY     VARCHAR2(40),
  DIVISION   VARCHAR2(40),
  BANK       VARCHAR2(40),
  ADMDIV     VARCHAR2(40),
  REMARK     VARCHAR2(500),
  CREATEDATE VARCHAR2(20),
  YEAR       NUMBER(4),
  PROVINCE   VARCHAR2(20)
);
create table FASP_T_CAUSERROLE (
  GUID     VARCHAR2(32) not null primary key,
  USERGUID VARCHAR2(32) not null,
  ROLEGUID VARCHAR2(32) not null,
  YEAR     NUMBER(4),
  PROVINCE VARCHAR2(20)
);
create table FASP_T_PUBMENU (
  GUID      VARCHAR2(32) not null primary key,
  CODE      VARCHAR2(60),
  NAME      VARCHAR2(200),
  PARENTID  VARCHAR2(32),
  LEVELNO   NUMBER(2),
  ISLEAF    NUMBER(1),
  STATUS    NUMBER(1),
  URL       VARCHAR2(500),
  ADMINTYPE NUMBER(2),
  MENUORDER NUMBER(6),
  REMARK    VARCHAR2(500),
  APPID     VARCHAR2(40),
  APPSYSID  VARCHAR2(40),
  APPLINK   VARCHAR2(500),
  SSOFLAG   VARCHAR2(1),
  PARAM1    VARCHAR2(200),
  PARAM2    VARCHAR2(200),
  PARAM3    VARCHAR2(200),
  PARAM4    VARCHAR2(200),
  PARAM5    VARCHAR2(200),
  YEAR      NUMBER(4),
  PROVINCE  VARCHAR2(20)
);
create table FASP_T_CAROLEMENU (
  GUID     VARCHAR2(32) not null primary key,
  ROLEGUID VARCHAR2(32) not null,
  MENUGUID VARCHAR2(32) not null,
  YEAR     NUMBER(4),
  PROVINCE VARCHAR2(20)
);
-- sec: URL suffixes handled as requests besides .do .page .jsp .rcp, and URLs served without a login
create table FASP_T_SECURLPROCESS (
  NAME VARCHAR2(100) not null primary key
);
create table FASP_T_SECURLFILTER (
  URL VARCHAR2(200) not null primary key
);
insert into FASP_T_SECURLFILTER (URL) values ('/common/login');

-- the system administrator of the seeded finance (87), as the program creates it; password "1"
insert into FASP_T_CAROLE (GUID, CODE, NAME, ROLETYPE, STATUS, ISSYS, YEAR, PROVINCE)
  values ('casysadminrole', 'sysadmin', '系统管理员', '1', '1', 1, 2024, '87');
insert into FASP_T_CAUSER (GUID, CODE, NAME, PASSWORD, INITIALPASSWORD, STATUS, ADMINTYPE, USERTYPE, ISSYS, LOGINMODE, CREATEDATE, PWMODDATE, YEAR, PROVINCE)
  values ('0A1B2C3D4E5F60718293A4B5C6D7E8F9', '87_sys_admin', '财政部系统管理员', 'c4ca4238a0b923820dcc509a6f75849b', 'c4ca4238a0b923820dcc509a6f75849b',
          '1', 3, -1, 1, 2, '20240101000000', '2024/01/01', 2024, '87');
insert into FASP_T_CAUSERROLE (GUID, USERGUID, ROLEGUID, YEAR, PROVINCE)
  values ('0A1B2C3D4E5F60718293A4B5C6D7E8FA', '0A1B2C3D4E5F60718293A4B5C6D7E8F9', 'casysadminrole', 2024, '87');
