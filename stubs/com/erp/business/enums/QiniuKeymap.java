// Stand-in for com.erp.business.enums (the shop's own shared enums), which is not served.
package com.erp.business.enums;

/** What an uploaded file is for; its type is sent as the key_map of the QiNiu token request. */
public enum QiniuKeymap {
    /** A user's head picture. */
    HEADER(1);

    private final int type;

    QiniuKeymap(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
