package com.autonavi.amapauto.protocol.model.client;

/** Stand-in for the host app's back-to-map request model. */
public class BackToMapModel {
    private final int type;

    public BackToMapModel(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BackToMapModel{type=" + type + "}";
    }
}
