/*
 * Marker interface with no methods; HttpManagerImpl implements it.
 */
package com.melvilia.task.pro.http;

public interface HttpManager {
}
