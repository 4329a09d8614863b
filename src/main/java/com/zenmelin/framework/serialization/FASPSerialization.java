/*
 * Plugs a Dubbo serialization into the RPC layer with content type id 77 and type
 * "x-application/fasp". Each stream is wrapped in FASP Hessian2 object output or input, and the
 * URL argument is not used.
 */
package com.zenmelin.framework.serialization;

import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.common.serialize.ObjectInput;
import com.alibaba.dubbo.common.serialize.ObjectOutput;
import com.alibaba.dubbo.common.serialize.Serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FASPSerialization implements Serialization {

    /**
     * Content type id by which Dubbo tells this serialization apart from the others it has
     * registered.
     */
    public static final byte ID = 77;

    public byte getContentTypeId() {
        return ID;
    }

    public String getContentType() {
        return "x-application/fasp";
    }

    public ObjectOutput serialize(URL url, OutputStream output)
            throws IOException {
        return new FASPHessian2ObjectOutput(output);
    }

    public ObjectInput deserialize(URL url, InputStream input)
            throws IOException {
        return new FASPHessian2ObjectInput(input);
    }

}
