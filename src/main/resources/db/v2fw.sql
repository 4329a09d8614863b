-- v2 platform screens (fw) and norm data / scheduler (mu)

-- timers started with the program (SchedulerInitDao): status 1 = on
create table FASP_T_SCHEDULERINIT (
  GUID           VARCHAR2(40) not null primary key,
  BEANID         VARCHAR2(200),
  CRONEXPRESSION VARCHAR2(100),
  APPID          VARCHAR2(32),
  STATUS         VARCHAR2(1)
);
-- the dictionary's data set sync (DicDSSync), nightly
insert into FASP_T_SCHEDULERINIT (GUID, BEANID, CRONEXPRESSION, APPID, STATUS) values ('DICDSSYNC', 'fasp2.dic.syncds', '0 0 3 * * ?', 'fasp', '1');
-- trigger names SchedulerManager.removeAll unschedules
create table TRIGGERS (
  TRIGGERNAME  VARCHAR2(200),
  TRIGGERGROUP VARCHAR2(200)
);

-- security types a registered data source may use (DataSourceDao.findDataSourceSecType)
create table FW_T_SYSDATASOURCESEC (
  CODE VARCHAR2(20) not null primary key,
  NAME VARCHAR2(100)
);
insert into FW_T_SYSDATASOURCESEC (CODE, NAME) values ('None', '无');

-- system parameters: the file server row the parameter screen reads and writes (GUID '123')
alter table FW_T_FUDSPROPERTIES add column if not exists GUID VARCHAR2(40);
update FW_T_FUDSPROPERTIES set GUID = '123' where GUID is null;

-- editions: release packages uploaded here (OPTTYPE 0) or downloaded from the upper finance (1), and their log
create table FW_T_EDITION (
  GUID         VARCHAR2(40),
  FILEGUID     VARCHAR2(40),
  FILENAME     VARCHAR2(200),
  APPID        VARCHAR2(32),
  VERSION      VARCHAR2(50),
  PROVINCE     VARCHAR2(20),
  OPTTYPE      VARCHAR2(2),
  STATUS       VARCHAR2(2),
  CREATETIME   VARCHAR2(20),
  COMPLATETIME VARCHAR2(20)
);
create table FW_T_EDITIONLOG (
  GUID     VARCHAR2(40),
  FILEGUID VARCHAR2(40),
  APPID    VARCHAR2(32),
  VERSION  VARCHAR2(50),
  PROVINCE VARCHAR2(20),
  OPTTYPE  VARCHAR2(2),
  OPTTIME  VARCHAR2(20),
  REMARK   VARCHAR2(200)
);

-- fiscal years and finance divisions of the year/division screen (SysYearProvinceComponent)
alter table FW_T_YEAR add column if not exists ISBGT VARCHAR2(1);
alter table FW_T_ADMINDIV add column if not exists ISDEFAULT NUMBER(1);

-- configuration backup: what can be backed up, per app, and the service bean that does it
create table FW_T_SYSDATABAK (
  GUID     VARCHAR2(40),
  APPID    VARCHAR2(32),
  NAME     VARCHAR2(200),
  BEANID   VARCHAR2(200),
  ORDERNUM NUMBER(5)
);
insert into FW_T_SYSDATABAK (GUID, APPID, NAME, BEANID, ORDERNUM) values ('DATABAK01', 'fasp', '系统设置', 'fasp2.fw.databak.systemset', 1);
insert into FW_T_SYSDATABAK (GUID, APPID, NAME, BEANID, ORDERNUM) values ('DATABAK02', 'fasp', '菜单', 'fasp2.ca.databak.menu', 2);
insert into FW_T_SYSDATABAK (GUID, APPID, NAME, BEANID, ORDERNUM) values ('DATABAK03', 'fasp', '角色', 'fasp2.ca.databak.role', 3);
insert into FW_T_SYSDATABAK (GUID, APPID, NAME, BEANID, ORDERNUM) values ('DATABAK04', 'fasp', '数据集', 'fasp2.dic.databak.dataset', 4);
insert into FW_T_SYSDATABAK (GUID, APPID, NAME, BEANID, ORDERNUM) values ('DATABAK05', 'fasp', '数据表', 'fasp2.dic.databak.datatable', 5);
-- working folder of backups and exports
insert into FW_T_SYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED, EDITTYPE, APPID) values ('TEMPPATH', '临时目录', 'target/temp', 1, 0, 'fasp');

