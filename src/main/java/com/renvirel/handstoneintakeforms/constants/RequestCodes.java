package com.renvirel.handstoneintakeforms.constants;

public interface RequestCodes {

	public int _500 = 500;

}
