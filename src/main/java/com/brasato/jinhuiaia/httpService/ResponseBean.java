package com.brasato.jinhuiaia.httpService;

/**
 * One reply of the shop server: {"code":"200","msg":"…","data":…}. code "200" is success; data holds the JSON
 * text of the reply's data (or the plain text when it is a string), which the screens parse themselves.
 */
public class ResponseBean {
    private String code;
    private String msg;
    private String data;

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
}
