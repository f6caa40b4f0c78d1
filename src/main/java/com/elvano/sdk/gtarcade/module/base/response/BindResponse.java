/*
 * Server reply that wraps a BindInfo with the inherited status and desc.
 */
package com.elvano.sdk.gtarcade.module.base.response;

public class BindResponse extends BaseResponse {

    private BindInfo bindInfo;

    public BindInfo getBindInfo() {
        return bindInfo;
    }
}
