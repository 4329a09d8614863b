-- v2 security (sec) and users, roles, menus (ca)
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
-- history of user changes (CaLogDAO: the columns of FASP_T_CAUSER and the log's own four)
create table FASP_T_CAUSERLOG as select * from FASP_T_CAUSER where 1 = 0;
alter table FASP_T_CAUSERLOG add column LOGGUID VARCHAR2(32);
alter table FASP_T_CAUSERLOG add column LOGTYPE VARCHAR2(10);
alter table FASP_T_CAUSERLOG add column LOGUSER VARCHAR2(32);
alter table FASP_T_CAUSERLOG add column LOGTIME VARCHAR2(20);
-- login state of a user (reset with the password)
create table if not exists FASP_T_SECUSERAUTHENTICATION (
  GUID VARCHAR2(300), LOGINDATE VARCHAR2(300), LOCKDATE VARCHAR2(300), IP VARCHAR2(300),
  ERRNUM VARCHAR2(300), ISLOCK VARCHAR2(300), ISONLINE VARCHAR2(300)
);
-- sec: URL suffixes handled as requests besides .do .page .jsp .rcp, and URLs served without a login
create table FASP_T_SECURLPROCESS (
  NAME VARCHAR2(100) not null primary key
);
create table FASP_T_SECURLFILTER (
  URL VARCHAR2(200) not null primary key
);
insert into FASP_T_SECURLFILTER (URL) values ('/common/login');
insert into FASP_T_SECURLFILTER (URL) values ('/remoting/');

-- the system administrator of the seeded finance (87), as the program creates it; password "1"
insert into FASP_T_CAROLE (GUID, CODE, NAME, ROLETYPE, STATUS, ISSYS, YEAR, PROVINCE)
  values ('casysadminrole', 'sysadmin', '系统管理员', '1', '1', 1, 2024, '87');
insert into FASP_T_CAUSER (GUID, CODE, NAME, PASSWORD, INITIALPASSWORD, STATUS, ADMINTYPE, USERTYPE, ISSYS, LOGINMODE, CREATEDATE, PWMODDATE, YEAR, PROVINCE, UPAGENCYID, ADMDIV)
  values ('0A1B2C3D4E5F60718293A4B5C6D7E8F9', '87_sys_admin', '财政部系统管理员', 'c4ca4238a0b923820dcc509a6f75849b', 'c4ca4238a0b923820dcc509a6f75849b',
          '1', 3, -1, 1, 2, '20240101000000', '2024/01/01', 2024, '87', '87', '87');
insert into FASP_T_CAUSERROLE (GUID, USERGUID, ROLEGUID, YEAR, PROVINCE)
  values ('0A1B2C3D4E5F60718293A4B5C6D7E8FA', '0A1B2C3D4E5F60718293A4B5C6D7E8F9', 'casysadminrole', 2024, '87');

-- settings of the generic UI components (fw/ui UIconfigDAO), by key: list and its columns, edit form,
-- query form, buttons (the business UI, busfw, reads the same tables)
create table if not exists FW_T_UITABLE (
  GUID VARCHAR2(300),
  KEY VARCHAR2(300),
  TABLECODE VARCHAR2(300),
  PAGENUM NUMBER(12),
  TOTALTAG NUMBER(12),
  LOCKNUM NUMBER(12),
  ORDERBY VARCHAR2(300),
  DEFQUERY VARCHAR2(4000),
  APPID VARCHAR2(300),
  CONFIG VARCHAR2(4000)
);
create table if not exists FW_T_UICOLUMN (
  GUID VARCHAR2(300),
  KEY VARCHAR2(300),
  COLUMNCODE VARCHAR2(300),
  NAME VARCHAR2(300),
  ORDERNUM NUMBER(12),
  ISVISIABLE NUMBER(12),
  ISEDIT NUMBER(12),
  TOTALTAG VARCHAR2(300),
  SHOWLEVEL VARCHAR2(300),
  REQUIREMENT VARCHAR2(300),
  TYPE VARCHAR2(300),
  HEAD VARCHAR2(300),
  FORMAT VARCHAR2(300),
  DEFAULTVALUE VARCHAR2(300),
  LEVELCONTROL VARCHAR2(300),
  COLWIDTH VARCHAR2(300),
  ISSOURCE VARCHAR2(300),
  CONFIG VARCHAR2(4000),
  STATUS VARCHAR2(300),
  APPID VARCHAR2(300)
);
create table if not exists FW_T_UIQUERYFORM (
  GUID VARCHAR2(300),
  KEY VARCHAR2(300),
  COLUMNCODE VARCHAR2(300),
  NAME VARCHAR2(300),
  ORDERNUM NUMBER(12),
  ISVISIABLE NUMBER(12),
  TYPE VARCHAR2(300),
  DEFAULTVALUE VARCHAR2(300),
  TABLECODE VARCHAR2(300),
  LINKCHILD NUMBER(12),
  LINKPARENT NUMBER(12),
  APPID VARCHAR2(300),
  CONFIG VARCHAR2(4000),
  STATUS VARCHAR2(300)
);
create table if not exists FW_T_UIEDITFORM (
  GUID VARCHAR2(300),
  KEY VARCHAR2(300),
  TABLECODE VARCHAR2(300),
  TYPE VARCHAR2(300),
  NAME VARCHAR2(300),
  COLUMNCODE VARCHAR2(300),
  ISVISIABLE NUMBER(12),
  SHOWLEVEL VARCHAR2(300),
  REQUIREMENT NUMBER(12),
  DEFAULTVALUE VARCHAR2(300),
  ORDERNUM NUMBER(12),
  COLSPANNUM NUMBER(12),
  TEXTAREAROWS NUMBER(12),
  APPID VARCHAR2(300),
  LEVELCONTROL NUMBER(12),
  ISEDIT NUMBER(12),
  CONFIG VARCHAR2(4000),
  SOURCEELEMENT VARCHAR2(4000),
  STATUS VARCHAR2(300)
);
create table if not exists FW_T_UIFUNCTION (
  GUID VARCHAR2(300),
  KEY VARCHAR2(300),
  NAME VARCHAR2(300),
  ISVISIABLE NUMBER(12),
  ORDERNUM NUMBER(12),
  CLASSNAME VARCHAR2(300),
  ACTION VARCHAR2(300),
  DISABLED NUMBER(12),
  TITLE VARCHAR2(300),
  APPID VARCHAR2(300),
  CODE VARCHAR2(300),
  PARAM VARCHAR2(4000),
  CONFIG VARCHAR2(4000)
);

-- menus of the platform's own screens, given to the system administrator's role
insert into FASP_T_PUBMENU (GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, STATUS, URL, MENUORDER, APPID, YEAR, PROVINCE)
  values ('menu01', '01', '系统管理', '0', 1, 0, 1, null, 1, 'fasp', 2024, '87');
insert into FASP_T_PUBMENU (GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, STATUS, URL, MENUORDER, APPID, YEAR, PROVINCE)
  values ('menu0101', '0101', '菜单管理', 'menu01', 2, 1, 1, '/fasp/menumanage/index.page', 1, 'fasp', 2024, '87');
insert into FASP_T_PUBMENU (GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, STATUS, URL, MENUORDER, APPID, YEAR, PROVINCE)
  values ('menu0102', '0102', '单位用户', 'menu01', 2, 1, 1, '/fasp/region/ca/unituser/index.page', 2, 'fasp', 2024, '87');
insert into FASP_T_PUBMENU (GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, STATUS, URL, MENUORDER, APPID, YEAR, PROVINCE)
  values ('menu0103', '0103', '财政角色', 'menu01', 2, 1, 1, '/fasp/region/ca/fiscalrole/index.page', 3, 'fasp', 2024, '87');
insert into FASP_T_CAROLEMENU (GUID, ROLEGUID, MENUGUID, YEAR, PROVINCE) select 'rm' || GUID, 'casysadminrole', GUID, 2024, '87' from FASP_T_PUBMENU;
-- the system administrators' menus on the home page (admin type -1, MenuDAO.findSysMenuUser), under a plain menu
insert into FASP_T_PUBMENU (GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, STATUS, URL, MENUORDER, APPID, YEAR, PROVINCE)
  values ('admmenu02', '02', '平台管理', '0', 1, 0, 1, null, 2, 'fasp', 2024, '87');
insert into FASP_T_PUBMENU (GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, STATUS, URL, ADMINTYPE, MENUORDER, APPID, YEAR, PROVINCE)
  values ('admmenu0201', '0201', '缓存与日志', 'admmenu02', 2, 0, 1, null, -1, 1, 'fasp', 2024, '87');
insert into FASP_T_PUBMENU (GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, STATUS, URL, ADMINTYPE, MENUORDER, APPID, YEAR, PROVINCE)
  values ('admmenu020101', '020101', '缓存管理', 'admmenu0201', 3, 1, 1, '/fasp/admin/cache/index.page', -1, 1, 'fasp', 2024, '87');

-- UI settings of the base layouts (/fasp2/faspdicdefault, /fasp2/faspdicnoleft, /fasp/titlebtnquery, /fasp/titlebtnedit) and of the
-- menu list (/fasp/menumanage/index) and the user and role screens (keys causermanage, carolemanage, causerjoint, carolejoint, cabtnbus)
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp2-faspdicdefault', '/fasp2/faspdicdefault', 'FASP_T_CAUSER', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp2-faspdicdefault-code', '/fasp2/faspdicdefault', 'code', '用户编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp2-faspdicdefault-name', '/fasp2/faspdicdefault', 'name', '用户名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp2-faspdicdefault-status', '/fasp2/faspdicdefault', 'status', '状态', 3, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp2-faspdicnoleft', '/fasp2/faspdicnoleft', 'FASP_T_CAROLE', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp2-faspdicnoleft-code', '/fasp2/faspdicnoleft', 'code', '角色编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp2-faspdicnoleft-name', '/fasp2/faspdicnoleft', 'name', '角色名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-menumanage-index', '/fasp/menumanage/index', 'FASP_T_PUBMENU', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-menumanage-index-code', '/fasp/menumanage/index', 'code', '菜单编码', 1, 1, 1, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-menumanage-index-name', '/fasp/menumanage/index', 'name', '菜单名称', 2, 1, 1, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-menumanage-index-url', '/fasp/menumanage/index', 'url', '链接', 3, 1, 1, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-menumanage-index-menuorder', '/fasp/menumanage/index', 'menuorder', '顺序', 4, 1, 1, 'i', 'fasp');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-fasp-menumanage-index-save', '/fasp/menumanage/index', '保存', 1, 1, 'save', 0, '保存', 'fasp', 'save');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-fasp-menumanage-index-del', '/fasp/menumanage/index', '删除', 1, 2, 'del', 0, '删除', 'fasp', 'del');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-fasp2-faspdicdefault-add', '/fasp2/faspdicdefault', '增加', 1, 1, 'add', 0, '增加', 'fasp', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-fasp2-faspdicdefault-del', '/fasp2/faspdicdefault', '删除', 1, 2, 'del', 0, '删除', 'fasp', 'del');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('Q-fasp-titlebtnquery-code', '/fasp/titlebtnquery', 'code', '用户编码', 1, 1, 's', 'FASP_T_CAUSER', 0, 0, 'fasp');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('Q-fasp-titlebtnquery-name', '/fasp/titlebtnquery', 'name', '用户名称', 2, 1, 's', 'FASP_T_CAUSER', 0, 0, 'fasp');
insert into FW_T_UIEDITFORM (GUID, KEY, TABLECODE, TYPE, NAME, COLUMNCODE, ISVISIABLE, REQUIREMENT, ORDERNUM, COLSPANNUM, TEXTAREAROWS, APPID, LEVELCONTROL, ISEDIT) values ('E-fasp-titlebtnedit-code', '/fasp/titlebtnedit', 'FASP_T_CAUSER', 's', '用户编码', 'code', 1, 1, 1, 1, 0, 'fasp', 0, 1);
insert into FW_T_UIEDITFORM (GUID, KEY, TABLECODE, TYPE, NAME, COLUMNCODE, ISVISIABLE, REQUIREMENT, ORDERNUM, COLSPANNUM, TEXTAREAROWS, APPID, LEVELCONTROL, ISEDIT) values ('E-fasp-titlebtnedit-name', '/fasp/titlebtnedit', 'FASP_T_CAUSER', 's', '用户名称', 'name', 1, 0, 2, 1, 0, 'fasp', 0, 1);
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-causermanage', 'causermanage', 'FASP_T_CAUSER', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-causermanage-code', 'causermanage', 'code', '用户编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-causermanage-name', 'causermanage', 'name', '用户名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-causermanage-status', 'causermanage', 'status', '状态', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-causermanage-division', 'causermanage', 'division', '处室', 4, 1, 0, 's', 'fasp');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-causermanage-add', 'causermanage', '增加', 1, 1, 'add', 0, '增加', 'fasp', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-causermanage-edit', 'causermanage', '修改', 1, 2, 'edit', 0, '修改', 'fasp', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-causermanage-del', 'causermanage', '删除', 1, 3, 'del', 0, '删除', 'fasp', 'del');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-causermanage-batchadd', 'causermanage', '批量增加', 1, 4, 'batchAdd', 0, '批量增加', 'fasp', 'batchadd');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-causermanage-imp', 'causermanage', '导入', 1, 5, 'imp', 0, '导入', 'fasp', 'imp');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-causermanage-tpl', 'causermanage', '下载模板', 1, 6, 'downTemplate', 0, '下载模板', 'fasp', 'tpl');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('Q-causermanage-code', 'causermanage', 'code', '用户编码', 1, 1, 's', 'FASP_T_CAUSER', 0, 0, 'fasp');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('Q-causermanage-name', 'causermanage', 'name', '用户名称', 2, 1, 's', 'FASP_T_CAUSER', 0, 0, 'fasp');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('Q-causermanage-division', 'causermanage', 'division', '处室', 3, 1, 's', 'FASP_T_CAUSER', 0, 0, 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-carolemanage', 'carolemanage', 'FASP_T_CAROLE', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-carolemanage-code', 'carolemanage', 'code', '角色编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-carolemanage-name', 'carolemanage', 'name', '角色名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-carolemanage-roletype', 'carolemanage', 'roletype', '角色类型', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-carolemanage-status', 'carolemanage', 'status', '状态', 4, 1, 0, 's', 'fasp');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-carolemanage-add', 'carolemanage', '增加', 1, 1, 'add', 0, '增加', 'fasp', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-carolemanage-edit', 'carolemanage', '修改', 1, 2, 'edit', 0, '修改', 'fasp', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-carolemanage-del', 'carolemanage', '删除', 1, 3, 'del', 0, '删除', 'fasp', 'del');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-carolejoint', 'carolejoint', 'FASP_T_CAROLE', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-carolejoint-code', 'carolejoint', 'code', '角色编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-carolejoint-name', 'carolejoint', 'name', '角色名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-causerjoint', 'causerjoint', 'FASP_T_CAUSER', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-causerjoint-code', 'causerjoint', 'code', '用户编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-causerjoint-name', 'causerjoint', 'name', '用户名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('F-cabtnbus-save', 'cabtnbus', '保存', 1, 1, 'save', 0, '保存', 'fasp', 'save');

