/*
 * Builds trees of configuration entities for export and restores them for import. It reads the
 * registered Module and ModuleRelation beans once from the Spring context into three registries.
 * Root modules are keyed by target class name, inner relations are grouped by origin class name,
 * and outer relations are keyed by bean name. Export starts from a DTO: createTreeNode builds a
 * node with its column mappings, follows the module's inner relations and then the outer relations
 * the caller names, and recurses into each related entity. Scope-rule main records take a separate
 * path that also queries their base values. On import, localEntityReplace swaps each node's target
 * for the matching local row, and localEntityPersiste saves every target in the tree.
 */
package gov.calridor.fasp.dm.migration.engine;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dao.ITableDAO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dm.migration.model.ColumnMappingDesc;
import gov.calridor.fasp.dm.migration.model.Module;
import gov.calridor.fasp.dm.migration.model.ModuleRelation;
import gov.calridor.fasp.dm.migration.model.ModuleRelationDespDTO;
import gov.calridor.fasp.dm.migration.model.RUScropeItemMapping;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.wf.desc.IWfDescDAO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.CollectionUtils;

/**
 * 
 * 单据配置模块的导出与导入工厂类.
 * 
 */
public class ModuleFactory extends CommonHibernateDAOSupport implements
		 ApplicationContextAware {
	
	private final Log log = LogFactory.getLog(ModuleFactory.class);
	
	/**
	 * 存放所有根模块的队列
	 */
	private Map modules = new HashMap();
	
	/**
	 * 存放所有非内部模块关联关系队列
	 */
	private Map outterRelations =new HashMap();
	
	/**
	 * 内部模块注册队列
	 */
	private GroupMap innerRelationRegister= new GroupMap();
	
	/**
	 * 读取配置文件标记
	 */
	private boolean cacheInited=false;
	
	/**
	 * Resolves element codes to physical tables, columns and element values, both for scope-rule
	 * export and for dictionary-backed column mappings.
	 */
	private IDictionaryService dicservice;
	
	/**
	 * Used only by createTreeNodeEx, together with the three DAOs below, to reload a passed DTO by
	 * its id or code.
	 */
	private IVoucherTypeBPO voucherTypeBPO;
	
	private IWfDescDAO wfDescDAO;
	
	private IBctypeDAO bctypeDAO;
	
	private ITableDAO tableDAO;
	
	public IVoucherTypeBPO getVoucherTypeBPO() {
		return voucherTypeBPO;
	}


	public void setVoucherTypeBPO(IVoucherTypeBPO voucherTypeBPO) {
		this.voucherTypeBPO = voucherTypeBPO;
	}


	/* (non-Javadoc)
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		// This is where the registries get filled, so every lookup below depends on Spring having
		// called this before any export or import.
		initCacheForInnerRelations(applicationContext);
	}

	/***
	 * 初始化配置文件注册的组内关系.
	 * @param applicationContext
	 */
	private void initCacheForInnerRelations(ApplicationContext applicationContext) {
		// The flag stops a second context callback from registering the same beans twice.
		if(!cacheInited){
			String[] beans = applicationContext.getBeanNamesForType(Module.class);
			for ( int i = 0 ; i < beans.length; i++){
				Module m = (Module) applicationContext.getBean(beans[i]);
				m.setBeanname(beans[i]);
				// Modules are keyed by target class name, so two Module beans for the same class
				// leave only the last one read; the bean name is recorded so relation descriptions
				// can report it.
				modules.put(m.getTargetClazz().getName() , m);
			}
			beans = applicationContext.getBeanNamesForType(ModuleRelation.class);
	    	for ( int i = 0 ; i < beans.length; i++){
				ModuleRelation mr = (ModuleRelation) applicationContext.getBean(beans[i]);
				//组内关系
				if (mr.getType() == ModuleRelation.TYPE_INNER){
					// Inner relations are grouped by origin class so that buildModule can attach
					// them to every module built for that class.
					innerRelationRegister.putToGroup( mr.getOrginModule().getTargetClazz().getName(), mr);
				}else{
					// An outer relation without a name takes its bean name, which is also the key
					// callers must pass in relationBeanNames.
					if(mr.getName()==null||mr.getName().equalsIgnoreCase("")){
						//如果没有指明beanName
						mr.setName(beans[i]);
					}
					//组外关系
					outterRelations.put(mr.getName() , mr);
				}
			}
	    	cacheInited= true;
		}
	}
	
	/**
	 * Gives one description per registered outer relation, with the origin and related module bean
	 * names and the related module's caption; the order follows the HashMap and is not fixed.
	 */
	public List getAlloutterRelationsDesp() throws AppException{
		List list = new ArrayList();
		Iterator it=outterRelations.keySet().iterator();
		while(it.hasNext()){
			String beanName=(String)it.next();
			ModuleRelation mr=(ModuleRelation)this.outterRelations.get(beanName);
			ModuleRelationDespDTO mdto=new ModuleRelationDespDTO();
			mdto.setName(beanName);
			mdto.setOrginModuleClassName(mr.getOrginModule().getBeanname());
			mdto.setRelatedModuleClassName(mr.getRelatedModule().getBeanname());
			mdto.setCaption(mr.getRelatedModule().getCaption());
			list.add(mdto);
		}
		return list;
	}
	
	/**
	 * 查找模块相关的内部关系.
	 * @param module
	 * @return
	 */
	private List searchModuleInnerRelations(Module module){
		// Uses the same class-name key that initCacheForInnerRelations used when grouping the
		// relations.
		return innerRelationRegister.getGroupList( module.getTargetClazz().getName());
	}

	/**
	 * 通过目标对象创建该对象所有关联的层次化树.
	 * @param dto
	 * @return TreeNode
	 * @throws Exception 
	 */
	public TreeNode createTreeNodebyinner(Object dto, List relationBeanNames) throws Exception{
		//根节点建立
		Module module = buildModule( dto);
		TreeNode node = new TreeNode();
		node.setModeule(module);
		node.setTarget(module.getTarget());
		// Column mappings are resolved while the module's target is still the passed DTO, since
		// every mapping query reads from that target.
		node.setColumnMapping(getColumnMapping(dto,module));
		
		List innerRelations = module.getInnerRelations();
		// Without inner relations the node is returned as a leaf here; createTreeNode may still
		// add outer children to it.
		if(CollectionUtils.isEmpty(innerRelations)) return node;
		Iterator iter = innerRelations.iterator();
		while ( iter.hasNext() ) {
			ModuleRelation relation = (ModuleRelation) iter.next();
			//1.1 根据模块关系，找到所有相关联的对象队列 结果为零则忽略
			List relationEntitys = findRelationEntitys(relation, module );
			//1.2 对于该队列中每个对象都创建一个子树
			Iterator iterator = relationEntitys.iterator();
			while ( iterator.hasNext() ) {
				Object child = iterator.next();
				// Scope-rule main records are recognised by class name, ignoring case, and
				// exported through doExportRuScopeMainDTO so that their base values are loaded
				// too; their node is added without setParent being called.
				if(child.getClass().getName().equalsIgnoreCase("gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO")){
					RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO)child;
					node.addChild(doExportRuScopeMainDTO(ruScopeMainDTO));
				}else{
					// Other children get a full subtree that also follows the named outer
					// relations, and each child is linked back to this node.
					TreeNode treeChild = createTreeNode(child, relationBeanNames );
					node.addChild(treeChild);
					treeChild.setParent(node);
				}
			}
		}
		return node;
	}

	/**
	 * Builds the node from inner relations only, passing an empty relation list. It then replaces
	 * the node's column mapping with one RUScropeItemMapping per scope item that has base values,
	 * keyed by scope item id. Each mapping holds the resolved element code, the physical table
	 * code and the table rows whose key column appears as a base value of that item. Items without
	 * base values are skipped, and a later item with the same id overwrites an earlier one.
	 */
	private TreeNode doExportRuScopeMainDTO (RuScopeMainDTO ruScopeMainDTO) throws Exception{
		TreeNode node = createTreeNodebyinner(ruScopeMainDTO, new ArrayList());
		Map ScropeItemMapp = new HashMap();
		if(ruScopeMainDTO != null && !CollectionUtils.isEmpty(ruScopeMainDTO.getScopesubruleset())){
			Iterator itsub = ruScopeMainDTO.getScopesubruleset().iterator();
			while ( itsub.hasNext()) {
				RuScopeSubDTO subdto = (RuScopeSubDTO) itsub.next();
				if( subdto != null && !CollectionUtils.isEmpty(subdto.getScopeitemset()) ){
					Iterator ititem = subdto.getScopeitemset().iterator();
					while(ititem.hasNext() ){
						RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) ititem.next();
						if( ruScopeItemDTO != null && !CollectionUtils.isEmpty(ruScopeItemDTO.getBasevalueset()) ){
							String elementcode = getLastElementCode(ruScopeItemDTO);
							//导入导出使用这个
							RUScropeItemMapping rumapping = new RUScropeItemMapping();
							rumapping.setScopeitemid(ruScopeItemDTO.getScopeitemid());
							rumapping.setElementcode(elementcode);
							//获得数据库物理表
							ElementDTO elemetndto =dicservice.findElementByCode(elementcode);
							// The element is resolved to its physical table and then to the table
							// definition, which supplies the key column and the table type.
							String tableName = dicservice.findPhysicalTable(elemetndto.getElementcode());
							TableDTO tabledto= dicservice.findTableByCode(tableName);
							String otherSql="";
							// For tables of type 4 the rows are also filtered by elementcode, so
							// only rows of this element are returned.
							if(tabledto.getTabletype()==4 ){
								otherSql=" and elementcode='"+elemetndto.getElementcode()+"'";
							}
							StringBuffer sql=new StringBuffer();
							// For table T with key column C and scope item 7 the query is "select
							// * from T a  where exists (select * from t_rubasevalue b where
							// b.basevalue=a.C and b.scopeitemid=?)", with 7 bound as its only
							// parameter.
							sql.append("select * from ").append(tabledto.getTablecode()).append(" a ").
								append(" where exists (select * from t_rubasevalue b where b.basevalue=a.").
								append(tabledto.getKeycolumn()).append(" and b.scopeitemid=?)");
							if(!otherSql.equalsIgnoreCase(""))
								sql.append(otherSql);
							//执行查询
							List params =new ArrayList();
							params.add(new Integer(rumapping.getScopeitemid()));
							List datas = executeQuery(sql.toString(),params);
							rumapping.setBasevaluelist(datas);
							rumapping.setTableCode(tabledto.getTablecode());
							
							ScropeItemMapp.put(new Integer(rumapping.getScopeitemid()), rumapping);
							
						}
					}	
				}
			}
		}
		// This overwrites the column mapping that createTreeNodebyinner set on the node.
		node.setColumnMapping(ScropeItemMapp);
		return node;
	}
	/**
	 * A code without a comma is returned as it is. A comma-separated code is a path: the first
	 * part names an element, the second is a column in that element's physical table, and each
	 * further part is a column in the source table of the previous column. For "A,B,C" it reads
	 * column B of A's table, then column C of B's source table, and returns C's source element.
	 */
	private String getLastElementCode(RuScopeItemDTO ruScopeItemDTO) throws AppException {
		String elementCode = ruScopeItemDTO.getElementcode();
		if(elementCode.indexOf(",") == -1) return elementCode;
		String[] elements = elementCode.split(",");
		String sElementCode = elements[0];
		String tablecode = dicservice.findPhysicalTable(sElementCode);
		ColumnDTO column = dicservice.findColumnByColumnCode(tablecode, elements[1]);
		for(int i = 2; i < elements.length; i++){
			sElementCode = elements[i];
			tablecode = column.getSourcetable();
			column = dicservice.findColumnByColumnCode(tablecode, sElementCode);
		}
		return column.getSourceelement();
	}

	/**
	 * 通过目标对象创建该对象所有关联的层次化树,可处理更多类型的dto.
	 * @param dto
	 * @return TreeNode
	 * @throws Exception
	 */
	public TreeNode createTreeNodeEx(Object dto, List relationBeanNames) throws Exception{

		// Voucher types are matched by exact class and the other three by instanceof. Each is
		// reloaded from storage by its id or table code, so the tree starts from the stored entity
		// rather than from the passed object; any other type is used unchanged.
		if (dto.getClass().equals(VoucherTypeDTO.class)) {
			dto = voucherTypeBPO.findById(String.valueOf(((VoucherTypeDTO) dto).getVchtypeid()));
		} else if (dto instanceof WfDescDTO) {
			dto = wfDescDAO.find(((WfDescDTO) dto).getWfdescid());
		} else if (dto instanceof BctypeDTO) {
			dto = bctypeDAO.findBcTypeDTO(((BctypeDTO) dto).getBctypeid());
		} else if (dto instanceof TableDTO) {
			dto = tableDAO.findTableByCode(((TableDTO) dto).getTablecode());
		}
		
		return createTreeNode(dto, relationBeanNames);
	}
		
	/**
	 * 通过目标对象创建该对象所有关联的层次化树.
	 * @param dto
	 * @return TreeNode
	 * @throws Exception 
	 */
	public TreeNode createTreeNode(Object dto, List relationBeanNames) throws Exception{
		//根节点建立
		TreeNode node=createTreeNodebyinner(dto,relationBeanNames);
		// The node's target is the entity the tree was built for, and its class selects which
		// outer relations apply.
		Object entity = node.getTarget();
		Module module = node.getModeule();
		
		// Only relations named in relationBeanNames whose origin class matches are followed, so an
		// empty name list yields no outer children.
		List relations = getOutterRelations( entity.getClass().getName(), relationBeanNames );
		if(CollectionUtils.isEmpty(relations)) return node;
		Iterator iter = relations.iterator();
		while ( iter.hasNext() ) {
			ModuleRelation relation = (ModuleRelation) iter.next();
			//1.1 根据模块关系，找到所有相关联的对象队列 结果为零则忽略
			List relationEntitys = findRelationEntitys(relation, module );
			//1.2 对于该队列中每个对象都创建一个子树
			Iterator iterator = relationEntitys.iterator();
			while ( iterator.hasNext() ) {
				Object child = iterator.next();
				if(child.getClass().getName().equalsIgnoreCase("gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO")){
					RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO)child;
					node.addChild(doExportRuScopeMainDTO(ruScopeMainDTO));
				}else{
					// Children receive the same name list, so relation chains continue level by
					// level until no named relation or related entity remains.
					node.addChild(createTreeNode(child, relationBeanNames ));
				}
			}
		}
		return node;
	}

	/**
	 * 构造module对象.
	 * @param dto
	 * @return
	 * @throws Exception 
	 */
	private Module buildModule(Object dto) throws Exception {
		// The class must be registered exactly; an unregistered class makes modules.get return
		// null and the call below throws a NullPointerException.
		String key =dto.getClass().getName();
		//复制原型别忘记调用copyInstance
		Module module = ((Module) modules.get(key)).copyInstance();
		module.setTarget(dto);
		List innerRelations = searchModuleInnerRelations(module);
		// Inner relations are set only when some are registered; otherwise the copy keeps whatever
		// copyInstance gave it.
		if( ! CollectionUtils.isEmpty(innerRelations)){
			module.setInnerRelations(innerRelations);
		}
		return module;
	}
	

	/**
	 * 查找模块相关联的映射对象
	 * @param dto
	 * @param module
	 * @return Map key为columnName, value为对象
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws Exception 
	 */
	private Map getColumnMapping(Object dto, Module module) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, Exception {
		// Maps each mapped column name to its resolved entity, which may be null; a column listed
		// twice keeps its last value, and no mapping list gives an empty map.
		Map map = new HashMap();
		List columnMappingList = module.getColumnMappingList();
		if( CollectionUtils.isEmpty(columnMappingList)) return map;
		Iterator iter = columnMappingList.iterator();
		while ( iter.hasNext() ) {
			ColumnMappingDesc desc = (ColumnMappingDesc) iter.next();
			String column = desc.getColumn();
			map.put( column, getColumnMappingEntity( desc,module));
		}
		return map;
	}

	/**
	 * 获得某个对象针对指定映射的关联对象
	 * @param desc
	 * @param module
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws Exception 
	 */
	private Object getColumnMappingEntity(ColumnMappingDesc desc, Module module) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, Exception {
		// Returns the entity linked to the module's target through one column mapping, or null
		// when there is no link.
		if(desc == null) return null;
		
		// Without a target key the column is an object reference. For column "owner", target class
		// X and module class Y the query is "select a from X a ,Y b  where a=b.owner and b = ?",
		// and the first row is returned.
		if(desc.getTargetKey() == null || desc.getTargetKey().trim().equals("")) {
			//targetkey未设置的话，则该映射栏为对象间依赖关系
			//只支持一对一的!
			StringBuffer buf= new StringBuffer();
			buf.append("select a from ").append(desc.getTargetClass()+ " a ,");
			buf.append(module.getTargetClazz().getName()+ " b ");
			buf.append(" where a="+"b." + desc.getColumn()).append(" and b = ?");
			String query = buf.toString();
			List list = find(query,module.getTarget());
			if(!CollectionUtils.isEmpty(list)){
				return list.get(0);
			}else{
				return null;
			}
		}else {
			//targer.get(column) =targetKey
			String val = BeanUtils.getProperty( module.getTarget(), desc.getColumn() );
			if(val==null||Integer.parseInt(val)==0){
				return null;
			}else{
				// Scope-rule targets are loaded by key and exported as a whole subtree, so the map
				// value here is a TreeNode rather than an entity.
				if(desc.getTargetClass().equalsIgnoreCase("gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO")){
					//这个特殊，需要关联不止一个表
					return doExportRuScopeMainDTO((RuScopeMainDTO)getEntity(desc.getTargetClass(),desc.getTargetKey(),val));
				}else{
					//对于setval特殊处理
					if(module.getTarget() instanceof SetValDTO && desc.getColumn().equalsIgnoreCase("suggestvalue")){
						return getElementCodeinfo(((SetValDTO)module.getTarget()).getElementcode().toLowerCase(),val);
					}else if(desc.getTargetClass().equalsIgnoreCase("gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO")){
						// For common element targets the target key, upper-cased, serves as the
						// element code.
						return getElementCodeinfo(desc.getTargetKey().toUpperCase(),val);
					}
					
					// Every other mapping returns the first entity of the target class whose
					// target-key property equals the value.
					return getEntity(desc.getTargetClass(),desc.getTargetKey(),val);
				}
			}
		}
	}
	
	/**
	 * 获得字典值
	 * @param elementcode
	 * @param keyval
	 * @return
	 * @throws AppException
	 */
	private Object getElementCodeinfo(String elementcode,String keyval) throws AppException{
		// Returns the first matching element row as a map with "elementcode" added. It returns
		// null when the element, its table code, its table or the matching rows are missing.
		ElementDTO elementdto=this.dicservice.findElementByCode(elementcode);
		if(elementdto==null||elementdto.getTablecode()==null||elementdto.getTablecode().equals(""))
			return null;
		TableDTO tabledto=this.dicservice.findTableByCode(elementdto.getTablecode());
		if(tabledto==null) return null;
		// The filter is built as keycolumn=keyval; key column ID and value "15" give "ID=15".
		List list=this.dicservice.findElementCodeByElement(elementcode,tabledto.getKeycolumn()+"="+keyval);
		if(CollectionUtils.isEmpty(list)) return null;
		 
		// The row is cast to HashMap, so the dictionary service must return HashMap rows.
		Map map =(HashMap)list.get(0);
		map.put("elementcode", elementcode);
		return map; 
	}

	/**
	 * 通过对象类型获得所有外部关联关系 
	 * @param orginModuleName
	 * @param relationBeanNames
	 * @return
	 */
	private List getOutterRelations(String orginModuleName, List relationBeanNames) {
		// Keeps the caller's order; unknown names are skipped, and origin class names are compared
		// ignoring case.
		List result = new ArrayList();
		Iterator iter = relationBeanNames.iterator();
		while ( iter.hasNext() ) {
			String relationBeanName= (String) iter.next();
			ModuleRelation mr = (ModuleRelation) outterRelations.get(relationBeanName);
			if(mr!=null&&mr.getOrginModule().getTargetClazz().getName().equalsIgnoreCase( orginModuleName)){
				result.add(mr);
			}
		}
		return result;
	}

	/**
	 * 查找模块关系关联的实体.
	 * 查询模板如下:
		  	select b from Module1 a,Module2 b where a.xker =b.xcc AND a.ker.xxx=.. AND b.qqq = .... and a = ?
		  	可支持 组内关系或组外关系
	 * @param r
	 * @param module
	 * @return 关联实体
	 */
	private List findRelationEntitys(ModuleRelation r, Module module) {
		StringBuffer buf = new StringBuffer();
		Module orgin = r.getOrginModule() ;
		Module related = r.getRelatedModule();
		
		// a is the origin entity and b the related one; the query returns every b linked to the
		// bound a.
		buf.append("select b from ").append(orgin.getTargetClazz().getName()+ " a ,");
		buf.append(related.getTargetClazz().getName()+ " b ");
		buf.append(" where ");

		//根据不同的指定方式来组装
		boolean hasOrginKey = StringUtils.isNotBlank(r.getOrginKey());
		boolean hasRelatedKey = StringUtils.isNotBlank(r.getRelatedKey());
		boolean hasForeignKey = StringUtils.isNotBlank(r.getForeignKey());
		// Exactly one join form is used, in priority order: origin key (a's property is b),
		// related key (b's property is a), foreign key (a's primary key equals b's foreign key),
		// or else the orginfield and relatedfield entries of the field mapping. Foreign key
		// "ownerId" with primary key "id" gives " a.id=b.ownerId and a = ?".
		if( hasOrginKey ){
			buf.append(" a."+ r.getOrginKey()).append(" = b and a = ?");
		}else if(hasRelatedKey){
			buf.append("a = b." + r.getRelatedKey()).append(" and a = ?");
		}else if(hasForeignKey){
			buf.append(" a."+ orgin.getPrimaryKey() + "=b." + r.getForeignKey()).append(" and a = ?");
		}else{
			buf.append(" a."+ r.getFieldMapping().get("orginfield") + "=b." + r.getFieldMapping().get("relatedfield")).append(" and a = ?");
		}
		
		String query = buf.toString();
		// The module's target is bound as a, so the module passed in must hold the entity whose
		// relations are wanted.
		return find(query, module.getTarget());
	}
	/**
	 * 根据targetKey 查找本地实体.
	 * @param module
	 * @return 关联实体
	 * @throws IllegalAccessException 
	 * @throws InvocationTargetException 
	 * @throws NoSuchMethodException 
	 */
	public Object getLocalEntityByModule( Module module) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Without a linked key the target itself is returned.
		Object target = module.getTarget();
		String key=module.getLinkedKey();
		if(StringUtils.isEmpty(key)){
			// TargetKey没有设置，地方找不到
			return target;
		}
		
		// Otherwise the target's linked-key value selects the first local entity of the module's
		// class with the same value; when none matches, it logs and returns null.
		String val = BeanUtils.getProperty( target, key );
		Object entity= getEntity(module.getTargetClazz().getName(), key, val);
		if(entity!=null){
			return entity;
		}
		log.info("未找到本地对象:" + target);
		return null;
	}
	
	
	public boolean localExisted( Object entity,Module module) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		Object target = module.getTarget();
		String key=module.getLinkedKey();

		// Unlike getLocalEntityByModule there is no check for an empty linked key before the
		// property is read.
		String val = BeanUtils.getProperty( target, key );
		Object dto = getEntity(module.getTargetClazz().getName(), key, val);
		if(dto!=null){
			return true;
		}
		return false;
	}
	/**
	 * 通过实体类名以及key、val查找实体
	 * @param className
	 * @param key
	 * @param val
	 * @return
	 */
	public Object getEntity(String className ,String key, Object val){
		// 值中的单引号需转义
		String hql = "from " + className + " where " + key + " = '" + String.valueOf(val).replace("'", "''") +"'" ;
		List result = find(hql);
		if(!CollectionUtils.isEmpty(result)){
			return result.get(0);
		}else{
			return null;
		}
	}
	/**
	 * 通过实体查找数据库对应的实体
	 * @param entity
	 * @param module
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public Object getLocalEntity(Object entity,Module module) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		if(module == null) throw new RuntimeException("找不到该实体未注册的模型:"+entity.getClass());
		// This sets the target on the module passed in, so the caller's module now holds this
		// entity.
		module.setTarget(entity);
		return getLocalEntityByModule(module);
	}
	
	/**
	 * 根据模型替换本地数据库对应的对象.
	 * @param node
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void localEntityReplace(TreeNode node) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		// 1.0 先根据模型调换根节点
		Object localTarget = getLocalEntity(node.getTarget(), node.getModeule());
		// The node keeps its imported target when no local counterpart is found.
		if(localTarget != null){
			node.setTarget(localTarget);
		}
		//2.0 调换streamMapping对象 
		Map mappings = node.getColumnMapping();
		if(!CollectionUtils.isEmpty(mappings)){
			Iterator iter= mappings.values().iterator();
			while ( iter.hasNext() ) {
				Object entity = iter.next();
				// Each lookup uses the node's own module and sets that module's target to the
				// mapping value, which is why the module's target is reset to the node's target
				// after the loop.
				entity = getLocalEntity(entity, node.getModeule());
			}
			node.getModeule().setTarget(node.getTarget());
		}
		//3.0 按递归向下深度调换子节点
		Iterator iter = node.getChildren().iterator();
		while ( iter.hasNext() ) {
			TreeNode c = (TreeNode) iter.next();
			localEntityReplace(c);
		}
	}
	
	/**
	 * Collects the targets in pre-order: the node first, then each child's subtree in child order.
	 */
	private List getAllEntities(TreeNode node){
		List allNodes = new ArrayList();
		allNodes.add(node.getTarget());
		Iterator iter = node.getChildren().iterator();
		while ( iter.hasNext() ) {
			TreeNode c = (TreeNode) iter.next();
			allNodes.addAll(getAllEntities(c));
		}
		return allNodes;
	}
	/**
	 * 保存树形.
	 * @param node
	 */
	public void localEntityPersiste(TreeNode node){
		List entities = getAllEntities(node);
		// saveAll receives parents before their children, in that pre-order.
		saveAll(entities);
	}
	public IDictionaryService getDicservice() {
		return dicservice;
	}


	public void setDicservice(IDictionaryService dicservice) {
		this.dicservice = dicservice;
	}


	public IWfDescDAO getWfDescDAO() {
		return wfDescDAO;
	}


	public void setWfDescDAO(IWfDescDAO wfDescDAO) {
		this.wfDescDAO = wfDescDAO;
	}


	public ITableDAO getTableDAO() {
		return tableDAO;
	}


	public void setTableDAO(ITableDAO tableDAO) {
		this.tableDAO = tableDAO;
	}


	public IBctypeDAO getBctypeDAO() {
		return bctypeDAO;
	}


	public void setBctypeDAO(IBctypeDAO bctypeDAO) {
		this.bctypeDAO = bctypeDAO;
	}
	
	
}
