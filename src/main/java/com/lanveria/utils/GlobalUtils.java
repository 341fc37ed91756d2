/*
 * Lets callers reach platform-side features such as activities, downloads, dictionary values,
 * push, screenshots and sound preloading through reflection. Every method follows the same steps:
 * load the target class with Class.forName, obtain a receiver where one is needed, resolve the
 * method by exact parameter types, then invoke it. Most methods target ActivityUtils.
 * commonToCallLua targets HandMachine, getParam targets AppActivity, and commonReflectCallLua
 * takes the class name from its caller. No state is kept between calls beyond the two suffix
 * constants. Exceptions are caught and printed, so only commonReflectCallLua and getParam hand
 * anything back to the caller.
 */
package com.lanveria.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Thin bridge that forwards each call to com.lanveria.util.ActivityUtils, or to the class named in
 * the call, by reflection. Targets are resolved only at runtime, so a missing class or method
 * shows up as a printed stack trace, not a compile error.
 */
public class GlobalUtils {
	/**
	 * Appended to the key in getParam, so a lookup for "room" sends "room_parm" as the second
	 * argument.
	 */
	private static final String PARAM_POSTFIX = "_parm";
	/**
	 * Appended in dict_set_int and dict_set_string, so key "score" is sent together with
	 * "score_result".
	 */
	private static final String RESULT_POSTFIX = "_result";
	/**
	 * 启动activity
	 * 
	 * @param intentName
	 *            intent name
	 * @param pattern
	 *            附加参数
	 */
	public static void StartActivty(String intentName, String pattern) {
		// 调用Activity->Util的方法

		Class<?> cls;
		// A ClassNotFoundException, a NoSuchMethodException or an exception thrown inside the
		// target (wrapped as InvocationTargetException) all land in the catch below, where they
		// are only printed.
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			// A fresh ActivityUtils is built on every call, so the target needs a public
			// no-argument constructor and keeps no instance state across calls made through this
			// bridge.
			Object utils = cls.getConstructor().newInstance();
			// getDeclaredMethod matches only methods declared directly on ActivityUtils, not
			// inherited ones, and the parameter types must match exactly (String, String here).
			Method func = cls.getDeclaredMethod("StartActivty", String.class,
					String.class);
			if (func != null) {
				func.invoke(utils, intentName, pattern);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 用户服务
	 * 
	 * @param url
	 *            url
	 * @param token
	 *            token
	 */
	public static void UserService(String url, String token) {
		// 调用Activity->Util的方法

		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// The looked-up name is UserServrice, which differs from this method's own name; the
			// string must match the target's declaration exactly.
			Method func = cls.getDeclaredMethod("UserServrice", String.class,
					String.class);
			if (func != null) {
				func.invoke(utils, url, token);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送HttpPost请求
	 */
	public static void HttpPost() {
		// 调用Activity->Util的方法

		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// Only a parameterless HttpPost on the target is matched; an overload taking arguments
			// would not be found.
			Method func = cls.getDeclaredMethod("HttpPost");
			if (func != null) {
				func.invoke(utils);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭服务
	 * @param userservice
	 * @param cancelservice
	 */
	public static void closeService(String userservice, String cancelservice) {
		// 调用Activity->Util的方法

		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			Method func = cls.getDeclaredMethod("closeService", String.class,
					String.class);
			if (func != null) {
				func.invoke(utils, userservice, cancelservice);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用方法
	 */
	public static void commonEvent() {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			Method func = cls.getDeclaredMethod("commonEvent");
			if (func != null) {
				func.invoke(utils);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用方法，有返回值
	 * @param className 类名
	 * @param methodName 方法名
	 * @param pars 字符串参数，最多3个
	 * @return 方法返回值，失败时返回0
	 */
	public static Object commonReflectCallLua(String className, String methodName, Object[] pars) {
		Class<?> cls;
		Method func = null;
		try {
			// className must be fully qualified, for example "com.lanveria.util.ActivityUtils". A
			// null or unknown name throws, and the method then returns 0.
			cls = Class.forName(className);
			Object utils = cls.getConstructor().newInstance();
			// Parameter types come from the array length alone, with every slot assumed to be
			// String. For pars = {"a", "b"} the lookup is methodName(String, String). A null array
			// throws NullPointerException here, which the catch turns into a return of 0.
			switch (pars.length) {
				case 0:
					func = cls.getDeclaredMethod(methodName);
					break;
				case 1:
					func = cls.getDeclaredMethod(methodName, String.class);
					break;
				case 2:
					func = cls.getDeclaredMethod(methodName, String.class,
							String.class);
					break;
				case 3:
					func = cls.getDeclaredMethod(methodName, String.class,
							String.class, String.class);
					break;
				// With four or more arguments no lookup happens. func stays null, and control
				// falls through to the print and the return of 0.
				default:
					break;
			}
			if (func != null) {
				// The array is spread as invoke's varargs, so its elements become the individual
				// arguments. A void target yields null, and primitive results come back boxed.
				return func.invoke(utils, pars);
			}
			System.out.println("can not find class, name:" + cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Autoboxed to Integer 0, the same value a target could return on success.
		return 0;
	}

	/**
	 * 通用反向调用lua方法传字符串
	 * @param luaFunction
	 *            lua方法名
	 * @param pars
	 *            参数
	 */
	public static void commonToCallLua(String luaFunction, String pars) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.entity.core.HandMachine");
			// The method is resolved before any instance exists. The receiver is then made with
			// Class.newInstance, which also needs an accessible no-argument constructor.
			Method func = cls.getDeclaredMethod("callLua", String.class, String.class);
			if (func != null) {
				func.invoke(cls.newInstance(), luaFunction, pars);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载文件
	 * @param url
	 * @param moveType
	 */
	public static void downloadFile(String url, String moveType) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			Method func = cls.getDeclaredMethod("downloadFile", String.class, String.class);
			if (func != null) {
				func.invoke(utils, url, moveType);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示编辑框
	 * @param inputTitle
	 * @param okLabel
	 * @param positionX
	 * @param positionY
	 * @param width
	 * @param height
	 */
	public static void commonReflectEditToLua(String inputTitle, String okLabel, int positionX, int positionY, int width, int height) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// The target's four numeric parameters must be declared as Integer, not int, because
			// the lookup uses Integer.class. The int arguments are autoboxed by invoke.
			Method func = cls.getDeclaredMethod("showEditBox", String.class,
					String.class, Integer.class, Integer.class, Integer.class,
					Integer.class);
			if (func != null) {
				func.invoke(utils, inputTitle, okLabel, positionX, positionY,
						width, height);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提示不支持OpenGL
	 */
	public static void commonReflectShowOpenGLNotSupport() {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			Method func = cls.getDeclaredMethod("openGLNotSupport");
			if (func != null) {
				func.invoke(utils);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建二维码
	 * @param imgUrl 二维码url
	 * @param result
	 */
	public static void createQr(String imgUrl, String result) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			Method func = cls.getDeclaredMethod("createQr", String.class, String.class);
			if (func != null) {
				func.invoke(utils, imgUrl, result);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//设置整型字典值
	public static void dict_set_int(String key, int value) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// The value parameter is looked up as Integer, so a target declared with int would not
			// be found.
			Method func = cls.getDeclaredMethod("dict_set_int", String.class, String.class, Integer.class);
			if (func != null) {
				// The target receives the raw key, the derived result name and the value, for
				// example ("score", "score_result", 10).
				func.invoke(utils, key, key + RESULT_POSTFIX, value);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//设置字符串字典值
	public static void dict_set_string(String key, String value) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			// No ActivityUtils instance is built in this method, unlike dict_set_int.
			Method func = cls.getDeclaredMethod("dict_set_string", String.class, String.class, String.class);
			if (func != null) {
				// The Class object is passed as the receiver. Method.invoke ignores the receiver
				// when the target is static; for an instance method it throws
				// IllegalArgumentException, which the catch prints.
				func.invoke(cls, key, key + RESULT_POSTFIX, value);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启热更新
	 * @param sendUrl
	 */
	public static void hotUpdate(String sendUrl) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// The URL is forwarded unchanged; its format is decided by the target.
			Method func = cls.getDeclaredMethod("hotUpdate", String.class);
			if (func != null) {
				func.invoke(utils, sendUrl);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化网页
	 */
	public static void initWebView(String x, String y) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			Method func = cls.getDeclaredMethod("initWebView", String.class, String.class);
			if (func != null) {
				func.invoke(utils, x, y);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void umengErrorReport(String msg) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// The message is forwarded as is, and a failure to report is itself only printed.
			Method func = cls.getDeclaredMethod("umengErrorReport", String.class);
			if (func != null) {
				func.invoke(utils, msg);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 友盟升级
	 *	@param currentVersionCode
	 *	@param updateUrl
	 */
	public static void umengUpdate(final String currentVersionCode, String updateUrl) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// currentVersionCode travels as a String, so any numeric comparison is left to the
			// target.
			Method func = cls.getDeclaredMethod("umengUpdate", String.class, String.class);
			if (func != null) {
				func.invoke(utils, currentVersionCode, updateUrl);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void umengStatics(String label) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// The reflected name is UmengStatistics, which differs from this method's own name.
			Method func = cls.getDeclaredMethod("UmengStatistics", String.class);
			if (func != null) {
				func.invoke(utils, label);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void saveCertificateImg(String pattern, String intentName) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			Method func = cls.getDeclaredMethod("saveCertificateImg", String.class, String.class);
			if (func != null) {
				// Arguments go in the order pattern then intentName, matching this method's
				// parameters.
				func.invoke(utils, pattern, intentName);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置保存截图
	 *	@param pattern
	 *	@param intentName
	 */
	public static void screenShot(String pattern, String intentName) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			Method func = cls.getDeclaredMethod("screenShot", String.class, String.class);
			if (func != null) {
				// Same argument order as saveCertificateImg: pattern first, then intentName.
				func.invoke(utils, pattern, intentName);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setLocalPush(String time, String message){
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// time is passed as an unparsed String; its format is decided by the target.
			Method func = cls.getDeclaredMethod("setLocalPush", String.class, String.class);
			if (func != null) {
				func.invoke(utils, time, message);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取参数值
	 * @param key 参数键
	 * @return 参数值,如果没有则返回""
	 */
	public static String getParam(String key) {
		// Returned when anything below fails, so callers cannot tell a missing key from a failed
		// lookup.
		String param = "";

		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.made.AppActivity");
			// getMethod, unlike the getDeclaredMethod used elsewhere, finds only public methods
			// but includes inherited ones.
			Method func = cls.getMethod("dict_get_string", String.class, String.class);
			if (func != null) {
				// As in dict_set_string, the Class object is the receiver, so this succeeds when
				// dict_get_string is static. A null return from the target makes param null.
				param = (String) func.invoke(cls, key, key + PARAM_POSTFIX);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try, so failed lookups are also logged, showing the default empty value.
		Log.d("mahjong", "key : " + key + "获取参数值：" + param);
		return param;
		
	}
	
	
	
	/** 
	 * 展示内存信息
	 */
	public static void showMemory() {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// Only a parameterless showMemory declared on ActivityUtils is matched.
			Method func = cls.getDeclaredMethod("showMemory");
			if (func != null) {
				func.invoke(utils);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/** 
	 * 预加载声音文件
	 *	@param	filePath
	 *	@param	fileName
	 */
	public static void preloadMusic(String filePath, String fileName) {
		Class<?> cls;
		try {
			cls = Class.forName("com.lanveria.util.ActivityUtils");
			Object utils = cls.getConstructor().newInstance();
			// Both path and name are passed separately; joining them, if needed, is left to the
			// target.
			Method func = cls.getDeclaredMethod("preloadMusic", String.class, String.class);
			if (func != null) {
				func.invoke(utils, filePath, fileName);
			} else {
				System.out.println("can not find class, name:" + cls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
