// Stand-in for com.qiyukf.unicorn.api.ConsultSource (NetEase QiYu customer-service SDK, not on Maven
// Central): where a consultation starts from.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
