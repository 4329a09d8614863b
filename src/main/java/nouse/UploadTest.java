/*
 * Connects to port 33333 on the local host, writes the byte 1, a 32-character id and a block of
 * text, then closes without reading a reply.
 */
package nouse;

import java.io.OutputStream;
import java.net.Socket;

public class UploadTest {

	public static void main(String[] args) throws Exception{
		Socket socket = new Socket("127.0.0.1" , 33333);
		OutputStream os = socket.getOutputStream();
		os.write(new byte[]{1});
		os.write(("11111111222222223333333355555555").getBytes());
		os.write(("测试内容123adfjalkdfjalsjdfklasdjflasjdfklasdjflasdjflkajsflasjdflaj").getBytes());
		os.flush();
		socket.close();
	}
}
