package gov.calridor.fasp.gl;

/**
 * <p>
 * 功能：周知参数定义
 * </p>
 */
public class GLGlobals {
    /** 总账记录的表名 */
    public static final String TABLECODE_GLRECORD = "T_GLRECORD";

    /** 指标控制表记录的表名 */
    public static final String TABLECODE_GLBDGCTRL = "T_GLBDGCTRL";
    
}
