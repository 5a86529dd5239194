package com.dorrivex.baihui.base;

import java.io.Serializable;

/**
 * 可序列化数据对象基类
 */
@SuppressWarnings("serial")
public class BaseDao implements Serializable {
}
