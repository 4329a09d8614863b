/*
 * Enumerates the XCH error conditions, each pairing a four-digit code with a Chinese message; the
 * constructor stores the code with the fixed prefix C1107, so callers see only the prefixed form.
 * The first two digits of the raw code follow the constant group: 01 system privileges, 11
 * connections, 12 routing, 10 data transfer, 13 parameters, 14 service calls and 15 resources.
 */
package gov.calridor.fasp2.xch.core.statics;

/**
 * 异常常量
 */
public enum XCHExceptionStatics {
	XCH_SYSTEM_UNKNOWN_EXCEPTION("0199", "未知的异常"),
	XCH_SYSTEM_NOSERVICE("0100", "无法找到XCH应用·服务"),
	XCH_SYSTEM_NO_SEND_PRIVILEGE("0101", "没有使用XCH服务的权限"),
	/**
	 * Shares its message with 0101, so only the code tells the two apart; 1301 and 1501 likewise
	 * share a message.
	 */
	XCH_SYSTEM_NO_RECIEVEP_RIVILEGE("0102", "没有使用XCH服务的权限"),
	XCH_SYSTEM_LOCAL_FINANCE_PRIVILEGE("0104", "当前财政没有发送与接收XCH数据的权限"),
	XCH_SYSTEM_REMOTE_FINANCE_PRIVILEGE_RECIEVE("0105", "当前财政没有处理发送方财政的XCH数据的权限"),
	XCH_SYSTEM_REMOTE_FINANCE_PRIVILEGE_SEND("0106", "当前财政没有发送至接收方财政的XCH数据的权限"),
	XCH_CONNECTION_WRONG_TYPE("1101", "错误的连接类型"),
	XCH_CONNECTION_MASTER_NODE_EXIST("1102", "创建与主控节点的连接失败，连接已存在，此链接只能有一个"),
	XCH_CONNECTION_TWO_NOCONTRALNODE("1103", "非主控节点不能连接非主控节点"),
	XCH_CONNECTION_CONTRALNODE_ONLE("1104", "非主控节点只能连接主控节点"),
	XCH_CONNECTION_SUPERIO_NODE_EXIST("1105", "创建与上级节点的连接失败，连接已存在，此链接只能有一个"),
	XCH_CONNECTION_FINANCE_CAN_NOT_CONNECTION("1106", "两个财政不能直接连接"),
	XCH_CONNECTION_REMOVE_LOCAL("1107", "不能删除本地回路连接"),
	XCH_CONNECTION_REMOVE_NO_CREATE("1108", "不能删除非本应用创建的连接"),
	XCH_CONNECTION_NO_FOUND("1109", "没找到连接"),
	XCH_CONNECTION_CANNOT_CONNECT("1110", "两个系统不能直接连接，两系统已连接至相同的某系统，连接后将造成连接回路"),
	XCH_CONNECTION_PAGESTATUS_FALSE("1111", "连接未启用"),	
	XCH_CONNECTION_CONEXIST("1112", "连接已存在"),
	XCH_CONNECTION_CON_NOT_SAME("1113", "新连接连接的不是同一个交换组件系统"),
	XCH_CONNECTION_NOT_CONNECTED("1114", "连接不成功"),
	XCH_ROUTE_NOFOUND_SUPERIO("1201", "没有与上级财政的连接"),
	XCH_ROUTE_NOFOUND_MASTER("1202", "没有与主控节点的连接"),
	XCH_ROUTE_NOFOUND_JUNIOR("1203", "没有找到要发送的下级节点的连接"),
	XCH_ROUTE_ERROR("1204", "路由计算错误，无法向下发送"),
	XCH_ROUTE_NOROUTE("1205", "无法到达目标财政"),
	/**
	 * The data group is declared after routing, so ordinal() and values() follow declaration
	 * order, not code order.
	 */
	XCH_DATA_RECIEVE_TRANSFORM("1001", "接收数据异常"),
	XCH_DATA_WAITING_TIMEOUT("1002", "接收数据超时"),
	XCH_DATA_NO_HANDLER("1003", "没有key对应的handler"),
	XCH_DATA_HANDLER_WRONGTYPE("1004", "handler没有实现IXCHDataHandler接口"),
	XCH_DATA_NO_APPID_RECIEVE("1005", "系统中没有发送方指定的appid系统"),
	XCH_DATA_FUDS_RECIEVE_ERROR("1006", "没有连接到接收方的fuds系统，无法传输文件"),
	XCH_FASPSERVICE_CURRENT_NO_YEAR("1401", "当前系统财年与请求服务的财年不匹配"),
	XCH_FASPSERVICE_CURRENT_NO_SERVICE("1402", "当前系统财年没有请求的服务"),
	XCH_FASPSERVICE_CURRENT_SERVICE_UNUSABLE("1403", "服务对于请求财政不可用"),
	XCH_FASPSERVICE_CURRENT_BEAN_NOFOUND("1404", "系统中没有找到注册的beanid"),
	XCH_FASPSERVICE_SERVICE_NOFOUND("1405", "没找到需要的服务"),
	XCH_FASPSERVICE_SERVICE_NORESULT("1406", "服务没有返回结果"),
	XCH_FASPSERVICE_SERVICE_NOMETHOD("1407", "服务中没有找到需要的方法"),
	XCH_FASPSERVICE_SERVICE_MAXCONCURRENT("1408", "服务已到达最大提供数量"),
	XCH_FASPSERVICE_SERVICE_MAXTIMEOUT("1409", "服务调用超时"),
	XCH_DATA_PARAM_NOT_NULL("1301", "传入参数不能为空"),
	XCH_RESOURCE_DATA_PARAM_NOT_NULL("1501", "传入参数不能为空"),
	XCH_RESOURCE_DATA_EXIST("1502", "资源已存在"),
	XCH_RESOURCE_DATA_NO_EXIST("1503", "资源不存在");
	
    private String code;
    private String message;
    
    XCHExceptionStatics(String code,String message){
    	// Prefixes the raw code, turning "0199" into "C11070199".
    	this.code=new StringBuilder("C1107").append(code).toString();
    	this.message=message;
    }
    
    /**
     * Returns the prefixed code, never the raw four digits.
     */
    public String getCode(){
    	return this.code;
    }
    
    public String getMessage(){
    	return this.message;
    }

}
