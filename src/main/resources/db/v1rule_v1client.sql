-- v1 client rows on the rule tables (runs after db/v1rule.sql): a data-check rule on the expenditure
-- function table, with one check
insert into T_RUDATACHECKRULE (DATACHECKRULEID, TABLECODE, REMARK) values (1, 'T_PUBEXPFUNC', 'codes of expenditure functions');
insert into T_RUDATACHECKRULESUB (DATACHECKRULESUBID, DATACHECKRULEID, CODE, NAME, SCOPERULEID) values (1, 1, 'C01', 'code must be unique', 0);

-- bank accounts, the dictionary element BANKACCOUNT of db/v1rule.sql (an agency created with its account: CommonAction.createAgencyAction,
-- the code check of findAgencyByCodeName): the account's type, bank, currency and agency; new ids from S_PUBBANKACCOUNT
alter table T_PUBBANKACCOUNT add column if not exists AGENTBANK VARCHAR2(255);
alter table T_PUBBANKACCOUNT add column if not exists CURRENCY VARCHAR2(42);
alter table T_PUBBANKACCOUNT add column if not exists BDGAGENCY NUMBER(10);
create sequence S_PUBBANKACCOUNT start with 100;
update T_DICCOLUMN set DEFAULTTYPE = 9, DEFAULTVALUE = 'S_PUBBANKACCOUNT' where COLUMNID = 3201;
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (3015, 'T_PUBBANKACCOUNT', 'AGENTBANK', 'bank', 'S', 255, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (3016, 'T_PUBBANKACCOUNT', 'CURRENCY', 'currency', 'S', 42, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (3017, 'T_PUBBANKACCOUNT', 'BDGAGENCY', 'agency', 'N', 10, 1, 1, 1);
