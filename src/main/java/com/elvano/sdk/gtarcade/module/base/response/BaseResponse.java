/*
 * Base of server replies with status and desc. isSuccess is true only for status 1, so 0,
 * negatives and any other code count as failure.
 */
package com.elvano.sdk.gtarcade.module.base.response;

/**
 * 服务端应答: status 为 1 时成功, desc 为说明
 */
public class BaseResponse {

    private int status;
    private String desc;

    public boolean isSuccess() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", desc=" + desc + "}";
    }
}
