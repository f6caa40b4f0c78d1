/*
 * Receives the region choice and, for EU users, the contract boxes they checked.
 */
package com.elvano.sdk.gtarcade.callback;

import com.elvano.sdk.gtarcade.module.base.ContractCheckBoxInfo;

import java.util.List;

/**
 * 地区选择结果: 是否欧盟, 以及欧盟用户勾选的合同
 */
public interface EUSelectcallback {
    void onSelected(boolean isEU, List<ContractCheckBoxInfo> contracts);
}
