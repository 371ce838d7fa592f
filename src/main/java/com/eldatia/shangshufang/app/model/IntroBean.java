package com.eldatia.shangshufang.app.model;

import java.io.Serializable;

/** An intro page of a product: tab title and page URL. */
public class IntroBean implements Serializable {
    /**
     * Serializable because WebFragment passes it through fragment arguments.
     */
    public String name, url;
}
