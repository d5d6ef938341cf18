/*
 * Plain holder of one form record's identifiers and dates as strings, plus an isFormFilled flag
 * that defaults to false.
 */
package com.renvirel.handstoneintakeforms.modelPojo;

public class FormBean {

    public String staffid;
    public String salon_id;
    public String form_type_id;
    public String salon_form_id;
    public boolean isFormFilled;
    public String formdateId;
    public String lastupdatedDate;
    public String addedon;
    public String module_id;
    public String clientId;
    public String uniqueEntryId;
    public String salon_form_form_type;

}
