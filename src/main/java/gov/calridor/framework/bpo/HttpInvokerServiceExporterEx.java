/*
 * Handles HttpInvoker remote calls while timing them. handleRequest reads the invocation, runs it
 * on the service proxy, optionally records monitor and script data, logs the elapsed time and
 * writes the result. The MoniData prepared for the call reaches writeRemoteInvocationResult
 * through a thread-local, where serialization time, serialized length and transmission time are
 * stored on it. The result is serialized into memory first, then sent either plain or
 * gzip-compressed, with a header telling the client which.
 */
package gov.calridor.framework.bpo;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.profiler.monitor.MoniData;
import gov.calridor.framework.profiler.monitor.Monitor;
import gov.calridor.framework.profiler.script.ScriptGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.GregorianCalendar;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;

/**
 * 代理HttpInvoker服务
 */
class HttpInvokerServiceExporterEx extends HttpInvokerServiceExporter {
	/**
	 * Proxy built in afterPropertiesSet from the configured service and interface; invocations run
	 * against it, so afterPropertiesSet must be called before any request arrives.
	 */
	private Object proxy;

	public void afterPropertiesSet() {
		proxy = getProxyForService();
	}

	/**
	 * Carries the current call's MoniData from handleRequest to writeRemoteInvocationResult on the
	 * same thread. It holds a value only while the monitor is enabled, and it is reset to null in
	 * the finally block so a pooled request thread does not keep data from an earlier call.
	 */
	static private ThreadLocal moniDataHolder = new InheritableThreadLocal(); //每次交易的数据

	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
		
		RemoteInvocation invocation = null;
		try {
			invocation = readRemoteInvocation(request);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		//下面为后台Spring层的时间记录
		long begin = new GregorianCalendar().getTimeInMillis();

		Monitor monitor = Monitor.getInstance();
		
		MoniData moniData = monitor.moniDataPrepared();
		
		// The call runs before the monitor check, so it executes whether or not monitoring is
		// enabled.
		RemoteInvocationResult result = invokeAndCreateResult(invocation, proxy);

		if (monitor.isEnable()) {

			// Set before the result is written so the serializer below can fill in the timing and
			// length fields of this same MoniData.
			moniDataHolder.set(moniData);

			monitor.saveMoniDataForHttpInvoke(request, invocation, moniData);
		}

		try {
			ScriptGenerator scriptGenerator = ScriptGenerator.getInstance();
			if (scriptGenerator.isEnable()) {
				scriptGenerator.rec(request.getPathInfo(), invocation.getMethodName(), invocation.getArguments());
			}
			LogHelper.bpoTimeLog(ServiceExporter.class, begin, new StringBuilder(String
			        .valueOf(request.getPathInfo())).append(".").append(invocation.getMethodName()).toString(),
			        invocation.getArguments());
			// Spring's three-argument version sets the content type and then calls the
			// four-argument overload below, which writes straight to the response stream.
			writeRemoteInvocationResult(request, response, result);
		} finally {

			// Runs in finally, so the monitor data is stored even when writing the result failed.
			if (monitor.isEnable()) {
				monitor.addTomoniDatas(moniData);
			}
			moniDataHolder.set(null);
		}
	}

	protected void writeRemoteInvocationResult(HttpServletRequest request, HttpServletResponse response,
	        RemoteInvocationResult result, OutputStream os) throws IOException {
		// The whole result is buffered so its byte length is known before compression is decided.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		//监控使用
		MoniData moniData = (MoniData) moniDataHolder.get();

		int serlength = 0;

		try {

			long serstarttime = 0;
			if (moniData != null) {
				serstarttime = System.currentTimeMillis();
			}

			// Write RemoteInvocationResult to stream.
			ObjectOutputStream objout = new ObjectOutputStream(bout);
			objout.writeObject(result);
			objout.flush();

			// Length of the uncompressed serialized result; it is both recorded and compared
			// against the compression threshold.
			serlength = bout.size();

			//监控使用
			if (moniData != null) {
				moniData.setSerializetime(System.currentTimeMillis() - serstarttime);
			}
			if (moniData != null) {
				moniData.setDatalength(serlength);
			}

			//监控使用
			long transmissiontime = 0;
			if (moniData != null) {
				transmissiontime = System.currentTimeMillis();
			}

			boolean iscompress = false;

			// A positive threshold compares against length: with compressbarrier 1024, a 2000-byte
			// result is compressed and a 500-byte one is not. Otherwise HttpServiceMode alone
			// decides.
			if (Globals.compressbarrier > 0) { //大于0时则以数据长度为判断压缩标准
				if (serlength >= Globals.compressbarrier) //大于压缩规定长度时才压缩
				{
					iscompress = true;
				}
			} else {
				iscompress = (Globals.HttpServiceMode == 1); //HttpServiceMode为1时压缩
			}

			if (!iscompress) { //默认不压缩
				// The header value, 0 or 1, tells the client whether the body must be gunzipped.
				response.setHeader(ServiceExporter.HTTPINVOKER_GZIPHEADER, ServiceExporter.HTTPINVOKER_UNCOMPRESS);
				bout.writeTo(response.getOutputStream());
				bout.flush();
			} else { //压缩
				response.setHeader(ServiceExporter.HTTPINVOKER_GZIPHEADER, ServiceExporter.HTTPINVOKER_COMPRESS);
				GZIPOutputStream gos = new GZIPOutputStream(response.getOutputStream());
				bout.writeTo(gos);
				// finish writes the gzip trailer, without which the client cannot read a complete
				// gzip stream; close then also closes the response output stream.
				gos.finish();
				gos.flush();
				gos.close();

			}

			//监控使用
			if (moniData != null) {
				// Covers writing to the response, including compression time when compressing.
				moniData.setTransmissiontime(System.currentTimeMillis() - transmissiontime);
			}

		} finally {
			bout.close();
		}
	}

}
