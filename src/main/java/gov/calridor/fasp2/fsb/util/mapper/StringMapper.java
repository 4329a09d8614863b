/*
 * Writes a value as a <String> element, sending it to CreateXML one character at a time while
 * escaping backslashes and double quotes and turning each line break into <br>.
 */
package gov.calridor.fasp2.fsb.util.mapper;

import java.io.IOException;

public class StringMapper implements Mapper{

    @Override
    public void readObjectValue(Object data, CreateXML to) throws IOException{
        to.writeValue("<String>");
        // String.valueOf turns a null value into the text "null", which is then written like any
        // other text.
        String temp = String.valueOf(data);
        
        if(temp != null){
            int l = temp.length();
            for(int i = 0; i < l; i++) {
                char c = temp.charAt(i);
                switch(c) {
                    case '\\':
                        to.writeValue("\\\\");
                        break;
                    case '"':
                        to.writeValue("\\\"");
                        break;
                    // A CR LF pair yields one <br>, not two: the LF right after a CR is skipped by
                    // advancing i, so "a\r\nb" writes a<br>b.
                    case '\r':
                        to.writeValue("<br>");
                        if(i+1 < l && temp.charAt(i+1) == '\n')i++;
                        break;
                    case '\n':
                        to.writeValue("<br>");
                        break;
                    default:
                        to.writeValue(c);
                        break;
                }
            }// for i
        }else{
            to.writeValue(temp);
        }// if temp != null
        to.writeValue("</String>");
    }
}
