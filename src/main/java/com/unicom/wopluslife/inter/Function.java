package com.unicom.wopluslife.inter;

/** 
 *  Java闭包
 *  E: 输入参数
 *  T: 输出参数
 */
public interface Function<E, T> {
    /**
     * Single-method callback that maps an input of type E to a result of type T.
     */
    T apply(E input);
}