-- the demo and layout pages and the component calls by service id (/x.rcp) of the framework, shown without a login
insert into FASP_T_SECURLFILTER (URL) values ('/template/');
insert into FASP_T_SECURLFILTER (URL) values ('/demo/');
insert into FASP_T_SECURLFILTER (URL) values ('/test/');
insert into FASP_T_SECURLFILTER (URL) values ('/h1.');
insert into FASP_T_SECURLFILTER (URL) values ('/www3.');
insert into FASP_T_SECURLFILTER (URL) values ('/hcmp.');
insert into FASP_T_SECURLFILTER (URL) values ('/x.rcp');
insert into FASP_T_SECURLFILTER (URL) values ('/fasp/default.');

-- the apps (first path segment of a page URL) served by this server, beside common and fasp (db/start.sql):
-- their pages need a login
insert into FW_T_SYSAPP (APPID, APPNAME) values ('portal', 'portal');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('busportal', 'busportal');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('buspa', 'buspa');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('fasp2', 'fasp2');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('gl', 'gl');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('bc', 'bc');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('ru', 'ru');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('pa', 'pa');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('pafasp', 'pafasp');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('indi', 'indi');
insert into FW_T_SYSDOMAIN (APPID, DOMAINMARK, ISLOCAL)
  select APPID, 'base_domain', '1' from FW_T_SYSAPP where APPID not in (select APPID from FW_T_SYSDOMAIN);

