// Stand-in for the Umeng push SDK's UMessage: one push message, as plain public fields.
package com.umeng.message.entity;

public class UMessage {
    public int builder_id;
    public String msg_id;
    public String title;
    public String text;
    public String custom;

    public UMessage() {
    }
}
