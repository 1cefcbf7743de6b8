package com.base.util.keyboard.data;

/**
 * One page of this package's keyboard copy, the type PageViewInstantiateListener builds a view
 * for. The app's keyboard pages are the library's sj.keyboard.data entities.
 */
public class PageEntity {
}
