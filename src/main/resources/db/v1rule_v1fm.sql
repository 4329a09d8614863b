-- v1 finance management: columns its mappings need on the tables db/v1rule.sql creates
-- (this file sorts after it)
alter table T_FMACCTSYSTYPEDATARULE add column if not exists ACCTSYSTYPEID NUMBER(10);
alter table T_FMACCOUNT add column if not exists ACCTCLSID NUMBER(10) default 0;
create table if not exists T_COAFLEXIBILITY (FLEXIBILITYID NUMBER(10) primary key);
alter table T_COAFLEXIBILITY add column if not exists FLEXIBILITYCODE VARCHAR2(1000);
alter table T_COAFLEXIBILITY add column if not exists FLEXIBILITYNAME VARCHAR2(1000);
alter table T_COAFLEXIBILITY add column if not exists FLEXIBILITYSPEC VARCHAR2(1000);
alter table T_COAFLEXIBILITY add column if not exists DATATABLENAME VARCHAR2(1000);
alter table T_COAFLEXIBILITY add column if not exists PROCEDURENAME VARCHAR2(1000);
alter table T_COAFLEXIBILITY add column if not exists ISREALTIME NUMBER(10) default 0;
alter table T_COAFLEXIBILITY add column if not exists ISBUILDDAYDATA NUMBER(10) default 0;
alter table T_COAFLEXIBILITY add column if not exists ISLEGAL NUMBER(10) default 0;
alter table T_COAFLEXIBILITY add column if not exists ISFLEXITOGL NUMBER(10) default 0;
alter table T_COAFLEXIBILITY add column if not exists TOGLTABLENAME VARCHAR2(1000);
alter table T_COAFLEXIBILITY add column if not exists ISSETTLE NUMBER(10) default 0;
alter table T_COAFLEXIBILITY add column if not exists BALANCEEVEN NUMBER(10) default 0;
alter table T_COAFLEXIBILITY add column if not exists ISTYPE NUMBER(10) default 0;
alter table T_COAFLEXIBILITY add column if not exists ISDISENABLE NUMBER(10) default 0;
alter table T_COAFLEXIBILITY add column if not exists ACCTSYSTYPEID NUMBER(10);

