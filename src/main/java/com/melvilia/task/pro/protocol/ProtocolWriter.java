/*
 * Thrift compact protocol bound to a given transport, such as ProtocolStreamWrapper, with no added
 * behaviour.
 */
package com.melvilia.task.pro.protocol;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TTransport;

public class ProtocolWriter extends TCompactProtocol {

    public ProtocolWriter(TTransport transport) {
        super(transport);
    }
}
