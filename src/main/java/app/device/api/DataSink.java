/*
 * Output target: a start hook and a boolean-returning byte write.
 */
package app.device.api;

/**
 * 数据输出接口
 */
public interface DataSink {
    void onStart();
    boolean write(byte[] data, int dataIndex, long dataSize);
}
