/*
 * Click callback that passes the clicked item and its position, both typed by the caller.
 */
package com.base.listener;

public interface ItemClickListener<T,P> {
	void onclick(T item, P position);
}
