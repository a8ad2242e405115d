package com.brasato.jinhuiaia.httpService;

/**
 * One reply of the shop server: {"code":"200","msg":"…","data":…}. code "200" is success; data holds the JSON
 * text of the reply's data (or the plain text when it is a string), which the screens parse themselves. The old
 * goods list also carries the caller's review_status and the brands of the goods (JSON text) beside data.
 */
public class ResponseBean {
    private String code;
    private String msg;
    private String data;
    private int review_status;
    private String brand;

    public ResponseBean() {
    }

    public ResponseBean(String code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getReview_status() {
        return review_status;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
