// Stand-in for com.erp.business.enums (the shop's own shared enums), which is not served.
package com.erp.business.enums;

/** Which QiNiu bucket a file goes to; its type is sent as the bucket of the QiNiu token request. */
public enum QiniuBucket {
    /** Pictures. */
    IMG(1);

    private final int type;

    QiniuBucket(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