-- mu: norm data types, items (one table definition per version) and their columns
create table FASP_T_MUDATATYPE (
  GUID      VARCHAR2(40) not null primary key,
  CODE      VARCHAR2(50),
  NAME      VARCHAR2(200),
  SUPERGUID VARCHAR2(40),
  CREATTIME VARCHAR2(20),
  CREATUSER VARCHAR2(100),
  DATAFLAG  VARCHAR2(2)
);
create table if not exists FASP_T_MUDATAINFO (GUID VARCHAR2(40));
alter table FASP_T_MUDATAINFO add column if not exists TYPEGUID VARCHAR2(40);
alter table FASP_T_MUDATAINFO add column if not exists CODE VARCHAR2(50);
alter table FASP_T_MUDATAINFO add column if not exists NAME VARCHAR2(200);
alter table FASP_T_MUDATAINFO add column if not exists VERSION VARCHAR2(10);
alter table FASP_T_MUDATAINFO add column if not exists APPID VARCHAR2(32);
alter table FASP_T_MUDATAINFO add column if not exists TABLECODE VARCHAR2(100);
alter table FASP_T_MUDATAINFO add column if not exists PUBLISHSTATE VARCHAR2(2);
alter table FASP_T_MUDATAINFO add column if not exists CREATTIME VARCHAR2(20);
alter table FASP_T_MUDATAINFO add column if not exists CREATUSER VARCHAR2(100);
alter table FASP_T_MUDATAINFO add column if not exists DATAFLAG VARCHAR2(2);
create table if not exists FASP_T_MUDATADETAIL (GUID VARCHAR2(40));
alter table FASP_T_MUDATADETAIL add column if not exists CODE VARCHAR2(50);
alter table FASP_T_MUDATADETAIL add column if not exists NAME VARCHAR2(200);
alter table FASP_T_MUDATADETAIL add column if not exists DATATYPE VARCHAR2(2);
alter table FASP_T_MUDATADETAIL add column if not exists DEID VARCHAR2(40);
alter table FASP_T_MUDATADETAIL add column if not exists COMMENTS VARCHAR2(500);
alter table FASP_T_MUDATADETAIL add column if not exists INFOGUID VARCHAR2(40);
alter table FASP_T_MUDATADETAIL add column if not exists LENGTH VARCHAR2(10);
alter table FASP_T_MUDATADETAIL add column if not exists FORMAT VARCHAR2(50);
alter table FASP_T_MUDATADETAIL add column if not exists ISLASTVERSION VARCHAR2(1);
-- the copy of a published item each province keeps (DataQueryDao, DataInfoPublishImpl)
create table FASP_T_MUPROVINCETABLE (
  GUID      VARCHAR2(40),
  TABLECODE VARCHAR2(100),
  PROVINCE  VARCHAR2(20),
  TABLEPRO  VARCHAR2(100)
);
-- publishing of a version to the provinces (NormDataPublishDao)
create table FASP_T_MUPUBLISHINFO (
  GUID     VARCHAR2(40),
  VERSION  VARCHAR2(10),
  NAME     VARCHAR2(200),
  STATE    VARCHAR2(2),
  PROVINCE VARCHAR2(20)
);

