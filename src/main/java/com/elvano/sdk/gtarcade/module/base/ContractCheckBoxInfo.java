/*
 * One agreement row with a title, content and a mutable checked flag. It is Serializable, so a
 * list of them can travel in an Intent extra and come back with the ticks kept.
 */
package com.elvano.sdk.gtarcade.module.base;

import java.io.Serializable;

/**
 * 欧盟用户需勾选的一份合同
 */
public class ContractCheckBoxInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String title;
    private final String content;
    private boolean checked;

    public ContractCheckBoxInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
