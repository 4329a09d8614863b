/*
 * Stores page rules through the injected CommonJdbcDaoSupport, using SQL statements looked up by
 * name in the "pa" group, and builds toolbar button configs for rule screens. Lookup by id reuses
 * the query by url and filters the result in memory. Saving replaces a url's rules by deleting
 * them before a batch insert. setDao must be called before any data method, since dao starts null,
 * and each button list comes from a fresh PaToolButton, so returned button DTOs are not shared
 * between calls.
 */
package gov.calridor.fasp2.pa.rule.service;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.busfw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.pa.rule.PaRuleType;
import gov.calridor.fasp2.pa.rule.dto.PaRuleDTO;

import java.util.ArrayList;
import java.util.List;

public class PaRuleService implements IPaRuleService {
    /**
     * Injected through setDao; every query, delete and insert goes through it.
     */
    private CommonJdbcDaoSupport dao;

    //PA规则基准配置
    private PaToolButton getPaToolButton(String key){
    	return new PaToolButton(key);
    }
	/* (non-Javadoc)
     * @see gov.calridor.fasp2.pa.rule.service.IPaRuleService#findPaRuleByurl(java.lang.String)
     */
    @Override
    public List<PaRuleDTO> findPaRuleByurl(String url) throws AppException {
	
	
	// The url is the only bind parameter, and FaspDTORowMapper turns each row into a PaRuleDTO.
	return dao.query(SqlFactory.getSQL("pa", "parule.queryrule"), new Object[]{url}, new FaspDTORowMapper(PaRuleDTO.class, null));
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp2.pa.rule.service.IPaRuleService#findPaRuleByID(java.lang.String, java.lang.String)
     */
    @Override
    public PaRuleDTO findPaRuleByID(String url,String id) throws AppException {
	List<PaRuleDTO> list = this.findPaRuleByurl(url);
	if(list!=null && list.size()>0){
	    for(PaRuleDTO r:list){
		// id must not be null, since equals is called on it; a stored rule with a null id never
		// matches. Returns the first match in query order, or null when there is none.
		if(id.equals(r.getId())){
		    return r;
		}
	    }
	}
	return null;
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp2.pa.rule.service.IPaRuleService#savePaRule(java.util.List)
     */
    @Override
    public void savePaRule(List<PaRuleDTO> dtos) throws AppException {
	List rl = new ArrayList();
	String url = null;
	for(PaRuleDTO r:dtos){
	    // Values are added in the order url, id, ruleid, tablecode, relatevalue, config, which
	    // must match the parameter order of the parule.saverule statement; rulename and remark are
	    // not written.
	    List tmp = new ArrayList();
	    tmp.add(r.getUrl());
	    // Only the first DTO's url is kept, so only that url's stored rules are deleted before the
	    // insert.
	    if(url==null){
		url = r.getUrl();
	    }
	    tmp.add(r.getId());
	    tmp.add(r.getRuleid());
	    tmp.add(r.getTablecode());
	    tmp.add(r.getRelatevalue());
	    tmp.add(r.getConfig());
	    rl.add(tmp);
	}
	
	// Deleting first makes the save a full replacement: if a url has three stored rules and two
	// DTOs are saved, the three rows are removed and two are inserted.
	this.deletePaRule(url);
	dao.batchSingnalUpdate(dao, SqlFactory.getSQL("pa", "parule.saverule"), rl);

    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp2.pa.rule.service.IPaRuleService#deletePaRule(java.lang.String)
     */
    @Override
    public void deletePaRule(String url) throws AppException {
	dao.update(SqlFactory.getSQL("pa", "parule.deleterule"), new Object[]{url});
	
    }

    /**
     * @return the dao
     */
    public CommonJdbcDaoSupport getDao() {
        return dao;
    }

    /**
     * @param dao the dao to set
     */
    public void setDao(CommonJdbcDaoSupport dao) {
        this.dao = dao;
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp2.pa.rule.service.IPaRuleService#getBaseButtonconfigByRule(gov.calridor.fasp2.pa.rule.PaRuleType, java.lang.String)
     */
    @Override
    public List<UIconfigDTO> getBaseButtonconfigByRule(PaRuleType type,String key) throws AppException {
	List<UIconfigDTO> list = new ArrayList();
	// key is copied into every button, so all buttons returned by one call carry the same key.
	PaToolButton btn = this.getPaToolButton(key);
	switch(type){
	case PARULE_ADD:
	    //查询、打印、保存并退出、保存并继续
	    list.add(btn.query);
	    list.add(btn.print);
	    list.add(btn.saveback);
	    list.add(btn.savecontinue);
	    break;
	case PARULE_MODIFY:
	    //查询、打印、保存并退出、保存并继续
	    list.add(btn.query);
	    list.add(btn.print);
	    list.add(btn.saveback);
	    list.add(btn.savecontinue);
	    break;
	// For example, PARULE_AUDIT yields audit, print, sendaudit and backaudit in that order.
	case PARULE_AUDIT:
	    //审核、打印、送审、退回
	    list.add(btn.audit);
	    list.add(btn.print);
	    list.add(btn.sendaudit);
	    list.add(btn.backaudit);
	    break;
	// Every type other than the three cases above gets the six-button list toolbar; a null type
	// throws NullPointerException at the switch.
	default:
	    //列表：新增、修改、查询、导出、导入、打印
	    list.add(btn.add);
	    list.add(btn.modify);
	    list.add(btn.query);
	    list.add(btn.export);
	    list.add(btn.importbtn);
	    list.add(btn.print);
	    break;
	}
	return list;
    }
    /**
     * Creates all twelve button DTOs when it is constructed; each public field is one preset
     * button that getBaseButtonconfigByRule picks from.
     */
    public class PaToolButton{
	public ToolButtonDTO add = new ToolButtonDTO();
	public ToolButtonDTO modify = new ToolButtonDTO();
	public ToolButtonDTO audit = new ToolButtonDTO();
	public ToolButtonDTO sendaudit = new ToolButtonDTO();
	public ToolButtonDTO backaudit = new ToolButtonDTO();
	public ToolButtonDTO query = new ToolButtonDTO();
	public ToolButtonDTO export = new ToolButtonDTO();
	public ToolButtonDTO importbtn = new ToolButtonDTO();
	public ToolButtonDTO print = new ToolButtonDTO();
	public ToolButtonDTO savecontinue = new ToolButtonDTO();
	public ToolButtonDTO saveback = new ToolButtonDTO();
	public ToolButtonDTO back = new ToolButtonDTO();
	PaToolButton(String key){
	    // Each row holds the button, its action name, its code, its class name, and the label used
	    // as both name and title.
	    Object[][] s = {{add,"Fasp2.pa.toolbutton.add","ADD","addbtn","新增"}
		,{modify,"Fasp2.pa.toolbutton.modify","MODIFY","modifybtn","修改"}
		,{audit,"Fasp2.pa.toolbutton.audit","AUDIT","auditbtn","审核"}
		,{sendaudit,"Fasp2.pa.toolbutton.sendaudit","SENDAUDIT","sendauditbtn","送审"}
		,{backaudit,"Fasp2.pa.toolbutton.backaudit","BACKAUDIT","backauditbtn","退回"}
		,{query,"Fasp2.pa.toolbutton.query","QUERY","querybtn","查询"}
		,{export,"Fasp2.pa.toolbutton.export","EXPORT","exportbtn","导出"}
		,{importbtn,"Fasp2.pa.toolbutton.import","IMPORT","importbtn","导入"}
		,{savecontinue,"Fasp2.pa.toolbutton.saveandcontinue","SAVECONTI","scontinuebtn","保存并继续"}
		,{saveback,"Fasp2.pa.toolbutton.saveandback","SAVEBACK","savebackbtn","保存并退出"}
		,{back,"Fasp2.pa.toolbutton.back","BACK","backbtn","返回"}
		,{print,"Fasp2.pa.toolbutton.print","PRINT","printbtn","打印"}
	    };
	    // Every button starts enabled (disabled 0) and visible (isvisiable 1), and the row's fifth
	    // entry becomes both its name and its title.
	    for(int i=0,il=s.length;i<il;i++){
		Object[] t = s[i];
		ToolButtonDTO tmp = (ToolButtonDTO)t[0];
		tmp.setKey(key);
		tmp.setAction(t[1].toString());
		tmp.setCode(t[2].toString());
		tmp.setDisabled(0);
		tmp.setClassname(t[3].toString());
		tmp.setIsvisiable(1);
		tmp.setName(t[4].toString());
		tmp.setTitle(t[4].toString());
	    }
	}
    }
}
