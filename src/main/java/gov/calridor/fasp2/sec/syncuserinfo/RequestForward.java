/*
 * Relays a servlet request to a remote URL and writes the remote answer back to the local
 * response. remoteService copies headers, content type, method and, for POST only, the body onto
 * an HttpURLConnection. On HTTP 200 it copies the content type and headers and streams the body
 * back. Any other status is turned into a local status or error, with the remote message stored in
 * the request attribute errorinfo. Connection and URL failures become a 500. readStream is the
 * helper that copies the POST body upstream.
 */
package gov.calridor.fasp2.sec.syncuserinfo;

import com.zenmelin.framework.exception.SendException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 
 * <pre>
 * 将请求转发到远程服务上去执行，并把远程服务的响应写回本地响应。
 * </pre>
 */
public class RequestForward {
    
    private static final Logger logger = Logger.getLogger(RequestForward.class);
    
    //将request对象转发到远程服务来做方法调用
    @SuppressWarnings("deprecation")
    public static void remoteService(String url, HttpServletRequest httpRequest, ServletResponse response)
                    throws IOException {
        logger.debug("主域加载项:::::::平台转发从域请求");
        HttpURLConnection urlcon = null;
        
        try {
            URL u = new URL(url);
            // 2^10 * 1024 = 1,048,576, so each read from the remote response moves at most 1 MiB.
            byte[] databuffer = new byte[(int) Math.pow(2, 10) * 1024];
            int len = 0;
            try {
                urlcon = (HttpURLConnection) u.openConnection();
                urlcon.setDoOutput(true);
                //设置请求头
                Enumeration hn = httpRequest.getHeaderNames();
                while (hn.hasMoreElements()) {
                    String o = (String) hn.nextElement();
                    
                    // Dropping If-None-Match stops the remote from answering 304. A 304 would fall
                    // into the non-200 branch and be handled as a failure instead of returning
                    // content.
                    if ("If-None-Match".equals(o)) {
                        continue;
                    }
                    
                    String value = httpRequest.getHeader(o);
                    urlcon.addRequestProperty(o, value);
                }
                
                // setRequestProperty replaces any Content-type value copied in the header loop, so
                // exactly one value is sent.
                if (httpRequest.getContentType() != null && !httpRequest.getContentType().equals("")) {
                    urlcon.setRequestProperty("Content-type", httpRequest.getContentType());
                }
                
                //设置请求方式
                urlcon.setRequestMethod(httpRequest.getMethod());
                // Only POST bodies are forwarded; other methods send headers alone.
                if ("POST".equals(httpRequest.getMethod())) {
                    InputStream inputStream = httpRequest.getInputStream();
                    BufferedOutputStream buf = new BufferedOutputStream(urlcon.getOutputStream());
                    if (inputStream != null) {
                        RequestForward.readStream(inputStream, buf);
                    }
                    // Closing the writer flushes the buffered body and closes the connection's
                    // output stream, which must finish before the response is read.
                    OutputStreamWriter out = new OutputStreamWriter(buf);
                    out.flush();
                    out.close();
                }
                // getOutputStream has already connected for POST, in which case this call does
                // nothing; for other methods it opens the connection.
                urlcon.connect(); //连接远程URL
                
                //响应成功
                if (urlcon.getResponseCode() == HttpURLConnection.HTTP_OK) { //success
                    if (urlcon.getContentType() != null && !urlcon.getContentType().equals("")) {
                        response.setContentType(urlcon.getContentType());
                    }
                    //设置响应头
                    if (response instanceof HttpServletResponse) {
                        
                        Iterator<String> iter = urlcon.getHeaderFields().keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String value = urlcon.getHeaderField(key);
                            
                            // The null key is the HTTP status line in HttpURLConnection's header
                            // map. Content-Length is skipped so the local container sets the
                            // length from the bytes actually written.
                            if (key != null && !"Content-Length".equals(key)) {
                                ((HttpServletResponse) response).addHeader(key, value);
                            }
                        }
                        
                    }
                    OutputStream outStream = response.getOutputStream();
                    InputStream in = urlcon.getInputStream();
                    try {
                        // Each chunk is flushed as it arrives, so the client starts receiving data
                        // before the whole remote body is read.
                        while ((len = in.read(databuffer)) != -1) {
                            outStream.write(databuffer, 0, len);
                            outStream.flush();
                        }
                    } catch (Exception e) {
                        // An error during copying, such as the client closing its socket, is only
                        // printed; the finally block still closes both streams.
                        System.out.println("报错了！关闭的scoket");
                    } finally {
                        outStream.close();
                        in.close();
                    }
                    
                } else {
                    //未成功响应时直接回写状态码和错误信息
                    String msg = urlcon.getResponseMessage();
                    
                    if (msg != null && msg.trim().length() > 0) {
                        // The HTML entity for a percent sign is turned back into % before
                        // SendException.messageDecode runs.
                        msg = SendException.messageDecode(msg.replaceAll("&#37;", "%"));
                    }
                    httpRequest.setAttribute("errorinfo", msg);
                    // A remote status of 500 or 5000 is mapped by URI. A .rcp request gets status
                    // 5000 with the message URL-encoded as UTF-8, and any other request gets
                    // sendError 500. Other statuses are passed through with their message.
                    if (urlcon.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR || urlcon.getResponseCode() == 5000) {
                        if (httpRequest.getRequestURI().endsWith(".rcp")) {
                            ((HttpServletResponse) response).setStatus(5000, msg == null ? null : URLEncoder.encode(msg, "UTF-8"));
                        } else {
                            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msg);
                        }
                    } else {
                        ((HttpServletResponse) response).setStatus(urlcon.getResponseCode(), msg);
                    }
                }
            } catch (SocketTimeoutException e) {
                // This handler must come before the IOException handler because
                // SocketTimeoutException is its subclass. Here the message goes to errorinfo, and
                // the 500 carries no text.
                e.printStackTrace();
                logger.error(url, e);
                httpRequest.setAttribute("errorinfo", e.getMessage());
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } catch (IOException e) {
                // Other I/O failures send a 500 with the exception message, and errorinfo is not
                // set.
                e.printStackTrace();
                logger.error(url, e);
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            }
            
        } catch (MalformedURLException e) {
            // Raised by new URL in the outer try, before any connection exists.
            e.printStackTrace();
            logger.error(url, e);
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        } finally {
            // Runs after every branch, including the error paths, so any opened connection is
            // released.
            if (urlcon != null) {
                urlcon.disconnect();
            }
        }
    }
    
    public static void readStream(InputStream inStream, OutputStream outputStream) {
        // Copies in 1 MiB chunks and closes only the input; the caller closes the output. An
        // IOException is printed and not rethrown, and the input is then left open.
        byte[] buffer = new byte[1024 * 1024];
        int len = -1;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            inStream.close();
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