-- scheduled collection of norm data from the provinces (DataCollectDao)
create table FASP_T_MUDATASCHEDULER (
  GUID      VARCHAR2(40) not null primary key,
  CODE      VARCHAR2(50),
  NAME      VARCHAR2(200),
  SCHTYPE   VARCHAR2(10),
  SCHCRON   VARCHAR2(100),
  TABLENAME VARCHAR2(100),
  SCHSOURCE VARCHAR2(40)
);
-- collection settings of an item and of the centre's publishing (DataCollectDao); HOUR and MINUTE are
-- quoted here only because H2 takes them for keywords unless the URL names them in NON_KEYWORDS
create table FASP_T_MUCOLLECTCONF (
  GUID       VARCHAR2(40),
  CODE       VARCHAR2(50),
  "HOUR"     VARCHAR2(10),
  "MINUTE"   VARCHAR2(10),
  DAY        VARCHAR2(10),
  MONTH      VARCHAR2(10),
  SCHTYPE    VARCHAR2(20),
  DATASOURCE VARCHAR2(40),
  TABLENAME  VARCHAR2(100),
  CRON       VARCHAR2(100)
);
create table FASP_T_MUTIMMERINFO (
  DATASOURCE VARCHAR2(40),
  MONTH      VARCHAR2(10),
  DAY        VARCHAR2(10),
  "HOUR"     VARCHAR2(10),
  "MINUTE"   VARCHAR2(10),
  CRON       VARCHAR2(100)
);

-- a sample type and item
insert into FASP_T_MUDATATYPE (GUID, CODE, NAME, SUPERGUID, DATAFLAG) values ('0', '0', '全部', null, '00');
insert into FASP_T_MUDATATYPE (GUID, CODE, NAME, SUPERGUID, DATAFLAG) values ('MUTYPE01', '01', '基础信息', '0', '00');

