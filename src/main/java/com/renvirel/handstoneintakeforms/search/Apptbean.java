/*
 * Plain field holder for one appointment, filled from JSON and shown in list rows.
 */
package com.renvirel.handstoneintakeforms.search;

public class Apptbean {
    public String clientName,apptDate,service,clientId,empname;
}