-- the non-tax collection account of ledger set 1 and its flexibility record of term 1 (trans-deal job)
create table if not exists T_COAFLEXIRECORD (FLEXIBILITYID NUMBER(10));
alter table T_COAFLEXIRECORD add column if not exists COAACCOUNTCODE VARCHAR2(42);
alter table T_COAFLEXIRECORD add column if not exists COAACCOUNTSPEC VARCHAR2(255);
alter table T_COAFLEXIRECORD add column if not exists ACCTTERM NUMBER(10) default 0;
alter table T_COAFLEXIRECORD add column if not exists TERMDEBIT NUMBER(20,2) default 0;
-- the voucher records a flexibility has taken from the ledger (FMVchManaGLDAO), the template of a flexibility's GL table
create table if not exists T_COAFLEXITOGL (FLEXIBILITYID NUMBER(10), RECID NUMBER(10));
insert into T_FMACCOUNT (ACCTID, ACCTCODE, ACCTNAME, DC, ACCTSYSTYPEID, ISLEAF) values (950, '1031', '预算外收缴专户', 1, 1, 1);
insert into T_COAFLEXIBILITY (FLEXIBILITYID, FLEXIBILITYCODE, FLEXIBILITYNAME, ACCTSYSTYPEID, ISLEGAL) values (50, '50', 'balances by account', 1, 1);
insert into T_COAFLEXIRECORD (FLEXIBILITYID, COAACCOUNTCODE, COAACCOUNTSPEC, ACCTTERM, TERMDEBIT) values (50, '1031', 'non-tax collection', 1, 120);
-- flexibility 36 of ledger set 1, a user one (ISLEGAL 0, the one FlexiRuleBO.findTermEndBal reads): account 1031 by fund
-- type, balances in T_COAFLEXIRECORD; budget funds ('01') on 1031 end term 1 at 300 (balances pkg_coa keeps, PL/SQL)
alter table T_COAFLEXIRECORD add column if not exists COACOMPAGESRULE VARCHAR2(1000);
alter table T_COAFLEXIRECORD add column if not exists STARTBAL NUMBER(20,2) default 0;
alter table T_COAFLEXIRECORD add column if not exists FUNDTYPE VARCHAR2(42);
insert into T_COAFLEXIBILITY (FLEXIBILITYID, FLEXIBILITYCODE, FLEXIBILITYNAME, ACCTSYSTYPEID, ISLEGAL, DATATABLENAME) values (36, '36', 'income by fund type', 1, 0, 'T_COAFLEXIRECORD');
insert into T_COACOMPAGES (COACOMPAGESID, FLEXIBILITYID, ACCOUNT, COACOMPAGESRULE, COAFIELDCOMPAGES, COACOMPAGESRULETYPE) values (36, 36, '1031', 'FUNDTYPE', 'FUNDTYPE', '1');
insert into T_COAFLEXIRECORD (FLEXIBILITYID, ACCOUNT, COACOMPAGESRULE, ACCTTERM, FUNDTYPE, ENDBAL) values (36, '1031', 'FUNDTYPE', 1, '01', 300);
-- the element and balance columns irregular voucher templates read (IrrVchTempDAO.findFlexRecrod); set 2's legal flexibility 1
-- has 1011 (account 901) at 2500 at the end of term 1 of 2024
alter table T_COAFLEXIRECORD add column if not exists ACCTYEAR NUMBER(10);
alter table T_COAFLEXIRECORD add column if not exists AGENTBANK NUMBER(10);
alter table T_COAFLEXIRECORD add column if not exists EXPFUNC NUMBER(10);
alter table T_COAFLEXIRECORD add column if not exists BDGAGENCY NUMBER(10);
alter table T_COAFLEXIRECORD add column if not exists PROGRAM NUMBER(10);
alter table T_COAFLEXIRECORD add column if not exists PAYTYPE NUMBER(10);
alter table T_COAFLEXIRECORD add column if not exists EXPECONORMIC NUMBER(10);
alter table T_COAFLEXIRECORD add column if not exists INCOME NUMBER(10);
alter table T_COAFLEXIRECORD add column if not exists SETTLEMODE NUMBER(10);
alter table T_COAFLEXIRECORD add column if not exists PROGRAMTYPE NUMBER(10);
alter table T_COAFLEXIRECORD add column if not exists CYSTARTBAL NUMBER(20,2);
alter table T_COAFLEXIRECORD add column if not exists CYENDBAL NUMBER(20,2);
insert into T_COAFLEXIRECORD (FLEXIBILITYID, COAACCOUNTCODE, ACCTYEAR, ACCTTERM, ACCTDATE, CYENDBAL) values (1, '1011', 2024, 1, '20240131', 2500);
-- budget-control rows read by the report data set (the table is db/v1rule.sql's; created here only if it has not)
create table if not exists T_GLBDGCTRL (CTRLID NUMBER(10) primary key);
-- voucher classes as dictionary element VOUCHERCLS (fm.FmVoucherBaseBO, FmAccountSystemTypeBO)
insert into T_DICTABLE (TABLECODE, DBTABLE, NAME, TABLETYPE, KEYCOLUMN, CODECOLUMN, NAMECOLUMN, READWAY)
  values ('T_FMVOUCHERCLS', 'T_FMVOUCHERCLS', 'voucher classes', 1, 'VCHCLSID', 'VCHCLSCODE', 'VCHCLSNAME', 1);
insert into T_DICELEMENT (ELEMENTID, ELEMENTCODE, NAME, TABLECODE, DATATYPE, ELEMENTTYPE, CODETYPE, CODEFORMAT, STATUS)
  values (1201, 'VOUCHERCLS', 'voucher class', 'T_FMVOUCHERCLS', 'N', 1, 1, '2', 0);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1201, 'T_FMVOUCHERCLS', 'VCHCLSID', 'id', 'N', 10, 0, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1202, 'T_FMVOUCHERCLS', 'VCHCLSCODE', 'code', 'S', 42, 0, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1203, 'T_FMVOUCHERCLS', 'VCHCLSNAME', 'name', 'S', 255, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1204, 'T_FMVOUCHERCLS', 'ISBUDGET', 'budget', 'N', 1, 1, 1, 1);
