-- Platform services: distributed services, global transactions, cache log, messages, logs.

-- dubbo (DubboServiceImpl): multicast registry (used only when no ZooKeeper address is set) and service port
insert into FW_T_SYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED, APPID) values ('fasp2_distributed_center_ip', '分布式注册中心组播地址', '230.0.0.1', 1, 'common');
insert into FW_T_SYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED, APPID) values ('fasp2_distributed_center_port', '分布式注册中心组播端口', '1301', 1, 'common');
insert into FW_T_SYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED, APPID) values ('fasp2_distributed_dubbo_port', '分布式服务端口', '20001', 1, 'common');
-- global transactions (GTXUtil, GTXDetctor)
insert into FW_T_SYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED, APPID) values ('ENABLE_GTX', '启用全局事务', 'false', 1, 'common');
insert into FW_T_SYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED, APPID) values ('GTX_TRANSACTION_TIMEOUT', '全局事务超时(毫秒)', '6000', 1, 'common');

-- platform logs: kept in the database (LogServiceFacory, ServerLogService.queryServer; LogManager.setStoreWay changes it)
insert into FW_T_SYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED, APPID) values ('LOG_STORE_WAY', '日志存储方式', 'oracle', 1, 'common');

-- global transaction logs (SQLLogBo)
create table FW_T_GTXLOG (
  GUID      VARCHAR2(40) not null primary key,
  GTXID     VARCHAR2(100),
  STARTTIME VARCHAR2(30),
  ENDTIME   VARCHAR2(30),
  SOURCETX  NUMBER(1),
  STATUS    VARCHAR2(1),
  DOMAIN    VARCHAR2(200)
);
create table FW_T_GTXSQLLOG (
  GUID      VARCHAR2(40) not null primary key,
  GTXID     VARCHAR2(100),
  SQL       VARCHAR2(4000),
  OCOURTIME VARCHAR2(30)
);
create table FW_T_GTXPARAMLOG (
  GUID      VARCHAR2(40) not null primary key,
  GTXID     VARCHAR2(100),
  SQLGUID   VARCHAR2(40),
  PARAMTYPE NUMBER(1),
  PARAM     VARCHAR2(4000)
);

-- cache refresh log (cache admin screens: CacheManageDAO, CacheQueryData)
create table FW_T_SYSCACHELOG (
  GUID        VARCHAR2(40) not null primary key,
  NAME        VARCHAR2(200),
  REFRESHTIME TIMESTAMP,
  USETIME     NUMBER(18),
  EXCUTER     VARCHAR2(40),
  SERVERINFO  VARCHAR2(100),
  SYNCNODES   NUMBER(10),
  SYNCTIME    NUMBER(18),
  CLIENTIP    VARCHAR2(50),
  TOKENID     VARCHAR2(100)
);

-- messages (MessageDaoSupport): one row per receiver and send type, the send types (drivers) and the send config per business model
create table FASP_T_MSG (
  GUID       VARCHAR2(40) not null primary key,
  BATCHNO    VARCHAR2(40),
  MODELID    VARCHAR2(100),
  TITLE      VARCHAR2(500),
  CONTENT    VARCHAR2(4000),
  SYNCMODE   VARCHAR2(1),
  TYPE       VARCHAR2(40),
  USERID     VARCHAR2(40),
  RECEIVER   VARCHAR2(200),
  STATUS     VARCHAR2(1),
  CREATETIME VARCHAR2(30),
  SENDTIME   VARCHAR2(30),
  TIMER      VARCHAR2(30),
  RETRYS     NUMBER(3)
);
create table FASP_T_MSGDRIVER (
  GUID            VARCHAR2(40) not null primary key,
  NAME            VARCHAR2(100),
  BEAN            VARCHAR2(200),
  USERPROPERTY    VARCHAR2(50),
  TITLETEMPLATE   VARCHAR2(1000),
  CONTENTTEMPLATE VARCHAR2(4000),
  CONFIGNAME      VARCHAR2(200),
  CONFIGVALUE     VARCHAR2(2000),
  REGEX           VARCHAR2(500),
  STATUS          VARCHAR2(1) default '1'
);
create table FASP_T_MSGSENDCONFIG (
  GUID      VARCHAR2(40) not null primary key,
  MODELID   VARCHAR2(100),
  MODELNAME VARCHAR2(200),
  SYNCMODE  VARCHAR2(1),
  TYPE      VARCHAR2(200),
  DURATION  VARCHAR2(20),
  STATUS    VARCHAR2(1) default '1'
);
-- mail through the SMTP server of mail_config.properties; SMS through a GSM modem
insert into FASP_T_MSGDRIVER (GUID, NAME, BEAN, USERPROPERTY, CONFIGVALUE, REGEX) values ('mail', '电子邮件', 'fasp2.common.message.driver.mail', 'email', '{}', '^[^@ ]+@[^@ ]+$');
insert into FASP_T_MSGDRIVER (GUID, NAME, BEAN, USERPROPERTY, CONFIGVALUE, REGEX) values ('sms', '短信', 'fasp2.common.message.driver.smsmodem', 'phonenumber', null, '^[0-9]{11}$');
-- messages of models without a config of their own: by mail, at once
insert into FASP_T_MSGSENDCONFIG (GUID, MODELID, MODELNAME, SYNCMODE, TYPE) values ('default', 'default', '默认', '1', 'mail');

-- the Oracle dictionary view the log DAOs ask whether a log table exists
create view if not exists USER_OBJECTS as
  select TABLE_NAME as OBJECT_NAME, cast(case TABLE_TYPE when 'VIEW' then 'VIEW' else 'TABLE' end as varchar(20)) as OBJECT_TYPE
    from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA = CURRENT_SCHEMA;
