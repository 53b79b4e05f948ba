package com.yq.tent.tentble.event;

/**
 * 连接失败事件
 */
public class ConnectFailEvent {
}
