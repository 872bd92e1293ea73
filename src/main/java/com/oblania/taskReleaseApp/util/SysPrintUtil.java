package com.oblania.taskReleaseApp.util;

/**
 * 系统输出信息类
 *
 */
public class SysPrintUtil {
	/**
	 * 此开关可方便在特殊情况下屏蔽所有输出信息
	 */
	private static Boolean printBln = true;//输出开关。

	/**
	 * <br/>功能简述: 单键值对输出日志类
	 * @param key 键
	 * @param value 值
	 */
	public static void pt(String key, String value){
		
		// The switch is unboxed here; setting printBln to false silences every pt call.
		if (printBln) {
			System.out.println(key +" "+value);//以空格为分隔符
		}
	}
	
	/**
	 * <br/>功能简述: 双键值对输出日志类
	 * @param aKey 第一个键
	 * @param aValue 第一个值
	 * @param bKey 第二个键
	 * @param bValue 第二个值
	 */
	public static void pt(String aKey, String aValue, String bKey, String bValue){
		
		if (printBln) {
			// Pairs are separated by "  &&  ", and a null key or value prints as "null".
			System.out.println(aKey +" "+aValue + "  &&  " + bKey +" "+bValue);//以空格为分隔符
		}
	}
}
