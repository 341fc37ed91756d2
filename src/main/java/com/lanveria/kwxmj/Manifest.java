/*
 * Declares a nested permission class holding one custom permission name as a constant.
 */
package com.lanveria.kwxmj;

public final class Manifest {
	public static final class permission {
		public static final String kwxmj="getui.permission.GetuiService.com.lanveria.kwxmj";
	};
}
