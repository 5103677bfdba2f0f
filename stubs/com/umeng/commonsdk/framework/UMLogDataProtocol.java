// Stand-in for the outside analytics SDK's log data protocol: written here from its callers;
// only the business types that an upload is checked for.
package com.umeng.commonsdk.framework;

public interface UMLogDataProtocol {

    enum UMBusinessType {
        U_APP,
        U_INTERNAL,
        U_PUSH
    }
}
