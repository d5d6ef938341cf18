/*
 * Plain holder with three public string fields and no behavior.
 */
package com.renvirel.handstoneintakeforms.modelPojo;

public class ClientsBean {

    public String id;
    public String clientId;
    public String clientName;

}
