package com.sensetime.sensear;

import com.yixia.base.log.Logger;

class SenseArJni {
    private static final String className = SenseArJni.class.getSimpleName();
    static {
        try {
            System.loadLibrary("st_mobile");
            System.loadLibrary("st_sensear");
        } catch (UnsatisfiedLinkError | Exception ex) {
            Logger.error(className, "load library failed: " + className);
        }
    }

    /**
     * 使用 license 文件路径校验激活码
     *
     * @param activeCode 激活码
     * @param licensePath license文件路径
     * @return  true：  功能验证成功<br>
     *          false： 功能验证失败
     */
    public static native boolean checkActiveCodeWithLicensePath(String activeCode, String licensePath, Integer functionSwitch);

    /**
     * 根据 license 文件路径生成激活码
     *
     * @param licensePath license文件路径
     * @return 激活码
     */
    public static native String generateActiveCodeWithLicensePath(String licensePath, Integer functionSwitch);


    /**
     * 使用 license 文件内容校验激活码
     * @param activeCode  激活码
     * @param licenseAssetBuffer  license文件内容
     * @return true：  功能验证成功
     *         false： 功能验证失败
     */
    public static native boolean checkActiveCodeWithLicenseData(String activeCode, byte[] licenseAssetBuffer, Integer functionSwitch);

    /**
     * 根据 license 文件内容生成激活码
     * @param licenseAssetBuffer license文件内容
     * @return 激活码
     */
    public static native String generateActiveCodeWithLicenseData(byte[] licenseAssetBuffer, Integer functionSwitch);

    /**
     * The returned int is the native status code. Callers should check it before using the other
     * methods.
     */
    public static native int init(int type, String model_path);

    /**
     * 设置最大可使用的显存
     */
    public static native int setMaxImageMemory(float size);

    /**
     * Releases what init set up. Call it only after init.
     */
    public static native void destroy();

    /**
     * 获取动作信息。
     *
     * @param actionInfoArray 输出：动作相关信息
     */
    public static native int getActionInfo(SenseArActionInfo[] actionInfoArray);

    /**
     * 配置渲染参数
     */
    public static native int setParam(int key, float value);

    /**
     * 设置素材路径。
     */
    public static native int setMaterialPath(String modelPath, String triggerActionName);

    /**
     * 设置渲染部位
     */
    public static native int setMaterialParts(int[] partIds, int capacity);

    public static native int setFrameSize(int width, int height);

    public static native byte[] parseFrameInfo(byte[] frameInfo);

    public static native int initGLResource();

    public static native void releaseGLResource();

    public static native int renderAd(int textureId, byte[] result, int width, byte[] screenshot, int videoIndex);

    /**
     * outputBuffer and bufferSize are handed to native code together, so bufferSize should
     * describe outputBuffer.
     */
    public static native byte[] getBeautifyAndFrameInfo(byte[] inputBuffer, int width, int height, boolean isBackCamera,
                                                        int angle, int videoIndex, byte[] outputBuffer, int bufferSize);

    public static native SenseArMaterialPart[] getMaterialParts();

}
