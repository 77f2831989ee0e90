/*
 * Single-argument function interface: apply maps an E to a T.
 */
package com.unicom.wagarpass.inter;

/**
 * 类介绍：单参数函数接口
 */
public interface Function<E, T> {

    T apply (E e);
}
