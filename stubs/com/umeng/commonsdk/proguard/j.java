// Stand-in for the outside analytics SDK's id tracking record: written here from its callers;
// it holds the device id and the time it was taken, and writes them through a protocol writer.
package com.umeng.commonsdk.proguard;

import com.melvilia.task.pro.protocol.ProtocolWriter;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class j {

    public String id;
    public long time;

    public j(String id, long time) {
        this.id = id;
        this.time = time;
    }

    public void write(ProtocolWriter writer) throws TException {
        writer.writeStructBegin(new TStruct("IdTracking"));
        if (id != null) {
            writer.writeFieldBegin(new TField("id", TType.STRING, (short) 1));
            writer.writeString(id);
            writer.writeFieldEnd();
        }
        writer.writeFieldBegin(new TField("time", TType.I64, (short) 2));
        writer.writeI64(time);
        writer.writeFieldEnd();
        writer.writeFieldStop();
        writer.writeStructEnd();
    }
}
