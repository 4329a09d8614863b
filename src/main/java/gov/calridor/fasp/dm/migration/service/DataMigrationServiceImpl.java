/*
 * Implements the migration service by handing tree building and local lookups to ModuleFactory,
 * serialization to SeriUtil and persistence to ImporterBO. Both collaborators must be injected
 * through their setters before any call. The three export methods differ in which factory method
 * builds the tree, and only doMultiExportEx stamps DMG_VERSION and returns bytes. doImport reads a
 * file tree and runs localEntityReplace on it. doImportEx deserializes bytes, checks the version,
 * then imports between two cache clears.
 */
package gov.calridor.fasp.dm.migration.service;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dm.migration.engine.ModuleFactory;
import gov.calridor.fasp.dm.migration.engine.SeriUtil;
import gov.calridor.fasp.dm.migration.engine.TreeNode;
import gov.calridor.fasp.dm.migration.importer.ImporterBO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.ArrayList;
import java.util.List;

public class DataMigrationServiceImpl implements DataMigrationService {
	private ModuleFactory moduleFactory;
	private ImporterBO importerBO;
	
	public void setImporterBO(ImporterBO importerBO){
		this.importerBO = importerBO;
	}
	
	public void setModuleFactory(ModuleFactory moduleFactory) {
		this.moduleFactory = moduleFactory;
	}

	public void doExport(Object dto, String to) throws Exception {

		// An empty relation list is passed, so no named relation beans feed into this tree.
		TreeNode root = moduleFactory.createTreeNodebyinner(dto, new ArrayList());

		SeriUtil.seri(root, to);
	}

	public void doMultiExport(Object dto, List relationBeanNames, String to)
			throws Exception {

		TreeNode root = moduleFactory.createTreeNode(dto, relationBeanNames);
		SeriUtil.seri(root, to);
	}
	
	public byte[] doMultiExportEx(Object dto, List relationBeanNames)
			throws Exception {

		TreeNode root = moduleFactory.createTreeNodeEx(dto, relationBeanNames);
		// Without this stamp, doImportEx would reject the bytes as a version mismatch.
		root.setExportversion(TreeNode.DMG_VERSION);
		return SeriUtil.seri(root);
	}

	public TreeNode doImport(String from) throws Exception {
		TreeNode root = (TreeNode) SeriUtil.deSeri(from);
		// The root is changed in place by the factory and then returned as the same object.
		moduleFactory.localEntityReplace(root);
		return root;
	}

	public VoucherTypeDTO importVoucherType(TreeNode node) throws Exception {
		return importerBO.importVoucherType(node);
	}

	public BctypeDTO importBctype(TreeNode node) throws Exception {
		// Imports only when no matching local record is found. Otherwise an unchecked
		// RuntimeException is thrown, not an AppException.
		if (!moduleFactory.localExisted(node.getTarget(), node.getModeule())) {
			return importerBO.importBctype(node, false);
		}
		throw new RuntimeException("交易令已存在：" + node);
	}

	public List getAlloutterRelationsDesp() throws AppException {
		return moduleFactory.getAlloutterRelationsDesp();
	}

	public void doImportEx(Byte[] buffer) throws AppException {
		TreeNode root = null;
		try {			
			root = (TreeNode) SeriUtil.deSeri(buffer);	
			// A null result ends the call silently, with no import and no cache clear.
			if(root==null){
				return;
			}
			// Example: the stored version 1.0.3 against the current 1.0.4 fails. A null or empty
			// stored version is reported as 1.0.3 in the message.
			if(root.getExportversion()==null||!root.getExportversion().equalsIgnoreCase(TreeNode.DMG_VERSION)){
				String oldversion = "1.0.3";
				if(root.getExportversion()!=null && !"".equals(root.getExportversion())){
					oldversion =root.getExportversion();
				}
				throw new AppException("0","当前版本为【"+TreeNode.DMG_VERSION+"】与导入数据的版本【"+oldversion+"】不相同。不能导入！");
			}
		} catch (Exception e) {
			throw new AppException("0",e.getMessage());
		}
		// The cache is cleared both before and after the import. If importerBO.doImportEx throws,
		// the second clear does not run.
		importerBO.getCacheManagerDAO().clearCache();
		importerBO.doImportEx(root);
		importerBO.getCacheManagerDAO().clearCache();

	}

}
