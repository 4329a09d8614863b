package gov.calridor.fasp2.fsb.webservice.service.ws;

import javax.jws.WebService;

/**
 * 创建描述：继承的父接口ipoint+OFsbWebService
 */
@WebService
public interface OFsbWebService extends gov.calridor.fasp2.fsb.webservice.service.OFsbWebService {
	
}
