/*
 * Passes each call about standard-code elements and their table columns straight to the injected
 * IStaDAO and adds no logic of its own. setStaDAO must be called before any other method.
 * getStaDAO exposes the DAO so StaBPO can reach DAO operations this class does not wrap.
 */
package gov.calridor.fasp.sta.bo;

import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.sta.dao.IStaDAO;

import java.util.List;

public class StaBO {
	private IStaDAO staDAO;

	public List findAllSta() {
		return this.staDAO.findAllStaElement();
	}

	public void updataStaMange(String id) {
		this.staDAO.updataStaManage(id);
	}
	
	public int addColumns(String table){
		return this.staDAO.addColumns(table);
	}
	
	public int delColumns(String table,TableDTO tableDTO){
		return this.staDAO.delColumns(table,tableDTO);
	}

	public void updateIsstndard(String elements) {
		this.staDAO.updateIsstndard(elements);
		
	}
	public int checkTableExsit(String tablecode) throws Exception{
		return this.staDAO.checkTableExsit(tablecode);
	}

	
	public void bupdateIsstndard(String ele) {
		this.staDAO.bupdateIsstndard(ele);
	}
	
	public void setStaDAO(IStaDAO staDAO) {
		this.staDAO = staDAO;
	}
	public IStaDAO getStaDAO() {
		return staDAO;
	}
	
	
}
