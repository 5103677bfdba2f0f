/*
 * Thrift stream transport over an output stream only, for writing; it adds nothing to
 * TIOStreamTransport.
 */
package com.melvilia.task.pro.protocol;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransportException;

import java.io.OutputStream;

public class ProtocolStreamWrapper extends TIOStreamTransport {

    public ProtocolStreamWrapper(OutputStream out) throws TTransportException {
        super(out);
    }
}
