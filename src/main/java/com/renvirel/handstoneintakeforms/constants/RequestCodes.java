/*
 * Holds shared request codes; interface fields are implicitly public, static and final.
 */
package com.renvirel.handstoneintakeforms.constants;

public interface RequestCodes {

	public int FILL_FORM = 500;

}
