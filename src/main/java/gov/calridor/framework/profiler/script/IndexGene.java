package gov.calridor.framework.profiler.script;

/**
 * Hands out increasing numbers, starting at 1, used to give each generated variable a different
 * name.
 */
class IndexGene{
	private int listIndex; 
	private int mapIndex;
	private int dtoIndex;
	private int objIndex;
	private int methodIndex;
	
	public static IndexGene create(){
		return new IndexGene();
	}
	
	private IndexGene(){		
	}
	
	/**
	 * 当前方法代码标识属性序号
	 * @return 当前方法代码标识属性序号
	 */
	public synchronized int nextMethodIndex(){
		// Only this counter is synchronized; the other counters have no locking.
		return ++methodIndex;
	}
	/**
	 * 当前Vector\List对象序号
	 * @return 当前Vector\List对象序号
	 */
	public int nextListIndex(){
		return ++listIndex;
	}
	/**
	 * 当前Map对象序号
	 * @return 当前Map对象序号
	 */
	public int nextMapIndex(){
		return ++mapIndex;
	}
	
	/**
	 * 当前DTO对象序号
	 * @return 当前DTO对象序号
	 */
	public int nextDTOIndex(){
		return ++dtoIndex;
	}
	/**
	 * 当前Object对象序号
	 * @return 当前Object对象序号
	 */
	public int nextObjIndex(){
		return ++objIndex;
	}
}
