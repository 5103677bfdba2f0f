/*
 * A one-argument function from T to R, called through invoke.
 */
package com.melvilia.task.pro.function;

public interface Transform<T, R> {

    R invoke(T t);
}
