/*
 * Integer codes that tools place in their requests to say which kind of object is created or
 * added. Zero means unknown, which is also the default type field value in the tools and requests.
 */
package com.lanvebex.CATBLUI.ui.tools;

public abstract class CATBLUIRequestConstants {
    public final static int REQ_TYPE_UNKNOWN = 0;
    public final static int REQ_CREATE_HELPER = 1;
    public final static int REQ_CREATE_USER_ACTION = 2;
    public final static int REQ_CREATE_WEB_SERVICE = 3;
    public final static int REQ_CREATE_SESSION_DATA = 4;
	public final static int REQ_CREATE_INPUT_PARAMETER = 5;
	public final static int REQ_CREATE_OUTPUT_PARAMETER = 6;
	public final static int REQ_ADD_WIDGET = 7;
	public final static int REQ_ADD_SESSION_DATA = 8;
	public final static int REQ_ADD_INPUT_PARAMETER = 9;
	public final static int REQ_ADD_OUTPUT_PARAMETER = 10;
    public final static int REQ_ADD_OBJECT_TYPE = 11;
}
