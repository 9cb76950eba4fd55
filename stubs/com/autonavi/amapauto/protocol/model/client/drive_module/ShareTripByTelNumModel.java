package com.autonavi.amapauto.protocol.model.client.drive_module;

/** Stand-in for the host app's model for sharing a trip by phone number. */
public class ShareTripByTelNumModel {
    private final String telNum;

    public ShareTripByTelNumModel(String telNum) {
        this.telNum = telNum;
    }

    @Override
    public String toString() {
        return "ShareTripByTelNumModel{telNum=" + telNum + "}";
    }
}
