/*
 * Sends a file as an exchange message. A File is opened as a stream, the stream is read fully into
 * a Byte array, and the array is wrapped with its name in a FileDTO and passed to the exchange
 * service. Every overload turns any failure into an AppException with code "0".
 */
package gov.calridor.fasp.nxch.app.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.app.dto.FileDTO;
import gov.calridor.fasp.nxch.service.IXchService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileAppBPO implements IFileAppService {
	
	private IXchService xchBpo;
	
	public IXchService getXchBpo() {
		return xchBpo;
	}

	public void setXchBpo(IXchService xchBpo) {
		this.xchBpo = xchBpo;
	}

	public void sendFile(String fromAppCode, String toAppCode,
			String toAddressCode, InputStream in, String fileName)
			throws AppException {
		try {
			List<Byte> byteList = new ArrayList<Byte>();
			BufferedInputStream bin = new BufferedInputStream(in);
			// Reads one byte at a time until read returns -1, holding the whole file in memory as
			// boxed bytes; for example, a 3-byte stream yields a Byte[3].
			while (true) {
				int c = bin.read();
				if (c < 0) {
					break;
				}
				Byte b = (byte) c;
				byteList.add(b);
			}
			sendFile(fromAppCode, toAppCode, toAddressCode, 
					byteList.toArray(new Byte[byteList.size()]), fileName);
		} catch (Exception e) {
			throw new AppException("0", "发送消息时抛出异常:" + e.getMessage());
		}
		
	}

	public void sendFile(String fromAppCode, String toAppCode,
			String toAddressCode, File file, String fileName)
			throws AppException {
		// The stream opened here is closed when the send returns or fails; the InputStream
		// overload leaves closing to its caller.
		try (InputStream in = new FileInputStream(file)) {
			sendFile(fromAppCode, toAppCode, toAddressCode, in, fileName);
		} catch (Exception e) {
			throw new AppException("0", "发送消息时抛出异常:" + e.getMessage());
		}
	}

	public void sendFile(String fromAppCode, String toAppCode,
			String toAddressCode, Byte[] b, String fileName)
			throws AppException {
		FileDTO fileDTO = new FileDTO();
		fileDTO.setFileName(fileName);
		fileDTO.setByteArray(b);
		try {
			xchBpo.sendMessage(fromAppCode, toAppCode, toAddressCode, fileDTO, false, 0L);
		} catch (Exception e) {
			throw new AppException("0", "发送消息时抛出异常:" + e.getMessage());
		}
	}

}
