/*
 * Server reply that carries a LinkStatus alongside the status and desc inherited from
 * BaseResponse.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade;

import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

public class LinkStatusResponse extends BaseResponse {

    private LinkStatus linkStatus;

    public LinkStatus getLinkStatus() {
        return linkStatus;
    }
}
