package com.yixia.privatechat.util;

interface IVoiceManager {
	/**
	 * 启动语音输入
	 * 
	 * @return 是否成功
	 */
	boolean start();

	/**
	 * 停止语音输入
	 * 
	 * @return 是否成功
	 */
	boolean stop();
}
