package mobi.oneway.sdk.port;

/**
 * Web模板可调用的原生接口（{@link mobi.oneway.sdk.common.bridge.BridgeRegistry}），现有功能均不需要其方法
 */
public class DelayTask {
}
