/*
 * Plain holder of one question and its section, with type, texts, options and colors all kept as
 * public strings.
 */
package com.renvirel.handstoneintakeforms.modelPojo;

public class QuestionBean {

    public String secId;
    public String secTitle;
    public String secQue;
    public String queId;
    public String seccount;
    public String queType;
    public String queTitle;
    public String queSubtitle;
    public String queOptions;
    public String subtitle;
    public String textcolor;
    public String bgcolor;
}
