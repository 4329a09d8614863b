/*
 * SAX handler that splits an interface message into head, verification and body parts. Children of
 * head and verification become name-to-text entries in their DTOs. Everything inside body is
 * rebuilt as an XML string and also stored, element by element, in the body DTO. The is* flags
 * mark which section the parser is in, and temp holds the name of the element whose text is
 * arriving, so characters() knows where to put it. A paramters element inside body is copied with
 * its attributes into paramBuilder and, when it closes, appended to the body string and stored
 * whole under "paramters". Run the parse before reading the getters: a getter returns null for a
 * section that never appeared, and getBodyString throws NullPointerException if no body was seen.
 */
package gov.calridor.fasp2.fsb.webservice.handler;

import gov.calridor.fasp2.fsb.webservice.dto.FsbWebServiceDTO;
import gov.calridor.fasp2.fsb.webservice.dto.InterBodyDTO;
import gov.calridor.fasp2.fsb.webservice.dto.VerificationDTO;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class InterXmlHandler extends DefaultHandler{
    
    // 接口参数相关信息dto定义
    private FsbWebServiceDTO headDto;
    
    private InterBodyDTO bodyDTO;
    
    private VerificationDTO veriDto;
    
    private boolean isHead;
    
    private boolean isBody;

    private boolean isVeri;

    private boolean isParam;
    
    private StringBuilder bodyBuilder;
    
    private StringBuilder paramBuilder;
    
    private String temp;
    
    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        // Matching uses the qualified name, so a prefixed tag such as ns:head falls into the
        // generic branch instead.
        if("head".equals(name)){
            headDto = new FsbWebServiceDTO();
            isHead = true;
        }else if("verification".equals(name)){
            veriDto = new VerificationDTO();
            isVeri = true;
        }
        else if("body".equals(name)){
            bodyDTO = new InterBodyDTO();
            bodyBuilder = new StringBuilder("<body>");
            isBody = true;
        }else if("paramters".equals(name) && isBody){
            isParam = true;
            paramBuilder = new StringBuilder("<paramters>");
        }else if(isHead || isBody || isVeri){
            // 解析负载参数  记录节点名称
            temp = name;
            if(isParam){
                // 如果是对paramter参数进行解析
                paramBuilder.append("<").append(name);
                int len = attributes == null ? 0 : attributes.getLength();
                for(int i = 0; i < len; i++){
                    // Each attribute is followed by a space, so <a k="v"> is written as <a k="v"
                    // >.
                    paramBuilder.append(" ").append(attributes.getQName(i)).append("=\"").append(attributes.getValue(i)).append("\" ");
                }
                paramBuilder.append(">");
            }else if(isBody){
                bodyBuilder.append("<").append(name).append(">");
            }
        }
    }
    @Override
    public void endElement(String uri, String localname, String name)throws SAXException {
        if("head".equals(name)){
            isHead = false;
        }else if("verification".equals(name)){
            isVeri = false;
        }else if("body".equals(name)){
            isBody = false;
            bodyBuilder.append("</body>");
        }else if("paramters".equals(name) && isBody){
            isParam = false;
            paramBuilder.append("</paramters>");
            // The body string receives the parameter block only here, because body text is not
            // written while isParam is set.
            bodyBuilder.append(paramBuilder.toString());
            bodyDTO.put("paramters", paramBuilder.toString());
        }else if(isHead || isBody || isVeri){
            // 如果在负载体中
            temp = null;
            if(isParam){
                paramBuilder.append("</").append(name).append(">");
            }else if(isBody){
                bodyBuilder.append("</").append(name).append(">");
            }

        }
    }

    @Override
    public void characters(char ch[], int start, int length)throws SAXException {
        if(temp == null || (!isHead && !isBody && !isVeri)){
            return;
        }
        // Each chunk is trimmed and the chunks are joined, so text split by SAX as "a " and "b" is
        // stored as "ab".
        String s = new String(ch, start, length).trim();
        if(isHead){
            // 如果获取的是头部节点
            if(headDto.get(temp) == null){
                headDto.put(temp, s);
            }else{
                headDto.put(temp, headDto.get(temp).toString() + s);
            }
        }else if(isVeri){
            if(veriDto.get(temp) == null){
                veriDto.put(temp, s);
            }else{
                veriDto.put(temp, veriDto.get(temp).toString() + s);
            }
        }
        else if(isParam){
            // Only parameter text is escaped: "a<b" becomes "a&lt;b", while other body text is
            // appended as it is.
            paramBuilder.append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }else{
            bodyBuilder.append(s);
        	if(bodyDTO.get(temp) == null){
        		bodyDTO.put(temp, s);
        	}else{
        		bodyDTO.put(temp, bodyDTO.get(temp).toString() + s);
        	}
        }
    }
    
    public FsbWebServiceDTO getHeadDTO() {
        return this.headDto;
    }
    
    public InterBodyDTO getBodyDTO() {
        return this.bodyDTO;
    }
    
    public String getBodyString(){
        return bodyBuilder.toString();
    }
    
    public VerificationDTO getVerificationDTO(){
        return this.veriDto;
    }
}