-- Oracle package GLOBAL_MULTYEAR_CZ: SECU_F_GLOBAL_SETPARM(?, province, year, ?) keeps the year and
-- the province (DIVID) of the session, SECU_F_GLOBAL_PARM(name) reads them back (the partitioned views).
-- The Java bodies open and close with a comment holding a quote, so that the script splitter reads
-- their semicolons as text.
create schema GLOBAL_MULTYEAR_CZ;
create alias GLOBAL_MULTYEAR_CZ.SECU_F_GLOBAL_SETPARM as $$ // '
String setParm(java.sql.Connection c, String p1, String province, String year, String p4) throws java.sql.SQLException {
	java.sql.PreparedStatement ps = c.prepareStatement("select set(@DIVID, ?), set(@YEAR, ?)");
	ps.setString(1, province);
	ps.setString(2, year);
	ps.executeQuery().close();
	ps.close();
	return "1";
} // '
$$;
create alias GLOBAL_MULTYEAR_CZ.SECU_F_GLOBAL_PARM as $$ // '
String getParm(java.sql.Connection c, String name) throws java.sql.SQLException {
	java.sql.ResultSet rs = c.createStatement().executeQuery("YEAR".equalsIgnoreCase(name) ? "select @YEAR" : "select @DIVID");
	rs.next();
	return rs.getString(1);
} // '
$$;
