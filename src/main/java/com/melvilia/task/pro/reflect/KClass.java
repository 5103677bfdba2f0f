package com.melvilia.task.pro.reflect;

// A class reference; jvm.ClassReference holds the Java class.
public interface KClass<T> {
}
