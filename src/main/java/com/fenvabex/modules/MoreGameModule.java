package com.fenvabex.modules;

/**
 * 更多游戏模块：本渠道没有需要处理的内容
 */
public class MoreGameModule extends AbstractModule {
}