-- flexibility 881 of ledger set 1, the one the flexibility demo (coaflexibility/test/FlexibilityTest) reads
insert into T_COAFLEXIBILITY (FLEXIBILITYID, FLEXIBILITYCODE, FLEXIBILITYNAME, ACCTSYSTYPEID, ISLEGAL) values (881, '881', 'demo flexibility', 1, 1);
-- flexibility 47 of ledger set 1 splits EXPFUNC (split P47): father 201 with children 20101, 20102; father 205 with child 20501 (PaternityService)
insert into T_COAFLEXIBILITY (FLEXIBILITYID, FLEXIBILITYCODE, FLEXIBILITYNAME, ACCTSYSTYPEID, ISLEGAL) values (47, '47', 'expense function split', 1, 1);
insert into T_COAPATERNITYSPILT (PATERNITYSPILTID, SOURCEELEMENT, PATERNITYSPEC, CODEFORMAT, PATERNITYCODE, FLEXIBILITYID) values (47, 'EXPFUNC', 'expense functions', '3-2', 'P47', 47);
insert into T_COAPATERNITYFATH (PATERNITYFATHID, ELEMENTID, CODE, NAME, PATERNITYSPILTID) values (471, 1, '201', 'public services', 47);
insert into T_COAPATERNITYFATH (PATERNITYFATHID, ELEMENTID, CODE, NAME, PATERNITYSPILTID) values (472, 3, '205', 'education', 47);
insert into T_COAPATERNITYSON (NROWID, ELEMENTID, CODE, NAME, PATERNITYFATHID) values (471, 2, '20101', 'legislature', 471);
insert into T_COAPATERNITYSON (NROWID, ELEMENTID, CODE, NAME, PATERNITYFATHID) values (472, 4, '20102', 'government', 471);
insert into T_COAPATERNITYSON (NROWID, ELEMENTID, CODE, NAME, PATERNITYFATHID) values (473, 5, '20501', 'schools', 472);
-- voucher 950 of ledger set 1 (no entries yet), read back by the dummy-voucher job
insert into T_GLVOUCHER (VCHID, ACCTSYSTYPE, VCHCLSID, ACCTYEAR, TERM, VCHNO, REMARK) values (950, 1, 1, 2024, 1, 1, 'reverse of advance');
-- an account of ledger set 2 that must balance at period end but has a balance (settle report job)
insert into T_FMACCOUNT (ACCTID, ACCTCODE, ACCTNAME, DC, ACCTSYSTYPEID, ISLEAF, CONBAL) values (952, '1041', 'clearing', 1, 2, 1, 2);
insert into T_FMCOAMONTH (COAMONTHID, ACCTTERM, ACCOUNT, ACCTSYSTYPEID, ENDBAL) values (952, 0, 952, 2, 40);
-- the columns the voucher class's DTO and its queries use (filter by ledger set, short name, guid); new ids from S_FMVOUCHERCLS
alter table T_FMVOUCHERCLS add column if not exists VCHCLSCHAR VARCHAR2(42);
alter table T_FMVOUCHERCLS add column if not exists ACCTSYSTYPEID NUMBER(10);
alter table T_FMVOUCHERCLS add column if not exists GUID VARCHAR2(40);
update T_FMVOUCHERCLS set ACCTSYSTYPEID = 1 where VCHCLSID = 1;
create sequence if not exists S_FMVOUCHERCLS start with 1000;
update T_DICCOLUMN set DEFAULTTYPE = 9, DEFAULTVALUE = 'S_FMVOUCHERCLS' where COLUMNID = 1201;
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1205, 'T_FMVOUCHERCLS', 'VCHCLSCHAR', 'short name', 'S', 42, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1206, 'T_FMVOUCHERCLS', 'ACCTSYSTYPEID', 'ledger set', 'N', 10, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1207, 'T_FMVOUCHERCLS', 'GUID', 'guid', 'S', 40, 1, 1, 1);
-- account classes as dictionary element ACCOUNTCLS (fm.FmAccountBO: strAccountCls, strAccountClsTable)
insert into T_DICTABLE (TABLECODE, DBTABLE, NAME, TABLETYPE, KEYCOLUMN, CODECOLUMN, NAMECOLUMN, READWAY)
  values ('T_FMACCOUNTCLS', 'T_FMACCOUNTCLS', 'account classes', 1, 'ACCTCLSID', 'ACCTCLSCODE', 'ACCTCLSNAME', 1);
