/*
 * Turns percent-escapes in a request string back into literal characters and wraps the result in
 * square brackets.
 */
package gov.calridor.fasp.client.common.utils;

/**
 * ajax字符串处理
 */
public class AjaxStrUtil {
    public static String repalceRequestStr(String jsonstr) {
        jsonstr = jsonstr.replaceAll("%20", " ");
        jsonstr = jsonstr.replaceAll("%3D", "=");
        jsonstr = jsonstr.replaceAll("%26", "&");
        //% & / ? #
        jsonstr = jsonstr.replaceAll("%23", "#");
        jsonstr = jsonstr.replaceAll("%3F", "?");
        jsonstr = jsonstr.replaceAll("%2F", "/");
        jsonstr = jsonstr.replaceAll("%2B", "+");  // 加号
        // %25 is replaced last, so "%2520" becomes "%20" rather than a space.
        jsonstr = jsonstr.replaceAll("%25", "%");
        return "[" + jsonstr + "]";
    }
}
