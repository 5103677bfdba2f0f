/*
 * Holds a Java Class as a KClass, kept in the public, mutable jClass field.
 */
package com.melvilia.task.pro.jvm;

import com.melvilia.task.pro.reflect.KClass;

public class ClassReference implements KClass<Object> {

    public Class<?> jClass;

    public ClassReference(Class<?> jClass) {
        this.jClass = jClass;
    }
}
