// Stand-in for Baidu mobstat's SendStrategyEnum.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	SET_TIME_INTERVAL
}
