package gov.calridor.fasp2.dic.table.dao;

public interface IDicDaoSupport {
}
