package com.dorrivex.baihui.dao;

/**
 * 区域
 */
public class AreaInfo {
}
