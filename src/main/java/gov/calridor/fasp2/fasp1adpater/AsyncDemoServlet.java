/*
 * Servlet at /fasp1/demo. A GET returns one HTML line with the current server time. Init and POST
 * only print a marker to standard output and do no other work.
 */
package gov.calridor.fasp2.fasp1adpater;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/fasp1/demo")
public class AsyncDemoServlet extends HttpServlet {
	
    @Override
    public void init(ServletConfig config) throws ServletException {
        System.out.println("111111111111111111111111111");
    }


    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // POST writes nothing to the response, so the client receives an empty body.
        System.out.println("2222222222222222222222222222222222222");
    }

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		// 响应客户请求
		resp.setContentType("text/html;charset=UTF-8");
		PrintWriter out = resp.getWriter();
		// new Date() prints in the JVM's default time zone and locale format.
		out.println("进入Servlet的时间：" + new Date() + ".");
		out.flush();
	}

}
