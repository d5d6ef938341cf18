/*
 * Serializable holder for one form item. Its answer and flags are kept as strings, and nested
 * items of the same type go in dataBeanArrayList.
 */
package com.renvirel.handstoneintakeforms.modelPojo;

import android.view.View;
import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class DataBean implements Serializable{

    public String type;
    public String id;
    public String answer;
    public String isrequired;
    public String title;
    public String queEditable;
    public String subtitle;
    public String acceptFutureDate;
    public String isForm;
    public String formId;
    /**
     * Transient, so serialization skips it, and a deserialized copy holds null here because field
     * initializers do not run then.
     */
    public transient ArrayList<EditText> sublist=new ArrayList<>();
    public View view;

    /**
     * Children are serialized along with their parent, recursively.
     */
    public ArrayList<DataBean> dataBeanArrayList=new ArrayList<>();

    @Override
    public String toString() {
        // Uses ToStringBuilder's default style, which gives the class name, hash code and every
        // field, nested children included.
        return new ToStringBuilder(this)
                .append("type", type)
                .append("id", id)
                .append("answer", answer)
                .append("isrequired", isrequired)
                .append("title", title)
                .append("queEditable", queEditable)
                .append("subtitle", subtitle)
                .append("acceptFutureDate", acceptFutureDate)
                .append("isForm", isForm)
                .append("formId", formId)
                .append("sublist", sublist)
                .append("view", view)
                .append("dataBeanArrayList", dataBeanArrayList)
                .toString();
    }

}
