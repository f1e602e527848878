package com.velmevan.chuanshanjia.utilslib;

/**
 * 留给扩展的一个回调
 */
public interface IUnityAdsListener  {
}
