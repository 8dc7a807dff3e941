// Stand-in for versionchecklib's AllenVersionChecker (not served): starts a version request.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

public class AllenVersionChecker {
    private static final AllenVersionChecker theInstance = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return theInstance;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }
}
