package com.autonavi.amapauto.protocol.model.client;

/** Stand-in for the host app's page jump request model. */
public class PageJumpModel {
    private int pageType;

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    public String toString() {
        return "PageJumpModel{pageType=" + pageType + "}";
    }
}
