/*
 * Click callback that carries only an integer position.
 */
package com.base.listener;

public interface ItemOnClickListener {
     void onclick(int postion);
}
