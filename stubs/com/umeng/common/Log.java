// Stand-in for the update service's log switch.
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}
