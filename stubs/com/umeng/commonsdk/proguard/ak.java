// Stand-in for the outside analytics SDK's binary protocol factory: written here from its callers;
// a(transport) gives a protocol writer on that transport.
package com.umeng.commonsdk.proguard;

import com.melvilia.task.pro.protocol.ProtocolStreamWrapper;
import com.melvilia.task.pro.protocol.ProtocolWriter;

public class ak {

    public ProtocolWriter a(ProtocolStreamWrapper transport) {
        return new ProtocolWriter(transport);
    }
}
