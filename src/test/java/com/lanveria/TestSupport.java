package com.lanveria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

/** Shared by the tests: the main looper and the singletons that outlive one test's app. */
public class TestSupport {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets a static field (a singleton or a flag) back to value. */
	public static void setStatic(Class<?> cls, String field, Object value) {
		try {
			Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
