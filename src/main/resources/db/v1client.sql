-- part 13: tables of the v1 web client (gov.calridor.fasp.client) and the rows its screens show

-- UI configuration: list column settings of a screen link
create table T_UIMAINLISTSET (
  LINKNAME             VARCHAR2(255) not null,
  COLID                VARCHAR2(255) not null,
  COLNAME              VARCHAR2(255),
  ORDERNUM             NUMBER(10) default 0,
  ISVISIBLE            NUMBER(1) default 1,
  ISEDIT               NUMBER(1) default 0,
  ISSOURCE             NUMBER(1) default 0,
  SHOWLEVELCONFIG      VARCHAR2(255),
  primary key (LINKNAME, COLID)
);
create table T_UIDETAILLISTSET (
  LINKNAME             VARCHAR2(255) not null,
  COLID                VARCHAR2(255) not null,
  DETAILNUM            NUMBER(10) default 0 not null,
  COLNAME              VARCHAR2(255),
  ORDERNUM             NUMBER(10) default 0,
  ISVISIBLE            NUMBER(1) default 1,
  ISEDIT               NUMBER(1) default 0,
  ISSOURCE             NUMBER(1) default 0,
  SHOWLEVELCONFIG      VARCHAR2(255),
  primary key (LINKNAME, COLID, DETAILNUM)
);

