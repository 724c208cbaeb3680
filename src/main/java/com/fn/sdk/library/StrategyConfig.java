/*
 * Holds the strategy way, execution count and parameter count. paramCount starts at 1, and
 * ChannelRequestTask passes it to each channel ad task.
 */
package com.fn.sdk.library;

/**
 * 策略参数
 */
public class StrategyConfig {

    public String strategyWay;
    public int strategyExecNum;
    public int paramCount = 1;

    public void setStrategyWay(String strategyWay) {
        this.strategyWay = strategyWay;
    }

    public void setStrategyExecNum(int strategyExecNum) {
        this.strategyExecNum = strategyExecNum;
    }

    public void setParamCount(int paramCount) {
        this.paramCount = paramCount;
    }

    public int getParamCount() {
        return paramCount;
    }
}