insert into T_DICELEMENT (ELEMENTID, ELEMENTCODE, NAME, TABLECODE, DATATYPE, ELEMENTTYPE, CODETYPE, CODEFORMAT, STATUS)
  values (1220, 'ACCOUNTCLS', 'account class', 'T_FMACCOUNTCLS', 'N', 1, 1, '2', 0);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG, DEFAULTTYPE, DEFAULTVALUE)
  values (1220, 'T_FMACCOUNTCLS', 'ACCTCLSID', 'id', 'N', 10, 0, 1, 1, 9, 'S_FMACCOUNTCLS');
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1221, 'T_FMACCOUNTCLS', 'ACCTCLSCODE', 'code', 'S', 42, 0, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1222, 'T_FMACCOUNTCLS', 'ACCTCLSNAME', 'name', 'S', 255, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1223, 'T_FMACCOUNTCLS', 'DC', 'debit/credit', 'N', 10, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1224, 'T_FMACCOUNTCLS', 'REMARK', 'remark', 'S', 255, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1225, 'T_FMACCOUNTCLS', 'ACCTSYSTYPEID', 'ledger set', 'N', 10, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1226, 'T_FMACCOUNTCLS', 'GUID', 'guid', 'S', 40, 1, 1, 1);
-- the class of the special funds ledger's accounts: with no class at all FmAccountBO.findFmAccountCls gives null,
-- which a ledger set's delete (FmAccountSystemTypeBO.deleteAccountCls) hands to the dictionary's delete
insert into T_FMACCOUNTCLS (ACCTCLSID, ACCTCLSCODE, ACCTCLSNAME, DC, ACCTSYSTYPEID, GUID) values (1, '1', 'assets', 1, 2, 'FMACCTCLS0001');
-- the record table the code names for the first ledger set (FmAccountSystemTypeBO.makeFmAcctSysTypeHisTable:
-- T_GLRECORD_01), a copy of T_GLRECORD as its history tables are; the seeded set 1 holds it (FmPaymentDAO.getUnPayedInfo)
create table if not exists T_GLRECORD_01 as select * from T_GLRECORD where 1 = 0;
update T_FMACCOUNTSYSTEMTYPE set HISTORYRECTABLE = 'T_GLRECORD_01' where ACCTSYSTYPEID = 1;
-- ledger set 1's current accounting date, yyyyMMdd as DateUtil.parseString2Date reads it, and the term
-- that date falls in (day close reads the term by the set's CURRENTTERMNO)
update T_FMACCOUNTSYSTEMTYPE set CURRACCTDATE = '20240115', CURRENTTERMNO = 1 where ACCTSYSTYPEID = 1;
-- ledger set 31 stands on the last day of term 1, which is not yet adjusted (day close refuses a manual run, 101018)
insert into T_FMACCOUNTSYSTEMTYPE (ACCTSYSTYPEID, ACCSYSTYPECODE, ACCSYSTYPESPEC, ISBUDGET, CURRACCTDATE, CURRENTTERMNO) values (31, '31', 'month-end ledger', 0, '20240131', 1);
-- two unused ledger sets, to be deleted (3101) and to be given a report type before its delete (3102)
insert into T_FMACCOUNTSYSTEMTYPE (ACCTSYSTYPEID, ACCSYSTYPECODE, ACCSYSTYPESPEC, ISBUDGET) values (3101, '3101', 'closed ledger', 0);
insert into T_FMACCOUNTSYSTEMTYPE (ACCTSYSTYPEID, ACCSYSTYPECODE, ACCSYSTYPESPEC, ISBUDGET) values (3102, '3102', 'report ledger', 0);
-- where a united voucher's source vouchers are kept while it is posted (FMVoucherDAO.backupVoucher, undoBackupVoucher)
create table if not exists T_GLVOUCHERUNITEBAK as select * from T_GLVOUCHER where 1 = 0;
-- fund-account input check (FmFundAcctManageBO.checkFundAcctInputData): ledger set 1's income data rule (inandexp 1)
-- names scope rule 31 (flow control, the type the rule pool builds), whose action sets every record's ledger set
-- (ACCTSYSTYPE, through the column sourced from that element) to 1 (one sub-rule with no items: no condition);
-- FI03's columns are registered in the dictionary, none sourced from an element (no code lookups)
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG, SOURCEELEMENT)
  values (1230, 'T_GLRECORD', 'ACCTSYSTYPE', 'ledger set', 'N', 10, 1, 1, 1, 'ACCTSYSTYPE');
