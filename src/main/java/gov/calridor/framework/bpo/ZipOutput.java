/*
 * GZIP output stream whose deflater level is taken from the static level field each time an
 * instance is built.
 */
package gov.calridor.framework.bpo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class ZipOutput extends GZIPOutputStream{
    public static int level = 5;
    public ZipOutput(OutputStream out) throws IOException {
        super(out);
        def.setLevel(level);
    }
}
