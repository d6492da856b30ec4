package com.belvinor.model;

import java.io.Serializable;

/**
 * One preview app of the simulator login: its business id, label and icon address. Read by
 * Jackson through the public fields.
 */
public class App implements Serializable {
    public String rid;
    public String label;
    public String icon;
}