insert into T_RUSCOPEMAIN (SCOPERULEID, SCOPERULENAME, RULETYPEID, TABLECODE, ACTION)
  values (31, 'non-tax income to ledger set 1', 2, 'T_GLRECORD', 'fact.setDynaProperty("acctsystype", 1);fact.setBooleanValue(true);');
insert into T_RUSCOPESUB (SCOPESUBID, SCOPESUBNAME, SEQUENCENO, SCOPERULEID) values (31, 'any record', 1, 31);
insert into T_FMACCTSYSTYPEDATARULE (ACCTSYSTYPERULEID, INANDEXP, RULENAME, RULEID, ACCTSYSTYPEID) values (31, 1, 'non-tax income', 31, 1);
insert into T_DICTABLE (TABLECODE, DBTABLE, NAME, TABLETYPE, KEYCOLUMN, READWAY) values ('FI03', 'FI03', 'non-tax fund rows', 2, 'AFI021', 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1231, 'FI03', 'AFI021', 'row id', 'S', 42, 0, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (1232, 'FI03', 'AFC031', 'amount', 'N', 20, 1, 1, 1);
-- making its voucher (FmFundAcctManageBO.makeVoucher): the fund voucher type 9999 posts through bc type 31 (no
-- pre-processing: the voucher is posted as made) at ACCOUNTNODE 2 (posting, AccountNode.ACCTNODE_AUDIT), undone
-- (undoMakeGLVoucher) at -2 (ACCTNODE_UNDOAUDIT)
insert into T_BCTYPE (BCTYPEID, CODE, NAME, CTRLTYPEID, ISACTIVE) values (31, '31', 'non-tax fund income', 1, 1);
update T_PAVOUCHERTYPE set BCTYPEID = 31 where VCHCODE = '9999';
insert into T_DICENUMITEM (ITEMID, CODE, NAME, ELEMENTCODE) values (33, '2', 'posting', 'ACCOUNTNODE');
insert into T_DICENUMITEM (ITEMID, CODE, NAME, ELEMENTCODE) values (34, '-2', 'posting undone', 'ACCOUNTNODE');
-- the bc multi-step entries (template-next bc type pairs, AcctSeqTPLDAO.loadMultiStep) a posting's undo reads: none
insert into T_PUBSYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA) values ('bc_multi_step', 'bc multi-step templates', '');