-- UI config of the data tables of the pages (the table's key is the page url)
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-fw-timer-schedulerinit', '/fasp/fw/timer/schedulerinit', 'FASP_T_SCHEDULERINIT', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fw-timer-schedulerinit-beanid', '/fasp/fw/timer/schedulerinit', 'beanid', '执行Bean', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fw-timer-schedulerinit-cron', '/fasp/fw/timer/schedulerinit', 'cron', '定时表达式', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fw-timer-schedulerinit-appid', '/fasp/fw/timer/schedulerinit', 'appid', '应用', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fw-timer-schedulerinit-status', '/fasp/fw/timer/schedulerinit', 'status', '状态', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-dataInfo-index', '/fasp/mu/dataInfo/index', 'FASP_T_MUDATAINFO', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataInfo-index-code', '/fasp/mu/dataInfo/index', 'code', '编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataInfo-index-name', '/fasp/mu/dataInfo/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataInfo-index-version', '/fasp/mu/dataInfo/index', 'version', '版本', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataInfo-index-tablecode', '/fasp/mu/dataInfo/index', 'tablecode', '表名', 4, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataInfo-index-publishstate', '/fasp/mu/dataInfo/index', 'publishstate', '发布状态', 5, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-normdefinition-index', '/fasp/mu/normdefinition/index', 'FASP_T_MUDATAINFO', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-normdefinition-index-code', '/fasp/mu/normdefinition/index', 'code', '编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-normdefinition-index-name', '/fasp/mu/normdefinition/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-normdefinition-index-version', '/fasp/mu/normdefinition/index', 'version', '版本', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-normdefinition-index-tablecode', '/fasp/mu/normdefinition/index', 'tablecode', '表名', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-normcontrol-index', '/fasp/mu/normcontrol/index', 'FASP_T_MUDATAINFO', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-normcontrol-index-code', '/fasp/mu/normcontrol/index', 'code', '编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-normcontrol-index-name', '/fasp/mu/normcontrol/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-normcontrol-index-version', '/fasp/mu/normcontrol/index', 'version', '版本', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-normcontrol-index-tablecode', '/fasp/mu/normcontrol/index', 'tablecode', '表名', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-dataversionmanage-index', '/fasp/mu/dataversionmanage/index', 'FASP_T_MUDATAINFO', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataversionmanage-index-code', '/fasp/mu/dataversionmanage/index', 'code', '编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataversionmanage-index-name', '/fasp/mu/dataversionmanage/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataversionmanage-index-version', '/fasp/mu/dataversionmanage/index', 'version', '版本', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataversionmanage-index-tablecode', '/fasp/mu/dataversionmanage/index', 'tablecode', '表名', 4, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataversionmanage-index-publishstate', '/fasp/mu/dataversionmanage/index', 'publishstate', '发布状态', 5, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-dataadd-index', '/fasp/mu/dataadd/index', 'FASP_T_MUDATADETAIL', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataadd-index-code', '/fasp/mu/dataadd/index', 'code', '编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataadd-index-name', '/fasp/mu/dataadd/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataadd-index-format', '/fasp/mu/dataadd/index', 'format', '格式', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataadd-index-comments', '/fasp/mu/dataadd/index', 'comments', '说明', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-dataDetail-index', '/fasp/mu/dataDetail/index', 'FASP_T_MUDATADETAIL', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataDetail-index-code', '/fasp/mu/dataDetail/index', 'code', '编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataDetail-index-name', '/fasp/mu/dataDetail/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataDetail-index-format', '/fasp/mu/dataDetail/index', 'format', '格式', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataDetail-index-comments', '/fasp/mu/dataDetail/index', 'comments', '说明', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-dataversiondetail-index', '/fasp/mu/dataversiondetail/index', 'FASP_T_MUDATADETAIL', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataversiondetail-index-code', '/fasp/mu/dataversiondetail/index', 'code', '编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataversiondetail-index-name', '/fasp/mu/dataversiondetail/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataversiondetail-index-format', '/fasp/mu/dataversiondetail/index', 'format', '格式', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataversiondetail-index-comments', '/fasp/mu/dataversiondetail/index', 'comments', '说明', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-publishlog-index', '/fasp/mu/publishlog/index', 'FASP_T_MUPUBLISHINFO', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-publishlog-index-version', '/fasp/mu/publishlog/index', 'version', '版本', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-publishlog-index-name', '/fasp/mu/publishlog/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-publishlog-index-province', '/fasp/mu/publishlog/index', 'province', '财政', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-publishlog-index-state', '/fasp/mu/publishlog/index', 'state', '状态', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-log-user-manage-index', '/fasp/log/user/manage/index', 'FASP_T_CAUSER', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-log-user-manage-index-code', '/fasp/log/user/manage/index', 'code', '用户编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-log-user-manage-index-name', '/fasp/log/user/manage/index', 'name', '用户名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-log-user-manage-index-islog', '/fasp/log/user/manage/index', 'islog', '记录SQL日志', 3, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-operatelog-saveindex', '/fasp/operatelog/saveindex', 'FASP_T_LOGMIDDLE', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-operatelog-saveindex-function', '/fasp/operatelog/saveindex', 'function', '功能', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-operatelog-saveindex-result', '/fasp/operatelog/saveindex', 'result', '结果', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-operatelog-saveindex-operator', '/fasp/operatelog/saveindex', 'operator', '操作人', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-operatelog-saveindex-createtime', '/fasp/operatelog/saveindex', 'createtime', '时间', 4, 1, 0, 's', 'fasp');

insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-collectlog-index', '/fasp/mu/collectlog/index', 'FASP_T_MUDATASCHEDULER', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-collectlog-index-code', '/fasp/mu/collectlog/index', 'code', '编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-collectlog-index-name', '/fasp/mu/collectlog/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-collectlog-index-schcron', '/fasp/mu/collectlog/index', 'schcron', '定时表达式', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-collectlog-index-tablename', '/fasp/mu/collectlog/index', 'tablename', '表名', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-operatelog-logmanageindex', '/fasp/operatelog/logmanageindex', 'FASP_T_LOGMIDDLE', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-operatelog-logmanageindex-function', '/fasp/operatelog/logmanageindex', 'function', '功能', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-operatelog-logmanageindex-result', '/fasp/operatelog/logmanageindex', 'result', '结果', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-operatelog-logmanageindex-operator', '/fasp/operatelog/logmanageindex', 'operator', '操作人', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-operatelog-logmanageindex-createtime', '/fasp/operatelog/logmanageindex', 'createtime', '时间', 4, 1, 0, 's', 'fasp');

insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-datacollect-index', '/fasp/mu/datacollect/index', 'FASP_T_MUDATASCHEDULER', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-datacollect-index-code', '/fasp/mu/datacollect/index', 'code', '编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-datacollect-index-name', '/fasp/mu/datacollect/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-datacollect-index-schcron', '/fasp/mu/datacollect/index', 'schcron', '定时表达式', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-datacollect-index-tablename', '/fasp/mu/datacollect/index', 'tablename', '表名', 4, 1, 0, 's', 'fasp');

insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-mu-dataPublish-index', '/fasp/mu/dataPublish/index', 'FASP_T_MUPUBLISHINFO', 0, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataPublish-index-version', '/fasp/mu/dataPublish/index', 'version', '版本', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataPublish-index-name', '/fasp/mu/dataPublish/index', 'name', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataPublish-index-province', '/fasp/mu/dataPublish/index', 'province', '财政', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-mu-dataPublish-index-state', '/fasp/mu/dataPublish/index', 'state', '状态', 4, 1, 0, 's', 'fasp');

-- registration in the data dictionary of the tables the DAOs save through Fasp2DaoSupport
insert into FASP_T_DICTABLE (TABLECODE, NAME, TABLETYPE, VERSION, DBTABNAME, VIEWTABLENAME, APPID, TABLEPART, ISSHOW, ISSYS, ISUSES, STATUS, DATASYNC, HASTRIGGER)
  select TABLE_NAME, TABLE_NAME, 1, 1, TABLE_NAME, null, 'fasp', '0', '1', '1', '1', 1, 0, 0
    from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA = CURRENT_SCHEMA
     and TABLE_NAME in ('FASP_T_SCHEDULERINIT', 'FASP_T_MUDATATYPE', 'FASP_T_MUDATAINFO', 'FASP_T_MUDATADETAIL', 'FASP_T_MUDATASCHEDULER', 'FW_T_SYSDATASOURCE', 'FW_T_EDITION')
     and TABLE_NAME not in (select TABLECODE from FASP_T_DICTABLE);
insert into FASP_T_DICCOLUMN (COLUMNID, COLUMNCODE, TABLECODE, NAME, DATATYPE, DATALENGTH, SCALE, VERSION, NULLABLE, ISSYS, ISUSES, DBCOLUMNCODE)
  select TABLE_NAME || '.' || COLUMN_NAME, COLUMN_NAME, TABLE_NAME, lower(COLUMN_NAME),
         case when DATA_TYPE like '%CHAR%' then 'S' when DATA_TYPE like 'TIMESTAMP%' or DATA_TYPE = 'DATE' then 'D' else 'N' end,
         coalesce(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION), coalesce(NUMERIC_SCALE, 0), 1, '1', '1', '1', COLUMN_NAME
    from INFORMATION_SCHEMA.COLUMNS where TABLE_SCHEMA = CURRENT_SCHEMA
     and TABLE_NAME in ('FASP_T_SCHEDULERINIT', 'FASP_T_MUDATATYPE', 'FASP_T_MUDATAINFO', 'FASP_T_MUDATADETAIL', 'FASP_T_MUDATASCHEDULER', 'FW_T_SYSDATASOURCE', 'FW_T_EDITION')
     and TABLE_NAME || '.' || COLUMN_NAME not in (select COLUMNID from FASP_T_DICCOLUMN where COLUMNID is not null);
